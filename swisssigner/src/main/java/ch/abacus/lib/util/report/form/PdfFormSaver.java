/*
 * Fills the form fields of an existing PDF and writes the result to another file. saveReport opens
 * the source with the owner password and copies it through a stamper into the output stream. It
 * keeps the XMP metadata and, when a password is given, the source's permissions and key length.
 * Each field's first value is written through setField. The nested finally blocks close the
 * stamper, then the stream, then the reader.
 */
package ch.abacus.lib.util.report.form;

import ch.abacus.hotdog.lib.GlobalStatusHolder;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

public class PdfFormSaver 
{

	public static final void saveReport(String serverFileName, File outputFile, Map<String, PdfFormField> fieldValues, boolean flattenFile) throws IOException, DocumentException
	{
		saveReport(serverFileName, outputFile, fieldValues, flattenFile, null, null);
	}
	
	public static final void saveReport(String serverFileName, File outputFile, Map<String, PdfFormField> fieldValues, boolean flattenFile, byte[] userPassword, byte[] ownerPassword) throws IOException, DocumentException
	{
		PdfReader reader = new PdfReader(serverFileName, ownerPassword);
		try
		{
			FileOutputStream fos = new FileOutputStream(outputFile);
			try
			{
				AcroFields acroFields = reader.getAcroFields();
				// Counts both signed and blank signature fields, so a form with only an empty
				// signature slot still counts as signed.
				boolean hasSignature = acroFields.getSignatureNames().size() + acroFields.getBlankSignatureNames().size() > 0;
				
				// When the file is signed, the stamper runs in append mode, which adds changes
				// after the existing content so the signatures stay valid; '\0' keeps the source's
				// PDF version.
				PdfStamper stamp = new PdfStamper(reader, fos, '\0', hasSignature);
				stamp.setFormFlattening(flattenFile);
				boolean is128Key = reader.is128Key();
				// Re-encryption uses the source's permissions and 128-bit flag, so the output
				// keeps the same access rules.
				if(ownerPassword != null || userPassword != null)
					stamp.setEncryption(userPassword, ownerPassword, reader.getPermissions(), is128Key);
			
				// Transfer metadata into new document
				byte[] xmp = reader.getMetadata();
				if (xmp != null) {
					stamp.setXmpMetadata(xmp);
				}
				
				try
				{
					AcroFields form = stamp.getAcroFields();
					for(PdfFormField field: fieldValues.values())
					{
						
						AcroFields.Item item = form.getFieldItem(field.getName());
						// Only the first value of a field is written, and a field with no values
						// is set to "".
						String value = field.getValues().size() == 0 ? "" : (String) field.getValues().get(0);
						
						if(item == null)
						{
							System.out.println("Field: " + field.getName() + " cannot be found!");
							continue;
						}
						
						// Component types that are not listed here leave the field unchanged.
						switch (field.getComponentType())
						{
							case CheckBox:
							case RadioButton:
								setField(form, field.getName(), value);
								break;
							case ComboBox:
							case List:
								setField(form, field.getName(), value);
								break;
							case Text:
								setField(form, field.getName(), value);
								break;
						}
					}
				}
				finally 
				{
					stamp.close();
				}
			}
			finally 
			{
				fos.close();
			}
		}
		finally
		{
			reader.close();
		}
	}
	
	public static final void setField(AcroFields form, String name, String value) throws IOException, DocumentException
	{
		// A value the field rejects with IllegalArgumentException is logged as a warning, and the
		// remaining fields are still filled.
		try
		{
			form.setField(name, value);
		} 
		catch (IllegalArgumentException ia)
		{
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ia);
		}
	}
	
	
	
}
