/*
 * JAXB binding for an index field element: Name and Value map to attributes, and any other
 * attributes are kept in xmlAnyAttribute, keyed by qualified name, so they are written back on
 * marshalling.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldType {    
    @XmlAttribute(name = "Name")
    public String name;
    @XmlAttribute(name = "Value")
    public String value;
    @XmlAnyAttribute
    public Map<QName,java.lang.String> xmlAnyAttribute;
}
