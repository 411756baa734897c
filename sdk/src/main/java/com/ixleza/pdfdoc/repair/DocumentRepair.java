package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.PdfDocument;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Repair a PDF document by reparsing it.
 */
@Deprecated
@AtalaInternal
public class DocumentRepair
{
    /**
     * Repair a PDF document by reloading and re-parsing it and saving it.
     * If a file already exists in the path it will be overwritten.
     * @return true if the document was repaired and saved.
     */
    public static boolean repairDocument(final String inputFilename, final String outputFilename)
    {
        return repairDocument(inputFilename, outputFilename, true);
    }

    /**
     * Repair a PDF document by reloading and re-parsing it and saving it.
     * If a file already exists in the path it will be overwritten.
     * @param useTempFile set to true to use a temporary file while fixing.
     * @return true if the document was repaired and saved.
     */
    public static boolean repairDocument(final String inputFilename, final String outputFilename, final boolean useTempFile)
    {
        if (inputFilename == null)
            throw new IllegalArgumentException(DocumentRepair.strings[4]);
        if (outputFilename == null)
            throw new IllegalArgumentException(DocumentRepair.strings[3]);

        FileImageInputStream inStream = null;
        FileImageOutputStream outStream = null;
        try {
            final File inputFile = new File(inputFilename);
            final File outputFile = new File(outputFilename);
            outputFile.createNewFile();
            inStream = new FileImageInputStream(inputFile);
            outStream = new FileImageOutputStream(outputFile);

            return repairDocument(inStream, outStream, useTempFile);
        }
        catch(IOException ioex) {
            return false;
        }
        finally {
            try {
                if (inStream != null)
                    inStream.close();
                if (outStream != null)
                    outStream.close();
            } catch (IOException exx) {
            }
        }
    }

    /**
     * Repair a PDF document in a stream by reloading and re-parsing it and saving it.
     * This method should not call flush or close on the stream - that must be handled by
     * the caller.
     * @return true if the document was repaired and saved.
     */
    public static boolean repairDocument(final ImageInputStream inStream, final ImageOutputStream outStream)
    {
        return repairDocument(inStream, outStream, true);
    }

    /**
     * Repair a PDF document in a stream by reloading and re-parsing it and saving it.
     * This method should not call flush or close on the stream - that must be handled by the caller.
     * @param useTempFile set to true to use a temporary file while fixing.
     * @return true if the document was repaired and saved.
     */
    public static boolean repairDocument(final ImageInputStream inStream, ImageOutputStream outStream, final boolean useTempFile)
    {
        if (inStream == null)
            throw new IllegalArgumentException(DocumentRepair.strings[2]);
        if (outStream == null)
            throw new IllegalArgumentException(DocumentRepair.strings[0]);

        File tempFile = null;

        try
        {
            long startPos = outStream.getStreamPosition();
            final ImageOutputStream targetStream = outStream;

            if (useTempFile) {
                tempFile = File.createTempFile(UUID.randomUUID().toString(), DocumentRepair.strings[1]);
                outStream = new FileImageOutputStream(tempFile);
                startPos = 0;
            }

            try
            {
                final DocumentReparser fixer = new DocumentReparser();

                fixer.parseDocument(inStream, outStream, null, null);

                outStream.seek(startPos);
                PdfDocument encryptedDocument = new PdfDocument(outStream);
                if (useTempFile)
                    encryptedDocument.save(targetStream);

            }
            finally {
                if (useTempFile && tempFile != null) {
                    outStream.close();
                    tempFile.delete();
                }
            }
            return true;
        }
        catch (IOException ioex) {
            return false;
        }
    }

    private static final String[] strings;

    // Message strings are stored XOR-obfuscated and decoded once at class load.
    static {
        final String[] encoded = { "", "", "", "", "" };
        final int[] key = { 89, 42, 114, 2, 62 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ key[i % key.length]);
                i++;
            } while (i < chars.length);
            strings[n] = new String(chars).intern();
        }
    }
}
