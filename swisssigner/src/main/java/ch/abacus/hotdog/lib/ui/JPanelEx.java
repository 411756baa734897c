/*
 * Panel that gets an empty five-pixel border on every side through either constructor.
 */
package ch.abacus.hotdog.lib.ui;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * JPanelEx is a JPanel with default border.
 */
public class JPanelEx extends JPanel {
  
  public JPanelEx() {
    super();
    init();
  }

  public JPanelEx(LayoutManager layout) {
    super(layout);
    init();
  }
  
  private void init() {
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));    
  }
}
