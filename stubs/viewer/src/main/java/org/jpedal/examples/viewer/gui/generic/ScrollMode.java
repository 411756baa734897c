// Stand-in for org.jpedal.examples.viewer.gui.generic.ScrollMode of the PDF viewer library (outside code; type only).
package org.jpedal.examples.viewer.gui.generic;

public interface ScrollMode {
}
