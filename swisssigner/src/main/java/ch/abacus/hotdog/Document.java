package ch.abacus.hotdog;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.report.pdf.PdfFormsInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;

import com.renvenix.govlink.DocumentInterface;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;

import javax.swing.JFrame;

/**
 * Holds a PDF file and an optional trust store read once, at construction, from the configured CA
 * certificate file.
 */
public class Document implements DocumentInterface
{
	private File file;
	private File truststore;
	private String title;
	
	public Document( String title, File fileName )
	{
		this.file = fileName;
		this.title = title;
		
		// The trust store stays null unless the path names an existing regular file; verify then
		// receives null.
		String cacertFilename = SystemProperties.getSwissSignerSystemCACertFilename();
		if( null != cacertFilename )
		{
			File temp = new File( cacertFilename );
			if( temp.exists() && temp.isFile() )
				truststore = temp;
		}
	}
	
	public void setFileName( File file )
	{ this.file = file; }

	public String getTitle()
	{ return title; }
	
	public File getFileName()
	{ return file; }
	
	public void checkFile( javax.swing.JFrame parent, PdfListenerInterface listenerInterface, PdfFormsInterface formsInterface, File fileName, String password ) throws Exception
	{
		// A null password opens the PDF without one; otherwise its bytes use the platform default
		// charset. The PDF password is not the trust store's, so the store is read without one.
		PdfReader reader = new PdfReader( fileName.getAbsolutePath(), (null == password) ? null : password.getBytes() );
		try
		{ GlobalStatusHolder.instance.getVerificationContainer().verify( reader, truststore, null ); }
		finally
		{ reader.close(); }
	}
}
