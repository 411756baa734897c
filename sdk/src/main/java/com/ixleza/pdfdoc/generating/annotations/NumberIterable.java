package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.internals.OutputIntentList;

import java.util.Iterator;

// Iterates over the entries of a list that can be read as numbers.
final class NumberIterable implements Iterable<Double>
{
    NumberIterable(OutputIntentList numbers) {
        this.numbers = numbers;
    }

    @Override
	public Iterator<Double> iterator() {
		return new NumberIterator(this);
	}

    final OutputIntentList numbers;
}
