/*
 * Qualified-certificate status of a signer. Only QualifiedSwiss carries an icon, so getIcon
 * returns null for NotQualified and QualifiedOther.
 */
package ch.abacus.lib.util.report.sign.state;

import ch.abacus.hotdog.lib.images.ImageLoader;

import javax.swing.ImageIcon;

public enum QualifiedState {
  NotQualified(null),
  
  QualifiedSwiss("source_qualified"),
  
  QualifiedOther(null);
  
  private ImageIcon icon;
  
  private QualifiedState(String icon) {
	this.icon = icon == null ? null : ImageLoader.getImageIcon(icon + ".png");
  }
  
  public ImageIcon getIcon() {
	  return icon;
  }
}
