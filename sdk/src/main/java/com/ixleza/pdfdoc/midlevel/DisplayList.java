package com.ixleza.pdfdoc.midlevel;

import java.util.ArrayList;
import java.util.List;

/**
 * The operators of a content stream in order, each with its operands: numbers (Double), names (String),
 * strings (byte[]), arrays (Object[]), dictionaries (Map of name to operand), Boolean and null.
 */
public class DisplayList {
    /** One operator with its operands. */
    public static final class Entry {
        private final String operator;
        private final Object[] operands;

        Entry(String operator, Object[] operands) {
            this.operator = operator;
            this.operands = operands;
        }

        public String getOperator() {
            return operator;
        }

        public Object[] getOperands() {
            return operands;
        }

        double number(int index) {
            return ((Number) operands[index]).doubleValue();
        }
    }

    final List<Entry> entries = new ArrayList<Entry>();

    public void add(String operator, Object... operands) {
        entries.add(new Entry(operator, operands));
    }

    /** Hands the entries in order to the ripper. */
    public void rip(DisplayListRipper ripper) {
        for (Entry entry : entries)
            ripper.rip(entry);
    }
}
