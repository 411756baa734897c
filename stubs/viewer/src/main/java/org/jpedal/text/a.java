// Stand-in for org.jpedal.text.a of the PDF viewer library (obfuscated text layer renderer type; outside code).
package org.jpedal.text;

public interface a {
}
