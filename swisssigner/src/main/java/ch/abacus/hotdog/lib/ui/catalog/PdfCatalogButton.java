/*
 * Toggle button that carries a catalog id, its caption and the container the catalog shows. The
 * constructor stores all three and also passes the caption to the button as its text, and the
 * getters return the stored values.
 */
package ch.abacus.hotdog.lib.ui.catalog;

import java.awt.Container;

import javax.swing.JToggleButton;

public class PdfCatalogButton extends JToggleButton {

	private Container container;
	private String catalogId;
	private String buttonText;

	public PdfCatalogButton( String catalogId, String text, Container container ) {
		super( text );
		this.buttonText = text;
		this.catalogId = catalogId;
		this.container = container;
	}


	/**
	 * @return the buttonText
	 */
	public String getButtonText() {
		return buttonText;
	}


	/**
	 * @return the container
	 */
	public Container getContainer() {
		return container;
	}

	/**
	 * @return the catalogId
	 */
	public String getCatalogId() {
		return catalogId;
	}

}
