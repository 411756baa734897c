/*
 * Serves as the XML root of an import request. It holds a wrapped list of batches plus login and
 * error-handling attributes, with catch-all slots for unknown content.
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
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(namespace = "")
public class ImportSession {

    @XmlElementWrapper(name = "Batches")
    @XmlElement(name = "Batch", nillable = false)
    public BatchType[] batches;

    @XmlAttribute(name = "UserID")
    public String userID;

    @XmlAttribute(name = "Password")
    public String password;

    @XmlAttribute(name = "IntegratedAuthentication")
    public BoolType integratedAuthentication;

    @XmlAttribute(name = "DeleteBatchOnError")
    public BoolType deleteBatchOnError;

    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;

    /**
     * Keeps unmapped child elements of the root so that reading and then writing the root does not
     * lose them.
     */
    @XmlAnyElement
    public Object[] xmlAnyElements;

    public ImportSession() {
        // Starts with one empty batch; subclasses may replace the array in their own constructors,
        // which run after this one.
        batches = new BatchType[1];
        batches[0] = new BatchType();
    }
}
