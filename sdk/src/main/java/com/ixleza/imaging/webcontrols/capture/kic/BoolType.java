package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Boolean value of an import session's attributes.
 */
@XmlEnum
public enum BoolType {
    @XmlEnumValue("true") TRUE,
    @XmlEnumValue("false") FALSE
}
