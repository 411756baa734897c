// Stand-in for org.jpedal.examples.viewer.gui.popups.ButtonFocusPolicy of the PDF viewer library (outside code):
// the dialog's focus order with its button focused first.
package org.jpedal.examples.viewer.gui.popups;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.JButton;

public class ButtonFocusPolicy extends FocusTraversalPolicy {
    private final FocusTraversalPolicy policy;
    private final JButton button;

    public ButtonFocusPolicy(FocusTraversalPolicy policy, JButton button) {
        this.policy = policy;
        this.button = button;
    }

    public Component getComponentAfter(Container root, Component c) { return policy.getComponentAfter(root, c); }
    public Component getComponentBefore(Container root, Component c) { return policy.getComponentBefore(root, c); }
    public Component getFirstComponent(Container root) { return policy.getFirstComponent(root); }
    public Component getLastComponent(Container root) { return policy.getLastComponent(root); }
    public Component getDefaultComponent(Container root) { return button; }
    @Override
    public Component getInitialComponent(java.awt.Window window) { return button; }
}
