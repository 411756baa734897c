/*
 * Rebuilds catalog information by scanning a PDF line by line from offset 0, recording the file
 * offset of each line before reading it. Lines containing tokens[9] register the leading object
 * number in the XrefTable at that line's offset. Lines containing tokens[4] set the root reference
 * text, and a line containing tokens[1] aborts with a PdfException. Seek and read failures are
 * only logged. The method returns the last reference found, or an empty ref if none matched.
 */
package org.jpedal.io.types;

import org.jpedal.exception.PdfException;
import org.jpedal.io.StatusDisplay;
import org.jpedal.utils.LogWriter;

public class XrefRootReader {

    /**
     * Ten strings built at class load. They serve both as log text and as the markers that lines
     * are matched against.
     */
    private static final String[] tokens;


    static {
        final String[] chunks = {"", "", "", "", "", "", "", "", "", ""};
        final String[] data = new String[10];
        // Each chunk is decoded on its own, with every character XORed by one of five keys chosen
        // by its position mod 5.
        for (int index = 0; index < chunks.length; index++) {
            final char[] chars = chunks[index].toCharArray();
            for (int i = 0, max1 = chars.length; i < max1; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ 91);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ 102);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ 75);
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ 32);
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ 88);
                        break;
                }
            }
            data[index] = new String(chars).intern();
        }
        tokens = data;
    }


    public static String readRootRef(StatusDisplay currentPdfFile, final XrefTable xref) throws PdfException {

        if (LogWriter.isOutput()) {
            LogWriter.writeLog(tokens[6]);
        }
        String line = null, ref = "";

        int ptr = 0;

        ////////////////////////////////////////////////////////////////////////
        //                       Read file catalog data
        ////////////////////////////////////////////////////////////////////////
        try {
            // A failed seek is only logged, and scanning carries on from wherever the file pointer
            // is.
            currentPdfFile.seek(0L);
        } catch (Exception e1) {
            if (LogWriter.isOutput()) {
                LogWriter.writeLog(tokens[7] + e1 + tokens[2]);
            }
        }

        while (true) {

            try {
                // The pointer is taken before readLine, so ptr is the offset of the line's first
                // byte. The int cast limits usable offsets to below 2^31.
                ptr = (int) currentPdfFile.getFilePointer();
                line = currentPdfFile.readLine();
            } catch (Exception e) {
                if (LogWriter.isOutput()) {
                    LogWriter.writeLog(tokens[5] + e + tokens[0]);
                }
            }

            //final finished marker
            if (line == null) {
                break;
            }

            if (line.contains(tokens[9])) {

                // The object number is the text before the first space; for "12 0 obj" it is 12.
                // Text that is not digits makes Integer.parseInt throw NumberFormatException.
                int spaceOffset = line.indexOf(' ');
                if (spaceOffset > 0) {
                    int refStreamNumber = Integer.parseInt(line.substring(0, spaceOffset));
                    int streamRef = ptr;
                    xref.storeObjectOffset(refStreamNumber, streamRef, 1, false, true);
                }

            } else if (line.contains(tokens[4])) {
                // The reference starts five characters after tokens[8]. If tokens[8] is absent,
                // indexOf gives -1 and root becomes 4.
                int root = line.indexOf(tokens[8]) + 5;

                //allow for 100 0 R
                int refEnd = line.indexOf('R', root);
                if (refEnd > -1) {
                    ref = line.substring(root, refEnd + 1).trim();
                }

            } else if (line.contains(tokens[1])) {
                // Meeting this marker ends the scan at once with an exception carrying tokens[3].
                throw new PdfException(tokens[3]);

            }
        }
        return ref;
    }
}
