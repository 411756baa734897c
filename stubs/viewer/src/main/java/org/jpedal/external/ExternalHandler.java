// Stand-in for org.jpedal.external.ExternalHandler of the PDF viewer library (outside code; type only).
package org.jpedal.external;

public interface ExternalHandler {
}
