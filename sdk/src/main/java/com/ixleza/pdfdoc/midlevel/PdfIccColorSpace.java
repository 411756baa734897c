/*
 * Writes an ICC-based color space to a PDF output. The color profile's bytes are wrapped in a
 * PdfStream that also carries the component count and alternate color space. The stream is written
 * as a referenced object under a name. When the writer context holds a reference to this object,
 * the output is bracketed by reference definition begin and end markers.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class PdfIccColorSpace extends PdfNameWriter {

    ColorProfile colorProfile;
    int components;
    ColorSpaceName alternate;
    final PdfImage bitmap;

    private static final String[] strings = decode(new String[] {
        "", "", ""
    });

    // Unmasks the string table: each char is XORed with a five-value key.
    private static String[] decode(String[] encoded) {
        int[] key = {83, 48, 74, 59, 117};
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

    public PdfIccColorSpace(PdfImage bitmap, ColorProfile colorProfile, ColorSpaceName alternate, int components) {
        super();
        this.bitmap = bitmap;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.components = components;
    }

    @Override
    public void toStream(XrefEntry writer, WriteContext policy) {

        try {
            // Reading the profile bytes is the step that can raise the IOException caught below.
            ByteArrayImageInputStream byteStream = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            PdfStream profileStream = new PdfStream(byteStream);
            // The component count and alternate space go into the profile stream's extra entries,
            // so they are written as part of that stream.
            profileStream.getExtraEntries().put("", new PdfNumber(components));
            profileStream.getExtraEntries().put(strings[0], alternate);

            // The same hasReference test runs again after the body, so the begin and end markers
            // are always written as a pair.
            if (policy.hasReference(this)) {
                writeReferenceDefinitionBegin(this, writer, policy);
            }

            policy.getWriter().println("");

            // The indent here is undone by printlnExdent after the profile stream, so nested
            // output keeps its level.
            policy.getWriter().indent();
            writeName(strings[2], writer, policy);
            writeReferencedObject(profileStream, writer, policy);

            policy.getWriter().printlnExdent("");

            if (policy.hasReference(this)) {
                writeReferenceDefinitionEnd(this, writer, policy);
            }
        }
        catch (IOException e) {
            // An IOException is rethrown as an unchecked PdfException that keeps only the original
            // message text.
            throw new PdfException(strings[1] + e.getMessage());
        }
    }

    public final ColorSpaceName getAlternate() { return alternate; }

    public final ColorProfile getColorProfile() { return colorProfile; }

}
