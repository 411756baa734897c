package com.ixleza.ocr;

import com.ixleza.imaging.imagesources.ImageSource;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/// Interface used to define translator methods (translate[2 overloads]) which export natively to
/// document files.
/**
 * <p>This interface differs from {@link ForeignTranslator} in that translators implementing
 * this interface export directly to the document file type.</p> 
 */
public interface NativeTranslator extends Translator {
	/**
	 * 
	 * @param source - an {@link ImageSource} that implements retrieval and data access to the document 
	 * pages during translation.
	 * @param xports - a String with the translation settings
	 * @param outputFile - the path to the file to which the document will be translated
	 * @throws IOException 
	 */
	public void translate(ImageSource source, String xports, String outputFile) throws IOException;
	/**
	 * 
	 * @param source - an {@link ImageSource} that implements retrieval and data access to the document 
	 * pages during translation.
	 * @param xports - a String with the translation settings
	 * @param output - the stream to which the document will be translated
	 * @throws IOException 
	 */
	public void translate(ImageSource source, String xports, ImageOutputStream output) throws IOException;

}
