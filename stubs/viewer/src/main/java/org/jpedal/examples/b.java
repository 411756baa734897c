// Stand-in for org.jpedal.examples.b of the PDF viewer library (obfuscated enum of units; outside code).
package org.jpedal.examples;

public enum b {
    POINTS, INCHES, CENTIMETERS
}
