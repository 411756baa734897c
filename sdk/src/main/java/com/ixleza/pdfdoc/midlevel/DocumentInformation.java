package com.ixleza.pdfdoc.midlevel;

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
}
