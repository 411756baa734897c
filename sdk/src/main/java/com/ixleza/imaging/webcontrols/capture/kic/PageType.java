package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * <p>Java class for PageType complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PageType {
    /**
     * Name of the file associated with this page
     */
    @XmlAttribute(name = "ImportFileName")
    public String importFileName;

    /**
     * Any other attributes found on this element that are not mapped to a field of this class.
     */
    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttributes;
}
