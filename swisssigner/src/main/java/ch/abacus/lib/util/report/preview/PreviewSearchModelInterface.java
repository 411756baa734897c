package ch.abacus.lib.util.report.preview;

/**
 * ein Interface für alle Modelle, in denen man die SAbacusReport Viewer Library
 * verwenden will innerhalb der abago. Im Standardfall (SWING oder die
 * Implementierung der Search Tools im FormLayout) kann der Typ ignoriert
 * werden. Im ABAGO und PHOENIX muss die Terminalrealisierung anhand des Types
 * entscheiden, wie das Such-Resultat genutzt werden muss. Wegen der Lokatoren
 * ist dies besonders im PHOENIX nötig
 */
public interface PreviewSearchModelInterface {

  /**
   * Möglicher Resultat-Type: der Treffer wurde im Dokument gefunden
   */
  public static final int POSITION_DOCUMENT = 0;

  /**
   * Möglicher Resultat-Type: der Treffer wurde im Bookmark Panel gefunden und
   * der Lokator besteht deshalb aus dem Parent-Namen!
   */
  public static final int POSITION_BOOKMARKS = 1;

  /**
   * Möglicher Resultat-Type: der Treffer wurde in einem Kommentar gefunden
   */
  public static final int POSITION_COMMENTS = 2;

  /**
   * Möglicher Resultat-Type: der Treffer wurde in gar nicht beachtet (z.B. in
   * einem Text-Marker)
   */
  public static final int POSITION_IGNORE = 3;

  /**
   * Möglicher Resultat-Type: der Treffer wurde im Inhaltsverzeichnis gefunden
   */
  public static final int POSITION_INDEX_ELEMENT = 4;

  /**
   * The index selects one search result, and all three getters must refer to the same result for a
   * given index.
   */
  public abstract int getSelectedPage(int index);

  /**
   * What the locator means depends on where the hit was found. For bookmark hits it is the parent
   * name.
   */
  public abstract Object getSelectedLocator(int index);

  public abstract int getPosition(int index);

}
