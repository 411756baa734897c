package ch.abacus.hotdog.lib.ui.bar;

/**
 * Interface for the slider.
 *
 */
public interface SliderInterface {

    void setEnabled(boolean state);

    /**
     * The item is an Integer or Double zoom percentage from PdfZoomBarDelegate.
     */
    void setCurrentItem(Object item);
}
