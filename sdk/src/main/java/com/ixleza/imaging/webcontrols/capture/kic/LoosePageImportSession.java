/*
 * Root JAXB binding for a loose-page import session. It holds the batches inside a Batches wrapper
 * element and keeps the user ID, password, integrated-authentication and delete-on-error switches
 * as attributes.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.namespace.QName;

public class LoosePageImportSession {
    
    @XmlElementWrapper(name = "Batches")
    @XmlElement(name = "Batch", nillable = false)
    public LoosePageBatchType[] batches = new LoosePageBatchType[1];
    @XmlAnyElement
    public Object[] xmlAnyElements;
    @XmlAttribute(name = "UserID")
    public String userID;
    @XmlAttribute(name = "Password")
    public String password;
    @XmlAttribute(name = "IntegratedAuthentication")
    public com.ixleza.imaging.webcontrols.capture.kic.BoolType integratedAuthentication;
    @XmlAttribute(name = "DeleteBatchOnError")
    public com.ixleza.imaging.webcontrols.capture.kic.BoolType deleteBatchOnError;
    @XmlAnyAttribute
    public Map<QName,java.lang.String> xmlAnyAttribute;
    
    public LoosePageImportSession() {
        super();
        // Fills the preset slot so a new session already holds one empty batch rather than a null
        // entry.
        this.batches[0] = new LoosePageBatchType();
    }
}
