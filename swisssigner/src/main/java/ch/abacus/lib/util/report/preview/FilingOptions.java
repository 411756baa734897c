/*
 * Settings for writing a PDF: option flags kept by the DelphiSet superclass and indexed by the int
 * constants 0 to 8, passwords as byte arrays, signing data such as reason, location, contact,
 * certificate alias, certification level and signature picture, and switches for encryption,
 * signing, timestamps and form flattening. Getters and setters read and write the fields directly,
 * and copy builds a second instance that shares the referenced objects.
 */
package ch.abacus.lib.util.report.preview;

import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.lib.util.DelphiSet;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureDataContainer;

import java.util.Locale;

public class FilingOptions extends DelphiSet {

  /**
   * The three password arrays are stored and returned as given, not copied, so changes to the
   * caller's array show through here.
   */
  private byte []userPassword;
  private byte []ownerPassword;
  private byte []tokenPassword;
  private String location;
  private String signaturePictureFileName;
  private String reason;
  /**
   * Starts as SWISSSIGN_CONTACT_STRING rather than null until setContact replaces it.
   */
  private String contact = SWISSSIGN_CONTACT_STRING;
  private String filingFileName;
  private boolean optionsSetManually;
  private Locale locale;
  /**
   * needsEncryption, needsSigning, needsTimestamp, formFlatten and issuePersonalSignature are
   * plain booleans and so start false.
   */
  private boolean needsEncryption;
  private boolean needsSigning;
  private PdfCertificationLevel certificationLevel = PdfCertificationLevel.NotCertified;
  private boolean needsTimestamp;
  private Alias certificateAlias;
  private byte []xmpIndigoSection;
  private boolean formFlatten;
  private boolean issuePersonalSignature;
  /**
   * Created with each instance, so getSignatureData returns a non-null container unless
   * setSignatureData(null) is called.
   */
  private PdfSignatureDataContainer signatureDataContainer = new PdfSignatureDataContainer();

  /**
   * Flag positions for the DelphiSet superclass, one per option, numbered 0 to 8.
   */
  public static final int ALLOW_ASSEMBLY          = 0;
  public static final int ALLOW_COPY              = 1;
  public static final int ALLOW_PRINTING          = 2;
  public static final int ALLOW_MODIFICATIONS     = 3;
  public static final int ALLOW_SCREENREADERS     = 4;
  public static final int SUPPORT_FULL_COMPRESSION= 5;
  public static final int SUPPORT_FONT_EMBEDDING  = 6;
  public static final int SUPPORT_LINK_CREATION   = 7;
  public static final int SIGN_PDF                = 8;

  /**
   * Consists only of spaces and tabs; serves as the initial contact value.
   */
  public static final String SWISSSIGN_CONTACT_STRING = " \t\t\t  \t";

  /**
   * Hands SUPPORT_LINK_CREATION and SUPPORT_FULL_COMPRESSION to the superclass; the other seven
   * flag constants are not in that list.
   */
  public FilingOptions() {
    super(new int[]{SUPPORT_LINK_CREATION, SUPPORT_FULL_COMPRESSION});
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "Wir brauchen das []!")
  public byte[] getUserPassword() {
    return userPassword;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP2", justification = "Hat kein externed API, darf also gemacht werden!")
  public void setUserPassword(byte[] userPassword) {
    this.userPassword = userPassword;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "Wir brauchen das []!")
  public byte[] getOwnerPassword() {
    return ownerPassword;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP2", justification = "Hat kein externed API, darf also gemacht werden!")
  public void setOwnerPassword(byte[] ownerPassword) {
    this.ownerPassword = ownerPassword;
  }

  public PdfCertificationLevel getCertificationLevel() {
    return certificationLevel;
  }

  public void setCertificationLevel(PdfCertificationLevel certificationLevel) {
    this.certificationLevel = certificationLevel;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "Wir brauchen das []!")
  public byte[] getTokenPassword() {
    return tokenPassword;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP2", justification = "Hat kein externed API, darf also gemacht werden!")
  public void setTokenPassword(byte[] tokenPassword) {
    this.tokenPassword = tokenPassword;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public String getContact() {
    return contact;
  }

  public void setContact(String contact) {
    this.contact = contact;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public boolean getNeedsEncryption() {
    return needsEncryption;
  }

  public void setNeedsEncryption(boolean needsEncryption) {
    this.needsEncryption = needsEncryption;
  }

  public boolean getNeedsSigning() {
    return needsSigning;
  }

  public void setNeedsSigning(boolean needsSigning) {
    this.needsSigning = needsSigning;
  }

  public Alias getCertificateAlias() {
    return certificateAlias;
  }

  public void setCertificateAlias(Alias certificateAlias) {
    this.certificateAlias = certificateAlias;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "Wir brauchen das []!")
  public byte[] getXmpIndigoSection() {
    return xmpIndigoSection;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP2", justification = "Hat kein externed API, darf also gemacht werden!")
  public void setXmpIndigoSection(byte[] xmpIndigoSection) {
    this.xmpIndigoSection = xmpIndigoSection;
  }

  public boolean getFormFlatten() {
    return formFlatten;
  }

  public void setFormFlatten(boolean formFlatten) {
    this.formFlatten = formFlatten;
  }

  public boolean getOptionsSetManually() {
    return optionsSetManually;
  }

  public void setOptionsSetManually(boolean optionsSetManually) {
    this.optionsSetManually = optionsSetManually;
  }

  public void setFilingFileName(String fileName) {
    filingFileName = fileName;
  }

  public String getFilingFileName() {
    return filingFileName;
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public boolean getNeedsTimestamp() {
    return needsTimestamp;
  }

  public void setNeedsTimestamp(boolean needsTimestamp) {
    this.needsTimestamp = needsTimestamp;
  }

  public PdfSignatureDataContainer getSignatureData() {
    return signatureDataContainer;
  }

  public void setSignatureData(PdfSignatureDataContainer signatureDataContainer) {
    this.signatureDataContainer = signatureDataContainer;
  }

  public String getSignaturePictureFileName() {
    return signaturePictureFileName;
  }

  public void setSignaturePictureFileName(String signaturePictureFileName) {
    this.signaturePictureFileName = signaturePictureFileName;
  }

  public boolean isIssuePersonalSignature() {
    return issuePersonalSignature;
  }

  public void setIssuePersonalSignature(boolean issuePersonalSignature) {
    this.issuePersonalSignature = issuePersonalSignature;
  }

  /**
   * Shallow copy: flags go through getOptions and setOptions, then the fields are assigned one by
   * one, so the arrays, the Alias, the Locale and the signature data container are shared, and
   * editing the container through one object affects the other. contact, tokenPassword and
   * certificationLevel are not assigned here, so the copy keeps the contact string default, a null
   * token password and NotCertified.
   */
  public FilingOptions copy() {
    FilingOptions result = new FilingOptions();
    result.setOptions(this.getOptions());
    result.userPassword = userPassword;
    result.ownerPassword = ownerPassword;
    result.location = location;
    result.reason = reason;
    result.filingFileName = filingFileName;
    result.optionsSetManually = optionsSetManually;
    result.needsEncryption = needsEncryption;
    result.needsSigning = needsSigning;
    result.certificateAlias = certificateAlias;
    result.signaturePictureFileName = signaturePictureFileName;
    result.needsTimestamp = needsTimestamp;
    result.xmpIndigoSection = xmpIndigoSection;
    result.formFlatten = formFlatten;
    result.locale = locale;
    result.signatureDataContainer = signatureDataContainer;
    result.issuePersonalSignature = issuePersonalSignature;
    return result;
  }

}
