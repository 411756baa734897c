/*
 * Outcome of a revocation check on the signing certificate. Unknown, Good and Revocated each load
 * a .png icon once at class initialization.
 */
package ch.abacus.lib.util.report.sign.state;

import ch.abacus.hotdog.lib.images.ImageLoader;

import javax.swing.ImageIcon;

public enum RevocationState {
  Unknown("information"),
  
  Good("certificate_ok"),
  
  Revocated("certificate_not_ok");
  
  private ImageIcon icon;
  
  private RevocationState(String icon) {
	this.icon = ImageLoader.getImageIcon(icon + ".png");
  }
  
  public ImageIcon getIcon() {
	return icon;
  }

}
