/*
 * Result of checking a signature's embedded time stamp, as computed by SignatureState.getTsaState.
 * CannotValidate and NotEmbedded share the information icon.
 */
package ch.abacus.lib.util.report.sign.state;

import ch.abacus.hotdog.lib.images.ImageLoader;

import javax.swing.ImageIcon;

public enum TSAState {
  Ok("certificate_ok"),
  
  CannotValidate("information"),
  
  NotEmbedded("information"),
  
  Revocated("certificate_not_ok");
  
  private ImageIcon icon;
  
  private TSAState(String icon) {
	this.icon = ImageLoader.getImageIcon(icon + ".png");
  }
  
  public ImageIcon getIcon() {
	  return icon;
  }
}
