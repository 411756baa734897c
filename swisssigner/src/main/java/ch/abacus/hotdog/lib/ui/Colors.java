package ch.abacus.hotdog.lib.ui;

import java.awt.Color;

/**
 * Verwaltung von standardmässig verwendeten Farben. Kann zum Überschreiben von Farben verwendet werden, falls globale
 * Einstellungen nötig sind.<p>
 * 
 * Farben sind immutable und deshalb geeignet, um in Interfaces eingebaut zu werden (dann können diese auch alle
 * eingesehen werden)
 */
public interface Colors {

  /**
   * Shared greys given as RGB values; interface fields are implicitly public static final.
   */
  Color MATTE_COLOR = new Color(64, 64, 64);
  Color LIGHT_MATTE_COLOR = new Color(192, 192, 192);
  Color GRID_LINE_COLOR = new Color(204, 204, 204);
}
