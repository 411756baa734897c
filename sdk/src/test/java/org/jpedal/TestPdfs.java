/*
 * Builds PDF bytes in memory for the viewer tests. make adds one page for each string array and
 * writes that array's strings in 12-point Helvetica, then encrypts the document if a user password
 * is given, and returns the saved bytes. Saving happens inside the try-with-resources block,
 * because the PDDocument is closed when the block ends.
 */
package org.jpedal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/** PDFs for the viewer tests, made with PDFBox: A4 pages with lines of text from (72, 720) down, 20 units apart. */
public final class TestPdfs {
    private TestPdfs() {
    }

    public static byte[] make(String title, String userPassword, String[]... pages) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            doc.getDocumentInformation().setTitle(title);
            for (String[] lines : pages) {
                final PDPage page = new PDPage(PDRectangle.A4);
                // The crop box runs from (10, 20) to (510, 720). The first baseline, y = 720,
                // therefore lies on its top edge (20 + 700), and viewers offset everything by that
                // origin.
                page.setCropBox(new PDRectangle(10, 20, 500, 700));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    cs.newLineAtOffset(72, 720);
                    for (String line : lines) {
                        cs.showText(line);
                        // newLineAtOffset moves relative to the start of the current line, so the
                        // baselines fall at 720, 700, 680 and so on.
                        cs.newLineAtOffset(0, -20);
                    }
                    cs.endText();
                }
            }
            // A null password leaves the file unencrypted. Otherwise the owner password is the
            // fixed "owner" and the default AccessPermission is used.
            if (userPassword != null)
                doc.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }
}
