/*
 * Base for report builders that write to an OutputDevice. Subclasses implement buildDocument, and
 * each key/value row goes into a two-column table opened by beginPackage and closed by endPackage.
 */
package ch.abacus.hotdog.lib.validation;

public abstract class AbstractPrinter {

  protected OutputDevice outputDevice;

  public AbstractPrinter(OutputDevice outputDevice) {
    super();
    this.outputDevice = outputDevice;
  }

  public abstract void buildDocument() throws DeviceException;

  public OutputDevice getOutputDevice() {
    return this.outputDevice;
  }

  /**
   * Returns the device's handle for the new table. Pass this handle to printPackage and to
   * endPackage.
   */
  public int beginPackage() throws DeviceException {
    return outputDevice.addTable(2);
  }

  public void endPackage(int pckg) throws DeviceException {
    outputDevice.endTable(pckg);
  }

  /**
   * Writes one row with the key in bold and the value in normal font, and leaves the device font
   * set to normal.
   */
  public void printPackage(int pack, String key, String value)
      throws DeviceException {
    outputDevice.selectFont(OutputDevice.FONT_NORMAL_BOLD);
    outputDevice.printCell(pack, key);
    outputDevice.selectFont(OutputDevice.FONT_NORMAL);
    outputDevice.printCell(pack, value);
  }

}
