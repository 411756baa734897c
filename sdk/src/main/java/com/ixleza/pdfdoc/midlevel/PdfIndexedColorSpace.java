/*
 * Writes an indexed colour space for a palette image as a name, a base colour space, the highest
 * palette index and a lookup string holding every palette entry converted to the base's
 * components. The optional ICC profile object controls the base and the lookup. When it is set,
 * the base is written as a reference to it, and its colour space fixes one, three or four bytes
 * per entry. When it is null, a name is written and the entries are RGB.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class PdfIndexedColorSpace extends PdfNameWriter {

    /**
     * Must be non-null before toStream, because getColors() sizes both the highest index and the
     * lookup table.
     */
    Palette palette;
    PdfIccColorSpace iccProfile;
    final PdfImage bitmap;

    private static final String[] strings = decode(new String[] {
        "", "", "", "", "", "", "", "", ""
    });

    // Unmasks the string table: each char is XORed with a five-value key.
    private static String[] decode(String[] encoded) {
        int[] key = {110, 110, 30, 16, 113};
        String[] result = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            result[n] = new String(chars).intern();
        }
        return result;
    }

    public PdfIndexedColorSpace(PdfImage bitmap, Palette palette) {
        super();
        this.bitmap = bitmap;
        this.palette = palette;
    }

    /**
     * Each part goes on its own line, and the inner lines are indented by indent and closed by
     * printlnExdent. The whole is wrapped as an indirect object only when the context holds a
     * reference for this object, so both hasReference checks must agree.
     */
    public void toStream(XrefEntry writer, WriteContext policy) {
        try {
            if (policy.hasReference(this)) {
                writeReferenceDefinitionBegin(this, writer, policy);
            }

            policy.getWriter().println("");

            policy.getWriter().indent();
            writeName(strings[6], writer, policy);
            policy.getWriter().println();

            if (iccProfile != null) {
                // The profile itself is not written here. This prints "id gen R" from the entry
                // context.getReference returns for it, and the profile is written as its own
                // indirect object.
                writeReferencedObject(iccProfile, writer, policy);
            }
            else {
                String colorSpaceString = "";
                if (iccProfile != null && iccProfile.getColorProfile() != null) {
                    ColorSpace cs = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
                    switch (cs) {
                        case GRAY:
                            colorSpaceString = strings[2];
                            break;
                        case RGB:
                            colorSpaceString = strings[8];
                            break;
                        case CMYK:
                            colorSpaceString = strings[4];
                            break;
                        default:
                            throw new IllegalArgumentException(strings[7] + cs.toColorSpaceString());
                    }
                }
                else {
                    colorSpaceString = strings[3];
                }
                writeName(colorSpaceString, writer, policy);
            }
            policy.getWriter().println();

            // The highest valid index is the entry count minus one, so a 16-colour palette writes
            // 15.
            PdfNameWriter.intWriter(palette.getColors() - 1, writer, policy, new PropertyInfo());
            policy.getWriter().println();

            writeLookupTable(writer, policy);

            policy.getWriter().printlnExdent("");

            if (policy.hasReference(this)) {
                writeReferenceDefinitionEnd(this, writer, policy);
            }
        }
        catch (IOException e) {
            // toStream declares no IOException, so writer failures leave as an unchecked
            // PdfException carrying the original message.
            throw new PdfException(strings[5] + e.getMessage());
        }
    }

    private void writeLookupTable(XrefEntry writer, WriteContext policy) throws IOException {
        byte[] bytes = buildLookupBytes();

        PdfStringEncoder pdfBytes = new PdfStringEncoder();
        pdfBytes.setData(bytes);
        pdfBytes.toStream(writer, policy);
    }

    /**
     * Packs the palette into a flat table in which entry i fills nComponents consecutive bytes, in
     * the layout componentCount picks from the profile.
     */
    private byte[] buildLookupBytes() {
        ColorProfile profile = null;
        if (iccProfile != null) {
            profile = iccProfile.getColorProfile();
        }
        int nComponents = componentCount(profile);
        // Holds one byte per component per entry, so 16 colours take 48 bytes in RGB and 64 in
        // CMYK.
        byte[] bytes = new byte[palette.getColors() * nComponents];
        // These scratch arrays are shared across entries, which works because each is fully
        // overwritten and then copied out before the next entry.
        byte[] gray = new byte[1];
        byte[] rgb = new byte[3];
        byte[] cmyk = new byte[4];
        for (int i = 0; i < palette.getColors(); i++) {
            Color entry = palette.getEntry(i);
            byte[] cdata;
            if (nComponents == 1) {
                cdata = gray;
                // The single gray byte is the index of the nearest colour in a grayscale palette.
                gray[0] = (byte)(new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(entry));
            }
            else if (nComponents == 3) {
                cdata = rgb;
                // Each cast keeps the low 8 bits, so a component of 200 is stored as the byte
                // 0xC8.
                rgb[0] = (byte)entry.getR();
                rgb[1] = (byte)entry.getG();
                rgb[2] = (byte)entry.getB();
            }
            else if (nComponents == 4) {
                cdata = cmyk;
                // The entry is converted to CMYK first, and each channel is then cut to a byte in
                // C, M, Y, K order.
                CmykColor cmykColor = new CmykColor(entry);
                cmyk[0] = (byte) cmykColor.getC();
                cmyk[1] = (byte) cmykColor.getM();
                cmyk[2] = (byte) cmykColor.getY();
                cmyk[3] = (byte) cmykColor.getK();
            }
            else {
                // This should never happen;
                throw new IllegalArgumentException(strings[0]);
            }
            // Entry i lands at offset i * nComponents, so the third RGB entry (i = 2) fills bytes
            // 6 to 8.
            System.arraycopy(cdata, 0, bytes, i * nComponents, cdata.length);
        }
        return bytes;
    }

    /**
     * A null profile means three RGB bytes. Only GRAY, RGB and CMYK are mapped, and any other
     * colour space throws, which aborts the lookup build.
     */
    private int componentCount(ColorProfile profile) {
        if (profile == null) {
            return 3;
        }
        switch (profile.getProfileInfo().getColorSpace()) {
            case RGB:
                return 3;
            case CMYK:
                return 4;
            case GRAY:
                return 1;
            default:
                throw new IllegalArgumentException(strings[1]
                                                   + profile.getProfileInfo().getColorSpace().toColorSpaceString());
        }
    }

    public final PdfIccColorSpace getIccProfile() { return iccProfile; }
    /**
     * Set this before toStream, because the profile changes both the base that is written and the
     * bytes per lookup entry.
     */
    public final void setIccProfile(PdfIccColorSpace iccProfile) { this.iccProfile = iccProfile; }
}
