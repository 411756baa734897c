/*
 * Reads a PDF from a file path or a byte array through a decoder created at construction, with an
 * optional password set before opening. openDocument must succeed before the metadata, title and
 * page-box methods are used, because it fills pageInfo and pageData, which are null until then.
 * openPage and hasImages decode pages and record the last decoded page in currentPage. hasImages
 * caches its answer until closeDocument clears the flags.
 */
package org.jpedal.examples;

import com.ixleza.pdfdoc.midlevel.ResourceNames;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.jpedal.j;
import org.jpedal.objects.i;
import org.jpedal.objects.k;

public class PdfDocumentReader {

	boolean opened, imagesFound, imageScanDone;

	/**
	 * -1 means no page has been decoded, so any real page number starts decoding in openPage.
	 */
	private int currentPage=-1;

	k pageData;

	j decoder;

	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode("")
	};

	static final String javaSetting=System.getProperty(decode(""));
	
	String filePath, password;

	byte[] pdfBytes;
	
	i pageInfo;
		
	public PdfDocumentReader(final String pdfFile) {
		filePath=pdfFile;
		initDecoder();
	}

	public PdfDocumentReader(final byte[] pdfData){
		pdfBytes=pdfData;
		initDecoder();
	}

	/**
	 * reverses the XOR encoding applied to the message table
	 */
	private static String decode(final String encoded) {
		// Position-keyed XOR with the cycle 46, 100, 115, 114, 101; index 3 uses key 114.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 101;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public void setPassword(final String password) {
		this.password = password;
	}
	
	void initDecoder(){
		
		org.jpedal.fonts.a.d();
		
		try{
			// A missing or unreadable resource bundle is printed and ignored, so construction
			// still creates the decoder.
			final ResourceBundle resources = ResourceBundle.getBundle(ResourceNames.bundleName(STRINGS[4]));
			org.jpedal.utils.j.a(resources);
		}catch(final Exception e){
			e.printStackTrace();
			System.out.println(STRINGS[3]);
		}
		
		decoder=new org.jpedal.k(false);

	}
	
	void openPage(final int pageNo) throws  org.jpedal.exception.a {
		// Decoding is skipped when the page is already current. currentPage changes only after j
		// succeeds, so a page that failed is tried again on the next call.
		if (pageNo!=currentPage) {
			pageData=decoder.r();
			decoder.a(true);
			
			try {
				decoder.j(pageNo);
			} catch (final Exception e) {

				throw new org.jpedal.exception.a(e.getMessage());
			}
			currentPage=pageNo;
		}
	}

	public int getPageCount(){
		return decoder.F();
	}

	/**
	 * open a document ready to read pages
	 */
	public boolean openDocument() throws org.jpedal.exception.a {

		opened=false;
		currentPage=-1;

		/**
		 * try and open file or bytestream
		 */
		try {
			// A file path is used before a byte array. If neither was given, nothing is opened and
			// the checks below run on the decoder as it is.
			if (filePath!=null){

				if(password==null)
					decoder.b(filePath);
				else
					decoder.a(filePath,password);

			}else if (pdfBytes!=null){
				if (password==null)
					decoder.a(pdfBytes);
				else
					decoder.a(pdfBytes,password);
				
			}

			// The document counts as opened when G() is false or when H() or K() is true;
			// otherwise an exception is thrown. Every exception in this block, these included, is
			// rethrown as org.jpedal.exception.a carrying only the message.
			if (!decoder.G() || decoder.H() || decoder.K()) {

				opened=true;

				pageInfo = decoder.A();
 
				pageData=decoder.r();

			} else if (!decoder.K()) {

					throw new org.jpedal.exception.a(STRINGS[0]);

			} else if (password==null) {

					throw new org.jpedal.exception.a(STRINGS[2]);

			} else if (password!=null) {

					throw new org.jpedal.exception.a(STRINGS[1]+password);

			}

		} catch (final Exception e) {
			throw new org.jpedal.exception.a(e.getMessage());
		}

		return opened;
	}

    public void closeDocument(){

	    if(decoder!=null && decoder.f()){
		    decoder.a(true);
		    decoder.n();
	    }

        imagesFound=false;
        imageScanDone=false;
    }

	/**
	 * return true if any of pages have images on them - returns true for first image found
	 */
	public boolean hasImages() throws Exception {

		if(!imageScanDone){

			// The flag is set before the scan, so later calls return the stored result even if
			// this scan threw.
			imageScanDone=true;

			final int pageCount= this.getPageCount();
			try{
				for(int i=1;i<pageCount+1;i++){
					decoder.j(i);
					currentPage=i;
					imagesFound=decoder.O();
					// Setting i to pageCount ends the loop after the first page with images, and
					// currentPage stays on that page.
					if(imagesFound)
						i=pageCount;
				}
			}catch(final Exception e){
				throw e;
			}
		}

		return imagesFound;

	}

    public Map getMetadata(){

            /*
             * extract metadata
             */

            final String[] keys=i.a();
            final int keyCount=keys.length;

            final String[] values=pageInfo.c();

            final Map metadata= new HashMap();
            // Keys and values are paired by index, so the array from pageInfo.c() must be at least
            // as long as the key list.
            for(int i=0;i<keyCount;i++)
                metadata.put(keys[i],values[i]);

            return metadata;
    }

    public String getTitle(){

        return pageInfo.b();

    }

	public float[] getPageBox(int pageNo, final b units, final a boxType) {

		final float[] values=new float[5];

		// Box values are in points. Dividing by 72 gives inches and dividing by 72/2.54 (about
		// 28.35) gives centimetres, so a width of 612 points is 8.5 inches.
		float conversionRatio=0;
		switch (units) {
			case POINTS:
				conversionRatio=1;
				break;
			case INCHES:
				conversionRatio=72;
				break;
			case CENTIMETERS:
				conversionRatio=72/2.54f;
				break;
		}

		switch(boxType){
			case CROP:
				values[0]=pageData.d(pageNo)/conversionRatio;
				values[1]=pageData.c(pageNo)/conversionRatio;
				values[2]=pageData.e(pageNo)/conversionRatio;
				values[3]=pageData.b(pageNo)/conversionRatio;
				break;
			case MEDIA:
				values[0]=pageData.l(pageNo)/conversionRatio;
				values[1]=pageData.p(pageNo)/conversionRatio;
				values[2]=pageData.n(pageNo)/conversionRatio;
				values[3]=pageData.r(pageNo)/conversionRatio;
				break;
		}

		// Entry 4 is not converted. For a box type other than CROP or MEDIA, entries 0 to 3 stay
		// 0.
		values[4]=pageData.u(pageNo);

		return values;
	}

}
