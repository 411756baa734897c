package ch.abacus.hotdog.lib.ui;

import org.jpedal.objects.acroforms.actions.DefaultActionHandler;

/**
 * Form action handler that the preview installs on its decoder; it handles the form actions the way
 * the rendering library does.
 */
public class HotDogActionHandler extends DefaultActionHandler {
}
