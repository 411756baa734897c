/*
 * Writes a certificate's details to the output device as three two-column tables: the subject
 * name, the issuer name, then the algorithm, serial number and validity period. buildDocument
 * casts the held certificate to X509Certificate and takes its labels from the signature panel text
 * map. Each helper opens, fills and closes its own table, while getOIDInfo adds rows to a table
 * the caller has already opened.
 */
package ch.abacus.hotdog.lib.validation;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.sign.CertificateDetailBuilder;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;
import ch.abacus.lib.util.NlsMap;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class CertificatePrinter extends AbstractPrinter {

  private Certificate certificate;

  public CertificatePrinter(OutputDevice outputDevice, Certificate certificate) {
    super(outputDevice);
    this.certificate = certificate;
  }

  @Override
  public void buildDocument() throws DeviceException {
    // Throws ClassCastException if the certificate is not an X.509 certificate.
    X509Certificate cert = (X509Certificate)certificate;

    // Strings ermitteln
    NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.SignaturePanel);

    // The subject (issuer false) is printed before the issuer.
    displayPrincipalInfos(nlsMap, cert, false);
    displayPrincipalInfos(nlsMap, cert, true);
    displayCommonInfos(nlsMap, cert);

  }

  private void displayCommonInfos(NlsMap nlsMap, X509Certificate certificate) throws DeviceException {
    // Weitere Zertifikatseigenschaften
    int table = this.beginPackage();
    this.printPackage(table, nlsMap.getText("algorithm"), certificate.getSigAlgName());
    // The serial number is printed as its decimal string.
    this.printPackage(table, nlsMap.getText("serial number"), certificate.getSerialNumber().toString());
    this.printPackage(table, nlsMap.getText("validity starts"),
        SignatureRenderer.getFullCalendarString(certificate.getNotBefore()));
    this.printPackage(table, nlsMap.getText("validity ends"),
        SignatureRenderer.getFullCalendarString(certificate.getNotAfter()));
    this.endPackage(table);
  }

  /**
   * Prints a single row labelled with the issuer or subject text. Its value is the string
   * CertificateDetailBuilder builds from the keys cn, e and sn of that name.
   */
  private void displayPrincipalInfos(NlsMap nlsMap, X509Certificate certificate, boolean issuer)
      throws DeviceException {
    int table = this.beginPackage();
    if (issuer) {
      this
          .printPackage(table, nlsMap.getText("issuer"), CertificateDetailBuilder.getOIDInfoMap(certificate, issuer,
              Arrays.asList("cn", "e", "sn")));
    } else {
      this
          .printPackage(table, nlsMap.getText("subject"), CertificateDetailBuilder.getOIDInfoMap(certificate, issuer,
              Arrays.asList("cn", "e", "sn")));
    }
    this.endPackage(table);
  }
  
  /**
   * Opens and closes no table, so the caller must bracket it with beginPackage and endPackage.
   * Each field of the chosen name becomes a row whose label is its key followed by a colon.
   */
  public void getOIDInfo(int table, X509Certificate certificate, boolean isIssuer) throws DeviceException {

    PdfPKCS7.X509Name name;
    if (isIssuer) {
      name = PdfPKCS7.getIssuerFields(certificate);
    } else {
      name = PdfPKCS7.getSubjectFields(certificate);
    }
    Iterator<Map.Entry<Object, Object>> iterator = name.getFields().entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<Object, Object> entry = iterator.next();

      this.printPackage(table, entry.getKey().toString() + ": ", entry.getValue().toString());
    }
  }


}
