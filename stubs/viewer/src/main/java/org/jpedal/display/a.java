// Stand-in for org.jpedal.display.a of the PDF viewer library (obfuscated display values type; outside code).
package org.jpedal.display;

public interface a {
}
