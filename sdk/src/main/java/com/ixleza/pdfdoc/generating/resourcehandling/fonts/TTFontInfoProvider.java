/*
 * Builds a FontInfo for a TrueType file from its naming table. getInfo opens the file, lets
 * TrueTypeParser read it, and copies the full, family, subfamily and PostScript names into a
 * FontInfo that carries the path; null means the file gives no usable font.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoProvider;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.pdfdoc.midlevel.truetypeparser.NameRecord;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeParser;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

/**
 * Reads the names of a TrueType font file (its naming table) with TrueTypeParser.
 */
public class TTFontInfoProvider implements FontInfoProvider {
    public FontInfo getInfo(String path) {
        try {
            FileImageInputStream stream = new FileImageInputStream(new File(path));
            try {
                TrueTypeParser parser = new TrueTypeParser();
                // A file that does not parse, or that parses without a family name, yields null
                // rather than a FontInfo with no family.
                if (!parser.parse(stream) || parser.getFontFamily() == null)
                    return null;
                return new FontInfo(text(parser.getFontFullName()), text(parser.getFontFamily()),
                        text(parser.getFontSubfamily()), text(parser.getFontPostScriptNameRecord()),
                        FontSpecies.TrueType, path);
            } finally {
                // The finally block closes the file on a normal return, on a parse failure and on
                // an exception alike.
                stream.close();
            }
        } catch (IOException e) {
            // An unreadable file also yields null, just as an unparseable one does.
            return null;
        }
    }

    /**
     * A name record that is missing gives a null field in the FontInfo.
     */
    private static String text(NameRecord record) {
        return record == null ? null : record.value;
    }
}
