/*
 * Stores a set of small integer members as the bits of one int, so member n is present when bit n
 * of options is 1. The int constructor and setOptions(int) take a ready mask, the int[] forms turn
 * member numbers into bits, and include, exclude and isSet forward to set, clear and has.
 */
package ch.abacus.lib.util;

public class DelphiSet {
    protected int options;

    public DelphiSet(int[] bits) {
        options = 0;
        setOptions(bits);
    }

    public DelphiSet(int members) {
        options = members;
    }

    public DelphiSet() {
        options = 0;
    }

    public boolean isEmpty() {
        return options == 0;
    }

    public void setOptions(int bitset) {
        options = bitset;
    }

    public int getOptions() {
        return options;
    }

    /**
     * Adds bits to the current mask instead of replacing it, so {0, 3} on an empty set gives 9.
     */
    public void setOptions(int options[]) {
        for (int i = 0; i < options.length; i++)
            this.options |= 1 << options[i];

    }

    public void include(int option) {
        set(option);
    }

    public void exclude(int option) {
        clear(option);
    }

    public boolean isSet(int bit) {
        return has(bit);
    }

    public void clear() {
        options = 0;
    }

    public boolean has(int member) {
        // Java uses only the low five bits of the shift distance, so member 32 tests the same bit
        // as member 0.
        return (options & 1 << member) != 0;
    }

    public void clear(int member) {
        options &= ~(1 << member);
    }

    public void set(int member) {
        options |= 1 << member;
    }

    public void set(int member, boolean value) {
        if (value)
            options |= 1 << member;
        else
            options &= ~(1 << member);
    }
}
