/*
 * Carries the script of a JavaScript action between the object model and the PDF file, either as a
 * string or as a stream. initializeProperty stores whichever form the parsed value resolves to.
 * writeCustomProperty writes the script back and prefers the stream when both are set. Other
 * properties go to ChainedAction.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class JavaScriptAction extends ChainedAction {

	public JavaScriptAction()
	{
		super();
		this.setS(ActionType.JAVA_SCRIPT);
	}
	
	/**
	 * Chains to the no-argument constructor, so the subtype is set before the script string.
	 */
	public JavaScriptAction(String script)
	{
		this();
		this.setJS(script);
	}
	
	/**
	 Writes the script either as a referenced stream or as a string.
	 */
	@Override
	protected boolean writeCustomProperty(String name, Object value, PropertyInfo info, HashMap<String, PdfPropertyValue> dynamicProperties, XrefEntry entry, WriteContext writer) throws IOException {
		if(name.equals(_fields[2]))
		{
			try {
				PdfNameWriter.writeName(name, entry, writer);
				// The stream is checked first, so a string set alongside it is not written. When
				// neither is set, the key is already out when the exception below is thrown.
				if(this.getJSStream() != null)
				{
					PdfNameWriter.writeReferencedObject(this.getJSStream(), entry, writer);
					return true;
				}
				else if (this.getJS() != null)
				{
					PdfNameWriter.stringWriter(this.getJS(), entry, writer, new PropertyInfo());
					return true;
				}
			} catch (IOException thrown) {
				throw thrown;
			}
			throw new PdfException(_fields[1]);
		}
		else
			return super.writeCustomProperty(name, value, info, dynamicProperties, entry, writer);
	}

	@Override
	protected void initializeProperty(PdfDocument2 document, String id,
			PropertyAccessor field, PropertyInfo info, PdfObject value,
			boolean isInline, PdfDictionary parent, XrefEntry entry) {
		if(id.equals(_fields[0]))
		{
			// Resolves an indirect value; the entry may change, and the updated one is used for
			// the conversion.
			AtomicReference<XrefEntry> entryRef = new AtomicReference<XrefEntry>(entry);
			PdfObject target = document.dereferenceFileObjectIfNeeded(value, entryRef);
			entry = entryRef.get();
			try {
			// The two type checks exclude each other. A value that is neither a string nor a
			// stream is ignored without error, and both fields keep their earlier values.
			if( target.getType()== ObjectType.STRING)
				this.setJS((String)PdfNameWriter.fromFilePdfObject(document, target, null, true, entry));
			} catch (PdfException thrown) {throw thrown;}
			try {
			if(target.getType()== ObjectType.STREAM)
				this.setJSStream((PdfStream)PdfNameWriter.fromFilePdfObject(document, target, PdfStream.class, true, entry));
				
			} catch (PdfException thrown) {throw thrown;}
		}
		else
			super.initializeProperty(document, id, field, info, value, isInline, parent, entry);
	}

	private String javaScript;

	@PdfProperty(flags = 2)
	public final String getJS(){ return this.javaScript; }
	public final void setJS(String value){ this.javaScript = value; }


	private PdfStream javaScriptStream;

	public final PdfStream getJSStream(){ return this.javaScriptStream; }
	public final void setJSStream(PdfStream value){ this.javaScriptStream = value; }
	private static final String[] _fields = new String[3];

	// Decodes an obfuscated string constant.
	private static String decode(String s)
	{
		// XORs each character with this class's key for its index modulo 5 and interns the result.
		char[] chars = s.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
			case 0: key = 50; break;
			case 1: key = 44; break;
			case 2: key = 116; break;
			case 3: key = 58; break;
			default: key = 125; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	static
	{
		_fields[0] = decode("");
		_fields[1] = decode("");
		_fields[2] = decode("");
	}
}
