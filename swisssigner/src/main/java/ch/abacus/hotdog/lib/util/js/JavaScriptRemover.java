package ch.abacus.hotdog.lib.util.js;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.util.report.AbacusFontMatcher;

import com.lowagie.text.DocumentException;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfStream;
import com.lowagie.text.pdf.PdfString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * Check the PDFReader for elements which are defined as javascript and remove them.
 */
public class JavaScriptRemover {

	private PdfReader reader;

	/**
	 * Set for every non-embedded, non-subset font found, whether or not removal is enabled.
	 */
	private boolean substitutedFonts = false;
	private boolean remove;

	private AbacusFontMatcher fontMatcher = new AbacusFontMatcher();
	private java.awt.Font fontArial = new java.awt.Font("Arial", java.awt.Font.PLAIN, 10);
	/**
	 * Filled by processResource and consumed by createCleanFile; nothing clears it, so repeated
	 * processing appends again.
	 */
	private List<FontInfo> fontInfos = new ArrayList<FontInfo>();

	/**
	 * Create a new JavaScriptRemover which operates on a complete PDFReader instance. The check/replacement process
	 * first traverses the complete reader and then checks all relevant <i>pdf names</i> if the containing actions and
	 * JavaScript actions should be removed. The traversal of the PDF file is made by the iText PDFReader.
	 * @param reader the PdfReader instance reading from the open file.
	 */
	public JavaScriptRemover(PdfReader reader) {
		super();
		this.reader = reader;
	}

	/**
	 * Create a new file of the JavaScriptRemover data stored in memory and replace the file with that data.
	 * @param file the file to be removed and replaced with the cleaned data in memory.
	 * @throws IOException thrown by iText.
	 * @throws DocumentException thrown by iText
	 */
	public void createCleanFile(File file) throws IOException, DocumentException {
		// Call process() first: it applies the removals and collects fontInfos. The XFA entry is
		// dropped only in remove mode, leaving the AcroForm fields.
		if (remove) {
			PdfDictionary acro = (PdfDictionary) PdfReader.getPdfObject(reader.getCatalog().get(PdfName.ACROFORM));
			if (acro != null) {
				acro.remove(PdfName.XFA);
			}
		}
		// All edits to reader objects and all font embedding must happen before close(), which
		// writes the output.
		FileOutputStream out = new FileOutputStream(file);
		try {
			PdfStamper stamper = new PdfStamper(reader, out);
			for (FontInfo fontInfo : fontInfos) {
				embedFontIfNeeded(stamper, fontInfo);
			}
			stamper.close();
		} finally {
			out.close();
		}
	}

