package com.ixleza.annotate;

import com.ixleza.internals.reflection.SafeCast;

import java.util.Iterator;

/**
 * Provides an iterator on the specified {@link com.ixleza.annotate.AnnotationData}<p>
 * 
 * @see com.ixleza.annotate.AnnotationDataIterator
 */
public class DFAnnotationDataIterator implements Iterable<AnnotationData>  {
	
	private AnnotationData data;
	
	private static final String nullArgumentMessage;

	// The message is stored XOR-encoded and decoded once when the class loads.
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 120; break;
			case 1: key = 41; break;
			case 2: key = 42; break;
			case 3: key = 8; break;
			default: key = 6; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		nullArgumentMessage = new String(chars).intern();
	}
	
	/**
	 * Create an iterator from the specified {@link com.ixleza.annotate.AnnotationData}<p>
	 * @param data A {@link com.ixleza.annotate.AnnotationData} object to iterator on
	 */
	public DFAnnotationDataIterator(AnnotationData data)  {
		if (data == null)
			throw new IllegalArgumentException(nullArgumentMessage);
		LayerData layer = SafeCast.as(data, LayerData.class);
		if (layer != null)
			this.data = layer;
		else  {
			AnnotationData ad = SafeCast.as(data, AnnotationData.class);
			if (ad != null)
				this.data = ad;
		}
	}
	
	/**
	 * Gets an iterator on the specified {@link com.ixleza.annotate.AnnotationData}<p>
	 * 
	 * @return AnnotationDataIterator the iterator on the specified {@link com.ixleza.annotate.AnnotationData}
	 */
	public Iterator<AnnotationData> iterator() {
		return new AnnotationDataIterator(this);
	}
	
	static AnnotationData getData(DFAnnotationDataIterator it) {
		return it.data;
	}
}
