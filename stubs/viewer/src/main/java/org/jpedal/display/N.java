// Stand-in for org.jpedal.display.N of the PDF viewer library (obfuscated display values type; outside code).
package org.jpedal.display;

public interface N {
}
