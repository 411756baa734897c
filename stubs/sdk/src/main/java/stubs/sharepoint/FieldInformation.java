package stubs.sharepoint;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in (SharePoint): a field value that comes with a file to the Copy service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FieldInformation {
    @XmlAttribute(name = "Type")
    public String type;
    @XmlAttribute(name = "DisplayName")
    public String displayName;
    @XmlAttribute(name = "InternalName")
    public String internalName;
    @XmlAttribute(name = "Value")
    public String value;
}
