/*
 * Applies Mac look tweaks to frames, panels, trees and toolbars; each installer does nothing
 * unless needsPolish() is true. Trees get a renderer that paints a background only for selected
 * rows. Trees and toolbars also get listeners that switch background colours on the Frame.active
 * property. The tree listener additionally stores that state in the tree.active client property,
 * which the renderer reads to choose its background.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

@SuppressWarnings("boxing")
public class OSXPolish {

  ////////////////////////////////
  // Konstanten
  public static final Color OS_X_UNIFIED_TOOLBAR_FOCUSED_BOTTOM_COLOR = new Color(0xBC, 0xBC, 0xBC);
  public static final Color    OS_X_UNIFIED_TOOLBAR_UNFOCUSED_BORDER_COLOR = new Color(0xE4, 0xE4, 0xE4);
  public static final Color    OS_X_TREE_BACKGROUND_ACTIVE = new Color(214, 221, 229);
  public static final Color    OS_X_TREE_BACKGROUND_INACTIVE = new Color(232, 232, 232);

  /**
   * All three conditions must hold: the polish setting from SystemProperties, a Mac operating
   * system, and a VM version reported as VM15.
   */
  public static boolean needsPolish() {
    return SystemProperties.getNeedsOSXPolish() && OperatingSystem.isMac()
        && OperatingSystem.getVMVersion() == OperatingSystem.Version.VM15;
  }

  public static void installFrame(JFrame window) {
    if (needsPolish()) {
      window.getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
    }
  }

  public static void installPanel(final JComponent panel) {
    if (needsPolish()) {
      panel.setBackground(OS_X_UNIFIED_TOOLBAR_UNFOCUSED_BORDER_COLOR);
      panel.setOpaque(true);
    }
  }

  /**
   * CellRenderer, welcher keinen Background, ausser bei selection hat
   */
  public static class OSXCustomTreeCellRenderer extends DefaultTreeCellRenderer {
    private TreeCellRenderer fDelegate;
    /**
     * Selection and focus from the last getTreeCellRendererComponent call, used by paintComponent
     * when this same instance is painted.
     */
    private boolean          fIsSelected;
    private boolean          fIsFocused;

    public OSXCustomTreeCellRenderer(TreeCellRenderer delegate) {
      setOpaque(false);
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
      fDelegate = delegate;
    }

    @Override
    public Color getBackgroundNonSelectionColor() {
      // Returning null leaves unselected cells without a background colour, so the tree background
      // shows through.
      return null;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

      // A missing tree.active property counts as active, so a tree never toggled by the
      // Frame.active listener uses the active colour.
      if (tree.getClientProperty("tree.active") == null || Boolean.TRUE.equals(tree.getClientProperty("tree.active"))) {
        setBackground(OS_X_TREE_BACKGROUND_ACTIVE);
      } else {
        setBackground(OS_X_TREE_BACKGROUND_INACTIVE);
      }

      fIsSelected = selected;
      fIsFocused = hasFocus;
      return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
      if (fIsSelected) {
        // Selected cells take their background from UIManager borders, the focused variant when
        // the cell has focus; this is painted before super.paintComponent so the label is drawn on
        // top.
        Border backgroundPainter = fIsFocused
            ? UIManager.getBorder("List.sourceListFocusedSelectionBackgroundPainter")
            : UIManager.getBorder("List.sourceListSelectionBackgroundPainter");
        backgroundPainter.paintBorder(this, g, 0, 0, getWidth(), getHeight());
      }

      super.paintComponent(g);
    }

  }

  public static void installTree(final JTree tree) {
    if (needsPolish()) {
      tree.setBackground(OS_X_TREE_BACKGROUND_ACTIVE);
      tree.setOpaque(false);
      tree.setCellRenderer(new OSXCustomTreeCellRenderer(tree.getCellRenderer()));
      tree.addPropertyChangeListener("Frame.active", new PropertyChangeListener() {
        @SuppressWarnings("synthetic-access") @Override
        public void propertyChange(PropertyChangeEvent evt) {
          // Any value other than Boolean.TRUE, including null, counts as inactive.
          boolean active = Boolean.TRUE.equals(evt.getNewValue());
          if (active) {
            tree.setBackground(OS_X_TREE_BACKGROUND_ACTIVE);
          } else {
            tree.setBackground(OS_X_TREE_BACKGROUND_INACTIVE);
          }

          // Storing the state lets the renderer pick the matching cell background, and the repaint
          // applies it to all rows.
          tree.putClientProperty("tree.active", active);
          tree.repaint();
        }
      });
    }
  }

  public static void installToolbar(final JComponent panel) {
    if (needsPolish()) {
      panel.setOpaque(false);

      panel.addPropertyChangeListener("Frame.active", new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          // A focused frame uses the darker bottom colour, and an unfocused one uses the lighter
          // border colour.
          boolean active = Boolean.TRUE.equals(evt.getNewValue());
          if (active) {
            panel.setBackground(OS_X_UNIFIED_TOOLBAR_FOCUSED_BOTTOM_COLOR);
          } else {
            panel.setBackground(OS_X_UNIFIED_TOOLBAR_UNFOCUSED_BORDER_COLOR);
          }
        }
      });
    }

  }

}
