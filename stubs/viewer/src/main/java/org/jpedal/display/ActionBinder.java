// Stand-in for org.jpedal.display.ActionBinder of the PDF viewer library (outside code): the renderer a parser option set belongs to.
package org.jpedal.display;

public interface ActionBinder {
}
