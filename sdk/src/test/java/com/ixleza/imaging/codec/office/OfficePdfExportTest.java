package com.ixleza.imaging.codec.office;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleza.imaging.codec.office.interop.excel.ExcelPdfExporter;
import com.ixleza.imaging.codec.office.interop.word.WordPdfExporter;
import com.ixleza.io.ByteArrayImageInputStream;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Word/Excel to PDF, behind JoltOfficeProduct's licence check. The exporters' temp file names
 * are blank in this snapshot, so File.createTempFile refuses them before the document is
 * written out and the converter (stand-in stubs.office.OfficeConverter) is started.
 */
public class OfficePdfExportTest {
    private static void assertStopsAtTempFile(Callable<?> export) throws Exception {
        try {
            export.call();
            fail("export ran past the blank temp file names");
        } catch (IllegalArgumentException e) {
            assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(
                    f -> f.getClassName().equals("java.io.File") && f.getMethodName().equals("createTempFile")));
        }
    }

    @Test
    public void exportStopsAtBlankTempFileNames() throws Exception {
        byte[] document = "Hello".getBytes("UTF-8");
        assertStopsAtTempFile(() -> new WordPdfExporter("office-converter")
                .exportToPdf(new ByteArrayImageInputStream(document)));
        assertStopsAtTempFile(() -> new ExcelPdfExporter("office-converter")
                .exportToPdf(new ByteArrayImageInputStream(document)));
    }
}
