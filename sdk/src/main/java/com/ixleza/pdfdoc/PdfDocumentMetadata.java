package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.pdfdoc.midlevel.PdfFormatDetector;
import com.ixleza.pdfdoc.midlevel.TrailerInfo;
import com.ixleza.pdfdoc.midlevel.TrappingValue;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * Represents a collection of metadata values that apply to a document in a PDF file.
 */
public class PdfDocumentMetadata {

    private String title = null;
    private String subject = null;
    private String author = null;
    private String keywords = null;
    private String creator = null;
    private String producer = null;
    private DateTime creationDate;
    private DateTime modificationDate;
    private PdfTrapSetting documentTrapping;
    private HashMap<String, String> customFields = new HashMap<>();

    private static final String[] strings;

    // decodes the message strings
    static {
        String[] decoded = new String[14];
        for (int slot = 0; slot < decoded.length; slot++) {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            // a string of at most one character is decoded once before the length is checked
            boolean checkLength = length > 1;
            while (!checkLength || index < length) {
                chars[index] = (char) (chars[index] ^ "0\u0004&Hk".charAt(index % 5));
                index++;
                checkLength = true;
            }
            decoded[slot] = new String(chars).intern();
        }
        strings = decoded;
    }

    public PdfDocumentMetadata() {
        clear();
    }

    public PdfDocumentMetadata(String title, String author, String subject, String keywords, String creator,
            String producer, DateTime creationDate, DateTime modificationDate) {
        setTitle(title);
        setAuthor(author);
        setSubject(subject);
        setKeywords(keywords);
        setCreator(creator);
        setProducer(producer);
        setCreationDate(creationDate);
        setModificationDate(modificationDate);
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String value) {
        author = value;
    }

    public final String getKeywords() {
        return keywords;
    }

    public final void setKeywords(String value) {
        keywords = value;
    }

    public final String getCreator() {
        return creator;
    }

    public final void setCreator(String value) {
        creator = value;
    }

    public final String getProducer() {
        return producer;
    }

    public final void setProducer(String value) {
        producer = value;
    }

    /**
     * Returns a copy of the given time with the milliseconds dropped.
     */
    public static DateTime toSecondsPrecision(DateTime time) {
        if (time == null) {
            return null;
        }
        return new DateTime(time.getYear(), time.getMonthOfYear(), time.getDayOfMonth(), time.getHourOfDay(),
                time.getMinuteOfHour(), time.getSecondOfMinute(), time.getZone());
    }

    public final DateTime getCreationDate() {
        return creationDate;
    }

    public final void setCreationDate(DateTime value) {
        creationDate = toSecondsPrecision(value);
    }

    public final DateTime getModificationDate() {
        return modificationDate;
    }

    public final void setModificationDate(DateTime value) {
        modificationDate = toSecondsPrecision(value);
    }

    public final PdfTrapSetting getDocumentTrapping() {
        return documentTrapping;
    }

    public final void setDocumentTrapping(PdfTrapSetting value) {
        documentTrapping = value;
    }

    public HashMap<String, String> getCustomFields() {
        return customFields;
    }

    public final void addCustomField(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException(strings[6]);
        }
        if (value == null) {
            throw new IllegalArgumentException(strings[5]);
        }
        customFields.put(key, value);
    }

    public String getCustomField(String key) {
        if (key == null) {
            throw new IllegalArgumentException(strings[10]);
        }
        return customFields.get(key);
    }

    public void removeCustomField(String key) {
        if (key == null) {
            throw new IllegalArgumentException(strings[11]);
        }
        if (!customFields.containsKey(key)) {
            throw new IllegalArgumentException(strings[13] + key + strings[12]);
        }
        customFields.remove(key);
    }

    public void updateCustomField(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException(strings[4]);
        }
        if (value == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        customFields.put(key, value);
    }

    public void clear() {
        title = null;
        subject = null;
        author = null;
        keywords = null;
        creator = null;
        producer = strings[7];
        creationDate = modificationDate = toSecondsPrecision(DateTime.now());
        documentTrapping = PdfTrapSetting.NONE;
        customFields.clear();
    }

    public static PdfDocumentMetadata fromStream(ImageInputStream stream, String password) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        PdfFormatDetector detector = new PdfFormatDetector(stream);
        if (!detector.isPdf()) {
            throw new IllegalArgumentException(strings[1]);
        }
        TrailerInfo trailer = new PdfDocument2(stream, password).getTrailer();
        if (trailer == null) {
            throw new PdfException(strings[0]);
        }
        DocumentInformation info = trailer.getInfo();
        if (info == null) {
            PdfDocumentMetadata metadata = new PdfDocumentMetadata();
            metadata.setProducer(null);
            return metadata;
        }
        return fromPdfDocumentInformation(info);
    }

    public static PdfDocumentMetadata fromStream(ImageInputStream stream) throws IOException {
        return fromStream(stream, null);
    }

    @AtalaInternal
    public static PdfDocumentMetadata fromPdfDocumentInformation(DocumentInformation info) {
        if (info == null) {
            throw new IllegalArgumentException(strings[9]);
        }
        PdfDocumentMetadata metadata = new PdfDocumentMetadata();
        metadata.setTitle(info.getTitle());
        metadata.setSubject(info.getSubject());
        metadata.setAuthor(info.getAuthor());
        metadata.setKeywords(info.getKeywords());
        metadata.setCreator(info.getCreator());
        metadata.setProducer(info.getProducer());
        metadata.setCreationDate(info.getCreationDate());
        metadata.setModificationDate(info.getModDate());
        metadata.setDocumentTrapping(fromTrappingValue(info.getTrapped()));
        // only string entries become custom fields
        for (Object key : info.getExtraEntries().keySet()) {
            Object value = info.getExtraEntries().get(key);
            if (key instanceof String && value instanceof String) {
                metadata.getCustomFields().put((String) key, (String) value);
            }
        }
        return metadata;
    }

    @AtalaInternal
    static PdfTrapSetting fromTrappingValue(TrappingValue value) {
        switch (value) {
            case FALSE:
                return PdfTrapSetting.FALSE;
            case TRUE:
                return PdfTrapSetting.TRUE;
            case NONE:
                return PdfTrapSetting.NONE;
            case UNKNOWN:
                return PdfTrapSetting.UNKNOWN;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void append(ImageOutputStream stream, boolean merge) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException(strings[8]);
        }
        PdfDocument2 document = new PdfDocument2(stream);
        WriteContext writer = new WriteContext(stream, document.getXrefTable());
        writer.addNewXrefTable();
        if (merge && document.getTrailer().getInfo() != null) {
            writer.setDocumentInformation((DocumentInformation) document.getTrailer().getInfo().clone());
            DocumentInformation info = DocumentInformation.fromPdfDocumentMetadata(this);
            writer.getDocumentInformation().merge(info);
        } else {
            writer.setDocumentInformation(DocumentInformation.fromPdfDocumentMetadata(this));
        }
        writer.getReference(writer.getDocumentInformation());
        writer.appendNewObjects(document);
        writer.getWriter().flush();
    }

}
