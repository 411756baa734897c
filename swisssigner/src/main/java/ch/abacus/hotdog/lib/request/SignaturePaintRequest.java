package ch.abacus.hotdog.lib.request;

/**
 * Has no fields; its type alone triggers the repaint.
 */
public class SignaturePaintRequest  {
	//wird gefeuert, um alle SignaturePanels eines SignatureIndexableFrames zum paint zu zwingen
}
