/*
 * A layer is an annotation whose items list holds child annotations, including other layers, to
 * any depth. Copying, equality and hashing extend the base versions to cover that list item by
 * item.
 */
package com.ixleza.annotate;

import java.util.ArrayList;

/**
 * A layer of annotations; its items are annotations or nested layers.
 */
public class LayerData extends AnnotationData {
    private static final long serialVersionUID = 1L;
    private ArrayList<AnnotationData> items = new ArrayList<AnnotationData>();

    public LayerData() {
    }

    @AtalaXmpProp
    public ArrayList<AnnotationData> getItems() {
        return items;
    }

    public void setItems(ArrayList<AnnotationData> items) {
        this.items = items;
    }

    @Override
    protected void cloneBaseData(AnnotationData clone) {
        super.cloneBaseData(clone);
        // Each item is cloned in turn, so nested layers are copied to any depth; the cast is safe
        // because the clone was made from this object's class.
        ArrayList<AnnotationData> copies = new ArrayList<AnnotationData>();
        for (AnnotationData item : items)
            copies.add((AnnotationData) item.clone());
        ((LayerData) clone).items = copies;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast is reached only after super.equals has required the same class, and items are
        // compared in order.
        return super.equals(obj) && items.equals(((LayerData) obj).items);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + items.hashCode();
    }
}
