package ch.abacus.hotdog.lib.ui.catalog;

import java.awt.Container;
import java.awt.event.ActionListener;

/**
 * Contract for a panel that switches between catalogs by id and can show or hide itself inside the
 * preview.
 */
public interface PdfCatalogInterface {

	void addActionListener( ActionListener listener );

	void removeActionListener( ActionListener listener );

	void addCatalogActivationListener( ActionListener listener );

	void removeCatalogActivationListener( ActionListener listener );


	void addCatalog( String id, String name, String tooltip, Container panel );



	String getSelectedCatalog();

	/**
	 * In PdfNewCatalogPanel, changeView true also maximizes the view after selecting.
	 */
	void selectCatalog(String id, boolean changeView);

	void maximize();

	/**
	 * Unknown ids are ignored by PdfNewCatalogPanel here and in setVisible.
	 */
	void setEnabled( String id, boolean enabled );

	void setVisible( String id, boolean visible );


	/**
	 * Toggles the catalog-panel to be active or in-active.
	 *
	 * @param active <code>true</code> the catalog-pane is active, <code>false</code> in-active
	 */
	void setActive(boolean active);

	/**
	 * Returns <code>true</code> if the catalog-panel is active.
	 *
	 * @return <code>true</code> if the catalog-panel is active, <code>false</code> otherwise.
	 */
	boolean isActive();

	void selectNextActive();

}
