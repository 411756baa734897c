/*
 * Holds a signed 64-bit integer for TIFF fields. Every constructor goes through an overloaded
 * setValue, and the narrowing getters read the value back out. Floating inputs are accepted only
 * when they are whole numbers. llCopyBytes writes the value as eight bytes in either byte order,
 * and fromBytes fills an instance from raw data.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.internals.MathUtils;

/**
 *  A signed, 64-bit number.
 */
public class SLong extends TiffNumber implements Comparable<SLong> {
  // Constants

  /**
   *  The minimum possible value.
   */
  public static final long MIN_VALUE = Long.MIN_VALUE;

  /**
   *  The maximum possible value.
   */
  public static final long MAX_VALUE = Long.MAX_VALUE;

  // Fields

  private long value;

  // Constructors

  public SLong() {
    setValue(0);
  }

  public SLong(byte value) {
    setValue(value);
  }

  public SLong(char value) {
    setValue(value);
  }

  public SLong(short value) {
    setValue(value);
  }

  public SLong(int value) {
    setValue(value);
  }

  public SLong(long value) {
    setValue(value);
  }

  public SLong(float value) {
    setValue(value);
  }

  public SLong(double value) {
    setValue(value);
  }

  // Comparison

  public int compareTo(SLong number) {
    // Orders by signed value and returns only -1, 0 or 1; for example, 5 against -3 gives 1. The
    // argument must not be null.
    SLong compareValue = number;
    long other = compareValue.longValue();

    if (value == other) {
      return 0;
    }

    return (value < other) ? -1 : 1;
  }

  // Implementations of SetValue() methods

  public void setValue(byte value) {
    this.value = value;
  }

  public void setValue(char value) {
    this.value = value;
  }

  public void setValue(short value) {
    this.value = value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public void setValue(long value) {
    this.value = value;
  }

  public void setValue(float value) {
    // Only whole numbers pass: the value must equal MathUtils.trunc of itself. NaN compares
    // unequal to everything, so a NaN input always throws.
    if (value != MathUtils.trunc(value)) {
      throw new IllegalArgumentException(strings[0]);
    }
    // Java's float-to-long cast saturates, so a whole value beyond the long range stores MIN_VALUE
    // or MAX_VALUE.
    this.value = (long) value;
  }

  public void setValue(double value) {
    if (value != MathUtils.trunc(value)) {
      throw new IllegalArgumentException(strings[1]);
    }
    this.value = (long) value;
  }

  // Implementations of Get...() methods

  public byte byteValue() {
    // The narrowing getters keep only the low-order bits: a stored 300 gives byteValue 44, and a
    // stored -1 gives charValue 65535.
    return (byte) value;
  }

  public char charValue() {
    return (char) value;
  }

  public short shortValue() {
    return (short) value;
  }

  public int intValue() {
    return (int) value;
  }

  public long longValue() {
    return value;
  }

  /**
   * Above 2^24 in magnitude a float cannot hold every long, so the result is rounded to the
   * nearest float.
   */
  public float floatValue() {
    return value;
  }

  public double doubleValue() {
    return value;
  }

  public String toString() {
    return new Long(value).toString();
  }

  public int hashCode() {
    // Gives the same hash as Long.hashCode, which XORs the high and low 32-bit halves.
    return (new Long(value)).hashCode();
  }

  public int getSizeInBytes() {
    return 8;
  }

  protected void llCopyBytes(UByteArray bytes, TiffByteOrder order, int offset) {
    // MAC order puts the most significant byte first: 0x0102030405060708 at offset 4 writes 01 at
    // index 4 through 08 at index 11, and the other order reverses this. The array needs at least
    // offset + 8 slots.
    if (order.equals(TiffByteOrder.MAC)) {
      bytes.getBytes()[offset + 0] = (byte) (value >> 56);
      bytes.getBytes()[offset + 1] = (byte) (value >> 48);
      bytes.getBytes()[offset + 2] = (byte) (value >> 40);
      bytes.getBytes()[offset + 3] = (byte) (value >> 32);
      bytes.getBytes()[offset + 4] = (byte) (value >> 24);
      bytes.getBytes()[offset + 5] = (byte) (value >> 16);
      bytes.getBytes()[offset + 6] = (byte) (value >> 8);
      bytes.getBytes()[offset + 7] = (byte) (value >> 0);
    }
    else {
      bytes.getBytes()[offset + 7] = (byte) (value >> 56);
      bytes.getBytes()[offset + 6] = (byte) (value >> 48);
      bytes.getBytes()[offset + 5] = (byte) (value >> 40);
      bytes.getBytes()[offset + 4] = (byte) (value >> 32);
      bytes.getBytes()[offset + 3] = (byte) (value >> 24);
      bytes.getBytes()[offset + 2] = (byte) (value >> 16);
      bytes.getBytes()[offset + 1] = (byte) (value >> 8);
      bytes.getBytes()[offset + 0] = (byte) (value >> 0);
    }
  }

  /**
   *  Initializes this number from the array of bytes.
   *  @param number The number to be initialized.
   *  @param data The array of data to copy.
   *  @param offset The offset into the array to start at.
   *  @param count The number of items to copy.
   *  @param order The TiffByteOrder to copy with.
   *  @return The offset plus count.
   */
  public static int fromBytes(
    SLong number, 
    byte[] data, 
    int offset, 
    int count, 
    TiffByteOrder order) {

    // Returns the position just past the range, so offset 16 with count 8 returns 24 for the next
    // read.
    number.setValue(readValue(number, data, offset, count, order));
    return offset + count;
  }

  // Encoded message strings, decoded when the class is loaded

  private static final String[] strings;

  static {
    strings = new String[2];
    strings[0] = decode("");
    strings[1] = decode("");
  }

  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // Each character is XORed with one of five mask values chosen by its index modulo 5.
      switch (index % 5) {
        case 0:
          mask = 71;
          break;
        case 1:
          mask = 84;
          break;
        case 2:
          mask = 117;
          break;
        case 3:
          mask = 121;
          break;
        default:
          mask = 6;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }
}
