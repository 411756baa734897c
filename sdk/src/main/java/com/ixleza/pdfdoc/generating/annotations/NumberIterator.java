/*
 * Walks the owner's list lazily, converting each entry to a Double and holding one converted value
 * between hasNext and next.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.PdfNameWriter;

import java.util.Iterator;

class NumberIterator implements Iterator<Double> {

    NumberIterator(NumberIterable owner) {
        this.owner = owner;
        index = 0;
        nextItem = null;
    }

    // Entries that are not numbers are skipped.
    @Override
	public boolean hasNext() {
        // While a value is held, repeated hasNext calls return true without reading further; index
        // advances past every entry read, including skipped ones.
        while (null == nextItem) {
			if (index >= owner.numbers.size()) {
				nextItem = null;
				return false;
			}
			Double t =
                    PdfNameWriter.doubleFromNumber(owner.numbers.get(index++));

            if (null != t) {
                nextItem = t;
            }
        }
        return true;
    }

    @Override
	public Double next() {
        // Only hasNext fills nextItem, so each next call must follow a true hasNext or it returns
        // null.
        Double retValue = nextItem;
        nextItem = null;
        return retValue;
    }

    @Override
	public void remove() {
    }

    private int index;
    private Double nextItem;
    final NumberIterable owner;
}
