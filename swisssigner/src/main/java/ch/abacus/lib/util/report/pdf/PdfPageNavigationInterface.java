/*
 * Declares page navigation: stepping, jumping to a page and reading the current page and count.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfPageNavigationInterface {

   int getPageCount();

   void next();

   void previous();

   void first();

   void last();

   void select(int page);

   void forceSelect(int page);

   int getPage();

}
