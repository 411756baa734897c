/*
 * Announces that a signature field was chosen, selected or activated, identified by the field
 * name.
 */
package ch.abacus.hotdog.lib.request;

import ch.abacus.hotdog.lib.GlobalStatusHolder;

public class SignatureFieldSelectedRequest  {
  //wird gefeuert, um einer SignatureBaked Komponente mitzuteilen, dass diese gewaehlt wurde.

	public static enum Mode {
		Chosen, Selected, Activated
	}
	
	private Mode mode;
	private String fieldName;
	
	/**
	 * This field initializer runs before the constructor body. It records the global document
	 * counter at creation, and the value stays fixed even if the counter later changes.
	 */
	int documentCounter = GlobalStatusHolder.instance.getDocumentCounter(); 
	
	public SignatureFieldSelectedRequest(Mode mode, String fieldName){
		 this.mode = mode;
		 this.fieldName = fieldName;
	 }
	
	public Mode getMode(){
		return this.mode;
	}
	
	public String getFieldName(){
		return this.fieldName;
	}
	
	public int getDocumentCounter(){
		return this.documentCounter;
	}
}
