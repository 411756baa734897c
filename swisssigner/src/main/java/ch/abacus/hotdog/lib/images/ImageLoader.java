/*
 * Turns resource paths into images, icons, paths and URLs by looking them up with
 * ImageLoader.class.getResource. A path without a leading slash is resolved against this class's
 * package. getImageIcon and getCatalogIcon build on getAbsoluteImageUrl, which reports a missing
 * resource on stderr and returns null. getImage(File) skips the resource lookup and loads straight
 * from the file system.
 */
package ch.abacus.hotdog.lib.images;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageLoader {
  public static ImageIcon getImageIcon(String _RelUrl) {
    try {
      // A NullPointerException here is turned into a null return, so callers must handle a null
      // icon.
      return new ImageIcon(getAbsoluteImageUrl(_RelUrl));
    } catch (NullPointerException exp) {
      return null;
    }
  }

  public static Image getImage(String _RelUrl) {
    return Toolkit.getDefaultToolkit().getImage(getAbsoluteImageUrl(_RelUrl));
  }  
  
  public static Image getImage(File _RelUrl) {
    return Toolkit.getDefaultToolkit().getImage(_RelUrl.getAbsolutePath());
  } 

  public static String getAbsoluteImagePath(String _RelUrl) {
      try {
        // A missing resource makes getResource return null, and the resulting NullPointerException
        // is mapped to a null path.
        return ImageLoader.class.getResource(_RelUrl).getPath();
      } catch (NullPointerException npe) {
    	  return null;
      }
    }
  
   public static URL getAbsoluteImageUrl(String _RelUrl) {
	// The assert is checked only when assertions are enabled; otherwise a null path goes on to
	// getResource.
	assert _RelUrl != null;
	URL lImageUrl = ImageLoader.class.getResource(_RelUrl);
    if (lImageUrl == null) {
      System.err.println("ImageLoader Resource \'" + _RelUrl + "\' is not available !!!");
    }
    return lImageUrl;
  }
  
  public static ImageIcon getCatalogIcon(String _Name){
	  // For example, getCatalogIcon("x.png") looks up "catalog/x.png" relative to this class's
	  // package.
	  return ImageLoader.getImageIcon("catalog/" + _Name);
  }
}
