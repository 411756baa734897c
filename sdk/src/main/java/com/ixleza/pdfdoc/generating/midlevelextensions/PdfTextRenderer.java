/*
 * Runs a piece of PDF text through the content stream machinery in both directions. The
 * constructor wraps the given text between two fixed strings and encodes it into an in-memory
 * input stream. run then evaluates that stream against a document and xref section and keeps the
 * graphics state that is current afterwards, which getGState exposes. toDAString goes the other
 * way: it writes text operators for a PdfTextAppearance into a DeferredStreamHolder, serializes
 * them and returns the text between two markers. The fixed strings and charset names come from the
 * strings table filled by the static initializer.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.StringMappingFunc;
import com.ixleza.pdfdoc.midlevel.DisplayListRipper;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.ContentStreamEvaluator;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.XrefSection;
import com.ixleza.pdfdoc.midlevel.PdfCharacters;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@AtalaInternal public class PdfTextRenderer
{
    /**
     * Holds the wrapped, encoded text; run rewinds it before each evaluation, so run can be called
     * more than once.
     */
    private ByteArrayImageInputStream stream;
    /**
     * Stays null until a run completes without an IOException.
     */
    private GraphicsState gState;

    /**
     * basic ctor
     * 
     * @param text text to render
     */
    public PdfTextRenderer(String text)
    {
        // The text is placed between strings[1] and strings[2] so the evaluator sees it inside
        // that fixed prefix and suffix.
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1]);
        builder.append(text);
        builder.append(strings[2]);
        // If the charset named by strings[0] is not supported, the catch leaves this empty array
        // in place and the stream is built over zero bytes.
        byte[] buffer = new byte[0];
        try
        {
            buffer = builder.toString().getBytes(strings[0]);
        }
        catch (UnsupportedEncodingException ex)
        {
        }
        stream = new ByteArrayImageInputStream(buffer);
    }

    /**
     * run the text renderer to get the current GState
     * 
     * @param document document to render in
     * @param section section to render in
     */
    public void run(PdfDocument2 document, XrefSection section)
    {
        try
        {
            // Rewinding is needed because a previous run leaves the position at the end of the
            // buffer.
            stream.seek(0);
            // The same stream is handed both to the evaluator and to the PdfCharacters reader, so
            // they share one read position.
            ContentStreamEvaluator textEval = new ContentStreamEvaluator(
                    document, 
                    section, 
                    stream,
                    new PdfCharacters(stream));
            textEval.run();

            // The display list built by the evaluation is ripped into this object, and its
            // graphics state stack supplies the state kept after the last operator.
            DisplayListRipper dpl = new DisplayListRipper();
            textEval.getGraphics().getDisplayList().rip(dpl);
            setGState(dpl.getGS().getCurrent());
        }
        catch (IOException ex)
        {
        }
    }

    public final GraphicsState getGState()
    {
        return gState;
    }

    public final void setGState(GraphicsState value)
    {
        gState = value;
    }

    // decoded once when the class is loaded
    static private final String strings[];

    /**
     * Fills strings slot by slot, one slot per pass of the outer loop. Each pass decodes the
     * current encoded text, interns it and stores it at target[index]. It then sets the next index
     * and state: state -1 stores slot 0, state 0 stores slot 1, and so on, until state 4 stores
     * slot 5 and publishes the array.
     */
    static
    {
        String[] decodedStrings = new String[6];
        String[] target = decodedStrings;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        outer: while (true)
        {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            // Text of at most one character starts in phase 0, which transforms; longer text
            // starts in phase 1, which checks for completion.
            if (length <= 1)
            {
                phase = 0;
            }
            else
            {
                phase = 1;
            }
            while (true)
            {
                if (phase == 0)
                {
                    char[] work = buffer;
                    int at = position;
                    while (true)
                    {
                        // Each character is XORed with a key chosen by its position modulo 5, so
                        // the key cycles through the same five values. The break below handles one
                        // character per visit, and phase 1 then decides whether to come back.
                        char ch = work[at];
                        int key;
                        switch (position % 5)
                        {
                            case 0:
                                key = 68;
                                break;
                            case 1:
                                key = 30;
                                break;
                            case 2:
                                key = 124;
                                break;
                            case 3:
                                key = 15;
                                break;
                            default:
                                key = 78;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        position++;
                        if (limit != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                // Once every character has been transformed, the finished buffer is interned and
                // the switch on state decides where it goes and what comes next.
                if (limit <= position)
                {
                    String decoded = new String(buffer).intern();
                    switch (state)
                    {
                        case 0:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue outer;
                        case 3:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue outer;
                        case 4:
                            target[index] = decoded;
                            // Only this state assigns the static field, so strings is set once,
                            // after all six slots are filled.
                            strings = decodedStrings;
                            break outer;
                        default:
                            target[index] = decoded;
                            target = decodedStrings;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }

    /**
     * translate a PdfTextAppearance and service object into a string operators for a font.
     *  
     * @param appearance text appearance to eval
     * @param mappingService service to use for the mapping of font name
     * @return a string of default appearance operators
     */
    static public String toDAString(
            PdfTextAppearance appearance,
            StringMappingFunc mappingService)
    {
        // Operators are collected in the holder and only serialized after the text object is
        // closed.
        DeferredStreamHolder streamH = new DeferredStreamHolder();
        try
        {
            streamH.beginText();
            // Each text parameter is written only when the appearance reports it as non-default,
            // so a default appearance produces just the begin, font and end operators.
            if (! appearance.isCharacterSpacingDefault())
                streamH.setCharSpacing(appearance.getCharacterSpacing());
            if (! appearance.isWordSpacingDefault())
                streamH.setWordSpacing(appearance.getWordSpacing());
            if (! appearance.isHorizontalScalingDefault())
                streamH.setTextHorizontalScalePercentage(appearance.getHorizontalScaling());
            if (! appearance.isLeadingDefault())
                streamH.setTextLeading(appearance.getLeading());
            if (! appearance.isRiseDefault())
                streamH.setTextRise(appearance.getRise());
            if (! appearance.isRenderModeDefault())
                streamH.setTextRenderingMode(appearance.getRenderMode().toMLTextRenderMode());
            if (appearance.needsStrokeColor())
                streamH.setStrokeColor(appearance.getStrokeColor());
            if (appearance.needsFillColor())
                streamH.setColor(appearance.getFillColor());
            
            // The appearance's font name is passed through the mapping service first, and the
            // returned name is what goes into the font operator.
            String fontName = mappingService.map(appearance.getFontName());
            streamH.setFont(fontName, appearance.getFontSize());
            
            
            // An identity matrix adds nothing, so the transform is written only for a non-identity
            // matrix.
            if (! appearance.getMatrix().isIdentity())
                streamH.transform(appearance.getMatrix());
            streamH.endText();
        }
        catch (IOException ex1)
        {
            // passed on to the caller unchanged
            throw sneakyThrow(ex1);
        }
        // The holder is serialized into memory and rewound, so the whole operator text can be read
        // back as one array.
        MemoryImageOutputStream outStream = new MemoryImageOutputStream();
        try
        {
            streamH.internalToStream(outStream);
            outStream.seek(0);
        }
        catch (IOException ex1)
        {
            PdfExceptions.exception(ex1);
        }
        byte[] bytes = outStream.toArray();
        
        // now parse it out
        
        String line = new String(bytes, Charset.forName(strings[5]));
        // Finds the first occurrence of strings[4] and the last occurrence of strings[3], so any
        // matching text between them is kept in the result.
        int btIndex = line.indexOf(strings[4]);
        int etIndex = line.lastIndexOf(strings[3]);
        
        // The start skips two characters past the first marker, and the end stops one character
        // before the last marker, which drops the separator written before it.
        return line.substring(btIndex + 2, etIndex - 1);
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast is erased at run time, so the original checked exception is thrown
        // unchanged. Because T is inferred as an unchecked type at the call site, the caller does
        // not have to declare it.
        throw (T) thrown;
    }
}
