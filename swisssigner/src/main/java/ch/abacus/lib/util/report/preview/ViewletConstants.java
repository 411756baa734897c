package ch.abacus.lib.util.report.preview;

/**
 * Contains the constants for the phoenix viewlet.
 */
public interface ViewletConstants {

  /** The Constant PHOENIX_VIEWLET_HANDLER. */
  public static final String PHOENIX_VIEWLET_HANDLER = "lib.phoenix.ide";

  /** The Constant PHOENIX_VIEWLET_ID. */
  public static final String PHOENIX_VIEWLET_ID = "ide";

}
