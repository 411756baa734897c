/*
 * Mutable set of switches and choices for a signing form: which fields (signature, contact,
 * reason, location) are offered, whether encryption, timestamping, certification, a visible
 * signature and forgetting sessions apply, plus an optional certificate alias and
 * CertificateFilter. The defaults live in the field initializers; callers change them through the
 * setters and read them through the getters, and failed certificates collect in a shared list.
 */
package ch.abacus.lib.util.report.preview;

import ch.abacus.hotdog.lib.sign.SigningNotAllowedException;

import java.util.ArrayList;
import java.util.List;

public class FilingFormOptions {

  /**
   * Signature, reason, location, encryption and forgetting sessions start enabled; contact,
   * prefill, timestamp, certification and visible signature start disabled.
   */
  private boolean hasSignature     = true;
  private boolean hasContact       = false;
  private boolean hasReason        = true;
  private boolean prefillClientSignature = false;
  private boolean forgetSessions   = true;
  private boolean timestamp        = false;
  private boolean hasLocation      = true;
  private boolean encryption       = true;
  /**
   * Stays null until setFilter is called, since no filter is set by default.
   */
  private CertificateFilter filter;
  private boolean hasCertification = false;
  private String alias;
  private boolean visibleSignature;
  /**
   * Created once per object and handed out live by getInvalidCertificates, so callers add and read
   * entries directly; there is no setter to replace it.
   */
  private List<SigningNotAllowedException> invalidCertificates = new ArrayList<SigningNotAllowedException>();

  public boolean isHasSignature() {
    return hasSignature;
  }

  public void setHasLocation(boolean hasLocation) {
    this.hasLocation = hasLocation;
  }

  public boolean isHasLocation() {
    return hasLocation;
  }

  public void setHasCertification(boolean state) {
    hasCertification = state;
  }

  public boolean isHasCertification() {
    return hasCertification;
  }

  public void setHasSignature(boolean hasSignature) {
    this.hasSignature = hasSignature;
  }

  public boolean isHasReason() {
    return hasReason;
  }

  public void setHasReason(boolean hasReason) {
    this.hasReason = hasReason;
  }

  public boolean isHasContact() {
    return hasContact;
  }

  public void setHasContact(boolean hasContact) {
    this.hasContact = hasContact;
  }

  public void setCertificateAlias(String alias) {
    this.alias = alias;
  }

  public String getCertificateAlias() {
    return alias;
  }

  public boolean isPrefillClientSignature() {
    return prefillClientSignature;
  }

  public CertificateFilter getFilter() {
    return filter;
  }

  public void setFilter(CertificateFilter filter) {
    this.filter = filter;
  }

  public void setPrefillClientSignature(boolean prefillClientSignature) {
    this.prefillClientSignature = prefillClientSignature;
  }

  /**
   * These two flags are read with a has- prefix instead of is-, and the timestamp flag is written
   * by setTimestamp but read by isHasTimestamp.
   */
  public boolean hasForgetSessions() {
    return forgetSessions;
  }

  public void setForgetSessions(boolean forgetSessions) {
    this.forgetSessions = forgetSessions;
  }

  public boolean hasEncryption() {
    return encryption;
  }

  public void setEncryption(boolean encryption) {
    this.encryption = encryption;
  }

  public boolean isHasTimestamp() {
    return timestamp;
  }

  public void setTimestamp(boolean timestamp) {
    this.timestamp = timestamp;
  }

  public boolean isVisibleSignature() {
    return visibleSignature;
  }

  public void setVisibleSignature(boolean visibleSignature) {
    this.visibleSignature = visibleSignature;
  }

  public List<SigningNotAllowedException> getInvalidCertificates() {
    return invalidCertificates;
  }

}