	/**
	 * Traverse the complete XReference map and check for a LAUNCH action. If a Launch action is found, the actions are
	 * replaced with a Javascript action informing the user of the removed action.
	 * @return <code>true</code> if a Launch Action is found even if not removed
	 */
	private boolean removeLaunchAction() {
		boolean result = false;
		// Object numbers start at 1; entry 0 of a cross-reference table is the head of the free
		// list.
		for (int i = 1; i < reader.getXrefSize(); i++) {
			PdfObject object = reader.getPdfObject(i);
			if (object instanceof PdfDictionary) {
				PdfDictionary action = ((PdfDictionary) object).getAsDict(PdfName.A);
				if (action != null && PdfName.LAUNCH.equals(action.getAsName(PdfName.S))) {
					result = true;
					if (remove) {
						// The action dictionary is kept and rewritten in place into a JavaScript
						// alert, so every reference to it stays valid.
						action.remove(PdfName.F);
						action.remove(PdfName.WIN);
						action.put(PdfName.S, PdfName.JAVASCRIPT);
						action.put(PdfName.JS, new PdfString("app.alert('Launch Application Action removed by iText');\r"));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Start checking the relevant portions of the PDF file and perform the removal once an indication of a
	 * JavaScript or Launch Action is found.
	 * <ul>
	 * <li> Document level actions
	 * <li> Page level actions
	 * <li> Launch actions
	 * <li> Bookmark actions
	 * <li> Annotation actions
	 * </ul>
	 * @return <code>true</code> if Javascript is found, regardless if the content was removed or not.
	 */
	public boolean process() {
		// In report mode each step returns at its first hit and the later steps are skipped; in
		// remove mode every step runs.
		boolean found = false;
		if (removeDocLevel()) {
			if (!isRemove()) {
				return true;
			}
			found = true;
		}
		if (removeAllPageLevel()) {
			if (!isRemove()) {
				return true;
			}
			found = true;
		}
		// Launch actions become JavaScript actions here, so this must run before bookmarks and
		// annotations; those steps then remove the rewritten A entries in remove mode.
		if (removeLaunchAction()) {
			if (!isRemove()) {
				return true;
			}
			found = true;
		}
		if (removeBookmarks()) {
			if (!isRemove()) {
				return true;
			}
			found = true;
		}
		if (removeAllAnnotations()) {
			if (!isRemove()) {
				return true;
			}
			found = true;
		}
		return found;
	}

	/**
	 * @return <code>true</code> if the JavaScript and launch actions found are removed, <code>false</code> if they are
	 *         only to be reported.
	 */
	public boolean isRemove() {
		return remove;
	}

	/**
	 * Set whether the found actions are removed or only reported.
	 * @param remove
	 */
	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	/**
	 * Collect the non-embedded fonts of the given resources, including those of nested XObjects.
	 * @param resource the resource dictionary, may be <code>null</code>
	 */
	public void processResource(PdfDictionary resource) {
		processResource(resource, newVisitedSet());
	}

	private static Set<PdfDictionary> newVisitedSet() {
		return Collections.newSetFromMap(new IdentityHashMap<PdfDictionary, Boolean>());
	}

	private void processResource(PdfDictionary resource, Set<PdfDictionary> visited) {
		// The identity set stops cycles where XObject resources lead back to a dictionary already
		// seen. Each public call starts a new set, so a font shared by several pages is recorded
		// once per page.
		if (resource == null || !visited.add(resource)) {
			return;
		}
		PdfDictionary xObjects = (PdfDictionary) PdfReader.getPdfObject(resource.get(PdfName.XOBJECT));
		if (xObjects != null) {
			for (Object element : xObjects.getKeys()) {
				PdfDictionary xObject = (PdfDictionary) PdfReader.getPdfObject(xObjects.get((PdfName) element));
				if (xObject != null) {
					processResource((PdfDictionary) PdfReader.getPdfObject(xObject.get(PdfName.RESOURCES)), visited);
				}
			}
		}
		PdfDictionary fonts = (PdfDictionary) PdfReader.getPdfObject(resource.get(PdfName.FONT));
		if (fonts == null) {
			return;
		}
		for (Object element : fonts.getKeys()) {
			PdfDictionary font = (PdfDictionary) PdfReader.getPdfObject(fonts.get((PdfName) element));
			// toString() keeps the leading slash, e.g. "/ABCDEF+Arial", so the subset tag's '+'
			// sits at index 7.
			PdfName baseFont = (PdfName) PdfReader.getPdfObject(font.get(PdfName.BASEFONT));
			if (baseFont == null) {
				continue;
			}
			String name = baseFont.toString();
			if (name.length() > 8 && name.charAt(7) == '+') {
				// font subset: skipped
				name = name.substring(8) + " subset";
				continue;
			}
			// remove leading "/"
			name = name.substring(1);

			// Kept as a reference so embedFontIfNeeded can later add the font file to this
			// descriptor; null when the font has no descriptor.
			PdfIndirectReference fontRef = (PdfIndirectReference) font.get(PdfName.FONTDESCRIPTOR);
			PdfDictionary desc = (PdfDictionary) PdfReader.getPdfObject(font.get(PdfName.FONTDESCRIPTOR));
			if (desc != null) {
				// Any of FontFile, FontFile2 or FontFile3 counts as embedded; only fonts with none
				// of them are recorded.
				Object fontFile = PdfReader.getPdfObject(desc.get(PdfName.FONTFILE));
				if (fontFile == null) {
					fontFile = PdfReader.getPdfObject(desc.get(PdfName.FONTFILE2));
				}
				if (fontFile == null) {
					fontFile = PdfReader.getPdfObject(desc.get(PdfName.FONTFILE3));
				}
				if (fontFile == null) {
					substitutedFonts = true;
					fontInfos.add(new FontInfo(name, font, fontRef));
				}
			} else {
				// A font without any descriptor is also treated as not embedded.
				substitutedFonts = true;
				fontInfos.add(new FontInfo(name, font, fontRef));
			}
		}
	}

	private void embedFontIfNeeded(PdfStamper stamper, FontInfo fontInfo) {
		// Fonts are only embedded when the found actions are removed
		if (!remove) {
			return;
		}
		try {
			boolean fontExists = true;
			// Lookup chain: FontFactory by the PDF name, then the AWT font matcher by PostScript
			// name, name and family, then an Arial variant.
			com.lowagie.text.Font pdfFont = FontFactory.getFont(fontInfo.getName(), "Cp1252", true);

			if (pdfFont != null && pdfFont.getBaseFont() != null) {
				FontEntry fontEntry = new FontEntry(fontInfo.getName(), pdfFont);
				fontExists = fontEntry.getFilename() != null;
				if (fontExists) {
					File fontFile = new File(fontEntry.getFilename());
					fontExists = (fontFile.exists()) && (fontFile.isFile()) && (fontFile.canRead());
				}
			}
			if (!fontExists || pdfFont == null || pdfFont.getBaseFont() == null) {
				// switch to font matching
				java.awt.Font font = fontMatcher.findMatchingFont(fontInfo.getName(), 1, true);
				if (font != null) {
					pdfFont = FontFactory.getFont(font.getPSName(), "Cp1252", true);
					if ((pdfFont == null) || (pdfFont.getBaseFont() == null)) {
						pdfFont = FontFactory.getFont(font.getName(), "Cp1252", true);
					}
					if ((pdfFont == null) || (pdfFont.getBaseFont() == null)) {
						pdfFont = FontFactory.getFont(font.getFamily(), "Cp1252", true);
					}
					fontExists = (pdfFont != null && pdfFont.getBaseFont() != null);
				}
			}
			/*
			 * Last attempt is to substitute the font by deriving from the Base font name. In case the font is derived
			 * out of letters, the naming of the fonts is important. If substitution is made, we set the font
			 * information to the font created
			 */
			if ((!fontExists || pdfFont == null || pdfFont.getBaseFont() == null)) {
				// Style comes from words in the name: "Helvetica-BoldOblique" lowercased gives 3,
				// so bold italic Arial is derived.
				int style = FontEntry.getAttributes(fontInfo.getName().toLowerCase());
				java.awt.Font unknownFont = fontArial.deriveFont(10.0f);
				if ((style & 1) == 1) {
					if ((style & 2) == 2) {
						unknownFont = unknownFont.deriveFont(java.awt.Font.BOLD | java.awt.Font.ITALIC);
					} else {
						unknownFont = unknownFont.deriveFont(java.awt.Font.BOLD);
					}
				} else {
					if ((style & 2) == 2) {
						unknownFont = unknownFont.deriveFont(java.awt.Font.ITALIC);
					}
				}
				// The entry takes the substitute's PostScript name, which the warning below then
				// reports.
				fontInfo.setName(unknownFont.getPSName());
				pdfFont = FontFactory.getFont(unknownFont.getPSName(), "Cp1252", true);
			}

			if (pdfFont.getBaseFont() == null) {
				return;
			}
			FontEntry fontEntry = new FontEntry(fontInfo.getName(), pdfFont);
			if (fontEntry.getFilename() == null) {
				return;
			}
			File fontFile = new File(fontEntry.getFilename());
			if ((!fontFile.exists()) || (!fontFile.isFile()) || (!fontFile.canRead())) {
				return;
			}
			RandomAccessFile randomFile = new RandomAccessFile(fontEntry.getFilename(), "r");
			try {
				// The whole file is read into memory; Length1 records its uncompressed size, as
				// PDF requires for embedded TrueType streams.
				byte[] fontBytes = new byte[(int) randomFile.length()];
				randomFile.readFully(fontBytes);
				PdfStream stream = new PdfStream(fontBytes);
				stream.flateCompress();
				stream.put(PdfName.LENGTH1, new PdfNumber(fontBytes.length));
				PdfDictionary fontDesc = (PdfDictionary) PdfReader.getPdfObject(fontInfo.getReference());
				// Fonts recorded without a descriptor reference end here and stay unembedded.
				if (fontDesc == null) {
					return;
				}
				PdfIndirectReference refFont = stamper.getWriter().addToBody(stream).getIndirectReference();
				// Always stored as FontFile2, whatever the font type; BaseFont and FontName are
				// then replaced by the substitute's PostScript name to match the embedded file.
				fontDesc.put(PdfName.FONTFILE2, refFont);
				String name = fontEntry.getPostscriptName();
				fontInfo.getFont().put(PdfName.BASEFONT,
						stamper.getWriter().addToBody(new PdfName(name)).getIndirectReference());
				PdfDictionary desc = (PdfDictionary) PdfReader.getPdfObject(fontInfo.getFont().get(PdfName.FONTDESCRIPTOR));
				if (desc != null) {
					desc.put(PdfName.FONTNAME, stamper.getWriter().addToBody(new PdfName(name)).getIndirectReference());
				}
			} finally {
				randomFile.close();
			}
		} catch (IOException ioe) {
			// Failure only logs; the font stays unembedded and the rest of the file is still
			// written.
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "Could not embed font '" + fontInfo.getName() + "'");
		}
	}

	/**
	 * Remove JavaScript elements from the document level.
	 * @return <code>true</code> if document level JavaScript is found, regardless if the content was removed or not.
	 * @see ch.abacus.hotdog.lib.util.js.JavaScriptRemover#process()
	 */
	private boolean removeDocLevel() {
		boolean found = false;
		PdfDictionary catalog = reader.getCatalog();
		PdfDictionary openAction = catalog.getAsDict(PdfName.OPENACTION);
		if (openAction != null) {
			boolean isJavascript = isJavascriptAction(openAction);
			if (isJavascript) {
				found = true;
				if (!isRemove()) {
					return true;
				}
				// The whole OpenAction goes when any action in its Next chain is JavaScript or
				// Hide.
				catalog.remove(PdfName.OPENACTION);
			}
		}
		PdfDictionary aa = catalog.getAsDict(PdfName.AA);
		if (aa != null && isJavascriptAdditionalAction(aa)) {
			found = true;
			if (!isRemove()) {
				return true;
			}
			// isJavascriptAdditionalAction already removed the offending entries; the AA
			// dictionary itself goes only once empty.
			if (aa.size() == 0) {
				catalog.remove(PdfName.AA);
			}
		}
		PdfDictionary names = catalog.getAsDict(PdfName.NAMES);
		if (names != null && names.contains(PdfName.JAVASCRIPT)) {
			found = true;
			if (!isRemove()) {
				return true;
			}
			// The entire document-level JavaScript name tree is dropped, not single entries.
			names.remove(PdfName.JAVASCRIPT);
		}
		return found;
	}

	/**
	 * Collect the fonts of each page and start the page level JavaScript check/remove process.
	 * @return <code>true</code> if page level JavaScript is found, regardless if the content was removed or not.
	 * @see ch.abacus.hotdog.lib.util.js.JavaScriptRemover#process()
	 */
	private boolean removeAllPageLevel() {
		boolean found = false;
		// Fonts of every page are collected before any check, so an early return in report mode
		// does not cut the collection short.
		for (int k = 1; k <= reader.getNumberOfPages(); ++k) {
			PdfDictionary pageN = reader.getPageN(k);
			processResource((PdfDictionary) PdfReader.getPdfObject(pageN.get(PdfName.RESOURCES)));
		}
		for (int k = 1; k <= reader.getNumberOfPages(); ++k) {
			if (removePageLevel(k)) {
				found = true;
				if (!isRemove()) {
					return true;
				}
			}
		}
		return found;
	}

	/**
	 * Start on each page the annotations level JavaScript check/remove process.
	 * @return <code>true</code> if annotation page level JavaScript is found, regardless if the content was removed
	 *         or not.
	 * @see ch.abacus.hotdog.lib.util.js.JavaScriptRemover#process()
	 */
	private boolean removeAllAnnotations() {
		boolean found = false;
		for (int k = 1; k <= reader.getNumberOfPages(); ++k) {
			if (removeAnnotations(k)) {
				found = true;
				if (!isRemove()) {
					return true;
				}
			}
		}
		return found;
	}

	/**
	 * For the given page number remove each annotation JavaScript element if these are found.
	 * @return <code>true</code> if annotation level JavaScript is found, regardless if the content was removed or
	 *         not.
	 * @see ch.abacus.hotdog.lib.util.js.JavaScriptRemover#process()
	 */
	private boolean removeAnnotations(int page) {
		PdfArray annots = reader.getPageN(page).getAsArray(PdfName.ANNOTS);
		if (annots == null) {
			return false;
		}
		boolean found = false;
		for (int k = 0; k < annots.size(); ++k) {
			PdfDictionary annot = annots.getAsDict(k);
			Set<PdfDictionary> visited = newVisitedSet();
			// Walks the annotation and its Parent chain, where field-level actions live; the
			// per-annotation identity set stops cycles in that chain.
			while (annot != null && visited.add(annot)) {
				PdfDictionary aa = annot.getAsDict(PdfName.AA);
				if (isJavascriptAdditionalAction(aa)) {
					if (!isRemove()) {
						return true;
					}
					found = true;
					if (aa.size() == 0) {
						annot.remove(PdfName.AA);
					}
				}
				PdfDictionary action = annot.getAsDict(PdfName.A);
				if (isJavascriptAction(action)) {
					if (!isRemove()) {
						return true;
					}
					found = true;
					annot.remove(PdfName.A);
				}
				annot = annot.getAsDict(PdfName.PARENT);
			}
		}
		return found;
	}

	/**
	 * Remove bookmark actions from each bookmark if these actions contain JavaScript.
	 * @return <code>true</code> if bookmark actions are found, regardless if the content was removed or not.
	 * @see ch.abacus.hotdog.lib.util.js.JavaScriptRemover#process()
	 */
	private boolean removeBookmarks() {
		PdfDictionary book = reader.getCatalog().getAsDict(PdfName.OUTLINES);
		return removeOneBookmarkLevel(book);
	}

	/**
	 * Check the given bookmark and its following siblings, descending into the children of each.
	 * @param level
	 * @return <code>true</code> if bookmark actions are found on this level, regardless if the content was removed or
	 *         not.
	 * @see ch.abacus.hotdog.lib.util.js.JavaScriptRemover#process()
	 */
	private boolean removeOneBookmarkLevel(PdfDictionary level) {
		return removeOneBookmarkLevel(level, newVisitedSet());
	}

	private boolean removeOneBookmarkLevel(PdfDictionary level, Set<PdfDictionary> visited) {
		if (level == null) {
			return false;
		}
		boolean found = false;
		// First leads to children and Next to siblings; one visited set shared through the
		// recursion stops cycles in the outline tree.
		while (level != null && visited.add(level)) {
			PdfDictionary action = level.getAsDict(PdfName.A);
			if (isJavascriptAction(action)) {
				found = true;
				if (!isRemove()) {
					return true;
				}
				level.remove(PdfName.A);
			}
			if (removeOneBookmarkLevel(level.getAsDict(PdfName.FIRST), visited)) {
				found = true;
				if (!isRemove()) {
					return true;
				}
			}
			level = level.getAsDict(PdfName.NEXT);
		}
		return found;
	}

	/**
	 * Check the page if JavaScript elements are contained and remove these.
	 * @param page number of the page to check
	 * @return <code>true</code> if page level JavaScript is found, regardless if the content was removed or not.
	 * @see ch.abacus.hotdog.lib.util.js.JavaScriptRemover#process()
	 */

	private boolean removePageLevel(int page) {
		boolean found = false;
		PdfDictionary pageN = reader.getPageN(page);
		// Only the page's additional actions are checked here; annotations are handled by
		// removeAllAnnotations.
		PdfDictionary aa = pageN.getAsDict(PdfName.AA);
		if (aa != null && isJavascriptAdditionalAction(aa)) {
			found = true;
			if (isRemove()) {
				if (aa.size() == 0) {
					pageN.remove(PdfName.AA);
				}
			}
		}
		return found;
	}

	/**
	 * Check each entry of the additional actions for JavaScript and remove it.
	 * @param aa the additional actions to be checked and cleaned.
	 * @return <code>true</code> if JavaScript is found, regardless if the content was removed or not.
	 * @see ch.abacus.hotdog.lib.util.js.JavaScriptRemover#process()
	 */
	private boolean isJavascriptAdditionalAction(PdfDictionary aa) {
		if (aa == null) {
			return false;
		}
		boolean found = false;
		// Keys are copied first so entries can be removed inside the loop without disturbing
		// iteration over the key set.
		PdfName[] keys = new PdfName[aa.getKeys().size()];
		aa.getKeys().toArray(keys);
		for (PdfName key : keys) {
			if (isJavascriptAction(aa.getAsDict(key))) {
				found = true;
				if (!isRemove()) {
					return true;
				}
				aa.remove(key);
			}
		}
		return found;
	}

	/**
	 * Check for the JavaScript action
	 * @param action to check
	 * @return <code>true</code> for JavaScript found.
	 */
	private boolean isJavascriptAction(PdfDictionary action) {
		return isJavascriptAction(action, newVisitedSet());
	}

	private boolean isJavascriptAction(PdfDictionary action, Set<PdfDictionary> visited) {
		// The visited set ends cycles in Next chains.
		if (action == null || !visited.add(action)) {
			return false;
		}
		PdfName subtype = action.getAsName(PdfName.S);
		// Hide actions count as JavaScript too. A hit anywhere in the Next chain marks the head
		// action, which callers then remove whole.
		if (PdfName.JAVASCRIPT.equals(subtype) || PdfName.HIDE.equals(subtype)) {
			return true;
		}
		// Next may hold one action dictionary or an array of them.
		PdfObject next = PdfReader.getPdfObject(action.get(PdfName.NEXT));
		if (next == null) {
			return false;
		}
		if (next.isDictionary()) {
			return isJavascriptAction((PdfDictionary) next, visited);
		}
		if (next.isArray()) {
			PdfArray array = (PdfArray) next;
			for (int k = 0; k < array.size(); ++k) {
				PdfDictionary actionDict = array.getAsDict(k);
				if (isJavascriptAction(actionDict, visited)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return <code>true</code> for substituted fonts found.
	 */
	public boolean containsSubstitutedFonts() {
		return substitutedFonts;
	}
}
