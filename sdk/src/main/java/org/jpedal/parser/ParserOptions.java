/*
 * Holds per-instance and process-wide parser options, and turns option maps keyed by Integer into
 * field values. applyOptions walks a map's keys and stores the per-instance options it recognises
 * on this object. It hands every other key to applyOption, which sets static defaults here or
 * static fields in other option classes; applyStaticOptions sends every key down that static path.
 * getEffectiveBooleanOption and computeScale prefer an instance value and fall back to the static
 * default. computeScale also mixes in system properties and page size, and createGrouping builds a
 * PdfGrouping that carries the enabled flag.
 */
package org.jpedal.parser;

import java.awt.Color;
import java.awt.Paint;
import java.util.Map;

import org.jpedal.constants.OptionKeys;
import org.jpedal.display.ActionBinder;
import org.jpedal.exception.PdfException;
import org.jpedal.external.ExternalHandler;
import org.jpedal.fonts.objects.FontSettings;
import org.jpedal.grouping.PdfGrouping;
import org.jpedal.objects.PdfData;
import org.jpedal.objects.PdfPageData;
import org.jpedal.parser.text.TextOptions;
import org.jpedal.render.RenderOptions;
import org.jpedal.utils.LogWriter;

public class ParserOptions {

    public static float defaultScale;
    public static float defaultSpacing = 0.35F;
    public static boolean useAlternateFont = false;

    public static boolean debugFlagA = false;
    public static boolean debugFlagB = false;
    public static boolean hasRenderMode = false;
    public static boolean debugFlagC = false;
    public static boolean hasTextMode = false;
    public static ExternalHandler logger;
    public static boolean strictMode = true;
    public static boolean debugFlagD = false;
    public int spacing = 10;
    private int depth = 1;
    public int x, y;
    private boolean active = true;
    private boolean visible = true;
    private ActionBinder renderer;
    private boolean pending;
    private int mode = 1;
    public static Color defaultColor;
    public static Color highlightColor;
    /**
     * Package-private; getPaint hands it out typed as Paint, and only the PAINT_COLOR option
     * replaces the white default.
     */
    Color paintColor = Color.WHITE;
    private int level = 1;
    /**
     * strokeColor and fillColor stay null until STROKE_COLOR or FILL_COLOR is applied, so their
     * getters can return null.
     */
    public Color textColor = Color.WHITE, strokeColor, fillColor;
    public int alpha = 255;
    boolean flagged;
    /**
     * Null means no per-instance value; computeScale uses that null to decide whether a runtime
     * property updates this field or the shared SharedOptions value.
     */
    private Integer integerOption;
    private int[] dashArray;
    /**
     * Static, so a value set through applyOption or applyStaticOptions is seen by every instance.
     */
    private static int[] defaultDashArray;
    private static String[] defaultNames;
    private String[] names;
    /**
     * Shared fallback read by getEffectiveBooleanOption when the instance value is null.
     */
    private static Boolean defaultBooleanOption;
    private Boolean booleanOption;
    /**
     * Starts as FALSE rather than null, so getFlagOverride returns a non-null value until a map
     * sets it.
     */
    private Boolean flagOverride = Boolean.FALSE;
    private boolean enabled = true;
    /**
     * Built once in the static block and read by fixed index: several serve as exception or log
     * message prefixes, and 28 to 31 are system property names read by computeScale.
     */
    private static final String[] keys;

