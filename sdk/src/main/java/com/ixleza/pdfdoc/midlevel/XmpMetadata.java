/*
 * Models the catalog's metadata stream, either empty for reading from a file or filled with an XMP
 * packet built from a DocumentInformation. The static packet method assembles the XML as text: a
 * fixed header declaring the namespaces, one element per non-null information value and a closing
 * part. The text is then encoded as UTF-8, and the stream reads those bytes from memory.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.UnsupportedEncodingException;

/**
 * The catalog's metadata stream: as read from a file, or an XMP packet with the values of the document
 * information.
 */
public class XmpMetadata extends PdfStream {
    public XmpMetadata() {
    }

    /** Metadata of the document information's values. */
    public XmpMetadata(DocumentInformation info) {
        // The packet has to exist before the super call, which is why packet and its helpers are
        // static.
        super(new ByteArrayImageInputStream(packet(info)));
    }

    @PdfProperty(flags = 8)
    public String getType() { return "Metadata"; }

    @PdfProperty(flags = 8)
    public String getSubtype() { return "XML"; }

    private static byte[] packet(DocumentInformation info) {
        StringBuilder x = new StringBuilder();
        // The begin attribute holds a byte order mark character, which UTF-8 encoding turns into
        // three bytes.
        x.append("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
        x.append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
        x.append("<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
        x.append(" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\">\n");
        // With a null info, only an empty description is written.
        if (info != null) {
            alt(x, "dc:title", info.getTitle());
            alt(x, "dc:description", info.getSubject());
            // The author becomes the single item of an ordered list, whereas title and subject
            // become language alternatives through alt.
            if (info.getAuthor() != null)
                x.append("<dc:creator><rdf:Seq><rdf:li>").append(escape(info.getAuthor())).append("</rdf:li></rdf:Seq></dc:creator>\n");
            simple(x, "pdf:Keywords", info.getKeywords());
            simple(x, "pdf:Producer", info.getProducer());
            simple(x, "xmp:CreatorTool", info.getCreator());
            // Dates are written as whatever their toString returns.
            simple(x, "xmp:CreateDate", info.getCreationDate() == null ? null : info.getCreationDate().toString());
            simple(x, "xmp:ModifyDate", info.getModDate() == null ? null : info.getModDate().toString());
        }
        x.append("</rdf:Description>\n</rdf:RDF></x:xmpmeta>\n<?xpacket end=\"w\"?>");
        try {
            // Java always supports UTF-8, so the catch only satisfies the checked exception.
            return x.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void alt(StringBuilder x, String tag, String value) {
        if (value != null)
            x.append('<').append(tag).append("><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(escape(value))
                    .append("</rdf:li></rdf:Alt></").append(tag).append(">\n");
    }

    private static void simple(StringBuilder x, String tag, String value) {
        if (value != null)
            x.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append(">\n");
    }

    private static String escape(String s) {
        // Ampersands are replaced first so that the entities added for < and > aren't escaped
        // again; quotes stay as they are because every value lands in element content.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
