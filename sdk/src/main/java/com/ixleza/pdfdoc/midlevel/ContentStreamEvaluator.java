package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * Runs a content stream: each operator takes the operands pushed before it and is added with them to the
 * evaluator's graphics (a DeferredStreamHolder), whose display list a DisplayListRipper runs through a
 * graphics state. Arrays and dictionaries are built by the file syntax's procedures; inline images (BI, ID,
 * EI) are not read, so the run ends at them.
 */
public class ContentStreamEvaluator extends ContentParser {
    private static final String[] OPERATORS = { "q", "Q", "cm", "w", "J", "j", "M", "d", "ri", "i", "gs", "m",
            "l", "c", "v", "y", "h", "re", "S", "s", "f", "F", "f*", "B", "B*", "b", "b*", "n", "W", "W*", "BT",
            "ET", "Tc", "Tw", "Tz", "TL", "Tf", "Tr", "Ts", "Td", "TD", "Tm", "T*", "Tj", "TJ", "'", "\"", "d0",
            "d1", "CS", "cs", "SC", "SCN", "sc", "scn", "G", "g", "RG", "rg", "K", "k", "sh", "Do", "MP", "DP",
            "BMC", "BDC", "EMC", "BX", "EX" };
    private static ProcSet operators;

    private final XrefSection section;
    private final DeferredStreamHolder graphics = new DeferredStreamHolder();

    public ContentStreamEvaluator(PdfDocument2 document, XrefSection section, ImageInputStream stream,
            PdfCharacters scanner) {
        super(document, stream);
        this.section = section;
        this.scanner = scanner;
        setProcs(getOperators());
    }

    public DeferredStreamHolder getGraphics() {
        return graphics;
    }

    /** The content operators, then the file syntax's procedures ([ ] << >> null). */
    static synchronized ProcSet getOperators() {
        if (operators == null) {
            final HashMap<String, PdfObject> procs = new HashMap<String, PdfObject>();
            for (String op : OPERATORS)
                procs.put(op, new Operator(op));
            operators = new ProcSet() {
                @Override
                public PdfObject get(String key) {
                    PdfObject proc = procs.get(key);
                    return proc != null ? proc : ProcFactory.getProcs().get(key);
                }
            };
        }
        return operators;
    }

    /** A content operator: adds itself with the operands on the stack to the evaluator's graphics. */
    private static class Operator extends Procedure {
        private final String name;

        Operator(String name) {
            this.name = name;
        }

        @Override
        public void execute(ContentParser parser) {
            Object[] operands = new Object[parser.depth()];
            for (int i = operands.length - 1; i >= 0; i--)
                operands[i] = operand(parser.pop());
            ((ContentStreamEvaluator) parser).getGraphics().add(name, operands);
        }

        @Override
        public boolean isTerminal() {
            return false;
        }
    }

    /** The display list's form of a parsed operand. */
    static Object operand(PdfObject o) {
        switch (o.getType()) {
        case NUMBER:
            return ((PdfNumber) o).getValue();
        case NAME:
            return ((PdfName) o).getValue();
        case STRING:
            return ((PdfString) o).getData();
        case BINARY_DATA:
            return ((HexCodec) o).getData();
        case BOOLEAN:
            return ((PdfBoolean) o).getValue();
        case NULL:
            return null;
        case ARRAY:
            PdfArray array = (PdfArray) o;
            Object[] items = new Object[array.length()];
            for (int i = 0; i < items.length; i++)
                items[i] = operand(array.get(i));
            return items;
        case DICTIONARY:
            PdfDictionary dict = (PdfDictionary) o;
            Map<String, Object> entries = new LinkedHashMap<String, Object>();
            for (String key : dict.keys())
                entries.put(key, operand(dict.get(key)));
            return entries;
        default:
            throw new PdfParseException("Operand expected: " + o.getType());
        }
    }
}
