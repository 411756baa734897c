/*
 * Abstracts the target of a report. Printers select fonts and alignment by the integer ids below,
 * write text, separators and images, and build tables through integer handles, then call close to
 * obtain the finished output.
 */
package ch.abacus.hotdog.lib.validation;

import java.awt.image.BufferedImage;

public interface OutputDevice {

  /**
   * Font ids run from 0 to 6 and alignment ids from 0 to 2; these are the values passed to
   * selectFont and selectAlignment.
   */
  int FONT_SMALL = 0;

  int FONT_NORMAL = 1;

  int FONT_NORMAL_BOLD = 2;

  int FONT_NORMAL_ITALICS = 3;

  int FONT_TITLE = 4;

  int FONT_TITLE_BOLD = 5;

  int FONT_CODE = 6;

  int ALIGNMENT_LEFT = 0;

  int ALIGNMENT_CENTER = 1;

  int ALIGNMENT_RIGHT = 2;

  void selectFont(int font) throws DeviceException;

  void addDocumentInfo(String documentName) throws DeviceException;

  void print(String text) throws DeviceException;

  void printPackage(String key, String value) throws DeviceException;

  void println(String text) throws DeviceException;

  void selectAlignment(int alignment) throws DeviceException;

  Object close() throws DeviceException;

  void addSeparator() throws DeviceException;

  void printCell(int table, String string) throws DeviceException;

  /**
   * Returns the handle that printCell, insertTable and endTable use to address the table.
   */
  int addTable(int columns) throws DeviceException;

  void insertTable(int table1, int table2) throws DeviceException;

  void endTable(int table) throws DeviceException;

  void printImages(BufferedImage[] images, String[] captions)
      throws DeviceException;

}
