package com.ixleza.pdfdoc.midlevel;

/**
 * A hexadecimal PDF string (written &lt;4142&gt;): binary data.
 */
public class HexCodec extends PdfObject {
    private final byte[] data;

    /** @param hex the digits between the angle brackets; white space is skipped, an odd last digit is followed by 0 */
    public HexCodec(String hex) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < hex.length(); i++) {
            if (!Character.isWhitespace(hex.charAt(i)))
                digits.append(hex.charAt(i));
        }
        if (digits.length() % 2 != 0)
            digits.append('0');
        data = new byte[digits.length() / 2];
        for (int i = 0; i < data.length; i++) {
            Byte b = hexToByte(digits.charAt(2 * i), digits.charAt(2 * i + 1));
            data[i] = b == null ? 0 : b.byteValue();
        }
    }

    /** @return the byte of two hex digits, or null when one is not a hex digit */
    public static Byte hexToByte(char high, char low) {
        int h = Character.digit(high, 16);
        int l = Character.digit(low, 16);
        if (h < 0 || l < 0)
            return null;
        return Byte.valueOf((byte) ((h << 4) | l));
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.BINARY_DATA;
    }
}
