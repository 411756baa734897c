package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfColorSpace;
import com.ixleza.pdfdoc.midlevel.PdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.PdfInteger;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfOutputContext;
import com.ixleza.pdfdoc.midlevel.PdfStreamObject;

import java.io.IOException;

class IccProfileStream extends PdfObject
{
    ColorProfile colorProfile;
    PdfColorSpace alternate;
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
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    public IccProfileStream(PdfImageXObject context, ColorProfile colorProfile, PdfColorSpace alternate,
                            int componentCount)
    {
        super();

        this.context = context;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    @Override
    public void toStream(PdfDocumentContext pdfDoc, PdfOutputContext writer)
    {
        try
        {
            ByteArrayImageInputStream colorStream = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            PdfStreamObject stream = new PdfStreamObject(colorStream);

            stream.getExtraEntries().put("", new PdfInteger(componentCount));

            stream.getExtraEntries().put(strings[0], alternate);

            if (writer.hasReference(this))
            {
                PdfObject.writeReferenceDefinitionBegin(this, pdfDoc, writer);
            }

            writer.getWriter().println("");
            writer.getWriter().indent();

            PdfObject.writeName(strings[1], pdfDoc, writer);
            PdfObject.writeReferencedObject(stream, pdfDoc, writer);

            writer.getWriter().printlnExdent("");
            if (writer.hasReference(this))
            {
                PdfObject.writeReferenceDefinitionEnd(this, pdfDoc, writer);
            }
        }
        catch (IOException ex)
        {
            throw new PdfException(strings[2] + ex.getMessage());
        }
    }

    public final PdfColorSpace getAlternate()
    {
        return alternate;
    }

    public final ColorProfile getColorProfile()
    {
        return colorProfile;
    }
}
