/*
 * Turns a named color-space resource from the global resources into a ColorSpaceHolder that wraps
 * a two-element list: a color-space name followed by a configured mid-level color-space object.
 * The resource's runtime type is tested in a fixed order (CalGray, then CalRGB, then ICC) and the
 * first match picks the converter. Any other type ends in a PdfException. The finished holder is
 * stored on the resource itself before it is returned. hasResource and getPrefix answer the base
 * class's lookup and naming hooks against the same color-space collection.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColorSpaceType;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceFactory;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.CalGrayColorSpace;
import com.ixleza.pdfdoc.midlevel.CalRgbColorSpace;
import com.ixleza.pdfdoc.midlevel.ColorSpaceHelper;
import com.ixleza.pdfdoc.midlevel.ColorSpaceName;
import com.ixleza.pdfdoc.midlevel.IccColorSpace;
import com.ixleza.products.AtalaInternal;

/**
 * <p>
 * <font color="#008b00"><b>Implementation detail: </b></font>
 * Public API.</p>
 */
@AtalaInternal
public class ColorSpaceResourceManager extends PdfLocalResourceManager<ColorSpaceHolder> {

    /**
     * Initializes a new instance of the ColorSpaceResourceManager class.
     * @param factory factory
     */
    public ColorSpaceResourceManager(ResourceFactory<ColorSpaceHolder> factory) {
        // The factory is handed to the base class unchanged; this class keeps no state of its own.
        super(factory);
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @param name name
     * @param resources resources
     * @return ColorSpaceHolder
     */
    @Override
    protected ColorSpaceHolder makeMLPdfObjectForGlobalResource(String name, GlobalResources resources) {
        // Looks the name up in the same collection that hasResource checks.
        PdfColorSpaceResource csr = resources.getColorSpaces().get(name);

        // SafeCast.as yields null when csr is not of the requested type, so each null result moves
        // on to the next candidate type.
        PdfCalGrayColorSpaceResource calGrayResource = (PdfCalGrayColorSpaceResource) SafeCast.as(csr,
                PdfCalGrayColorSpaceResource.class);
        // Stays null unless one of the three converters runs.
        OutputIntentList value = null;
        if (calGrayResource != null) {
            value = toCalGrayColorSpace(calGrayResource);
        } else {
            PdfCalRgbColorSpaceResource calRgbResource = (PdfCalRgbColorSpaceResource) SafeCast.as(csr,
                    PdfCalRgbColorSpaceResource.class);
            if (calRgbResource != null) {
                value = toCalRgbColorSpace(calRgbResource);
            } else {
                PdfIccColorSpaceResource iccResource = (PdfIccColorSpaceResource) SafeCast.as(csr,
                        PdfIccColorSpaceResource.class);
                if (iccResource != null) {
                    value = toIccColorSpace(iccResource);
                }
            }
        }

        // Reached for any resource subclass other than the three handled ones; the message ends
        // with that subclass's runtime class name.
        if (value == null) {
            throw new PdfException(STRINGS[1] + csr.getClass().getName());
        }

        // Attaches the new holder to the resource object, so the resource carries the built holder
        // from here on.
        csr.setColorSpaceHolder(new ColorSpaceHolder(value));

        // Returns the holder through the resource's getter rather than through the local instance.
        return csr.getColorSpaceHolder();
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @param name name
     * @param resources resources
     * @return boolean
     */
    @Override
    protected boolean hasResource(String name, GlobalResources resources) {
        // Checks membership in the same color-space collection that
        // makeMLPdfObjectForGlobalResource reads.
        return resources.getColorSpaces().contains(name);
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @return String
     */
    @Override
    protected String getPrefix() {
        // The prefix is the first entry of the string table.
        return STRINGS[0];
    }

    /**
     * Copies black point, gamma and white point into a new CalGrayColorSpace and returns the list
     * [CAL_GRAY, that object].
     */
    private OutputIntentList toCalGrayColorSpace(PdfCalGrayColorSpaceResource source) {
        CalGrayColorSpace cgcs = new CalGrayColorSpace();
        cgcs.setBlackPoint(source.getBlackPoint());
        cgcs.setGamma(source.getGamma());
        cgcs.setWhitePoint(source.getWhitePoint());
        OutputIntentList result = new OutputIntentList();
        result.add(ColorSpaceName.CAL_GRAY);
        result.add(cgcs);
        return result;
    }

    /**
     * Same shape as the CalGray case, but gamma is an array and the component matrix is copied as
     * well.
     */
    private OutputIntentList toCalRgbColorSpace(PdfCalRgbColorSpaceResource source) {
        CalRgbColorSpace crcs = new CalRgbColorSpace();
        crcs.setBlackPoint(source.getBlackPoint());
        crcs.setGamma(source.getGammaArray());
        crcs.setWhitePoint(source.getWhitePoint());
        crcs.setMatrix(source.getComponentMatrix());
        OutputIntentList oil = new OutputIntentList();
        oil.add(ColorSpaceName.CAL_RGB);
        oil.add(crcs);
        return oil;
    }

    /**
     * Builds [ICC_BASED, IccColorSpace], with the alternate space taken from the source's
     * color-space type and the stream taken from the source.
     */
    private OutputIntentList toIccColorSpace(PdfIccColorSpaceResource source) {
        IccColorSpace ics = new IccColorSpace();
        ics.setAlternate(toColorSpaceName(source.getColorSpaceType()));
        // N is read back from the alternate set on the previous line, so these two steps must stay
        // in this order.
        ics.setN(ColorSpaceHelper.getComponents(ics.getAlternate()));
        ics.setStream(source.getStream());
        OutputIntentList oil = new OutputIntentList();
        oil.add(ColorSpaceName.ICC_BASED);
        oil.add(ics);
        return oil;
    }

    /**
     * Maps only DEVICE_GRAY, DEVICE_CMYK, DEVICE_RGB and LAB to names.
     */
    private ColorSpaceName toColorSpaceName(PdfColorSpaceType source) {
        switch (source) {
            case DEVICE_GRAY:
                return ColorSpaceName.DEVICE_GRAY;
            
            case DEVICE_CMYK:
                return ColorSpaceName.DEVICE_CMYK;
            
            case DEVICE_RGB:
                return ColorSpaceName.DEVICE_RGB;
            
            case LAB:
                return ColorSpaceName.LAB;
            
            // Any other color-space type cannot serve as an ICC alternate here and raises a
            // PdfException.
            default:
                throw new PdfException(STRINGS[2] + source.toString());
        }
    }

    /**
     * Filled once by the static initializer below and read by index.
     */
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] encoded = {"", "", ""};
        STRINGS = new String[encoded.length];
        for (int x = 0; x < encoded.length; x++) {
            char[] chars = encoded[x].toCharArray();
            for (int y = 0; y < chars.length; y++) {
                int mask;
                // Each character is XORed with a key picked by its position modulo 5, and
                // positions 3 and 4 share the same key.
                switch (y % 5) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[y] = (char) (chars[y] ^ mask);
            }
            // Interned so that equal entries share a single instance.
            STRINGS[x] = new String(chars).intern();
        }
    }
}
