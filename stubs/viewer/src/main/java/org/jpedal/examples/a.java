// Stand-in for org.jpedal.examples.a of the PDF viewer library (obfuscated enum of page boxes; outside code).
package org.jpedal.examples;

public enum a {
    CROP, MEDIA
}
