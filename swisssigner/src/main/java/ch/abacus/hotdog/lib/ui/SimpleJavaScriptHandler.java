/*
 * Hooks into the PDF decoder as its script parser but runs no document scripts. Both execute
 * overloads return fixed results without reading their arguments, and closing the file does
 * nothing. Only error reports do visible work, as a modal message box over the stored parent
 * component.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.lib.util.StringTool;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.jpedal.PdfDecoder;
import org.jpedal.objects.acroforms.rendering.AcroRenderer;
import org.jpedal.objects.javascript.DefaultParser;

public class SimpleJavaScriptHandler extends DefaultParser {
    private Component parent;

    public SimpleJavaScriptHandler(final PdfDecoder pdf_decoder, final Locale locale, final Component parent) {
        super(pdf_decoder);
        this.parent = parent;
    }

    public boolean execute(final String ref, final AcroRenderer script, final int type, final String value) {
        return false;
    }

    public void closeFile() {
    }

    public int execute(final String ref, final AcroRenderer script, final int type, final Object value, final int eventType, final char keyPressed) {
        // Returns the fixed code 2 for every field event; its meaning is set by the decoder
        // library's parser contract.
        return 2;
    }

    public boolean reportError(final int code, final Object[] args) {
        // Joins all arguments with line breaks into one message. The call blocks until the user
        // closes the box, and true is returned either way.
        JOptionPane.showMessageDialog(parent, StringTool.arrayToString(args, "\n"), "Error " + code, JOptionPane.ERROR_MESSAGE);
        return true;
    }
}
