/*
 * Adapts FileAccessorInterface onto the shared GlobalStatusHolder.instance, forwarding every call
 * to it, so the logger, command line, opened file and active signature used here are the same ones
 * the rest of the program sees.
 */
package ch.abacus.hotdog.lib.util;

import ch.abacus.hotdog.lib.CommandLine;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.FileAccessorInterface;
import ch.abacus.lib.util.report.sign.PdfSignatureData;

import java.io.File;
import java.util.logging.Logger;

public class GlobalFileAccessor implements FileAccessorInterface
{
  @Override
  public Logger getLogger()
  {
    return GlobalStatusHolder.instance.getLogger();
  }
  
  @Override
  public CommandLine getCommandLine()
  {
    return GlobalStatusHolder.instance.getCommandLine();
  }
  
  @Override
  public void setCurrentlyOpenedFile(File file)
  {
    GlobalStatusHolder.instance.setCurrentlyOpenedFile(file);
  }
  
  @Override
  public void setActiveSignature(PdfSignatureData signature)
  {
    GlobalStatusHolder.instance.setActiveSignature(signature);
  }
}
