/*
 * Writes a palette as a PDF indexed colour space: the name held in strings[4], then either a
 * reference to an attached ICC profile stream or a base colour space name, then the highest
 * palette index, then the palette entries as a string of component bytes. The ICC profile, when
 * set through setIccProfile before toStream runs, also decides how many bytes each entry takes:
 * one for gray, three for RGB, four for CMYK, and three when there is no profile. The fixed names
 * and messages sit in a static table that is unmasked once, at class load.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PropertyInfo;
import com.ixleza.pdfdoc.midlevel.PdfStringEncoder;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.PdfNameWriter;
import com.ixleza.pdfdoc.midlevel.WriteContext;

import java.io.IOException;

class PdfIndexedColorSpace extends PdfNameWriter
{
    /**
     * The palette whose entries become the lookup bytes; its colour count also gives the highest
     * index that is written.
     */
    Palette palette;
    /**
     * Null unless set. When set, it is written by reference in place of a base name, and its
     * profile's colour space picks the number of bytes per entry.
     */
    IccProfileStream iccProfile;
    final PdfImageXObject context;

    private static final String[] strings =
        decode(new String[] { "", "", "", "", "", "", "", "", "" });

    // the strings are stored XOR-masked with a five-value key
    private static String[] decode(String[] encoded)
    {
        // Each character is XOR-ed with a key chosen by its position modulo 5, so characters 0, 5,
        // 10 and so on share one key; each result is interned.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int key;
                switch (j % 5)
                {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 57;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    public PdfIndexedColorSpace(PdfImageXObject context, Palette aPalette)
    {
        super();

        this.context = context;
        this.palette = aPalette;
    }

    @Override
    public void toStream(XrefEntry pdfDoc, WriteContext writer)
    {
        try
        {
            // The reference wrapper is written only when the writer holds a reference to this
            // object; the begin and end calls stay paired because they use the same test.
            if (writer.hasReference(this))
            {
                PdfNameWriter.writeReferenceDefinitionBegin(this, pdfDoc, writer);
            }

            writer.getWriter().println("");
            writer.getWriter().indent();
            PdfNameWriter.writeName(strings[4], pdfDoc, writer);
            writer.getWriter().println();

            if (iccProfile != null)
            {
                PdfNameWriter.writeReferencedObject(iccProfile, pdfDoc, writer);
            }
            else
            {
                String alternateColorSpace;
                if (iccProfile != null && iccProfile.getColorProfile() != null)
                {
                    ColorSpace cs = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
                    switch (cs)
                    {
                        case GRAY:
                            alternateColorSpace = strings[5];
                            break;
                        case RGB:
                            alternateColorSpace = strings[2];
                            break;
                        case CMYK:
                            alternateColorSpace = strings[7];
                            break;
                        default:
                            throw new IllegalArgumentException(strings[3] +
                                                               cs.toColorSpaceString());
                    }
                }
                else
                {
                    // Without an ICC profile, the base name is the one in strings[6].
                    alternateColorSpace = strings[6];
                }
                PdfNameWriter.writeName(alternateColorSpace, pdfDoc, writer);
            }
            writer.getWriter().println();

            // The highest index is the colour count less one, for example 255 for a 256-entry
            // palette.
            PdfNameWriter.intWriter(palette.getColors() - 1, pdfDoc, writer, new PropertyInfo());
            writer.getWriter().println();

            // The lookup bytes go last, before the exdent that matches the indent above.
            this.writeImageData(pdfDoc, writer);

            writer.getWriter().printlnExdent("");

            if (writer.hasReference(this))
            {
                PdfNameWriter.writeReferenceDefinitionEnd(this, pdfDoc, writer);
            }
        }
        catch (IOException ex)
        {
            // A write failure surfaces unchecked, as a PdfException whose message is strings[1]
            // followed by the cause's message.
            throw new PdfException(strings[1] + ex.getMessage());
        }
    }

    private void writeImageData(XrefEntry pdfDoc, WriteContext writer) {

        byte[] colors = this.buildPaletteBytes();
        PdfStringEncoder paletteStream = new PdfStringEncoder();
        paletteStream.setData(colors);
        paletteStream.toStream(pdfDoc, writer);
    }

    private byte[] buildPaletteBytes() {
        ColorProfile colorProfile = null;
        try
        {
            if (iccProfile != null)
            {
                colorProfile = iccProfile.getColorProfile();
            }
        }
        catch (IllegalArgumentException iae) {
            throw iae;
        }

        int components = this.getComponentCount(colorProfile);
        // Each entry gets one run of components, with entry i starting at i * components; for
        // example, 16 RGB entries give 48 bytes, with entry 5 at offset 15.
        byte[] bytes = new byte[palette.getColors() * components];

        // The holders are reused for every entry, which works because each copy overwrites all of
        // the holder's bytes.
        byte[] colorHolder = new byte[1];
        byte[] rgbHolder = new byte[3];
        byte[] cmykHolder = new byte[4];

        for(int i = 0; i < palette.getColors(); i++)
        {
            Color color = palette.getEntry(i);
            byte[] holder = null;
            if (components == 1)
            {
                holder = colorHolder;
                Palette grayPalette = new Palette(PaletteType.GRAYSCALE);
                // A gray entry is the index of the closest colour in a fresh grayscale palette,
                // cast to a byte.
                holder[0] = (byte)grayPalette.getClosestPaletteIndex(color);
            }
            else if (components == 3)
            {
                holder = rgbHolder;
                // The cast keeps the low eight bits, so 200 is stored as -56, which is the same
                // byte, 0xC8.
                holder[0] = (byte)color.getR();
                holder[1] = (byte)color.getG();
                holder[2] = (byte)color.getB();
            }
            else if (components == 4)
            {
                holder = cmykHolder;
                CmykColor cmykColor = new CmykColor(color);
                holder[0] = (byte)cmykColor.getC();
                holder[1] = (byte)cmykColor.getM();
                holder[2] = (byte)cmykColor.getY();
                holder[3] = (byte)cmykColor.getK();
            }
            else
            {
                throw new IllegalArgumentException(strings[0]);
            }

            System.arraycopy(holder, 0, bytes, i * components, holder.length);
        }
        return bytes;
    }

    private int getComponentCount(ColorProfile aColorProfile)
    {
        try
        {
            // No profile means three RGB bytes per entry.
            if (aColorProfile == null)
            {
                // default is rgb
                return 3;
            }

            // Gray, RGB and CMYK map to 1, 3 and 4. Any other colour space leaves the switch and
            // reaches the throw below, whose message ends with that space's header signature.
            switch (aColorProfile.getProfileInfo().getColorSpace())
            {
                case GRAY:
                    return 1;
                case RGB:
                    return 3;
                case CMYK:
                    return 4;
            }
        }
        catch (IllegalArgumentException iae)
        {
            throw iae;
        }

        throw new IllegalArgumentException(strings[8] +
                                           aColorProfile.getProfileInfo().getColorSpace().
                                           toColorSpaceString());
    }

    public final IccProfileStream getIccProfile()
    {
        return iccProfile;
    }

    public final void setIccProfile(IccProfileStream aIccProfile)
    {
        iccProfile = aIccProfile;
    }
}
