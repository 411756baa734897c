package com.ixleza.licensing;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

/**
 * The contents of a licence file, as {@link LicenseVerifier#deserializeLicense(String)} reads them.
 */
public class License {
    public List<String> Assembly = new ArrayList<String>();
    public String Version;
    public String SerialNumber;
    public String Name;
    public String WebDeployUrl;
    public String MachineID;
    public int ServerCPUs;
    public String ServerIP;
    public String Flags;
    public String TiedAssembly;
    public String Signature;
    public String MachineName;
    public String UserName;
    public Map<String, String> Flag = new HashMap<String, String>();
    public String PublicKey;
    private Date expirationDate;

    /** Sets the expiration date from its XML date form; an empty value means the licence does not expire. */
    public void setExpirationDate(String value) {
        expirationDate = value == null || value.trim().length() == 0 ? null
                : DatatypeConverter.parseDateTime(value.trim()).getTime();
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
