/*
 * Reads the file named by the second-to-last argument and writes a text-only A4 PDF to the last
 * one. textLines treats input that does not start with the bytes 'P','K' as UTF-8 text split into
 * lines. Otherwise it reads every zip entry into memory and takes the paragraph text of
 * word/document.xml when that entry exists. Failing that, it makes one tab-joined line per row of
 * each sheet, in the sorted order of the entry names, looking up shared strings by index. writePdf
 * prints the lines in 11-point Helvetica and starts a new page once the next line would fall below
 * the bottom margin; characters the font cannot encode print as '?'.
 */
package stubs.office;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the external Office converter program that the library's WordPdfExporter and
 * ExcelPdfExporter start as {@code <converter> <mode> <input file> <output file>}. It writes a
 * PDF (with PDFBox) of the document's text: the paragraphs of a Word document (.docx), the rows
 * of the sheets of an Excel workbook (.xlsx, cells separated by spaces), or the lines of any other
 * file taken as UTF-8 text. It keeps no layout, fonts or pictures. The mode is not used.
 */
public final class OfficeConverter {
    private static final float MARGIN = 50, FONT_SIZE = 11, LEADING = 14;

    private OfficeConverter() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: OfficeConverter [mode] <input> <output.pdf>");
            System.exit(2);
        }
        File input = new File(args[args.length - 2]);
        File output = new File(args[args.length - 1]);
        writePdf(textLines(Files.readAllBytes(input.toPath())), output);
    }

    static List<String> textLines(byte[] document) throws Exception {
        if (document.length < 2 || document[0] != 'P' || document[1] != 'K')
            return new ArrayList<>(List.of(new String(document, StandardCharsets.UTF_8).split("\r?\n")));
        TreeMap<String, byte[]> parts = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(document))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
                parts.put(entry.getName(), zip.readAllBytes());
        }
        List<String> lines = new ArrayList<>();
        if (parts.containsKey("word/document.xml")) {
            for (Element p : elements(parse(parts.get("word/document.xml")), "p"))
                lines.add(text(p));
            return lines;
        }
        List<String> shared = new ArrayList<>();
        if (parts.containsKey("xl/sharedStrings.xml"))
            for (Element si : elements(parse(parts.get("xl/sharedStrings.xml")), "si"))
                shared.add(text(si));
        for (String name : parts.keySet()) {
            if (!name.startsWith("xl/worksheets/sheet"))
                continue;
            for (Element row : elements(parse(parts.get(name)), "row")) {
                StringBuilder line = new StringBuilder();
                for (Element c : elements(row, "c")) {
                    List<Element> v = elements(c, "v");
                    String value = "inlineStr".equals(c.getAttribute("t")) ? text(c) : v.isEmpty() ? "" : v.get(0).getTextContent();
                    if ("s".equals(c.getAttribute("t")))
                        value = shared.get(Integer.parseInt(value.trim()));
                    line.append(line.length() > 0 ? "\t" : "").append(value);
                }
                lines.add(line.toString());
            }
        }
        return lines;
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static List<Element> elements(Node parent, String localName) {
        NodeList nodes = parent instanceof Document ? ((Document) parent).getElementsByTagNameNS("*", localName)
                : ((Element) parent).getElementsByTagNameNS("*", localName);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++)
            list.add((Element) nodes.item(i));
        return list;
    }

    /** The text of the t elements below a node, tabs for tab elements. */
    private static String text(Element parent) {
        StringBuilder text = new StringBuilder();
        NodeList nodes = parent.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if ("t".equals(node.getLocalName()))
                text.append(node.getTextContent());
            else if ("tab".equals(node.getLocalName()))
                text.append('\t');
        }
        return text.toString();
    }

    static void writePdf(List<String> lines, File output) throws IOException {
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        try (PDDocument pdf = new PDDocument()) {
            PDPageContentStream content = null;
            float y = 0;
            for (String line : lines.isEmpty() ? List.of("") : lines) {
                if (content == null || y < MARGIN) {
                    if (content != null) {
                        content.endText();
                        content.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    pdf.addPage(page);
                    content = new PDPageContentStream(pdf, page);
                    content.beginText();
                    content.setFont(font, FONT_SIZE);
                    y = page.getMediaBox().getHeight() - MARGIN;
                    content.newLineAtOffset(MARGIN, y);
                } else {
                    content.newLineAtOffset(0, -LEADING);
                }
                content.showText(printable(line, font));
                y -= LEADING;
            }
            content.endText();
            content.close();
            pdf.save(output);
        }
    }

    /** Tabs as spaces; characters the standard font can't show as '?'. */
    private static String printable(String line, PDType1Font font) {
        StringBuilder out = new StringBuilder();
        for (char ch : line.replace('\t', ' ').toCharArray()) {
            try {
                font.encode(String.valueOf(ch));
                out.append(ch);
            } catch (IllegalArgumentException | IOException e) {
                out.append('?');
            }
        }
        return out.toString();
    }
}
