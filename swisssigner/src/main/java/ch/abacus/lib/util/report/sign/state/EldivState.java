/*
 * Classifies a signer certificate as ELDIV, with or without a trusted root able to validate it, or
 * not ELDIV. Both ELDIV values share one icon.
 */
package ch.abacus.lib.util.report.sign.state;

import ch.abacus.hotdog.lib.images.ImageLoader;

import javax.swing.ImageIcon;

public enum EldivState {
  NotEldiv(null),
  
  ElDivAuthorised("source_qualified"),
  
  ElDiv("source_qualified");
  
  private ImageIcon icon;
  
  private EldivState(String icon) {
	// NotEldiv passes null, so its icon stays null and callers of getIcon must handle that.
	this.icon = icon == null ? null : ImageLoader.getImageIcon(icon + ".png");
  }
  
  public ImageIcon getIcon() {
	  return icon;
  }
}
