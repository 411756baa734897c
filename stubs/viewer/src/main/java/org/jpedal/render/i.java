// Stand-in for org.jpedal.render.i of the PDF viewer library (obfuscated page data type; outside code).
package org.jpedal.render;

public interface i {
}
