/*
 * Shows a PDF's layer hierarchy as a tree and lets the user switch layers on and off by clicking
 * them. The panel registers itself as the "Layers" catalog and as a preview listener. When a
 * password-checked action arrives, it rebuilds the tree model from the top layer down. When the
 * document is closed, it swaps in an empty model. A click on a layer row toggles that layer's
 * visibility and asks the navigation interface to reselect the current page.
 */
package ch.abacus.hotdog.lib.ui.layer;

import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.lib.util.report.pdf.PdfLayerAccessInterface;
import ch.abacus.lib.util.report.pdf.PdfLayerInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PdfLayerPanel extends JTree implements PreviewListener{


	private PdfListenerInterface listenerInterface;
	private PdfPageNavigationInterface navigationInterface;
	private PdfLayerAccessInterface layerAccessInterface;
	
	/**
	 * Key under which the panel registers itself in the catalog.
	 */
	public final static String ID_CATALOG="layer";

	public PdfLayerPanel(PdfCatalogInterface catalogInterface,PdfListenerInterface listenerInterface,PdfLayerAccessInterface layerAccessInterface,PdfPageNavigationInterface navigationInterface){
		this.navigationInterface=navigationInterface;
		this.listenerInterface=listenerInterface;
		this.layerAccessInterface=layerAccessInterface;
		catalogInterface.addCatalog(ID_CATALOG, "Layers","",this);
		listenerInterface.addPreviewListener(this);
		setShowsRootHandles(true);
		// Once layers are read, the hidden root is the top layer's node, so its sub-layers show as
		// the first visible level.
		setRootVisible(false);
		setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
		PdfLayerRenderer treeCellRenderer=new PdfLayerRenderer();
		setCellRenderer(treeCellRenderer);
		
		this.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e) {
				// getClosestPathForLocation returns the nearest row even for clicks below or
				// beside it, so the bounds check below limits toggling to clicks on the row
				// itself.
				TreePath path=getClosestPathForLocation(e.getPoint().x, e.getPoint().y);
				if(path!=null){
					DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
					Rectangle rect=getPathBounds(path);
					if(rect!=null&&rect.contains(e.getPoint())&&node.getUserObject() instanceof PdfLayerInterface){
						PdfLayerInterface layer=(PdfLayerInterface)node.getUserObject();
						// Nodes whose isLayer() is false are left unchanged by a click.
						if(layer.isLayer()){
							layer.setVisible(!layer.isVisible());
							repaint(rect);
							// After the visibility change, the page already shown is selected
							// again through forceSelect.
							navigationInterface.forceSelect(navigationInterface.getPage());
						}
					}		
				}
			}

		});
	}

	@Override
	public void actionOccured(PdfBasicAction action) {
		switch(action.getAction()){
		case Closed:
			// An empty root replaces the previous document's layers.
			setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
			break;
		case PasswordChecked:
			readLayers();
			break;
		default:
			break;
		}
	}

	private void readLayers(){
		// With no top layer, the current model is kept as it is.
		PdfLayerInterface layer=layerAccessInterface.getTopLayer();
		if(layer!=null){
			DefaultMutableTreeNode node=new DefaultMutableTreeNode(layer);
			readSublayers(node,layer);
			setModel(new DefaultTreeModel(node));
		}
	}
	/**
	 * Depth-first copy of the layer tree: children are added in getLayers() order, and the
	 * recursion depth equals the layer nesting depth.
	 */
	private void readSublayers(DefaultMutableTreeNode parent,PdfLayerInterface parentLayer){
		for(PdfLayerInterface layer:parentLayer.getLayers()){
			DefaultMutableTreeNode node=new DefaultMutableTreeNode(layer);
			parent.add(node);
			readSublayers(node, layer);
		}
	}


}
