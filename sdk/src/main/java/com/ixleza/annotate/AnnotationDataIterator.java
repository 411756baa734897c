/*
 * Flattens the annotation data held by a DFAnnotationDataIterator source into one sequence of
 * AnnotationData, discarding every LayerData wrapper. The first hasNext or next call runs
 * fillStack, which builds the stack once. pushLayer fills it so that pops come out in depth-first
 * item order.
 */
package com.ixleza.annotate;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * AnnotationDataIterator breaks down the annotation data list by layer. All
 * layering will be removed and only annotation data will be return during the
 * iterators operations.
 */
class AnnotationDataIterator implements Iterator<AnnotationData>
{
    /**
     * Null until the first fillStack call. After that it holds the items not yet returned, with
     * the next item on top.
     */
    Stack<AnnotationData> stack;
    final DFAnnotationDataIterator source;

    AnnotationDataIterator(DFAnnotationDataIterator inSource)
    {
        source = inSource;
        stack = null;
    }

    private void fillStack()
    {
        if (stack == null)
        {
            stack = new Stack<AnnotationData>();
            // A top-level layer is flattened and a single annotation is pushed alone. Any other
            // source value leaves the stack empty, so hasNext returns false.
            LayerData layer = (LayerData) com.ixleza.internals.reflection.SafeCast.as(
                    DFAnnotationDataIterator.getData(source), LayerData.class);
            if (layer != null)
                pushLayer(layer);
            else
            {
                AnnotationData data = (AnnotationData) com.ixleza.internals.reflection.SafeCast.as(
                        DFAnnotationDataIterator.getData(source), AnnotationData.class);
                if (data != null)
                    stack.push(data);
            }
        }
    }

    private void pushLayer(LayerData layer)
    {
        // Walking the items in reverse puts the first item on top. For items [A, layer[B, C], D]
        // this pushes D, C, B, A, so pops yield A, B, C, D. Recursion depth follows the layer
        // nesting.
        for (int i = layer.getItems().size() - 1; i >= 0; i--)
        {
            LayerData nestedLayer = (LayerData) com.ixleza.internals.reflection.SafeCast.as(
                    layer.getItems().get(i), LayerData.class);
            if (nestedLayer != null)
                pushLayer(nestedLayer);
            else
                stack.push((AnnotationData)layer.getItems().get(i));
        }
    }

    @Override
    public boolean hasNext()
    {
        fillStack();
        return !stack.empty();
    }

    @Override
    public AnnotationData next()
    {
        fillStack();
        if (hasNext())
        {
            return stack.pop();
        }

        throw new NoSuchElementException();
    }

    /**
     * Removal is not supported, and the call has no effect on the stack or the source.
     */
    @Override
    public void remove()
    {
    }
}
