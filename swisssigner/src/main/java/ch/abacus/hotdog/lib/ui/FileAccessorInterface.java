package ch.abacus.hotdog.lib.ui;

import ch.abacus.hotdog.lib.CommandLine;
import ch.abacus.lib.util.report.sign.PdfSignatureData;

import java.io.File;
import java.util.logging.Logger;

/**
 * Host callbacks for file-handling UI: logging, command-line settings, and tracking of the current
 * file and active signature.
 */
public interface FileAccessorInterface {

  /**
   * Provides access to application logger.
   */
  public Logger getLogger();

  /**
   * Provides access to the commandline settings.
   */
  public CommandLine getCommandLine();

  /**
   * Sets the currently opened file for quicker retrieval when file operations on a document are needed.
   */
  public void setCurrentlyOpenedFile(File file);

  /**
   * Set active signature
   */
  public void setActiveSignature(PdfSignatureData sign);
}