    static {
        keys = new String[]{
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
        };

        // set flags from the value of a system property
        String prop = decodeString(xorChars(""));
        // The property lookup and all four comparisons share one try, so an exception from any of
        // them is logged only when logging is enabled, and the flags stay false.
        try {
            String ver = System.getProperty(prop);

            // The branches are exclusive, so at most one of the four flags is set, and an earlier
            // match hides later ones.
            if (ver.equals(decodeString(xorChars("")))) {
                debugFlagB = true;
            } else if (ver.startsWith(decodeString(xorChars("")))) {
                hasRenderMode = true;
            } else if (ver.startsWith(decodeString(xorChars("")))) {
                debugFlagC = true;
            } else if (ver.equals(decodeString(xorChars("")))) {
                hasTextMode = true;
            }
        } catch (Exception e) {
            if (LogWriter.isLoggingEnabled()) {
                String key = decodeString(xorChars(""));
                LogWriter.writeLog(key + e.getMessage());
            }
        }

        // This runs after the flag checks; a DEFAULT_COLOR option applied later through
        // applyOption replaces it for every instance.
        ParserOptions.defaultColor = new Color(10, 100, 170);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMode(int value) {
        mode = value;
    }

    public int getMode() {
        return mode;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int value) {
        spacing = value;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Restores only the enabled flag; colours, options and position keep whatever values were
     * applied.
     */
    public void reset() {
        enabled = true;
    }

    /**
     * An option of -1 throws before rawList is checked, so it fails even when rawList is null; any
     * other option value has no further effect.
     */
    public PdfGrouping createGrouping(int option, PdfData rawList, PdfPageData pageData) throws PdfException {
        PdfGrouping shapes = null;

        if (option == -1)
            throw new RuntimeException(keys[26]);

        //we need to check it is an object
        if (rawList == null)
            return null;
        else
            shapes = new PdfGrouping(rawList, pageData, enabled);

        return shapes;
    }
    
    /**
     * Same as the three-argument form without the option check; a null rawList gives null,
     * otherwise the grouping receives the current enabled flag.
     */
    public PdfGrouping createGrouping(PdfData rawList, PdfPageData pageData) {
        PdfGrouping shapes = null;

        //we need to check it is an object
        if (rawList == null)
            return null;
        else
            shapes = new PdfGrouping(rawList, pageData, enabled);

        return shapes;
    }

    /**
     * Apply options such as any of the constants from OptionKeys.
     *
     * @param options map of option key to value
     * @throws PdfException if a key or value is not valid
     */
    public void applyOptions(final Map options) throws PdfException {
        // Every key must be an Integer, or a PdfException is thrown with keys[5] and the key.
        // Entries handled before a failure stay applied, so what has changed depends on the map's
        // iteration order.
        for (Object value : options.keySet()) {
            if (value instanceof Integer) {
                final Integer ID = (Integer) value;
                // Despite its name, key holds the map value for this option ID.
                final Object key = options.get(ID);
                // Colours come from a packed RGB int through new Color(int), which ignores the top
                // byte, so 0xFF0000 gives opaque red whatever alpha bits are present.
                if (ID.equals(OptionKeys.PAINT_COLOR)) {
                    if (key instanceof Integer)
                        paintColor = new Color((Integer) key);
                    else
                        throw new PdfException(keys[11]);
                } else if (ID.equals(OptionKeys.TEXT_COLOR)) {
                    if (key instanceof Integer)
                        textColor = new Color((Integer) key);
                    else
                        throw new PdfException(keys[4]);
                } else if (ID.equals(OptionKeys.STROKE_COLOR)) {
                    if (key instanceof Integer)
                        strokeColor = new Color((Integer) key);
                    else
                        throw new PdfException(keys[10]);
                } else if (ID.equals(OptionKeys.ALPHA)) {
                    // Stored as given, with no range check against 0 to 255.
                    if (key instanceof Integer)
                        alpha = (Integer) key;
                    else
                        throw new PdfException(keys[7]);
                } else if (ID.equals(OptionKeys.FILL_COLOR)) {
                    if (key instanceof Integer)
                        fillColor = new Color((Integer) key);
                    else
                        throw new PdfException(keys[8]);
                } else if (ID.equals(OptionKeys.FLAG)) {
                    if (key instanceof Boolean)
                        flagged = (Boolean) key;
                    else
                        throw new PdfException(keys[1]);
                } else if (ID.equals(OptionKeys.INTEGER_OPTION)) {
                    if (key instanceof Integer)
                        integerOption = (Integer) key;
                    else
                        throw new PdfException(keys[9]);
                } else if (ID.equals(OptionKeys.NAMES)) {
                    if (key instanceof String[])
                        names = (String[]) key;
                    else
                        throw new PdfException(keys[0]);
                } else if (ID.equals(OptionKeys.DASHES)) {
                    if (key instanceof int[])
                        dashArray = (int[]) key;
                    else
                        throw new PdfException(keys[3]);
                } else if (ID.equals(OptionKeys.BOOLEAN_OPTION)) {
                    if (key instanceof Boolean)
                        booleanOption = (Boolean) key;
                    else
                        throw new PdfException(keys[6]);
                } else if (ID.equals(OptionKeys.FLAG_OVERRIDE)) {
                    if (key instanceof Boolean)
                        flagOverride = (Boolean) key;
                    else
                        throw new PdfException(keys[2]);
                } else {
                    // Only IDs not matched above reach the static path. INTEGER_OPTION, NAMES,
                    // DASHES, BOOLEAN_OPTION and FLAG_OVERRIDE are matched first here, so through
                    // this method they never set the shared defaults.
                    applyOption(options, value);
                }
            } else {
                throw new PdfException(keys[5] + value);
            }
        }
    }

    /**
     * Writes static state in this class and in RenderOptions, ColorOptions, TextOptions,
     * FontSettings and SharedOptions, so each change affects all instances. An Integer ID with no
     * branch throws keys[21] plus the ID.
     */
    private static void applyOption(Map options, Object value) throws PdfException {
        if (value instanceof Integer) {
            final Integer ID = (Integer) value;
            final Object key = options.get(ID);
            if (ID.equals(OptionKeys.DROP_SHADOW)) {
                if (key instanceof Boolean)
                    RenderOptions.dropShadow = (Boolean) key;
                else
                    throw new PdfException(keys[24]);
            } else if (ID.equals(OptionKeys.HIGHLIGHT_COLOR)) {
                // Unlike the per-instance colours, which take packed ints, the shared colours must
                // be given as Color objects.
                if (key instanceof Color)
                    highlightColor = (Color) key;
                else
                    throw new PdfException(keys[15]);
            } else if (ID.equals(OptionKeys.DEFAULT_COLOR)) {
                if (key instanceof Color)
                    defaultColor = (Color) key;
                else
                    throw new PdfException(keys[25]);
            } else if (ID.equals(OptionKeys.STRICT_COLOR)) {
                if (key instanceof Boolean)
                    ColorOptions.strictColor = (Boolean) key;
                else
                    throw new PdfException(keys[22]);
            } else if (ID.equals(OptionKeys.USE_ALTERNATE_FONT)) {
                if (key instanceof Boolean)
                    TextOptions.useAlternateFont = (Boolean) key;
                else
                    throw new PdfException(keys[16]);
            } else if (ID.equals(OptionKeys.FONT_HINT_VALUE)) {
                if (key instanceof Integer)
                    FontSettings.fontHintValue = (Integer) key;
                else
                    throw new PdfException(keys[17]);
            } else if (ID.equals(OptionKeys.DECODE_STRATEGY)) {
                // The DECODE_STRATEGY key controls the static strictMode flag.
                if (key instanceof Boolean)
                    strictMode = (Boolean) key;
                else
                    throw new PdfException(keys[13]);
            } else if (ID.equals(OptionKeys.INTEGER_OPTION)) {
                if (key instanceof Integer)
                    SharedOptions.integerOption = (Integer) key;
                else
                    throw new PdfException(keys[20]);
            } else if (ID.equals(OptionKeys.NAMES)) {
                if (key instanceof String[])
                    defaultNames = (String[]) key;
                else
                    throw new PdfException(keys[14]);
            } else if (ID.equals(OptionKeys.BOOLEAN_OPTION)) {
                if (key instanceof Boolean)
                    defaultBooleanOption = (Boolean) key;
                else
                    throw new PdfException(keys[19]);
            } else if (ID.equals(OptionKeys.DASHES)) {
                if (key instanceof int[])
                    defaultDashArray = (int[]) key;
                else
                    throw new PdfException(keys[23]);
            } else if (ID.equals(OptionKeys.FLAG_OVERRIDE)) {
                if (key instanceof Boolean)
                    SharedOptions.flagOverride = (Boolean) key;
                else
                    throw new PdfException(keys[18]);
            } else {
                throw new PdfException(keys[21] + ID);
            }
        } else {
            throw new PdfException(keys[12] + value);
        }
    }

    /**
     * Sends every key down the static path, so INTEGER_OPTION, NAMES, DASHES, BOOLEAN_OPTION and
     * FLAG_OVERRIDE set shared defaults here. The first invalid entry stops the loop, and earlier
     * entries remain applied.
     */
    public static void applyStaticOptions(Map options) throws PdfException {
        for (Object value : options.keySet()) {
            applyOption(options, value);
        }
    }

    public Color getTextColor() {
        return textColor;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public int getAlpha() {
        return alpha;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public Paint getPaint() {
        return paintColor;
    }

    public Boolean getFlagOverride() {
        return flagOverride;
    }

    /**
     * Returns only the instance value and does not fall back to SharedOptions.integerOption.
     */
    public Integer getIntegerOption() {
        return integerOption;
    }

    /**
     * Returns the stored array itself, so changes made by a caller alter the shared default.
     */
    public static int[] getDefaultDashArray() {
        return defaultDashArray;
    }

    public int[] getDashArray() {
        return dashArray;
    }

    /**
     * Resolution order is the instance value, then the static default, then FALSE, so the result
     * is never null.
     */
    public Boolean getEffectiveBooleanOption() {
        Boolean value = Boolean.FALSE;
        if (booleanOption != null) value = booleanOption;
        else if (defaultBooleanOption != null) value = defaultBooleanOption;

        return value;
    }

    /**
     * Returns -2 unless a two-value size is found and the effective boolean option is true; in
     * that case it returns the largest scale at which the page fits inside that size.
     */
    public float computeScale(int scale_pageIndex, PdfPageData pageData) {

        float scale = -2;
        //reset values if system property set
        try {
            // When the property is present, it overwrites the instance value if one exists and
            // otherwise the shared default, so one call can change state for every instance.
            String usePDFSize = System.getProperty(keys[28]);
            if (usePDFSize != null) {
                if (booleanOption != null) {
                    booleanOption = Boolean.parseBoolean(usePDFSize);
                } else {
                    defaultBooleanOption = Boolean.parseBoolean(usePDFSize);
                }
            }

            //allow the integer option to be set at runtime
            String fontSize = System.getProperty(keys[29]);
            // Follows the same instance-or-shared rule as above; an unparsable value is only
            // logged, and the previous value stays in place.
            if (fontSize != null) {
                try {
                    if (integerOption != null) {
                        integerOption = Integer.parseInt(fontSize);
                    } else {
                        SharedOptions.integerOption = Integer.parseInt(fontSize);
                    }
                } catch (Exception e) {

                    if (LogWriter.isLoggingEnabled()) {
                        String s = keys[30];
                        LogWriter.writeLog(s + e.getMessage());
                    }
                }
            }

            String[] names = null;

            String nameString = System.getProperty(keys[31]);
            if (nameString != null)
                names = nameString.split("");

            // Size precedence is the system property, then this instance's names, then the static
            // defaultNames.
            if (names == null) {

                if (this.names != null) {
                    names = this.names;
                } else {
                    names = defaultNames;
                }
            }

            float width = 0, height = 0;
            if (names != null) {

                // Exactly two entries are read as width and height; at 90 or 270 degrees of
                // rotation they swap, because the page is turned sideways.
                if (names.length == 2) {
                    if (pageData.getRotation(scale_pageIndex) == 90 || pageData.getRotation(scale_pageIndex) ==
                            270) {
                        width = Float.parseFloat(names[1]);
                        height = Float.parseFloat(names[0]);
                    } else {
                        width = Float.parseFloat(names[0]);
                        height = Float.parseFloat(names[1]);
                    }

                } else {
                    // Any other entry count is rejected, while a non-numeric entry fails earlier
                    // in Float.parseFloat.
                    throw new RuntimeException(keys[27]);
                }
            }
            float newScale = 0;
            if (names != null) {
                // Example: names {"600","800"} on a 612 by 792 page at rotation 0 gives 600/612 ≈
                // 0.980 across and 800/792 ≈ 1.010 down, and the smaller value, 0.980, is kept.
                newScale = width / pageData.getPageWidth(scale_pageIndex);
                float scaleFactorX = height / pageData.getPageHeight(scale_pageIndex);
                //ensure whole page visible
                if (scaleFactorX < newScale)
                    newScale = scaleFactorX;
            }

            // Safe to unbox, since getEffectiveBooleanOption never returns null.
            Boolean userUnit = getEffectiveBooleanOption();
            if (names != null && userUnit) {
                scale = newScale;
            }
        } catch (Exception e) {
            throw e;
        }
        return scale;

    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public int getLevel() {
        return level;
    }

    public ActionBinder getRenderer() {
        return renderer;
    }

    public void setRenderer(ActionBinder renderer) {
        this.renderer = renderer;
    }

    /**
     * A string of two or more characters comes back unchanged; a single character is XORed with
     * 0x64 in place before decodeString's own pass.
     */
    private static char[] xorChars(String encoded) {

        char[] charArray = encoded.toCharArray();

        // only single-character strings get an extra mask here; an empty string never leaves the loop
        int length;
        do {
            length = charArray.length;
            if (length >= 2) {
                return charArray;
            }
        } while (length == 0);

        charArray[0] ^= 0x64;
        return charArray;

    }

    /**
     * Changes the passed array in place: each char is XORed with one of five constants picked by
     * its index mod 5, so index 7 uses 0x28 because 7 % 5 is 2.
     */
    private static String decodeString(char[] encoded) {

        for (int i = 0; i < encoded.length; ++i) {
            switch (i % 5) {
                case 0:
                    encoded[i] ^= 0x2D;
                    break;
                case 1:
                    encoded[i] ^= 0x34;
                    break;
                case 2:
                    encoded[i] ^= 0x28;
                    break;
                case 3:
                    encoded[i] ^= 0x18;
                    break;
                default:
                    encoded[i] ^= 0x64;
                    break;
            }
        }

        // Interning returns the canonical String instance, so equal results share one object.
        return new String(encoded).intern();

    }
}
