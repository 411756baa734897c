/*
 * Lazily yields the non-null fonts of another sequence that a predicate accepts, starting a new
 * pass over that sequence on each iterator call.
 */
package com.ixleza.fonts;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The fonts of an underlying sequence that a predicate accepts, filtered as they are iterated.
 */
class FilteredFontIterable implements Iterable<FontInfo> {
	private final Iterable<FontInfo> underlying;
	private final FontInfoPredicate predicate;

	FilteredFontIterable(Iterable<FontInfo> underlying, FontInfoPredicate predicate) {
		this.underlying = underlying;
		this.predicate = predicate;
	}

	public Iterator<FontInfo> iterator() {
		final Iterator<FontInfo> fonts = underlying.iterator();
		return new Iterator<FontInfo>() {
			private FontInfo next;

			public boolean hasNext() {
				// Looks ahead and keeps the match in next, so repeated hasNext calls do not skip
				// fonts; null entries are passed over.
				while (next == null && fonts.hasNext()) {
					FontInfo info = fonts.next();
					if (info != null && predicate.matches(info)) {
						next = info;
					}
				}
				return next != null;
			}

			public FontInfo next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				FontInfo info = next;
				// Cleared so that the following hasNext searches past this font.
				next = null;
				return info;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
}
