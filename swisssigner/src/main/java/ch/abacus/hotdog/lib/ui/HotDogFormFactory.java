/*
 * Creates Swing form components for AcroForms by passing the renderer and action handler unchanged
 * to the JPedal SwingFormFactory.
 */
package ch.abacus.hotdog.lib.ui;

import org.jpedal.objects.acroforms.actions.ActionHandler;
import org.jpedal.objects.acroforms.creation.SwingFormFactory;
import org.jpedal.objects.acroforms.rendering.AcroRenderer;

/**
 * Form factory for AcroForms
 */
public class HotDogFormFactory extends SwingFormFactory {

  public HotDogFormFactory(AcroRenderer acroRenderer, ActionHandler actionHandler) {
    super(acroRenderer, actionHandler);
  }

}
