// Stand-in for org.jpedal.k of the PDF viewer library (obfuscated decoder; outside code that no registry serves).
// Opening, decoding and page data are handed on to Apache PDFBox.
package org.jpedal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * b/a open a file or bytes (with a password), F page count, G encrypted, H opened with access, K content may be
 * extracted, A file information, r page data, j decode a page, O the decoded page has images, f open, n close.
 */
public class k extends n implements j {
    private final boolean render;
    private boolean encrypted, hasImages;

    public k(boolean render) {
        this.render = render;
    }

    public void b(String file) throws Exception {
        a(file, null);
    }

    public void a(String file, String password) throws Exception {
        a(Files.readAllBytes(Paths.get(file)), password);
    }

    public void a(byte[] data) throws Exception {
        a(data, null);
    }

    public void a(byte[] data, String password) throws Exception {
        close();
        encrypted = false;
        try {
            open(data, password);
            encrypted = document.isEncrypted();
        } catch (InvalidPasswordException e) {
            encrypted = true;
        }
    }

    public int F() {
        return getPageCount();
    }

    public boolean G() {
        return encrypted;
    }

    public boolean H() {
        return document != null;
    }

    public boolean K() {
        return document != null && document.getCurrentAccessPermission().canExtractContent();
    }

    public org.jpedal.objects.i A() {
        return new org.jpedal.objects.i(document.getDocumentInformation());
    }

    public org.jpedal.objects.k r() {
        return document == null ? null : new org.jpedal.objects.k(document);
    }

    public void a(boolean flush) {
        if (flush)
            hasImages = false;
    }

    public void j(int page) throws Exception {
        if (page < 1 || page > getPageCount())
            throw new IOException("no page " + page);
        pageNumber = page;
        final PDResources resources = document.getPage(page - 1).getResources();
        hasImages = false;
        if (resources != null) {
            for (COSName name : resources.getXObjectNames())
                hasImages |= resources.getXObject(name) instanceof PDImageXObject;
        }
        if (render)
            getPageImage(page);
    }

    public boolean O() {
        return hasImages;
    }

    public boolean f() {
        return document != null;
    }

    public void n() {
        close();
    }
}
