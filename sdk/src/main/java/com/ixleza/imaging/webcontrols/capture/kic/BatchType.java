/*
 * JAXB-bound batch record whose public fields map to the XML elements and attributes named in
 * their annotations, with field access chosen by XmlAccessType.FIELD. Attributes and elements
 * matching no declared field are kept in xmlAnyAttribute and xmlAnyElements. A new instance starts
 * with one empty DocumentType and no batch fields.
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

/**
 * A Batch Type Batch object.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchType {

    /**
     * Filled from the BatchField children of a BatchFields wrapper element.
     */
    @XmlElement(name="BatchField", nillable = false)
    @XmlElementWrapper(name = "BatchFields") 
    public BatchTypeBatchField [] batchFields;

    /**
     * Starts as a one-slot array that the constructor fills.
     */
    @XmlElement(name = "Document", nillable = false)
    @XmlElementWrapper(name = "Documents")
    public DocumentType[] documents = new DocumentType[1];
        
    /**
     * Holds any XML attribute not bound to a named field, keyed by its qualified name.
     */
    @XmlAnyAttribute
    public Map<QName,  String> xmlAnyAttribute;
        
	@XmlAnyElement
	public Object[] xmlAnyElements;

    @XmlAttribute(name = "Name")
    public String name;
        
    @XmlAttribute(name="BatchClassName")
    public String batchClassName;
        
    @XmlAttribute(name = "Imported")
    public BoolType imported;
        
    @XmlAttribute(name="EnableAutomaticSeparationAndFormID")
    public BoolType enableAutomaticSeparationAndFormID;
        
    /**
     * A byte holds only -128 to 127, so a Priority value outside that range cannot be read into
     * this field.
     */
    @XmlAttribute(name = "Priority")
    public byte priority;

    @XmlAttribute(name="RelativeImageFilePath")
    public String relativeImageFilePath; 

    /**
     * Without these defaults, documents[0] would be null and batchFields would be null on a
     * freshly built batch.
     */
    public BatchType() {
		this.documents[0] = new DocumentType();
		this.batchFields = new BatchTypeBatchField[0];
	}
}
