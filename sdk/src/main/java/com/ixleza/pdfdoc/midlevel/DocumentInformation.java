/*
 * Holds the fields of the document information dictionary as bean properties, which
 * DelayableObject fills from a parsed dictionary and writes back out. fromPdfDocumentMetadata
 * builds one from metadata, copying its custom fields into the extra entries. merge lays another
 * instance over this one: fields the other has set replace these, and its extra entries overwrite
 * those with the same key. Trapped is never null, with NONE standing for "not set".
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfTrapSetting;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * The document information dictionary (the trailer's /Info).
 */
public class DocumentInformation extends DelayableObject {
    private String title;
    private String subject;
    private String author;
    private String keywords;
    private String creator;
    private String producer;
    private DateTime creationDate;
    private DateTime modDate;
    /**
     * Starts at NONE and the setter maps null to NONE, so merge can test for NONE instead of null.
     */
    private TrappingValue trapped = TrappingValue.NONE;

    @PdfProperty(flags = 4)
    public String getTitle() { return title; }
    public void setTitle(String value) { title = value; }

    @PdfProperty(flags = 4)
    public String getSubject() { return subject; }
    public void setSubject(String value) { subject = value; }

    @PdfProperty(flags = 4)
    public String getAuthor() { return author; }
    public void setAuthor(String value) { author = value; }

    @PdfProperty(flags = 4)
    public String getKeywords() { return keywords; }
    public void setKeywords(String value) { keywords = value; }

    @PdfProperty(flags = 4)
    public String getCreator() { return creator; }
    public void setCreator(String value) { creator = value; }

    @PdfProperty(flags = 4)
    public String getProducer() { return producer; }
    public void setProducer(String value) { producer = value; }

    @PdfProperty(flags = 4)
    public DateTime getCreationDate() { return creationDate; }
    public void setCreationDate(DateTime value) { creationDate = value; }

    @PdfProperty(flags = 4)
    public DateTime getModDate() { return modDate; }
    public void setModDate(DateTime value) { modDate = value; }

    @PdfProperty(flags = 4, version = 1.3)
    public TrappingValue getTrapped() { return trapped; }
    public void setTrapped(TrappingValue value) { trapped = value == null ? TrappingValue.NONE : value; }

    /** @return the information of the metadata, its custom fields as extra entries */
    public static DocumentInformation fromPdfDocumentMetadata(PdfDocumentMetadata metadata) {
        DocumentInformation info = new DocumentInformation();
        info.setTitle(metadata.getTitle());
        info.setSubject(metadata.getSubject());
        info.setAuthor(metadata.getAuthor());
        info.setKeywords(metadata.getKeywords());
        info.setCreator(metadata.getCreator());
        info.setProducer(metadata.getProducer());
        info.setCreationDate(metadata.getCreationDate());
        info.setModDate(metadata.getModificationDate());
        PdfTrapSetting trapping = metadata.getDocumentTrapping();
        // The trapping constant is mapped by name, so a PdfTrapSetting constant with no
        // TrappingValue of the same name makes valueOf throw IllegalArgumentException.
        info.setTrapped(trapping == null ? TrappingValue.NONE : TrappingValue.valueOf(trapping.name()));
        // Custom fields go in as extra entries and are written after the properties.
        info.getExtraEntries().putAll(metadata.getCustomFields());
        return info;
    }

    /** Takes the values the other information has (set, not NONE) over these. */
    public void merge(DocumentInformation other) {
        // Nulls in the other instance never erase values set here.
        if (other.title != null) title = other.title;
        if (other.subject != null) subject = other.subject;
        if (other.author != null) author = other.author;
        if (other.keywords != null) keywords = other.keywords;
        if (other.creator != null) creator = other.creator;
        if (other.producer != null) producer = other.producer;
        if (other.creationDate != null) creationDate = other.creationDate;
        if (other.modDate != null) modDate = other.modDate;
        if (other.trapped != TrappingValue.NONE) trapped = other.trapped;
        // Extra entries of the other overwrite those with the same key here; the rest are kept.
        for (Map.Entry<String, Object> e : other.getExtraEntries().entrySet())
            getExtraEntries().put(e.getKey(), e.getValue());
    }
}
