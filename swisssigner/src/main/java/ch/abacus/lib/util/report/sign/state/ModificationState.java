/*
 * Whether signed content changed after signing, as decided by SignatureState.getModificationState.
 * The icon is loaded once per value.
 */
package ch.abacus.lib.util.report.sign.state;

import ch.abacus.hotdog.lib.images.ImageLoader;

import javax.swing.ImageIcon;

public enum ModificationState {
  Ok("certificate_ok"),
  
  Modified("certificate_not_ok");
  
  private ImageIcon icon;
  
  private ModificationState(String icon) {
	this.icon = ImageLoader.getImageIcon(icon + ".png");
  }
  
  public ImageIcon getIcon() {
	  return icon;
  }

}
