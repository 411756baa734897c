// Stand-in for org.jpedal.display.g of the PDF viewer library (obfuscated page offsets type; outside code).
package org.jpedal.display;

public interface g {
}
