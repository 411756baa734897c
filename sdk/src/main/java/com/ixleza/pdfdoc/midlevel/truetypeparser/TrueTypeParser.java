/*
 * Reads the header of a TrueType font from an image input stream, records every table directory
 * entry, and decodes each name-table record into a string, keeping the first Macintosh or Windows
 * family, subfamily, full and PostScript names. parse must run first: it fills the shared fields,
 * and the lookup methods call checkParsed and search the directory list it built.
 * getTableDirectoryAs seeks to a table's offset, builds the requested type through its static
 * creator by reflection, and then restores the stream position. The horizontal-metrics and
 * glyph-location helpers combine several such tables. Messages and encoding names come from a
 * string table decoded once when the class loads.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageInputStream;

/**
 * 
 * Parse a TrueType font stream to extract basic typographic data 
 *
 */
@AtalaInternal
public class TrueTypeParser {

	/**
	 * Null until parse has read the font header; checkParsed treats a non-null value as the sign
	 * that parsing ran.
	 */
	private OffsetTable offsetTable;
	/**
	 * Cleared by reset rather than replaced, so a list obtained from the getter before a later
	 * parse shows the new font's entries.
	 */
	private TableDirectoryList tableDirectories = new TableDirectoryList();
	/**
	 * If several directory entries report isNameEntry, the last one read wins, since each match
	 * overwrites this field.
	 */
	private TableDirectory nameDirectory = null;
	private NameTableHeader nameTableHeader = null;
	private NameRecordList nameRecords = new NameRecordList();
	/**
	 * Each of these four holds the first matching record in stream order, or stays null when no
	 * record matches.
	 */
	private NameRecord fontFamily;
	private NameRecord fontSubfamily;
	private NameRecord fontFullName;
	private NameRecord fontPostScriptNameRecord;

	private static final String[] strTable;

