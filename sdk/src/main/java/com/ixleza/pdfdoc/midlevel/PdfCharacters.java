/*
 * Tokenizes the bytes of an ImageInputStream. Each getToken call skips whitespace and returns the
 * token's start offset and raw text, stepping back one byte when it has read past the token's end.
 * approximateVersion and goToXref read fixed windows at the start and end of the stream and move
 * its position, so token reading resumes from wherever they leave it.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The scanner of PDF files and content streams: reads tokens (PdfToken) from a stream, finds the
 * header's version and the last cross-reference section.
 */
public class PdfCharacters {
    private static final String HEADER = "%PDF-";
    private static final String START_XREF = "startxref";
    private final ImageInputStream stream;

    public PdfCharacters(ImageInputStream stream) {
        this.stream = stream;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public void seekTo(long position) throws IOException {
        stream.seek(position);
    }

    public static boolean pdfIsOctalDigit(char c) {
        return c >= '0' && c <= '7';
    }

    /**
     * NUL counts as whitespace, along with space, tab, CR, LF and form feed.
     */
    static boolean isWhitespace(int c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
    }

    static boolean isDelimiter(int c) {
        return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}'
                || c == '/' || c == '%';
    }

    /** @return the next token, or null at the end of the stream */
    public PdfToken getToken() throws IOException {
        int c = stream.read();
        while (c >= 0 && isWhitespace(c))
            c = stream.read();
        if (c < 0)
            return null;
        // This is the offset of the token's first byte, which has just been read.
        long start = stream.getStreamPosition() - 1;
        StringBuilder text = new StringBuilder().append((char) c);
        switch (c) {
        case '%':
            // A comment runs to the end of its line; the ending CR or LF is consumed but not kept
            // in the text.
            for (c = stream.read(); c >= 0 && c != '\n' && c != '\r'; c = stream.read())
                text.append((char) c);
            break;
        case '(':
            LiteralStringParser literal = new LiteralStringParser(text);
            // Bytes, including -1 at the end of the stream, are fed to the literal parser until it
            // reports the string done.
            while (!literal.getIsDone())
                literal.addChar(stream.read());
            break;
        case '<':
            c = stream.read();
            // "<<" opens a dictionary. Otherwise a hex string is read through its closing '>',
            // which is consumed; the '>' is appended even when the stream ended first.
            if (c == '<') {
                text.append('<');
                break;
            }
            while (c >= 0 && c != '>') {
                text.append((char) c);
                c = stream.read();
            }
            text.append('>');
            break;
        case '>':
            // ">>" closes a dictionary; a lone '>' is returned by itself and the byte after it is
            // put back.
            c = stream.read();
            if (c == '>')
                text.append('>');
            else
                unread(c);
            break;
        case '[': case ']': case '{': case '}': case ')':
            break;
        default:
            // A regular token, such as a name, number or keyword, stops before whitespace or a
            // delimiter. For example, "/Type/Page" gives "/Type" and then "/Page".
            for (c = stream.read(); c >= 0 && !isWhitespace(c) && !isDelimiter(c); c = stream.read())
                text.append((char) c);
            unread(c);
            break;
        }
        return new PdfToken(start, text.toString());
    }

    private void unread(int c) throws IOException {
        // At the end of the stream (-1) nothing was read, so the position stays where it is.
        if (c >= 0)
            stream.seek(stream.getStreamPosition() - 1);
    }

    /** @return the version in the header (%PDF-1.x) within the first kilobyte, or -1 */
    public double approximateVersion() throws IOException {
        // readAt moves the stream position to the start, so any token reading afterwards begins
        // there.
        String head = readAt(0, 1024);
        int at = head.indexOf(HEADER);
        if (at < 0)
            return -1;
        int end = at + HEADER.length();
        // For example, "%PDF-1.7\n" yields "1.7", giving 1.7; a header with no digits yields "",
        // which fails to parse and gives -1.
        while (end < head.length() && (Character.isDigit(head.charAt(end)) || head.charAt(end) == '.'))
            end++;
        try {
            return Double.parseDouble(head.substring(at + HEADER.length(), end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Seeks to the offset that the last startxref (within the last kilobyte) names; false when there is none. */
    public boolean goToXref() throws IOException {
        long length = stream.length();
        // Only the last 1024 bytes are searched, or the whole stream when it is shorter.
        long from = Math.max(0, length - 1024);
        String tail = readAt(from, (int) (length - from));
        // The last occurrence is taken, so in an updated file the final startxref wins.
        int at = tail.lastIndexOf(START_XREF);
        if (at < 0)
            return false;
        int i = at + START_XREF.length();
        while (i < tail.length() && isWhitespace(tail.charAt(i)))
            i++;
        int end = i;
        while (end < tail.length() && Character.isDigit(tail.charAt(end)))
            end++;
        // A startxref not followed by digits counts as absent.
        if (end == i)
            return false;
        stream.seek(Long.parseLong(tail.substring(i, end)));
        return true;
    }

    private String readAt(long position, int count) throws IOException {
        stream.seek(position);
        byte[] buffer = new byte[count];
        // A short read gives a shorter string, and -1 at the end of the stream gives an empty one.
        int n = stream.read(buffer, 0, count);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++)
            text.append((char) (buffer[i] & 0xff));
        return text.toString();
    }
}
