package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.ContentParser;
import com.ixleza.pdfdoc.midlevel.PdfCharacters;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;

import javax.imageio.stream.ImageInputStream;

/**
 * The parser of a damaged file: a ContentParser whose scanner is a RepairScanner on the same stream.
 */
public class RepairContentParser extends ContentParser {
    private final RepairScanner scanner;

    public RepairContentParser(PdfDocument2 document, ImageInputStream stream) {
        super(document, stream);
        this.scanner = new RepairScanner(stream);
    }

    @Override
    public PdfCharacters getScanner() {
        return scanner;
    }
}
