package ch.abacus.lib.util.report.preview;

/**
 * Key names for a link's id and type entries; the two values must differ.
 */
public interface LinkedAttachmentKeys {

  /**
   * \brief Schlüssel der eindeutigen String-Id eines Links.
   */
  public static final String LINK_ID = "key";

  /**
   * \brief Legt fest, um was für einen Typ es sich beim Link handelt.
   */
  public static final String LINK_TYPE = "type";

}
