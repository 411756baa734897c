package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;

/**
 * Common default templates for widget appearance.
 */
public class DefaultWidgetTemplates {
    private static PdfColor normalColor;
    private static PdfColor activatedColor;
    private static PdfColor rolloverColor;
    private static PdfColor activatedHighlightColor;

    private static final String[] labels = { decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""),
                                                decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""),
                                                decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""),
                                                decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""),
                                                decodeLabel(""), decodeLabel("") };

    static {
        setNormalColor(PdfColorFactory.fromRgb(0d, 0d, 0d));
        setActivatedColor(PdfColorFactory.fromRgb(0d, 0d, 0d));
        setActivatedHilightColor(PdfColorFactory.fromRgb(0.5d, 0.5d, 0.5d));
        setRolloverColor(PdfColorFactory.fromRgb(0d, 0d, 0d));
    }

    // XOR with a repeating five-value key
    private static String decodeLabel(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Installs the default appearance templates into the global resources
     * 
     * @param overwriteExisting true to install the defaults if they already exist
     */
    public static void installDefaultAppearances(GlobalResources resources, boolean overwriteExisting) {
        installAppearances(resources, overwriteExisting, getCheckAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
        installAppearances(resources, overwriteExisting, getRadioAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
    }

    /**
     * Installs the given appearances into global temlates
     * 
     * @param overwriteExisting true to install the templates if they already exist
     */
    public static void installAppearances(GlobalResources resources, boolean overwriteExisting, Iterable<StringDrawingTemplatePair> appearances) {
        for (StringDrawingTemplatePair x : appearances) {
            if (overwriteExisting) {
                if (resources.getTemplates().contains(x.getName())) {
                    resources.getTemplates().remove(x.getName());
                }
                resources.getTemplates().add(x.getName(), x.getTemplate());
            } else {
                if (!resources.getTemplates().contains(x.getName())) {
                    resources.getTemplates().add(x.getName(), x.getTemplate());
                }
            }
        }
    }

    /**
     * Gets the default color to use for normal states
     */
    public static PdfColor getNormalColor() {
        return DefaultWidgetTemplates.normalColor;
    }

    /**
     * Sets the default color to use for normal states, installed checks will no be changed
     */
    public static void setNormalColor(PdfColor normalColor) {
        DefaultWidgetTemplates.normalColor = normalColor;
    }

    /**
     * Gets the default color to use for selected states
     */
    public static PdfColor getActivatedColor() {
        return DefaultWidgetTemplates.activatedColor;
    }

    /**
     * Sets the default color to use for selected statesl installed checks will no be changed
     */
    public static void setActivatedColor(PdfColor activatedColor) {
        DefaultWidgetTemplates.activatedColor = activatedColor;
    }

    /**
     * Gets the default color to use for rollover states
     */
    public static PdfColor getRolloverColor() {
        return DefaultWidgetTemplates.rolloverColor;
    }

    /**
     * Sets the default color to use for rollover states, installed checks will no be changed
     */
    public static void setRolloverColor(PdfColor rolloverColor) {
        DefaultWidgetTemplates.rolloverColor = rolloverColor;
    }

    /**
     * Gets the default color to use to highlight activated states
     */
    public static PdfColor getActivatedHilightColor() {
        return DefaultWidgetTemplates.activatedHighlightColor;
    }

    /**
     * Sets the default color to use to highlight activated states, installed checks will no be changed
     */
    public static void setActivatedHilightColor(PdfColor activatedHilightColor) {
        DefaultWidgetTemplates.activatedHighlightColor = activatedHilightColor;
    }

    /** Gets the default name for the template for a checked appearance stream in the normal state */
    public static String getCheckboxCheckedNormalName() {
        return DefaultWidgetTemplates.labels[5];
    }

    /** Gets the default name for the template for a cleared appearance stream in the normal state */
    public static String getCheckboxClearedNormalName() {
        return DefaultWidgetTemplates.labels[17];
    }

    /** Gets the default name for the template for a checked appearance stream in the activated state */
    public static String getCheckboxCheckedActivatedName() {
        return DefaultWidgetTemplates.labels[4];
    }

    /** Gets the default name for the template for a cleared appearance stream in the activated state */
    public static String getCheckboxClearedActivatedName() {
        return DefaultWidgetTemplates.labels[11];
    }

    /** Gets the default name for the template for a checked appearance stream in the rollover state */
    public static String getCheckboxCheckedRolloverName() {
        return DefaultWidgetTemplates.labels[7];
    }

    /** Gets the default name for the template for a cleared appearance stream in the rollover state */
    public static String getCheckboxClearedRolloverName() {
        return DefaultWidgetTemplates.labels[16];
    }

    /** Gets the default name for the template for a checked appearance stream in the normal state */
    public static String getRadioButtonCheckedNormalName() {
        return DefaultWidgetTemplates.labels[10];
    }

    /** Gets the default name for the template for a cleared appearance stream in the normal state */
    public static String getRadioButtonClearedNormalName() {
        return DefaultWidgetTemplates.labels[6];
    }

    /** Gets the default name for the template for a checked appearance stream in the activated state */
    public static String getRadioButtonCheckedActivatedName() {
        return DefaultWidgetTemplates.labels[3];
    }

    /** Gets the default name for the template for a cleared appearance stream in the activated state */
    public static String getRadioButtonClearedActivatedName() {
        return DefaultWidgetTemplates.labels[9];
    }

    /** Gets the default name for the template for a checked appearance stream in the rollover state */
    public static String getRadioButtonCheckedRolloverName() {
        return DefaultWidgetTemplates.labels[15];
    }

    /** Gets the default name for the template for a cleared appearance stream in the rollover state */
    public static String getRadioButtonClearedRolloverName() {
        return DefaultWidgetTemplates.labels[8];
    }

    /**
     * Gets the default templates for checkboxes
     */
    public static Iterable<StringDrawingTemplatePair> getCheckAppearances(PdfColor normal, PdfColor activated, PdfColor activatedHighlight, PdfColor rollover) {
        if (normal == null) {
            throw new IllegalArgumentException(DefaultWidgetTemplates.labels[14]);
        }
        if (activated == null) {
            throw new IllegalArgumentException(DefaultWidgetTemplates.labels[12]);
        }
        if (rollover == null) {
            throw new IllegalArgumentException(DefaultWidgetTemplates.labels[13]);
        }
        ArrayList<StringDrawingTemplatePair> appearances = new ArrayList<StringDrawingTemplatePair>();

        DrawingTemplate normalOnTemplate = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getCheckboxCheckedNormalName(), DefaultWidgetTemplates.checkmarkTemplate(normal, normalOnTemplate)));

        DrawingTemplate normalOffTemplate = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getCheckboxClearedNormalName(), DefaultWidgetTemplates.clearedBoxTemplate(normal, normalOffTemplate)));

        DrawingTemplate activatedOnTemplate = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getCheckboxCheckedActivatedName(), DefaultWidgetTemplates.checkWithHighlightTemplate(activated, activatedHighlight, activatedOnTemplate)));

        DrawingTemplate activatedOffTemplate = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getCheckboxClearedActivatedName(), boxWithHighlightTemplate(activated, activatedHighlight, activatedOffTemplate)));

        DrawingTemplate on_template = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getCheckboxCheckedRolloverName(), DefaultWidgetTemplates.checkedCheckboxTemplate(rollover, on_template)));

        DrawingTemplate off_template = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getCheckboxClearedRolloverName(), DefaultWidgetTemplates.boxTemplate(rollover, off_template)));

        return appearances;
    }

    /**
     * Gets the default templates for radio buttons
     */
    public static Iterable<StringDrawingTemplatePair> getRadioAppearances(PdfColor normal, PdfColor activated, PdfColor activatedHighlight, PdfColor rollover) {
        if (normal == null) {
            throw new IllegalArgumentException(DefaultWidgetTemplates.labels[2]);
        }
        if (activated == null) {
            throw new IllegalArgumentException(DefaultWidgetTemplates.labels[1]);
        }
        if (rollover == null) {
            throw new IllegalArgumentException(DefaultWidgetTemplates.labels[0]);
        }
        ArrayList<StringDrawingTemplatePair> appearances = new ArrayList<StringDrawingTemplatePair>();

        DrawingTemplate normalOnTemplate = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getRadioButtonCheckedNormalName(), radioSelectedTemplate(normal, normalOnTemplate)));

        DrawingTemplate normalOffTemplate = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getRadioButtonClearedNormalName(), DefaultWidgetTemplates.radioBackgroundTemplate(normal, normalOffTemplate)));

        DrawingTemplate activatedOnTemplate = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getRadioButtonCheckedActivatedName(), radioSelectedHighlightTemplate(activated, activatedHighlight, activatedOnTemplate)));

        DrawingTemplate activatedOffTemplate = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getRadioButtonClearedActivatedName(), DefaultWidgetTemplates.radioBackgroundHighlightTemplate(activated, activatedHighlight, activatedOffTemplate)));

        DrawingTemplate on_template = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getRadioButtonCheckedRolloverName(), DefaultWidgetTemplates.radioSelectedRolloverTemplate(rollover, on_template)));

        DrawingTemplate off_template = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(DefaultWidgetTemplates.getRadioButtonClearedRolloverName(), DefaultWidgetTemplates.radioClearedRolloverTemplate(rollover, off_template)));

        return appearances;
    }

    private static PdfPath checkmarkPath(PdfColor c) {
        PdfPath path = DefaultWidgetTemplates.boxPath(c);
        path.moveTo(61.16650d, 57.49902d);
        path.curveTo(61.16650d, 57.49902d, 77.83301d, 87.16699d, 84.66650d, 97.83301d);
        path.curveTo(91.5d, 108.49902d, 112.66650d, 138.33301d, 119.66650d, 140.66602d);
        path.curveTo(126.66650d, 142.99902d, 135.16650d, 141.66602d, 135.16650d, 141.66602d);
        path.curveTo(125.83350d, 129.99902d, 101.16650d, 92.16602d, 95.66650d, 82.16602d);
        path.curveTo(90.60059d, 72.95508d, 67.0d, 28.49902d, 62.83350d, 18.66602d);
        path.curveTo(62.83350d, 18.66602d, 57.68848d, 16.86035d, 52.83350d, 23.33301d);
        path.curveTo(51.33350d, 25.33301d, 51.04150d, 26.12305d, 48.33350d, 33.66602d);
        path.curveTo(46.0d, 40.16602d, 42.16699d, 49.33301d, 38.33350d, 56.33301d);
        path.curveTo(34.5d, 63.33301d, 31.0d, 68.83301d, 31.0d, 68.83301d);
        path.curveTo(31.0d, 68.83301d, 36.33789d, 77.43652d, 44.66650d, 76.99902d);
        path.curveTo(51.0d, 76.66602d, 52.33350d, 71.83301d, 54.5d, 68.83301d);
        path.curveTo(56.66650d, 65.83301d, 61.16650d, 57.49902d, 61.16650d, 57.49902d);
        path.close();
        return path;
    }

    private static PdfPath boxPath(PdfColor c) {
        PdfPath path = new PdfPath(c);
        path.moveTo(165.834d, 166.166d);
        path.lineTo(0d, 166.166d);
        path.lineTo(0d, 0d);
        path.lineTo(165.834d, 0d);
        path.close();
        path.moveTo(156d, 11d);
        path.lineTo(9.8335d, 11d);
        path.lineTo(9.8335d, 156d);
        path.lineTo(156d, 156d);
        path.close();
        return path;
    }

    private static DrawingTemplate boxTemplate(PdfColor colorOff, DrawingTemplate template) {
        return clearedBoxTemplate(colorOff, template);
    }

    private static DrawingTemplate checkedCheckboxTemplate(PdfColor colorOn, DrawingTemplate template) {
        return checkmarkTemplate(colorOn, template);
    }

    private static DrawingTemplate boxWithHighlightTemplate(PdfColor colorOff, PdfColor highlight, DrawingTemplate template) {
        clearedBoxTemplate(colorOff, template);
        PdfRectangle hilRectangle = new PdfRectangle(template.getBounds(), highlight);
        template.getDrawingList().add(0, hilRectangle);
        return template;
    }

    private static DrawingTemplate checkWithHighlightTemplate(PdfColor colorOn, PdfColor highlight, DrawingTemplate template) {
        checkmarkTemplate(colorOn, template);
        PdfRectangle hilRectangle = new PdfRectangle(template.getBounds(), highlight);
        template.getDrawingList().add(0, hilRectangle);
        return template;
    }

    private static DrawingTemplate clearedBoxTemplate(PdfColor c, DrawingTemplate template) {
        PdfPath p = DefaultWidgetTemplates.boxPath(c);
        template.setBounds(DefaultWidgetTemplates.checkmarkPath(c).getBounds());
        template.getDrawingList().add(p);
        return template;
    }

    private static DrawingTemplate checkmarkTemplate(PdfColor c, DrawingTemplate template) {
        PdfPath p = DefaultWidgetTemplates.checkmarkPath(c);
        template.setBounds(p.getBounds());
        template.getDrawingList().add(p);
        return template;
    }

    private static DrawingTemplate radioBackgroundTemplate(PdfColor c, DrawingTemplate template) {
        template.setBounds(new PdfBounds(0d, 0d, 218d, 218d));
        PdfPoint center = new PdfPoint(109d, 109d);

        PdfCircle inkCircle = new PdfCircle(center, 103d, c, 12d);
        template.getDrawingList().add(inkCircle);

        PdfArc topArc = new PdfArc(center, 91d, 45d, 225d, PdfColorFactory.fromGray(0.25d), 12d);
        template.getDrawingList().add(topArc);

        PdfArc bottomArc = new PdfArc(center, 91d, 225d, 45d, PdfColorFactory.fromGray(0.75d), 12d);
        template.getDrawingList().add(bottomArc);

        return template;
    }

    private static DrawingTemplate radioSelectedTemplate(PdfColor c, DrawingTemplate template) {
        radioBackgroundTemplate(c, template);
        PdfCircle dot = new PdfCircle(new PdfPoint(109d, 109d), 48d, c);
        template.getDrawingList().add(dot);
        return template;
    }

    private static DrawingTemplate radioClearedRolloverTemplate(PdfColor c, DrawingTemplate template) {
        return radioBackgroundTemplate(c, template);
    }

    private static DrawingTemplate radioSelectedRolloverTemplate(PdfColor c, DrawingTemplate template) {
        return radioSelectedTemplate(c, template);
    }

    private static DrawingTemplate radioBackgroundHighlightTemplate(PdfColor c, PdfColor highlight, DrawingTemplate template) {
        radioBackgroundTemplate(c, template);
        PdfCircle hilCircle = new PdfCircle(new PdfPoint(109d, 109d), 103d, highlight);
        template.getDrawingList().add(0, hilCircle);
        return template;
    }

    private static DrawingTemplate radioSelectedHighlightTemplate(PdfColor colorOn, PdfColor highlight, DrawingTemplate template) {
        radioSelectedTemplate(colorOn, template);
        PdfCircle hilCircle = new PdfCircle(new PdfPoint(109d, 109d), 103d, highlight);
        template.getDrawingList().add(0, hilCircle);
        return template;
    }

}
