// Stand-in for org.jpedal.constants.OptionKeys of the PDF viewer library (outside code): keys of the parser options.
package org.jpedal.constants;

public class OptionKeys {
    public static final int PAINT_COLOR = 1, TEXT_COLOR = 2, STROKE_COLOR = 3, ALPHA = 4, FILL_COLOR = 5, FLAG = 6, INTEGER_OPTION = 7,
            NAMES = 8, DASHES = 9, BOOLEAN_OPTION = 10, FLAG_OVERRIDE = 11, DROP_SHADOW = 12, HIGHLIGHT_COLOR = 13, DEFAULT_COLOR = 14,
            STRICT_COLOR = 15, USE_ALTERNATE_FONT = 16, FONT_HINT_VALUE = 17, DECODE_STRATEGY = 18;
}
