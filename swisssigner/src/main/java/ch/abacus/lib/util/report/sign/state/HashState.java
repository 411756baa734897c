/*
 * Green, Blue or Red rating of a signature's hash algorithm, as computed by
 * SignatureState.getHashState. Each value loads its .png icon once.
 */
package ch.abacus.lib.util.report.sign.state;

import ch.abacus.hotdog.lib.images.ImageLoader;

import javax.swing.ImageIcon;

public enum HashState {
  Green("certificate_ok"),
  
  Blue("information"),
  
  Red("certificate_not_ok");
  
  private ImageIcon icon;
  
  private HashState(String icon) {
	this.icon = ImageLoader.getImageIcon(icon + ".png");
  }
  
  public ImageIcon getIcon() {
	return icon;
  }

}
