/*
 * JAXB binding for one batch in a loose-page import. Batch fields and pages are each written
 * inside a wrapper element, while the name, batch class, separation switch and relative image path
 * are attributes. Unrecognised child elements and attributes are collected in xmlAnyElements and
 * xmlAnyAttribute.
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
public class LoosePageBatchType {
    
    /**
     * Starts as an empty array rather than null, so code reading it before any fields are added
     * sees length zero.
     */
    @XmlElementWrapper(name = "BatchFields")
    @XmlElement(name = "BatchField", nillable = false)
    public BatchTypeBatchField[] batchFields = new BatchTypeBatchField[0];
    
    /**
     * Has no default, so pages stays null until it is assigned or unmarshalled.
     */
    @XmlElementWrapper(name = "Pages")
    @XmlElement(name = "Page", nillable = false)
    public PageType[] pages;
    @XmlAnyElement
    public Object[] xmlAnyElements;
    @XmlAttribute(name = "Name")
    public String name;
    @XmlAttribute(name = "BatchClassName")
    public String batchClassName;
    @XmlAttribute(name = "EnableAutomaticSeparationAndFormID")
    public com.ixleza.imaging.webcontrols.capture.kic.BoolType enableAutomaticSeparationAndFormID;
    @XmlAttribute(name = "RelativeImageFilePath")
    public String relativeImageFilePath;
    @XmlAnyAttribute
    public Map<QName,java.lang.String> xmlAnyAttribute;
}
