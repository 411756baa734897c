/*
 * Reads print margins from an XMP document and returns them as a point scaled by 10. Each
 * Description under RDF is visited in turn, and the first printjob with document-margins whose
 * values parse is used. Child elements left and top are read when the margins element has
 * children, otherwise its attributes, e.g. left="12" top="8" gives (120, 80). A parse failure
 * moves on to the next Description; a missing root or RDF element, or no usable margins, yields
 * null.
 */
package ch.abacus.lib.util.report.preview;

import electric.xml.Document;
import electric.xml.Element;
import electric.xml.Elements;

import java.awt.Point;

public class SimpleXMPReader {

  public Point readXMP(Document document, int defaultX, int defaultY) {
    try {

      Element xmlRoot = document.getRoot();
      Element xmlRDF = xmlRoot.getElement("RDF");
      Elements xmlDescriptions = xmlRDF.getElements("Description");
      while (xmlDescriptions.hasMoreElements()) {
        Element xmlDescription = xmlDescriptions.next();
        Element xmlPrintJob = xmlDescription.getElement("printjob");
        if (xmlPrintJob != null) {
          Element xmlDocumentMargins = xmlPrintJob.getElement("document-margins");
          if (xmlDocumentMargins != null) {

            Elements xmlDocumentMarginsGroup = xmlDocumentMargins.getElements();
            try {
              if (xmlDocumentMarginsGroup.hasMoreElements()) {
                return new Point(Integer.parseInt(xmlDocumentMargins.getElement("left").getTextString()) * 10,
                    Integer.parseInt(xmlDocumentMargins.getTextString("top")) * 10);
              } else {
                return new Point(Integer.parseInt(xmlDocumentMargins.getAttribute("left")) * 10,
                    Integer.parseInt(xmlDocumentMargins.getAttribute("top")) * 10);
              }
            } catch (RuntimeException rte) {
              // Can happen...
            }

          }
        }
      }
      return null;
    } catch (NullPointerException npe) {
      return null;
    }
  }

}