	static {
		// encoded message table, decoded once at class load
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", ""
		};
		// The size matches the highest index used in this class (34), and the loop reads one
		// encoded entry per slot, so both arrays must keep 35 entries.
		String[] decoded = new String[35];
		for (int k = 0; k < decoded.length; k++) {
			decoded[k] = decodeEntry(encoded[k]);
		}
		strTable = decoded;
	}

	/**
	 * Reverses the XOR encoding of one message table entry, using a key that repeats every five characters.
	 */
	private static String decodeEntry(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles by position, so characters 2, 7 and 12 all use the key for remainder
			// 2.
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical shared instance of each decoded message.
		return new String(chars).intern();
	}

	public final OffsetTable getOffsetTable() {
		return offsetTable;
	}

	public final TableDirectoryList getTableDirectories() {
		return tableDirectories;
	}

	public final TableDirectory getNameDirectory() {
		return nameDirectory;
	}

	public final NameTableHeader getNameTableHeader() {
		return nameTableHeader;
	}

	public final NameRecordList getNameRecords() {
		return nameRecords;
	}

	public final NameRecord getFontFamily() {
		return fontFamily;
	}

	public final NameRecord getFontSubfamily() {
		return fontSubfamily;
	}

	public final NameRecord getFontFullName() {
		return fontFullName;
	}

	/**
	 *
	 * Returns the first PostScript name record (name ID 6) found on the Macintosh or Windows platform.
	 */
	public final NameRecord getFontPostScriptNameRecord() {
		return fontPostScriptNameRecord;
	}

	/**
	 * Convert a byte buffer to a String, using a Unicode encoding or a single-byte one
	 */
	private static String decodeString(byte[] bytes, boolean isUnicode) {
		try {
			// The charset is looked up by name, and an unsupported name is rethrown as
			// IllegalArgumentException so callers see no checked exception.
			return new String(bytes, isUnicode ? strTable[27] : strTable[26]);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(strTable[25]);
		}
	}

	private void reset() {
		offsetTable = null;
		tableDirectories.clear();
		nameRecords.clear();
		nameDirectory = null;
		nameTableHeader = null;
		fontFamily = null;
		fontSubfamily = null;
		fontFullName = null;
		fontPostScriptNameRecord = null;
	}

	/**
	 * Parse the underlying stream
	 * @return true if we parsed and initialized all members correctly, false otherwise
	 */
	public boolean parse(ImageInputStream iis) throws IOException {
		if (iis == null)
			throw new IllegalArgumentException(strTable[30]);
		// Clearing first means a parse that fails partway never mixes records from an earlier font
		// with the new one.
		reset();
		iis.seek(0);
		offsetTable = OffsetTable.fromStream(iis);
		if (offsetTable == null)
			return false;
		// The TrueType header starts with version 1.0; any other version makes parse give up and
		// return false.
		if (offsetTable.majorVersion != 1 || offsetTable.minorVersion != 0)
			return false;
		// The offset table occupies the first 12 bytes, so the table directory entries start at
		// byte 12.
		iis.seek(12);
		for (int i = 0; i < offsetTable.tableCount; ++i) {
			final TableDirectory td = TableDirectory.fromStream(iis);
			if (td == null)
				return false;
			if (td.isNameEntry())
				nameDirectory = td;
			tableDirectories.add(td);
		}
		// Without a name table there are no names to read, so parse reports failure.
		if (nameDirectory == null)
			return false;
		iis.seek(nameDirectory.offset & ~0L);
		nameTableHeader = NameTableHeader.fromStream(iis);
		if (nameTableHeader == null)
			return false;
		// Each record is read from the header area, then the stream jumps to its string and back,
		// so the next record is read where this one ended.
		for (int i = 0; i < nameTableHeader.nrCount; ++i) {
			final NameRecord nr = NameRecord.fromStream(iis);
			nameRecords.add(nr);
			if (nr == null)
				return false;
			long dataOffset = iis.getStreamPosition();
			// A string's position is the name table offset plus the storage offset plus the
			// record's own offset; for example, a table at 1000, storage at 78 and a string offset
			// of 10 gives byte 1088.
			iis.seek((nameDirectory.offset & ~0L) + (nr.stringOffset & ~0L) + (nameTableHeader.storageOffset & ~0L));
			byte[] nameBytes = new byte[nr.stringLength];
			// A short read, such as a string running past the end of the stream, ends the parse
			// with false.
			if (iis.read(nameBytes, 0, nameBytes.length) != nameBytes.length)
				return false;
			boolean isUnicode;
			// Because && binds tighter than ||, platform 0 is always Unicode, platform 3 only with
			// encoding 1, and everything else uses the single-byte charset.
			if (nr.platformID == 0 || nr.platformID == 3 && nr.encodingID == 1) {
				isUnicode = true;
			} else {
				isUnicode = false; 
			}
			nr.value = decodeString(nameBytes, isUnicode);
			if (fontFamily == null) {
				if (nr.platformID == 1 || nr.platformID == 3) {
					if (nr.nameID == 1)
						fontFamily = nr;
				}
			}
			if (fontSubfamily == null) {
				if (nr.platformID == 1 || nr.platformID == 3) {
					if (nr.nameID == 2)
						fontSubfamily = nr;
				}
			}
			if (fontFullName == null) {
				if (nr.platformID == 1 || nr.platformID == 3) {
					if (nr.nameID == 4)
						fontFullName = nr; 
				}
			}
			// Only platforms 1 and 3 qualify, so Unicode-platform (0) records are decoded and
			// listed but never chosen as the font's names.
			if (fontPostScriptNameRecord == null) {
				if (nr.platformID == 1 || nr.platformID == 3) {
					if (nr.nameID == 6)
						fontPostScriptNameRecord = nr;
				}
			}
			// Returning to the saved position lets the next loop pass read the following record
			// instead of string data.
			iis.seek(dataOffset);
		}
		return true;
	}

	/**
	 * Given a four character identifier tag, return a TableDirectory if one is found or null otherwise.
	 */
	public TableDirectory getTableDirectory(String tableTag) {
		if (tableTag == null)
			throw new IllegalArgumentException(strTable[29]);
		// Tags are exactly four characters, so a shorter tag such as "OS/" is rejected before any
		// search.
		if (tableTag.length() != 4)
			throw new IllegalArgumentException(strTable[28]);
		checkParsed();
		// A linear, case-sensitive search that returns the first entry whose tag matches.
		for (TableDirectory td : tableDirectories) {
			if (td.tagString.equals(tableTag))
				return td;
		}
		return null;
	}
	
	private void checkParsed() {
		// This passes once the header was read, even if parse later returned false because a
		// directory or name record failed.
		if (offsetTable == null)
			throw new IllegalArgumentException(strTable[12]);
	}

	public boolean containsTableDirectory(String tableTag) {
		return getTableDirectory(tableTag) != null;
	}
	
	public boolean containsAllTableDirectories(String... tableTags) {
		// Stops at the first missing tag; an empty argument list returns true, and any invalid tag
		// throws through getTableDirectory.
		for (String tt : tableTags) {
			if (!containsTableDirectory(tt))
				return false;
		}
		return true;
	}

	/**
	 * Convenience method to convert the identified table directory into an actual structure type.
	 * 
	 * Requires that the clazzType have a public static creator method taking an ImageInputStream.
	 * The stream position is restored afterwards.
	 */
	public <T> T getTableDirectoryAs(ImageInputStream iis, 
			String tableTag, 
			Class<T> clazzType) throws IOException {
		if (iis == null)
			throw new IllegalArgumentException(strTable[15]);
		checkParsed();
		TableDirectory td = getTableDirectory(tableTag);
		if (td == null)
			throw new IllegalArgumentException(strTable[23] + tableTag);
		// Saved so the finally block can put the caller's stream back where it was, even when
		// creation throws.
		long prevStreamPos = iis.getStreamPosition();
		try {
			iis.seek(td.offset & ~0L);
			// Looks up a public method with this name that takes one ImageInputStream; invoking it
			// with a null receiver below only works if it is static.
			Method creator = clazzType.getMethod(strTable[20], ImageInputStream.class);
			if (creator == null)
				throw new IllegalArgumentException(strTable[22] + clazzType.getName());
			Object obj = creator.invoke(null, iis);
			// The exact class is required, so a creator that returns a subclass is rejected.
			if (obj.getClass() != clazzType)
				throw new IllegalArgumentException(strTable[14] + clazzType.getName() + strTable[19] + obj.getClass().getName());
			return clazzType.cast(obj);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(strTable[18] + clazzType.getName() + strTable[17] + e.getMessage());
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException(strTable[21] + clazzType.getName() + strTable[13] + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(strTable[24] + clazzType.getName() + strTable[16] + e.getMessage());
		} finally {
			iis.seek(prevStreamPos);
		}
	}
	
	/**
	 * Convenience method to build the horizontal metrics from the horizontal header and maximum profile tables.
	 * Will return null if the metrics table is missing
	 */
	public HorizontalMetrics getHorizontalMetrics(ImageInputStream iis) throws IOException {
		HorizontalHeader hh = getTableDirectoryAs(iis, strTable[11], HorizontalHeader.class);
		if (hh == null)
			return null;
		MaximumProfile mp = getTableDirectoryAs(iis, strTable[10], MaximumProfile.class);
		if (mp == null)
			return null;
		// The metrics table is looked up without reading it; a missing entry yields null instead
		// of an exception.
		TableDirectory td = getTableDirectory(strTable[9]);
		if (td == null)
			return null;
		// The glyph count from the maximum profile and the metrics count from the horizontal
		// header together size the metrics read from the table.
		return new HorizontalMetrics(iis, td, hh.numberOfHMetrics,	mp.numGlyphs);
	}
	
	/**
	 * Convenience method to build the glyph locations from the head and maximum profile tables.
	 * Will return null if the location table is missing.
	 */
	public TTGlyphLocations getGlyphLocations(ImageInputStream iis) throws IOException {
		HeadTable hd = getTableDirectoryAs(iis, strTable[32], HeadTable.class);
		if (hd == null)
			return null;
		MaximumProfile mp = getTableDirectoryAs(iis, strTable[34], MaximumProfile.class);
		if (mp == null)
			return null;
		TableDirectory td = getTableDirectory(strTable[33]);
		if (td == null)
			return null;
		// In the TrueType head table, format 0 means short offsets and format 1 long offsets; they
		// pass true and false here, and any other value throws.
		if (hd.indexToLocFormat == 0)
			return TTGlyphLocations.fromStream(iis, td, mp.numGlyphs, true);
		if (hd.indexToLocFormat == 1)
			return TTGlyphLocations.fromStream(iis, td, mp.numGlyphs, false);
		throw new IllegalArgumentException(strTable[31] + hd.indexToLocFormat);
	}

	// multi-line summary of the parsed data
	String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append(strTable[3]);
		sb.append(strTable[5]);
		// Name records that were never found are appended as the text null.
		sb.append(fontFamily);
		sb.append("\n");
		sb.append(strTable[8]);
		sb.append(fontSubfamily);
		sb.append("\n");
		sb.append(strTable[4]);
		sb.append(fontFullName);
		sb.append("\n");
		sb.append(strTable[2]);
		sb.append(offsetTable);
		sb.append("\n");
		sb.append(strTable[1]);
		sb.append(tableDirectories);
		sb.append("\n");
		sb.append(strTable[7]);
		sb.append(nameDirectory);
		sb.append("\n");
		sb.append(strTable[6]);
		sb.append(nameTableHeader);
		sb.append("\n");
		sb.append(strTable[0]);
		sb.append(nameRecords);
		return sb.toString();
	}
}
