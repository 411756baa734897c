/*
 * Maps one document of a batch to XML, with wrapped lists of index fields and pages plus catch-all
 * slots for unmapped elements and attributes.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class DocumentType {

    @XmlElementWrapper(name = "IndexFields")
    @XmlElement(name = "IndexField", nillable = false)
    public IndexFieldType[] indexFields;

    @XmlElementWrapper(name = "Pages")
    @XmlElement(name = "Page", nillable = false)
    public PageType[] pages;

    @XmlElement(name = "ACS_1.2_Determinism_Marker")
    public String[] items;

    /**
     * Captures unmapped child elements so they are kept when the document is read and written
     * again.
     */
    @XmlAnyElement
    public Object[] xmlAnyElements;

    @XmlAttribute(name = "FormTypeName")
    public String formTypeName;

    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttributes;

    /**
     * Starting with empty arrays lets callers read lengths and append without null checks.
     */
    public DocumentType() {
        indexFields = new IndexFieldType[0];
        pages = new PageType[0];
    }
}
