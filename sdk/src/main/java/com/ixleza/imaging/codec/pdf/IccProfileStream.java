/*
 * Writes an ICC color profile as a PDF stream object. toStream puts the profile's bytes in a
 * stream and adds the component count and the alternate color space as extra dictionary entries.
 * It then writes a name from the string table followed by that stream. When the writer holds a
 * reference to this object, the output is wrapped in reference begin and end markers. Any
 * IOException is rethrown as a PdfException.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorSpaceName;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfNameWriter;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.pdfdoc.midlevel.PdfStream;

import java.io.IOException;

class IccProfileStream extends PdfNameWriter
{
    ColorProfile colorProfile;
    ColorSpaceName alternate;
    /**
     * Written by toStream as a PdfNumber entry in the stream dictionary.
     */
    int componentCount;

    final PdfImageXObject context;

    private static final String[] strings =
        decode(new String[] { "", "", "" });

    // the strings are stored XOR-masked with a five-value key
    private static String[] decode(String[] encoded)
    {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int key;
                // The key cycles with the character position, so j = 7 gives 7 % 5 = 2 and uses
                // the case 2 key.
                switch (j % 5)
                {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 26;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            // Interning lets equal decoded strings share one instance.
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    public IccProfileStream(PdfImageXObject context, ColorProfile colorProfile, ColorSpaceName alternate,
                            int componentCount)
    {
        super();

        this.context = context;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    @Override
    public void toStream(XrefEntry pdfDoc, WriteContext writer)
    {
        try
        {
            // The profile bytes are read through an in-memory input stream, which PdfStream then
            // wraps.
            ByteArrayImageInputStream colorStream = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            PdfStream stream = new PdfStream(colorStream);

            stream.getExtraEntries().put("", new PdfNumber(componentCount));

            stream.getExtraEntries().put(strings[0], alternate);

            // The same condition is checked again after the body, so an end marker is written only
            // when a begin marker was.
            if (writer.hasReference(this))
            {
                PdfNameWriter.writeReferenceDefinitionBegin(this, pdfDoc, writer);
            }

            writer.getWriter().println("");
            // This indent is undone by printlnExdent below, so the two calls must stay paired.
            writer.getWriter().indent();

            PdfNameWriter.writeName(strings[1], pdfDoc, writer);
            PdfNameWriter.writeReferencedObject(stream, pdfDoc, writer);

            writer.getWriter().printlnExdent("");
            if (writer.hasReference(this))
            {
                PdfNameWriter.writeReferenceDefinitionEnd(this, pdfDoc, writer);
            }
        }
        catch (IOException ex)
        {
            // String concatenation turns a null exception message into the text "null".
            throw new PdfException(strings[2] + ex.getMessage());
        }
    }

    public final ColorSpaceName getAlternate()
    {
        return alternate;
    }

    public final ColorProfile getColorProfile()
    {
        return colorProfile;
    }
}
