/*
 * A node in a layer tree: name, lock and layer flags, switchable visibility, and child nodes.
 */
package ch.abacus.lib.util.report.pdf;

import java.util.List;

public interface PdfLayerInterface {

    public String getName();

    public boolean isLocked();

    public boolean isLayer();

    public boolean isVisible();

    public void setVisible(boolean visible);

    public List<PdfLayerInterface> getLayers();
}
