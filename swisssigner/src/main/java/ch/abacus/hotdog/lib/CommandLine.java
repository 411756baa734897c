/*
 * Collects startup settings once, in the constructor, and keeps them in fields for the getters:
 * locale, document, working directory, proxy, keystore kinds, injected root names, signature image
 * and browser binary. Per-certificate signature settings (image, locale, personal-signature flag)
 * are read and written through IniFile entries. The certificate argument is only checked for null,
 * or is ignored. The constructor's steps depend on their order: the working directory must be set
 * before the signature image is searched in it, and a "document" parameter takes precedence over
 * the later scan of unnamed arguments.
 */
package ch.abacus.hotdog.lib;

import ch.abacus.hotdog.Document;
import ch.abacus.hotdog.lib.util.CommandLineItem;
import ch.abacus.hotdog.lib.util.IniFile;
import ch.abacus.hotdog.lib.util.SystemProperties;

import com.renvenix.govlink.DocumentInterface;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PdfPKCS7;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommandLine
{
	private Locale locale;
	private File workingDirectory;
	private DocumentInterface document;
	private Proxy proxy;
	private File signaturePicture;
	private boolean signaturePersonalSignature;
	
	private boolean hasKSPKCS11;
	private boolean hasKSMSCAPI;
	private boolean hasKSJKS;
	
	private Set<String> injectedRoots = new HashSet<String>();
	
	/**
	 * Public because the constructor rewrites its result to the resolved image path, which
	 * getGlobalSignatureImage later reads.
	 */
	public CommandLineItem itemSignaturePicture;
	
	public CommandLine( String args[])
	{
		CommandLineItem itemLocale = new CommandLineItem(args, "SWISSSIGNER_LOCALE", "locale", "ch.abacus.swisssigner.locale", null, true);
		CommandLineItem itemDocument = new CommandLineItem(args, "SWISSSIGNER_DOCUMENT", "document", "ch.abacus.swisssigner.document"); 
		CommandLineItem itemWorkingDirectory = new CommandLineItem(args, "SWISSSIGNER_WORKING_DIRECTORY", "working_directory", "ch.abacus.swisssigner.working_directory", "working.directory", false); 
		CommandLineItem itemProxyHost = new CommandLineItem(args, "SWISSSIGNER_PROXY_HOST", "proxyhost", "http.proxyHost"); 
		CommandLineItem itemProxyPort = new CommandLineItem(args, "SWISSSIGNER_PROXY_PORT", "proxyport", "http.proxyPort"); 
		CommandLineItem itemProxyType = new CommandLineItem(args, "SWISSSIGNER_PROXY_TYPE", "proxytype", "ch.abacus.swisssigner.proxytype");
		CommandLineItem itemKeystores = new CommandLineItem( args, null, "keystores", "ch.abacus.swisssigner.keystores" );
		CommandLineItem itemRootInjection = new CommandLineItem( args, null, "rootinject", "ch.abacus.swisssigner.rootinject" );
		itemSignaturePicture = new CommandLineItem( args, null, "signature", "ch.abacus.swisssigner.signature.image", "mysignature.image", false ); 
		
		System.out.println( "Java Library Path: " + SystemProperties.getJavaLibraryPath() );
		
		if (itemLocale.getResult() != null)
			locale = parseLocale(itemLocale.getResult());
		else
		{
			System.out.println("Locale not found in parameter, using java.util.Locale.getDefault(): " + Locale.getDefault());
			locale = Locale.getDefault();
		}
		
		// checkFileExists returns null for a missing path or a directory, so the document can end
		// up with a null file name; the unnamed-argument loop below may still fill it in.
		if (itemDocument.getResult() != null)
			document = new Document( null, checkFileExists(itemDocument.getResult()) );
		else
			document = new Document( null, null);
		
		// HTTP is the fallback; an unrecognised type is only reported on the console and HTTP is
		// kept.
		Proxy.Type proxyType = Proxy.Type.HTTP;
		if (itemProxyType.getResult() != null)
		{
			if ("http".equalsIgnoreCase(itemProxyType.getResult()))
				proxyType = Proxy.Type.HTTP;
			else if ("socks".equalsIgnoreCase(itemProxyType.getResult()))
				proxyType = Proxy.Type.SOCKS;
			else
				System.out.println("Unknown proxy type " + itemProxyType.getResult());
		}
		
		if( null != itemWorkingDirectory.getResult() )
			workingDirectory = new File( itemWorkingDirectory.getResult() );
		else
			workingDirectory = new File( SystemProperties.getJavaUserHome() );
		
		// Names are comma separated, matched ignoring case, and OR-ed into the flags, so
		// "PKCS11,jks" enables two stores. Names are not trimmed, so " jks" matches nothing. A
		// parameter that names no known store leaves all three flags false.
		if( null != itemKeystores.getResult() )
		{
			String[] keystores = itemKeystores.getResult().split(",");
			for( String keystore:keystores )
			{
				hasKSPKCS11 |= keystore.equalsIgnoreCase( "pkcs11" );
				hasKSMSCAPI |= keystore.equalsIgnoreCase( "mscapi" );
				hasKSJKS |= keystore.equalsIgnoreCase( "jks" );
			}
		}
		else
		{
			/* default: use pkcs11 */
			hasKSPKCS11 = true;
			hasKSMSCAPI = false;
			hasKSJKS = false;
		}
		
		// Given root names are stored as written, while the defaults below are stored in lower
		// case.
		if( null != itemRootInjection.getResult() )
		{
			String roots[] = itemRootInjection.getResult().split( "," );
			for( String root:roots )
			{ injectedRoots.add( root ); }
		}
		else
		{
			/* default: use the builtin certificates */
			injectedRoots.add( "BIT".toLowerCase() );
			injectedRoots.add( "SwissSign".toLowerCase() );
			injectedRoots.add( "QuoVadis".toLowerCase() );
			injectedRoots.add( "Swisscom".toLowerCase() );
			injectedRoots.add( "SwissSign_G3".toLowerCase() );
		}
		
		// A proxy needs both a host and a port; if either is missing, no proxy is used.
		if( (null == itemProxyHost.getResult()) || (null == itemProxyPort.getResult()) )
			proxy = Proxy.NO_PROXY;
		else
		{
			// -1 marks an unparsable port, so a non-numeric port (or one outside 0 to 65535) also
			// means no proxy.
			int proxyPort = -1;
			try { proxyPort = Integer.parseInt( itemProxyPort.getResult() ); }
			catch( NumberFormatException nfe )
			{}
			// For example, "8080" gives an unresolved address, so the host is not looked up here,
			// while "abc" stays -1 and leads to NO_PROXY.
			if( (proxyPort < 0) || (proxyPort > 65535) )
				proxy = Proxy.NO_PROXY;
			else
				proxy = new Proxy( proxyType, InetSocketAddress.createUnresolved( itemProxyHost.getResult(), proxyPort ) );
		}
		
		// Without an explicit image, the working directory is searched for
		// SwissSigner-Signature.png, then .bmp, then .gif, and the first readable file is used.
		if( null != itemSignaturePicture.getResult() )
			signaturePicture = new File( itemSignaturePicture.getResult() );
		else
			signaturePicture = findFile( workingDirectory, "SwissSigner-Signature", new String[]{ "png", "bmp", "gif" } );
		
		// Writes the absolute path back, or null when nothing was found, so
		// getGlobalSignatureImage sees the same file.
		itemSignaturePicture.setResult( (null == signaturePicture) ? null : signaturePicture.getAbsolutePath() );
		
		queryBrowser(args);
		
		/* any argument that is not one of the named parameters is taken as the document's file name */
		String[] argumentNames = new String[] { "locale", "document", "working_directory", "proxyhost", "proxyport", "mysignature.image", "browser_bin" };
		// An argument that does not start with one of the listed names followed by "="
		// (case-insensitive) becomes the document, but only while no file name is set. With
		// "locale=de_CH report.pdf", report.pdf is used if it exists. A missing file leaves the
		// name null, so the next unnamed argument gets its chance.
		for (String arg : args)
		{
			String newArg = arg.toLowerCase();
			boolean hasArgument = false;
			for (String argumentName : argumentNames)
				hasArgument |= newArg.startsWith(argumentName + "=");
			
			if (!hasArgument && ((document == null) || (document.getFileName() == null)))
				document = new Document( null, checkFileExists(arg) );
		}
	}
	
	/** find the certificate's signature image */
	public File getSignaturePicture( Certificate certificate )
	{
		if( null != certificate )
		{
			// The image comes from the "mysignature.image" entry and is not checked for existence;
			// a null certificate always yields null.
			String fileName = IniFile.getEntry( "mysignature.image", null );
			if( null != fileName )
			{
				File file = new File( fileName );
				return file;
			}
		}
		return null;
	}
	
	/** stores whether a personal signature is issued */
	public void setSignatureIssuePersonalSignature( Certificate certificate, boolean value )
	{
		// Both the entry and the field are written, so the field serves as the fallback in the
		// getter.
		IniFile.setEntry( "personal.signature", String.valueOf( value ) );
		signaturePersonalSignature = value;
	}
	
	/** finds the certificate's boolean value: issue personal signature */
	public boolean getSignatureIssuePersonalSignature( Certificate certificate )
	{
		if( null != certificate )
		{
			// The field supplies the default when the entry is absent; parseBoolean gives true
			// only for "true" in any case, anything else is false.
			String issuePersonalSignature = IniFile.getEntry( "personal.signature", String.valueOf( signaturePersonalSignature ) );
			return Boolean.parseBoolean( issuePersonalSignature );
		}
		return signaturePersonalSignature;
	}
	
	/** find the global signature image */
	public File getGlobalSignatureImage()
	{
		// Built from the path the constructor resolved; null when no image was given or found.
		if( null != itemSignaturePicture.getResult() )
		{
			File file = new File( itemSignaturePicture.getResult() );
			return file;
		}
		return null;
	}
	
	public boolean hasKSPKCS11()
	{ return hasKSPKCS11; }
	
	public boolean hasKSMSCAPI()
	{ return hasKSMSCAPI; }
	
	public boolean hasKSJKS()
	{ return hasKSJKS; }
	
	/**
	 * Returns the field itself, so changes made by a caller affect this object.
	 */
	public Set<String> getInjectedRoots()
	{ return injectedRoots; }
	
	public Locale getLocale()
	{ return locale; }
	
	public File getWorkingDirectory()
	{
		return workingDirectory;
	}
	
	public Proxy getProxy()
	{
		return proxy;
	}
	
	public DocumentInterface getDocument()
	{
		return document;
	}
	
	/**
	 * "de" gives a language only, "de_CH" adds the country and "de_CH_POSIX" the variant; four or
	 * more parts fall back to the whole string as the language.
	 */
	private Locale parseLocale(String localeString)
	{
		String[] localeParts = localeString.split("_");
		switch(localeParts.length)
		{
			case 1:
				return new Locale(localeParts[0]);
			case 2:
				return new Locale(localeParts[0], localeParts[1]);	
			case 3:
				return new Locale(localeParts[0], localeParts[1], localeParts[2]);
		
			default:
				return new Locale(localeString);
		}
	}

	public File checkFileExists(String fileName)
	{
		File result = new File(fileName);
		if (result.exists() && result.isFile())
			return result;
		else
			return null;
	}
	
	private File findFile(File dir, String name, String[] exts)
	{
		for (String ext : exts)
		{
			File result = new File(dir, name + "." + ext);
			if (result.exists() && result.isFile() && result.canRead())
				return result;
		}
		return null;
	}
	
	/**
	 * Builds "/key:value" for each subject field, with any "=" in keys or values turned into ":";
	 * the order follows HashMap iteration. An ExceptionConverter is printed and yields "".
	 */
	private String getFQDN( Certificate certificate )
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			HashMap map = PdfPKCS7.getSubjectFields( (X509Certificate)certificate ).getFields();
			for( Iterator it = map.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>)it.next();
				sb.append( "/" ).append( entry.getKey().toString().replace( "=", ":" ) ).append( ":" ).append( entry.getValue().toString().replace( "=", ":" ) );
			}
			return sb.toString();
		}
		catch( ExceptionConverter ex )
		{
			ex.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Stored as language_country_variant; an empty variant gives, for example, "de_CH_".
	 */
	public void setSignatureLocale( Certificate certificate, Locale locale )
	{ IniFile.setEntry( "mysignature.locale", locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant() ); }
	
	public Locale getSignatureLocale( Certificate certificate )
	{
		Locale locale = GlobalStatusHolder.instance.getLocale();
		// Defaults to the global locale; missing trailing parts keep the global locale's values.
		// With global de_CH and a stored "fr", the result is fr_CH. Trailing empty parts are
		// dropped by split, so "de_CH_" has two parts.
		String localeString = IniFile.getEntry( "mysignature.locale", locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant() );

		String[] localeParts = localeString.split( "_" );
		if( null != localeParts )
		{
			String language = locale.getLanguage();
			String country = locale.getCountry();
			String variant = locale.getVariant();
			
			if( localeParts.length > 0 )
				language = localeParts[0];
			if( localeParts.length > 1 )
				country = localeParts[1];
			if( localeParts.length > 2 )
				variant = localeParts[2];
			locale = new Locale( language, country, variant );
		}
		
		return locale;
	}
	
	public void setSignaturePicture( Certificate certificate, File file )
	{
		// A null file stores a null entry and clears the field.
		IniFile.setEntry( "mysignature.image", (null == file) ? null : file.getAbsolutePath() );
		signaturePicture = file;
	}
	
	/**
	 * Query the browser binary. May be passed on commandline with browser_bin parameter,
	 * through SystemProperties.getBrowserBinary()
	 * or environment variable SWISSSIGNER_BROWSER_BIN.
	 * If none is found, the system property is left unset.
	 */
	private void queryBrowser(String[] args)
	{
		try
		{
			// Sources are tried in this order: command line, then system property, then
			// environment variable; the first non-null value wins.
			String browserBinary = CommandLineItem.queryParameter(args, "browser_bin", false);
			String result = null;

			if (browserBinary != null)
				result = browserBinary;

			if (result == null)
			{
				browserBinary = SystemProperties.getBrowserBinary();
				if (browserBinary != null)
					result = browserBinary;
			}
			
			if (result == null)
			{
				browserBinary = System.getenv("SWISSSIGNER_BROWSER_BIN");
				if (browserBinary != null)
					result = browserBinary;
			}
			
			// With no value found, result is null and setProperty throws a NullPointerException;
			// the catch below swallows it, so the property stays unset.
			System.setProperty( "ch.abacus.swisssigner.browser.bin", result );
		}
		catch (RuntimeException rte)
		{
			// nothing
		}
	}
}
