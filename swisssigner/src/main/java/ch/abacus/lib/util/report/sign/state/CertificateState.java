/*
 * Three-level verdict on a signing certificate. Each value loads its Swing icon once, when the
 * enum class initializes, by appending ".png" to the given base name.
 */
package ch.abacus.lib.util.report.sign.state;

import ch.abacus.hotdog.lib.images.ImageLoader;

import javax.swing.ImageIcon;

public enum CertificateState {

	Ok("signed_16"),
  
  ValidButWeak("not_verified_16"),

  RevocatedOrInvalid("invalid_16");
  
  private ImageIcon icon;
  
  private CertificateState(String icon) {
	this.icon = ImageLoader.getImageIcon(icon + ".png");
  }
  
  public ImageIcon getIcon() {
	return icon;
  }

}
