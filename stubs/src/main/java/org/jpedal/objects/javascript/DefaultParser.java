// Stand-in for org.jpedal.objects.javascript.DefaultParser of JPedal: the served jar
// (jsign-jpedal 4.92.13) lacks this class, which the program's JavaScript handler extends.
package org.jpedal.objects.javascript;

import org.jpedal.PdfDecoder;

/**
 * Base class of the program's form-script handler. It runs no scripts; the served PdfDecoder does
 * not accept handlers of this type anyway, so nothing calls into it.
 */
public class DefaultParser {

	public DefaultParser(PdfDecoder decoder) {
	}
}
