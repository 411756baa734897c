// Stand-in for org.jpedal.render.output.FontMapper of the PDF viewer library (outside code; type only): the font a text block is drawn in.
package org.jpedal.render.output;

public class FontMapper {
}
