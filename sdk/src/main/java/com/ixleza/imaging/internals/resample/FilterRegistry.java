/*
 * Maps each ResampleMethod to one filter object created during class initialization, so every
 * getFilter call for the same method returns the same shared instance. Two static blocks run in
 * textual order: the first builds errorMessage and the second fills the map. getFilter then only
 * reads the map and throws IllegalArgumentException for a method without an entry.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

/*
 * Provides shared instances of all resample filters, looked up by resample method.
 * 
 **/
@AtalaInternal
public class FilterRegistry {
	/**
	 * Written only while the class initializes; afterwards getFilter only reads it.
	 */
	private static HashMap<ResampleMethod, ResampleFilter> filtersByMethod;

	private static final String errorMessage;
	static {
		String s = "";
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; ++i) {
			// Each character is XORed with one of five values picked by its position modulo 5, so
			// position 5 reuses the value of position 0.
			chars[i] = (char) (((int) chars[i]) ^ (i % 5 == 0 ? 100 : (i % 5 == 1 ? 121 : (i % 5 == 2 ? 11 : (i % 5 == 3 ? 69 : 9)))));
		}
		errorMessage = new String(chars).intern();
	}

	/**
	 * Get a resample filter instance for this sampling method.
	 * @param method	The method for which to retrieve a filter.
	 * @return	ResampleFilter instance
	 */
	public static ResampleFilter getFilter(ResampleMethod method) {
		// An unregistered method, or a null one (HashMap allows null lookups), gives null here and
		// so reaches the exception.
		ResampleFilter filter = filtersByMethod.get(method);
		if (filter == null)
        {
            throw new IllegalArgumentException(errorMessage);
        }
		return filter;
	}
	
	static {
		// Runs after the errorMessage block because static initializers run in source order;
		// fourteen methods are registered, and HERMINTE_FILTER maps to a HermiteFilter.
		filtersByMethod = new HashMap<ResampleMethod, ResampleFilter>();
		filtersByMethod.put(ResampleMethod.BELL_FILTER, new BellFilter());
		filtersByMethod.put(ResampleMethod.BOX_FILTER, new BoxFilter());
		filtersByMethod.put(ResampleMethod.BSPLINE_FILTER, new BSplineFilter());
		filtersByMethod.put(ResampleMethod.CATROM_FILTER, new CatromFilter());
		filtersByMethod.put(ResampleMethod.CUBIC1_FILTER, new Cubic1Filter());
		filtersByMethod.put(ResampleMethod.CUBIC2_FILTER, new Cubic2Filter());
		filtersByMethod.put(ResampleMethod.GAUSSIAN_FILTER, new GaussianFilter());
		filtersByMethod.put(ResampleMethod.HAMMING_FILTER, new HammingFilter());
		filtersByMethod.put(ResampleMethod.HANNING_FILTER, new HanningFilter());
		filtersByMethod.put(ResampleMethod.HERMINTE_FILTER, new HermiteFilter());
		filtersByMethod.put(ResampleMethod.LANCZOS_FILTER, new LanczosFilter());
		filtersByMethod.put(ResampleMethod.MITCHELL_FILTER, new MitchellFilter());
		filtersByMethod.put(ResampleMethod.SINC_FILTER, new SincFilter());
		filtersByMethod.put(ResampleMethod.TRIANGLE_FILTER, new TriangleFilter());
	}
}
