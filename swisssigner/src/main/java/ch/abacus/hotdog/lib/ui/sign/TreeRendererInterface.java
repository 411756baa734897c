/*
 * Declares a single method with no arguments and no result for implementing tree renderers.
 */
package ch.abacus.hotdog.lib.ui.sign;

public interface TreeRendererInterface {

    public void killProgressIcons();

}
