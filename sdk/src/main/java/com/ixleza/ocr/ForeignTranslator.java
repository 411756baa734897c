package com.ixleza.ocr;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * An interface used to define translator methods
 * (translate[2 overloads]) which export an OCR document
 * through an intermediate format.
 */
/// <remarks>
/// <para>This interface differs from <see cref="NativeTranslator"/>
/// in that translators implementing this interface do not export
/// directly to the final document file type.  Instead, the document is
/// translated to an intermediate format first.</para> 
/// </remarks>
public interface ForeignTranslator extends Translator {

	/** 
	 * Translates an OCR document to the assigned format,
	 * outputted to the file system.
	 */
	///
	/// <param name="engine">an engine responsible for translation</param>
	/// <param name="document">an <see cref="OcrDocument"/></param>
	/// <param name="tempDir">a temporary directory/path to store intermediate holding structures</param>
	/// <param name="outputFile">the output path/filename to store the translated data</param>
	/// <param name="args">the translation arguments</param>
	/// <remarks>
	/// <para>The caller of this API should ensure that
	/// the supplied output filename is distinct.</para>
	/// </remarks>
	public void translate(OcrEngine engine, OcrDocument document, String tempDir, String outputFile, Object args) throws IOException;

	/// Translates an OCR document to the assigned format,
	/// outputted to an <see cref="ImageOutputStream"/>.
	/**
	 *  
	 * @param engine - an engine responsible for translation
	 * @param document - an <see cref="OcrDocument"/>
	 * @param tempDir - a temporary directory/path to store intermediate holding structures
	 * @param output - a stream to which to write the translated output
	 * @param args - the translation arguments
	 * @throws IOException 
	 */
	public void translate(OcrEngine engine, OcrDocument document, String tempDir, ImageOutputStream output, Object args) throws IOException;
	
	/// Allows any cleanup, removal of used resources, and any finishing touches
	/// to be performed on the document object after translation.
	///
	/// <param name="engine">the <see cref="OcrEngine"/> performing the translation</param>
	/// <param name="document">an <see cref="OcrDocument"/> to finish</param>
	/// <param name="success">whether the translation succeeded</param>
	/// <param name="args">return value of <see cref="prepare"/></param>
	public void finish(OcrEngine engine, OcrDocument document, boolean success, Object args);

	/// <summary>
	/// Called on a document before translation.
	/// This can be used to subset a document or to perform edits and layouts before translation.
	/// </summary>
	/// <param name="engine">the <see cref="OcrEngine"/> performing the translation</param>
	/// <param name="document">an <see cref="OcrDocument"/> to prepare</param>
	/// <returns>an object with data that can be used in the <see cref="translate"/> or <see cref="finish"/>
	/// methods.</returns>
	public Object prepare(OcrEngine engine, OcrDocument document);

}
