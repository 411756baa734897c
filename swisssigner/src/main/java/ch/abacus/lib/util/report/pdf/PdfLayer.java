/*
 * Wraps one named entry of a JPedal PdfLayerList. Whether the name is a layer and whether it is
 * locked are read once in the constructor, while visibility is read from and written to the list
 * on every call, so it reflects later changes. The child list starts empty and is changed only
 * through the list that getLayers returns.
 */
package ch.abacus.lib.util.report.pdf;

import java.util.ArrayList;
import java.util.List;

import org.jpedal.objects.layers.PdfLayerList;

public class PdfLayer implements PdfLayerInterface {

    private String name;
    private boolean locked;
    private PdfLayerList layerList;
    private boolean layer;
    private List<PdfLayerInterface> layers = new ArrayList<>();

    public PdfLayer(PdfLayerList layerList, String name) {
        this.layerList = layerList;
        this.name = name;
        layer = layerList.isLayerName(name);
        locked = layerList.isLocked(name);
    }

    public boolean isLayer() {
        return layer;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return layerList.isVisible(name);
    }

    public void setVisible(boolean state) {
        layerList.setVisiblity(name, state);
    }

    public List<PdfLayerInterface> getLayers() {
        return layers;
    }

    @Override
    public String toString() {
        return name;
    }
}
