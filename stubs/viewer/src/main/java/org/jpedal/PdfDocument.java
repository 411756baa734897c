// Stand-in for org.jpedal.PdfDocument of the PDF viewer library (outside code that no registry serves).
// Opening is handed on to Apache PDFBox.
package org.jpedal;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.jpedal.io.PdfFileReader;

/** An open PDF file with its file information. */
public class PdfDocument {
    private PDDocument document;
    private PdfFileReader reader;
    private final FileInfo fileInfo = new FileInfo();

    public void setFileReader(PdfFileReader reader) {
        this.reader = reader;
    }

    public void openFile(String path) throws IOException {
        closeStream();
        document = Loader.loadPDF(new File(path));
    }

    public void closeStream() throws IOException {
        if (document != null)
            document.close();
        document = null;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public static class FileInfo {
        private String fileName;

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
