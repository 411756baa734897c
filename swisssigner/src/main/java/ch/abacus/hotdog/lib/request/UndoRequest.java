package ch.abacus.hotdog.lib.request;

/**
 * Has no fields; its type alone requests the undo.
 */
public class UndoRequest {
  /*
   * Wird gefeuert, damit das letzte SignaturePanel geloescht wird
   */
}
