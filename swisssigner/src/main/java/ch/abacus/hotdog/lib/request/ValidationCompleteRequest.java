/*
 * Reports the end of a validation, with a ValidationMode of Weak or Full.
 */
package ch.abacus.hotdog.lib.request;

public class ValidationCompleteRequest {
	public static enum ValidationMode{Weak, Full}; 
	private ValidationMode mode;
	public ValidationCompleteRequest(ValidationMode mode){
		this.mode = mode;
	}
	
	public ValidationMode getValidationMode(){
		return mode;
	}
}
