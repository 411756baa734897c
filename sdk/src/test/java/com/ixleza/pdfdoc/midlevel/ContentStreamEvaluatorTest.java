package com.ixleza.pdfdoc.midlevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.ColorValue;
import com.ixleza.pdfdoc.generating.midlevelextensions.PdfTextRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import org.junit.Test;

/**
 * Content streams for text (PdfTextRenderer: a default appearance string and the graphics state a content stream leaves)
 * stops at PdfTextRenderer's blank string table when the class loads, and the evaluator where ContentParser
 * does (PdfObject's keywords). The stream holder and the ripper that it hands on to work.
 */
public class ContentStreamEvaluatorTest {
    @Test
    public void textOperatorsAreWrittenAndRippedWhileRendererAndEvaluatorStop() throws Exception {
        PdfTextAppearance appearance = new PdfTextAppearance("Helvetica", 12);
        appearance.setRenderMode(PdfTextRenderMode.STROKE);
        try {
            PdfTextRenderer.toDAString(appearance, name -> name);
            fail("the text renderer ran without its strings");
        } catch (LinkageError stop) {
            // PdfTextRenderer's string table is blank
        }
        ByteArrayImageInputStream content = new ByteArrayImageInputStream("BT 2 Tc ET".getBytes("ASCII"));
        try {
            new ContentStreamEvaluator(null, null, content, new PdfCharacters(content));
            fail("the evaluator ran without the parser's keywords");
        } catch (LinkageError stop) {
            // PdfObject's keyword table is blank
        }

        // what toDAString hands the holder for that appearance, and a content stream's state operators
        DeferredStreamHolder holder = new DeferredStreamHolder();
        holder.gSave();
        holder.transform(PdfTransform.translate(10, 20));
        holder.beginText();
        holder.setCharSpacing(0.123456);
        holder.setTextRenderingMode(appearance.getRenderMode().toMLTextRenderMode());
        holder.setStrokeColor(new ColorValue("CS 1", 0.25));
        holder.setColor(new ColorValue(1, 0, 0));
        holder.add("TD", 5.0, -14.0);
        holder.endText();
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        holder.internalToStream(out);
        assertEquals("q\n1 0 0 1 10 20 cm\nBT\n0.12346 Tc\n1 Tr\n/CS#201 CS\n0.25 SCN\n1 0 0 rg\n5 -14 TD\nET\n",
                new String(out.toArray(), "ISO-8859-1"));

        DisplayListRipper ripper = new DisplayListRipper();
        holder.getDisplayList().rip(ripper);
        GraphicsState state = ripper.getGS().getCurrent();
        assertEquals(TextRenderMode.STROKE, state.getTextState().getTMode());
        assertEquals("CS 1", state.getStrokeColorSpace());
        assertEquals("DeviceRGB", state.getFillColorSpace());
        assertEquals(14, state.getTextState().getTl(), 0);
        assertArrayEquals(new double[] { 1, 0, 0, 1, 5, -14 }, state.getTextState().getTm().getMatrix(), 0);
        assertArrayEquals(new double[] { 1, 0, 0, 1, 10, 20 }, state.getCtm().getMatrix(), 0);

        holder.gRestore();
        holder.getDisplayList().rip(ripper = new DisplayListRipper());
        assertEquals(TextRenderMode.FILL, ripper.getGS().getCurrent().getTextState().getTMode());
        assertEquals(true, ripper.getGS().getCurrent().getCtm().isIdentity());
    }
}
