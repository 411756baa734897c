package ch.abacus.lib.lang;

import ch.abacus.lib.util.StringTool;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * A number class implemented using class {@link BigDecimal}.
 */
public class AbaNumber extends Number implements Comparable
{
   /**
    * Kept fixed so serialized instances stay readable when the class changes.
    */
   static final long serialVersionUID = -7615388411336944624L;
   /**
    * Default decimal places of a {@link AbaNumber} instance.
    */
   public final static int DEFAULT_SCALE = 8;

   /**
    * The identity checks against ZERO rely on these shared instances; parseAbaNumber returns ZERO
    * itself for zero input.
    */
   public final static AbaNumber ZERO = new AbaNumber(0);
   public final static AbaNumber ONE = new AbaNumber(1);
   public final static AbaNumber MINUS_ONE = new AbaNumber(-1);
   public final static AbaNumber TWO = new AbaNumber(2);
   public final static AbaNumber FIVE = new AbaNumber(5);
   public final static AbaNumber TEN = new AbaNumber(10);
   public final static AbaNumber ONE_HUNDRED = new AbaNumber(100);
   public final static AbaNumber ONE_THOUSAND = new AbaNumber(1000);
   public final static AbaNumber TEN_THOUSAND = new AbaNumber(10000);

   /**
    * The second argument counts decimal places of the int, so (5, 1) is 0.5 and (5, 2) is 0.05.
    */
   public final static AbaNumber HALF = new AbaNumber(5, 1);
   public final static AbaNumber FIVE_HUNDREDTH = new AbaNumber(5, 2);
   public final static AbaNumber ONE_TENTH = new AbaNumber(1, 1);
   public final static AbaNumber ONE_HUNDREDTH = new AbaNumber(1, 2);
   public final static AbaNumber ONE_THOUSANDTH = new AbaNumber(1, 3);
   public final static AbaNumber ONE_TENTHOUSANDTH = new AbaNumber(1, 4);
   public final static AbaNumber ONE_MILLIONTH = new AbaNumber(1, 6);
   public final static AbaNumber ONE_HUNDREDMILLIONTH = new AbaNumber(1, 8);

   /**
    * This is the finest reolution, which is possible inside AbaNumber, at its standard.
    */
   public static final AbaNumber MINIMAL_RESOLUTION = ONE_HUNDREDMILLIONTH;

   /**
    * The decimal type primitive
    */
   private BigDecimal mValue;

   /**
    * The ctor of {@link AbaNumber}. The internal number holds a maximal number of digits behind the decimal point,
    * defined by the constant {@link AbaNumber#DEFAULT_SCALE}.
    *
    * @param value The {@link BigDecimal} of the object  .
    */
   public AbaNumber(BigDecimal value)
   {
      // Every constructor ends with mValue at DEFAULT_SCALE; equals, hashCode and both toString
      // methods depend on that. A value already at that scale is kept as the same BigDecimal
      // instance. Others are rounded half up, e.g. 1.234567895 becomes 1.23456790.
      if (value == null) {throw new NullPointerException("value");}
      if (value.scale() != DEFAULT_SCALE)
         { mValue = value.setScale(DEFAULT_SCALE, BigDecimal.ROUND_HALF_UP); }
      else
         { mValue = value; }
   }

   /**
    * The ctor of {@link AbaNumber}. The internal number holds a maximal number of digits behind the decimal point,
    * defined by the constant {@link AbaNumber#DEFAULT_SCALE}.
    *
    * @param value The {@link BigDecimal} of the object  .
    */
   public AbaNumber(BigDecimal value, int roundingMode)
   {
      // Same as above, but with a caller-chosen BigDecimal rounding constant; ROUND_UNNECESSARY
      // throws ArithmeticException when a digit beyond the 8th is non-zero.
      if (value == null) {throw new NullPointerException("value");}
      if (value.scale() != DEFAULT_SCALE)
         { mValue = value.setScale(DEFAULT_SCALE, roundingMode); }
      else
         { mValue = value; }
   }

   /**
    * The ctor of {@link AbaNumber}. The internal number holds a maximal number of digits behind the decimal point,
    * defined by the constant {@link AbaNumber#DEFAULT_SCALE}.
    *
    * @param value The number of the object  .
    * @param scale The number of decimal places of the given unscaled value.
    */
   public AbaNumber(BigInteger value, int scale)
   {
      if (value == null) {throw new NullPointerException("value");}
      // The value is unscaled times 10^-scale: (1243567890, 3) is 1243567.890, stored as
      // 1243567.89000000. A scale above 8 rounds half up, so (123456789, 9) becomes 0.12345679.
      mValue = new BigDecimal(value, scale);
      if (scale != DEFAULT_SCALE)
         { mValue = mValue.setScale(DEFAULT_SCALE, BigDecimal.ROUND_HALF_UP); }
   }

   /**
    * The ctor of {@link AbaNumber}. Creates a new AbaNumber from a {@link BigInteger}.
    *
    * @param value The {@link BigInteger} of the object  .
    */
   public AbaNumber(BigInteger value)
   {
      this(value, 0);
   }

   /**
    * The ctor of {@link AbaNumber}. The internal number holds a maximal number of digits behind the decimal point,
    * defined by the constant {@link AbaNumber#DEFAULT_SCALE}.
    *
    * @param value The number of the object  .
    * @param scale The number of decimal places of the given unscaled value.
    */
   public AbaNumber(int value, int scale)
   {
      mValue = BigDecimal.valueOf(value, scale);
      if (scale != DEFAULT_SCALE)
         { mValue = mValue.setScale(DEFAULT_SCALE, BigDecimal.ROUND_HALF_UP); }
   }

   /**
    * The ctor of {@link AbaNumber}. Creates a new AbaNumber from an int.
    *
    * @param value The value passed to the internal number structure .
    */
   public AbaNumber(int value)
   {
      this((long)value, 0);
   }

   /**
    * The ctor of {@link AbaNumber}. The internal number holds a maximal number of digits behind the decimal point,
    * defined by the constant {@link AbaNumber#DEFAULT_SCALE}.
    *
    * @param value The number of the object  .
    * @param scale The number of decimal places of the given unscaled value.
    */
   public AbaNumber(long value, int scale)
   {
      mValue = BigDecimal.valueOf(value, scale);
      if (scale != DEFAULT_SCALE)
         { mValue = mValue.setScale(DEFAULT_SCALE, BigDecimal.ROUND_HALF_UP); }
   }

   /**
    * The ctor of {@link AbaNumber}. Creates a new AbaNumber from a long.
    *
    * @param value The value passed to the internal number structure .
    */
   public AbaNumber(long value)
   {
      this(value, 0);
   }

   /**
    * The ctor of {@link AbaNumber}. Creates a new AbaNumber from a {@link String}.
    *
    * @param value The String of the object.
    */
   public AbaNumber(String value)
   {
      if (value == null) {throw new NullPointerException("value");}

      // Blank or whitespace-only text counts as zero; any other non-numeric text throws
      // NumberFormatException.
      String s = value.trim();
      if (s.length() == 0) { s = "0"; }

      mValue = new BigDecimal(s);
      if (mValue.scale() != DEFAULT_SCALE)
         { mValue = mValue.setScale(DEFAULT_SCALE, BigDecimal.ROUND_HALF_UP); }
   }

   /**
    * The ctor of {@link AbaNumber}. Creates a new AbaNumber from a {@link Number}.
    *
    * @param value The value passed to the internal number structure .
    */
   public AbaNumber(Number value)
   {
      // note: keep in mind, that Double, Integer, Long and Float are subclasses of Number.
      if (value == null) {throw new NullPointerException("value");}

      // An AbaNumber or BigDecimal argument shares its BigDecimal instead of converting it. Double
      // and Float go through their exact binary value, which the rescale below rounds half up, so
      // 0.1 becomes 0.10000000. NaN or an infinite value makes BigDecimal throw
      // NumberFormatException. Any other Number subclass, such as Short, is rejected.
      if (value instanceof AbaNumber)
         { mValue = ((AbaNumber)value).mValue; }
      else if (value instanceof BigDecimal)
         { mValue = (BigDecimal)value; }
      else if (value instanceof Integer)
         { mValue = new BigDecimal(value.intValue()); }
      else if (value instanceof Long)
         { mValue = new BigDecimal(value.longValue()); }
      else if (value instanceof Double)
         { mValue = new BigDecimal(value.doubleValue()); }
      else if (value instanceof Float)
         { mValue = new BigDecimal(value.floatValue()); }
      else if (value instanceof BigInteger)
         { mValue = new BigDecimal((BigInteger)value); }
      else
         {throw new IllegalArgumentException("'value' is not a Number");}

      if (mValue.scale() != DEFAULT_SCALE)
         { mValue = mValue.setScale(DEFAULT_SCALE, BigDecimal.ROUND_HALF_UP); }
   }

   /**
    * Returns the double value of the {@link #mValue}.
    *
    * @return The double of the internal number.
    */
   public double doubleValue()
   {
      return mValue.doubleValue();
   }

   /**
    * Returns the long value of the {@link #mValue}.
    *
    * @return The long of the internal number.
    */
   public long longValue()
   {
      // Narrowing drops the fraction and, for values out of range, keeps only the low-order bits.
      return mValue.longValue();
   }

   /**
    * Returns the int value of the {@link #mValue}.
    *
    * @return The int of the internal number.
    */
   public int intValue()
   {
      return mValue.intValue();
   }

   /**
    * Returns the byte value of the {@link #mValue}.
    *
    * @return The byte of the internal number.
    */
   public byte byteValue()
   {
      return mValue.byteValue();
   }

   /**
    * Returns the float value of the {@link #mValue}.
    *
    * @return The float of the internal number.
    */
   public float floatValue()
   {
      return mValue.floatValue();
   }

   /**
    * Returns the short value of the {@link #mValue}.
    *
    * @return The short of the internal number.
    */
   public short shortValue()
   {
      return mValue.shortValue();
   }

   /**
    * Returns a {@link String} representation of the internal number.
    * Creates a String, which is displayed with all the decimal places, needed by the wrapped number.
    *
    * @return A {@link String} representation of the internal number.
    */
   public String toString()
   {
      // A value test, so any zero prints as "0".
      if (ZERO.equals(this)) {return "0";}
      String result = mValue.toPlainString();
      // min is the index of the decimal point, since the plain form always has 8 fraction digits.
      // Zeros are stripped from the end down to the first non-zero digit. "2.50000000" has length
      // 10 and min 1, and returns "2.5"; "5.00000000" finds no such digit and returns "5",
      // dropping the point too.
      final int min = result.length()-1-DEFAULT_SCALE;
      for (int i=result.length()-1; i>min; i--)
      {
         if (result.charAt(i) != '0')
            { return result.substring(0, i+1); }
      }
      return result.substring(0, min);
   }

   /**
    * Returns a {@link String} representation of the internal number.
    * The returned String lengt depends on the parameter "digits", which specifies,
    * how man decimal positions are to be returned.
    *
    * @param digits The number of digits behind the decimal point (0-{@link #DEFAULT_SCALE}).
    * @return A {@link String} representation of the internal number.
    */
   public String toString(int digits)
   {
      // Above DEFAULT_SCALE the end index would pass the string length.
      if ((digits < 0)||(digits > DEFAULT_SCALE))
         {throw new IllegalArgumentException("'digits' parameter is out of range");}

      // this is for special values of 'this'
      if (ZERO.equals(this))
      {
         // Zero is padded to the requested digits, e.g. digits 3 gives "0.000".
         if (digits == 0)
            { return "0"; }
         else
            { return "0." + StringTool.rpad("", "0", digits); }
      }

      String result;
      if (ZERO.equals(this))
         { result = "0"; }
      else
         { result = mValue.toPlainString(); }

      // without decimal places the decimal point is cut off as well
      if (digits == 0) digits = -1;
      // The string is cut, not rounded. For "5.12300000" with digits 5 the end index is 10 - 8 + 5
      // = 7, giving "5.12300". With digits 0 the -1 also removes the point, giving "5".
      return result.substring(0, result.length() - DEFAULT_SCALE + digits);
   }

   /**
    * Returns the instance variable {@link #mValue}.
    *
    * @return The instance variable {@link #mValue} of the internal number.
    */
   public BigDecimal getBigDecimal()
   {
      return mValue;
   }

   /**
    * Checks whether the instance variable {@link #mValue} is a number with value equal zero.
    *
    * @return True, if {@link #mValue} is of type number and has value zero, otherwise false.
    */
   public boolean isZero()
   {
      // save some logic cycles
      if (this == ZERO)
         { return true; }

      return mValue.signum() == 0;
   }

   /**
    * Checks whether the instance variable {@link #mValue} is a number with value greater than zero.
    *
    * @return True, if {@link #mValue} is of type number and has value greater than zero, otherwise false.
    */
   public boolean isPositive()
   {
      return mValue.signum() > 0;
   }

   /**
    * Checks whether the instance variable {@link #mValue} is a number with value less than zero.
    *
    * @return True, if {@link #mValue} is of type number and has value less than zero, otherwise false.
    */
   public boolean isNegative()
   {
      return mValue.signum() < 0;
   }

   public AbaNumber abs()
   {
      // Non-negative numbers return the same instance.
      return isNegative()
             ? new AbaNumber(mValue.abs())
             : this;
   }

   /**
    * Returns the signum function of the {@link #mValue}.  The return value
    * is -1 if this number is negative, 0 if
    * this number is zero, and 1 if this
    * number is positive.
    *
    * @return -1, 0, or 1 as the value of this number
    *               is negative, zero, or positive.
    */
   public int signum()
   {
      return mValue.signum();
   }


   /**
    * Checks whether the specified number equals this one.
    *
    * @param other The number to compare to.
    * @return True if the specified number equals this one, otherwise false.
    */
   public boolean equals(AbaNumber other)
   {
      // Null throws NullPointerException here, unlike in equals(Object).
      if (this == other) { return true; }
      return compareTo(other) == 0;
   }

   /**
    * Checks whether the specified object equals this one.
    *
    * @param obj The object to compare to. May be null.
    * @return True if the specified object equals this one, otherwise false.
    */
   public boolean equals(Object obj)
   {
      if (this == obj) { return true; }
      // instanceof is false for null, so null yields false.
      return (obj instanceof AbaNumber) && equals((AbaNumber)obj);
   }

   /**
    * Checks whether the internal number is equal the specified number.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is equal the given number, otherwise false.
    */
   public boolean equals(BigDecimal num)
   {
      return compareTo(num) == 0;
   }

   /**
    * Checks whether the internal number is equal the specified number.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is equal the given number, otherwise false.
    */
   public boolean equals(int num)
   {
      return compareTo(num) == 0;
   }

   //===============
   // Comparing.
   //===============
   /**
    * Compares the internal number with the specified {@link AbaNumber} instance.
    *
    * @param num is the {@link AbaNumber} instance to compare to.
    * @return A negative value, zero or a positive value as the internal number is less than, equal to or greater than the specified number.
    */
   public int compareTo(AbaNumber num)
   {
      if (this == num) {return 0;}
      // BigDecimal.compareTo ignores scale, so 2.0 and 2.00000000 compare equal.
      return mValue.compareTo(num.mValue);
   }

   /**
    * Compares the internal number with the specified int.
    *
    * @param num is the int to compare to.
    * @return A negative value, zero or a positive value as the internal number is less than, equal to or greater than the specified number.
    */
   public int compareTo(int num)
   {
      // valueOf(num) has scale 0, which compareTo does not take into account.
      return mValue.compareTo(BigDecimal.valueOf(num));
   }

   /**
    * Compares the internal number with the specified {@link BigDecimal}.
    *
    * @param num is the {@link BigDecimal} to compare to.
    * @return A negative value, zero or a positive value as the internal number is less than, equal to or greater than the specified number.
    */
   public int compareTo(BigDecimal num)
   {
      return mValue.compareTo(num);
   }

   /**
    * Compares the internal number with the specified object, which must be an {@link AbaNumber}.
    *
    * @param obj is the {@link AbaNumber} to compare to.
    * @return A negative value, zero or a positive value as the internal number is less than, equal to or greater than the specified number.
    */
   public int compareTo(Object obj)
   {
      // Anything other than an AbaNumber throws ClassCastException, and null throws
      // NullPointerException.
      return compareTo((AbaNumber)obj);
   }

   /**
    * Checks whether the the internal number is less than the given number.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is less than the given number, otherwise false.
    */
   public boolean isLess(AbaNumber num)
   {
      return compareTo(num) < 0;
   }

   /**
    * Checks whether the internal number is less than the given number or equal.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is less than or equal the given number, otherwise false.
    */
   public boolean isLessOrEqual(AbaNumber num)
   {
      return compareTo(num) <= 0;
   }

   /**
    * Checks whether the internal number is greater than the given number.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is greater than the given number, otherwise false.
    */
   public boolean isGreater(AbaNumber num)
   {
      return compareTo(num) > 0;
   }

   /**
    * Checks whether the internal number is greater than the given number or equal.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is greater than or equal the given number, otherwise false.
    */
   public boolean isGreaterOrEqual(AbaNumber num)
   {
      return compareTo(num) >= 0;
   }

   /**
    * Checks whether the the internal number is less than the given number.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is less than the given number, otherwise false.
    */
   public boolean isLess(int num)
   {
      return compareTo(num) < 0;
   }

   /**
    * Checks whether the internal number is less than the given number or equal.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is less than or equal the given number, otherwise false.
    */
   public boolean isLessOrEqual(int num)
   {
      return compareTo(num) <= 0;
   }

   /**
    * Checks whether the internal number is greater than the given number.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is greater than the given number, otherwise false.
    */
   public boolean isGreater(int num)
   {
      return compareTo(num) > 0;
   }

   /**
    * Checks whether the internal number is greater than the given number or equal.
    *
    * @param num is the number to compare to.
    * @return True, if the internal number is greater than or equal the given number, otherwise false.
    */
   public boolean isGreaterOrEqual(int num)
   {
      return compareTo(num) >= 0;
   }

   /**
    * Checks whether the current instance is between(!) the two given numbers.
    * 'from' and 'to' are valid values.
    *
    * @param from is the the number to compare from, may be the same instance as to.
    * @param to   is the the number to compare to, may be the same instance as from.
    * @return True, if the current value is between(!) the two given numbers, otherwise false.
    */
   public boolean isInRange(AbaNumber from, AbaNumber to)
   {
      // Both bounds are inclusive. A null bound yields false, and when from is greater than to no
      // value is in range.
      if ((from == null)||(to == null)) {return false;}

      if (compareTo(from) < 0) {return false;}
      if (compareTo(to  ) > 0) {return false;}
      return true;
   }

   /**
    * Returns the value of the internal number plus one.
    *
    * @return The {@link AbaNumber} representation of the internal number plus one.
    */
   public AbaNumber increment()
   {
      return add(ONE);
   }

   /**
    * Returns the value of the internal number minus one.
    *
    * @return The {@link AbaNumber} representation of the internal number minus one.
    */
   public AbaNumber decrement()
   {
      return subtract(ONE);
   }

   /**
    * Returns the value of the internal number plus the specified number.
    *
    * @param increment is the number for sum.
    * @return The {@link AbaNumber} representation of the sum.
    */
   public AbaNumber add(AbaNumber increment)
   {
      // Identity check on the shared ZERO instance only; any other zero value takes the general
      // path with the same result. Returning this is possible because mValue is assigned only in
      // constructors.
      if (increment == ZERO)
         { return this; }
      return new AbaNumber(mValue.add(increment.mValue));
   }

   /**
    * Returns the value of the internal number plus the specified number.
    *
    * @param increment is the number for sum.
    * @return The {@link AbaNumber} representation of the sum.
    */
   public AbaNumber add(int increment)
   {
      // An 8-place value plus a scale-0 value keeps scale 8, so nothing is rounded.
      return new AbaNumber(mValue.add(BigDecimal.valueOf(increment)));
   }

   /**
    * Returns the value of the internal number plus the specified number.
    *
    * @param increment is the number for sum.
    * @return The {@link AbaNumber} representation of the sum.
    */
   public AbaNumber add(long increment)
   {
      return new AbaNumber(mValue.add(BigDecimal.valueOf(increment)));
   }

   /**
    * Returns the value of the internal number minus the specified number.
    *
    * @param decrement is the number for subtract.
    * @return The {@link AbaNumber} representation of the difference.
    */
   public AbaNumber subtract(AbaNumber decrement)
   {
      if (decrement == ZERO)
         { return this; }
      return new AbaNumber(mValue.subtract(decrement.mValue));
   }

   /**
    * Returns the value of the internal number minus the specified number.
    *
    * @param decrement is the number for subtract.
    * @return The {@link AbaNumber} representation of the difference.
    */
   public AbaNumber subtract(int decrement)
   {
      return new AbaNumber(mValue.subtract(BigDecimal.valueOf(decrement)));
   }

   /**
    * Returns the value of the internal number minus the specified number.
    *
    * @param decrement is the number for subtract.
    * @return The {@link AbaNumber} representation of the difference.
    */
   public AbaNumber subtract(long decrement)
   {
      return new AbaNumber(mValue.subtract(BigDecimal.valueOf(decrement)));
   }

   /**
    * Returns the value of the internal number multiplied with the specified number.
    * The product is set to DEFAULT_SCALE decimal places with the given rounding mode.
    *
    * @param factor is the number to multiply with.
    * @param round  specifies the rounding mode of the result
    * @return The {@link AbaNumber} representation of the product.
    */
   public AbaNumber multiply(AbaNumber factor, int round)
   {
      // The product is rounded to 8 places with the given BigDecimal rounding constant instead of
      // HALF_UP.
      return new AbaNumber(mValue.multiply(factor.mValue), round);
   }

   /**
    * Returns the value of the internal number multiplied with the specified number.
    * The result scale is rounded to DEFAULT_SCALE decimal places.
    *
    * @param factor is the number to multiply with.
    * @return The {@link AbaNumber} representation of the product.
    */
   public AbaNumber multiply(AbaNumber factor)
   {
      // Identity shortcut only. The product has up to 16 decimal places and is rounded half up to
      // 8.
      if ((this == ZERO) || (factor == ZERO))
         { return ZERO; }
      return new AbaNumber(mValue.multiply(factor.mValue));
   }

   /**
    * Returns the value of the internal number multiplied with the specified number.
    * The result scale is rounded to DEFAULT_SCALE decimal places.
    *
    * @param factor is the number to multiply with.
    * @return The {@link AbaNumber} representation of the product.
    */
   public AbaNumber multiply(int factor)
   {
      // Multiplying by a whole number keeps scale 8, so the product is exact.
      return new AbaNumber(mValue.multiply(BigDecimal.valueOf(factor)));
   }

   /**
    * Returns the value of the internal number multiplied with the specified number.
    * The result scale is rounded to DEFAULT_SCALE decimal places.
    *
    * @param factor is the number to multiply with.
    * @return The {@link AbaNumber} representation of the product.
    */
   public AbaNumber multiply(long factor)
   {
      return new AbaNumber(mValue.multiply(BigDecimal.valueOf(factor)));
   }

   /**
    * Returns the value of the internal number divided by the specified number.
    * The result scale is rounded to the given decimal places.
    *
    * @param divisor is the number to divide by.
    * @param round   specifies the decimal places, the result is round to
    * @return The {@link AbaNumber} representation of the fraction.
    */
   public AbaNumber divide(AbaNumber divisor, int round)
   {
      // round is the scale of the quotient, rounded half up, before the constructor pads it to 8
      // places. 16.12345678 / 2 with round 4 gives 8.0617, stored as 8.06170000. A round above 8
      // is rounded a second time by the constructor.
      return new AbaNumber(mValue.divide(divisor.mValue, round, BigDecimal.ROUND_HALF_UP));
   }

   /**
    * Returns the value of the internal number divided by the specified number.
    * The result is rounded to the default decimal positions, as defined by DEFAULT_SCALE.
    *
    * @param divisor is the number to divide by.
    * @return The {@link AbaNumber} representation of the fraction.
    */
   public AbaNumber divide(AbaNumber divisor)
   {
      // Identity test only; other zero values go through the division.
      if (this == ZERO)
         { return ZERO; }
      // The quotient keeps this number's scale of 8, rounded half up, e.g. 1 / 3 gives 0.33333333.
      // A zero divisor throws ArithmeticException, unless this is the ZERO instance, which returns
      // first.
      return new AbaNumber(mValue.divide(divisor.mValue, BigDecimal.ROUND_HALF_UP));
   }

   /**
    * Returns the value of the internal number divided by the specified number.
    * The result scale is rounded to DEFAULT_SCALE decimal places.
    *
    * @param divisor is the number to divide by.
    * @return The {@link AbaNumber} representation of the fraction.
    */
   public AbaNumber divide(int divisor)
   {
      // The quotient keeps scale 8, rounded half up; a zero divisor throws ArithmeticException.
      return new AbaNumber(mValue.divide(BigDecimal.valueOf(divisor), BigDecimal.ROUND_HALF_UP));
   }

   /**
    * Returns the value of the internal number divided by the specified number.
    * The result scale is rounded to DEFAULT_SCALE decimal places.
    *
    * @param divisor is the number to divide by.
    * @return The {@link AbaNumber} representation of the fraction.
    */
   public AbaNumber divide(long divisor)
   {
      return new AbaNumber(mValue.divide(BigDecimal.valueOf(divisor), BigDecimal.ROUND_HALF_UP));
   }


   public AbaNumber pow(int exponent)
   {
      // Zero to the power zero also yields ONE.
      if (exponent == 0) { return ONE; }

      BigDecimal res = mValue;
      // Multiplies |exponent| - 1 more times, so exponent 3 gives three factors. The product keeps
      // its full scale (1.5 squared has 16 decimal places) and is rounded only once, in the
      // constructor.
      for (int i=1; i<Math.abs(exponent); i++)
         {res = res.multiply(mValue);}

      // A negative exponent takes the reciprocal of the already rounded power, so the result is
      // rounded twice. A zero base with a negative exponent throws ArithmeticException.
      return (exponent < 0) ? new AbaNumber(res).reciprocal() : new AbaNumber(res);
   }

   public AbaNumber reciprocal()
   {
      // ONE is not the ZERO instance, so a zero value reaches BigDecimal.divide and throws
      // ArithmeticException.
      return ONE.divide(this);
   }

   /**
    * Returns the hash code of the internal instance variable {@link #mValue}.
    *
    * @return The hash code of the internal instance variable {@link #mValue}.
    */
   public int hashCode()
   {
      // BigDecimal.hashCode depends on scale as well as value. It matches equals because every
      // constructor brings mValue to DEFAULT_SCALE, so equal values also share the same unscaled
      // value and scale.
      return mValue.hashCode();
   }

   /**
    * This class defines a type-safe enumeration for resp. of AbaNumber.getRounded.
    */
   public static class RoundingMode
   {
      private int mMode;

      /**
       * The constructor is private, so only the seven constants below exist and they can be
       * compared by identity.
       */
      private RoundingMode(int mode)
      {
         mMode = mode;
      }

      /**
       * A BigDecimal rounding constant, passed on to divide and setScale.
       */
      public int getMode() {return mMode;}
   }

   public static final RoundingMode ROUND_UP        = new RoundingMode(BigDecimal.ROUND_UP);
   public static final RoundingMode ROUND_DOWN      = new RoundingMode(BigDecimal.ROUND_DOWN);
   public static final RoundingMode ROUND_CEILING   = new RoundingMode(BigDecimal.ROUND_CEILING);
   public static final RoundingMode ROUND_FLOOR     = new RoundingMode(BigDecimal.ROUND_FLOOR);
   public static final RoundingMode ROUND_HALF_UP   = new RoundingMode(BigDecimal.ROUND_HALF_UP);
   public static final RoundingMode ROUND_HALF_DOWN = new RoundingMode(BigDecimal.ROUND_HALF_DOWN);
   public static final RoundingMode ROUND_HALF_EVEN = new RoundingMode(BigDecimal.ROUND_HALF_EVEN);

   /**
    * Returns the instance of this AbaNumber rounded to the specified rounding factor (RF).
    * Examples:
    *    RF = 0.01 ... round to two decimal places
    *    RF = 5.00 ... numbers are rounded to the nearest multiple of five.
    *
    * @param roundingFactor .
    * @return A <new> AbaNumber instance, rounded
    */
   public AbaNumber getRounded(AbaNumber roundingFactor)
   {
      return getRounded(roundingFactor, null);  // will then also be rounded to ROUND_HALF_UP
   }

   /**
    * Returns the instance of this AbaNumber rounded to the specified rounding factor (RF).
    * Examples:
    *    RF = 0.01 ... round to two decimal places
    *    RF = 5.00 ... numbers are rounded to the nearest multiple of five.
    *
    * @param roundingFactor .
    * @return A <new> AbaNumber instance, rounded
    */
   public AbaNumber getRounded(AbaNumber roundingFactor, RoundingMode roundingMode)
   {
      // A null mode means HALF_UP, as in the one-argument overload.
      if (roundingMode == null) { roundingMode = ROUND_HALF_UP; }

      // Both steps round with the same mode: the quotient first to this number's 8 decimal places,
      // then to a whole count of factors. With factor 0.05 and HALF_UP, 10.07 / 0.05 = 201.4
      // becomes 201, giving 10.05; 10.08 gives 201.6, then 202 and 10.10. A zero factor throws
      // ArithmeticException.
      BigDecimal value = mValue.divide(roundingFactor.mValue, roundingMode.getMode());
      value = value.setScale(0, roundingMode.getMode());
      // The product carries 16 decimal places, so the constructor rounds it back to 8; multiplying
      // a whole count by the factor is itself exact.
      return new AbaNumber(value.multiply(roundingFactor.mValue));
   }

   /**
    * Calculates this value negated.
    *
    * @return A negated AbaNumber.
    */
   public AbaNumber negate()
   {
      // When this is ZERO, the subtract shortcut returns ZERO itself.
      return ZERO.subtract(this);
   }

   /**
    * Calculates this value modulo m. All numbers must have no decimal places, otherwise an
    * {@link ArithmeticException} is thrown.
    *
    * @param m  another AbaNumber, must be without decimal places.
    * @return  The result, which is never negative.
    * @throws  ArithmeticException when params contain decimal places.
    */
   public AbaNumber mod(AbaNumber m)
   {
      // The check comes first because toBigInteger would drop any fraction.
      if (m.hasDecimalPlaces() || this.hasDecimalPlaces())
      {
         throw new ArithmeticException("no decimal places allowed");
      }

      // BigInteger.mod returns a value in 0..m-1 even for a negative dividend: -20 mod 9 is 7. m
      // must be positive, or BigInteger throws ArithmeticException.
      return new AbaNumber(mValue.toBigInteger().mod(m.mValue.toBigInteger()));
   }

   /**
    * Checks, if the current number contains decimal places. Return <false> for example for value "5.000000000",
    * or "5.0", or "5".
    */
   public boolean hasDecimalPlaces()
   {
      // toBigInteger truncates toward zero and compareTo ignores scale, so 5.00000000 counts as
      // whole and -2.5 does not.
      return mValue.compareTo(new BigDecimal(mValue.toBigInteger())) != 0;
   }


   /**
    * Returns the decimal places of this number in an AbaNumber-instance.
    * Example: "4.12345" returns "0.12345" .
    */
   public AbaNumber getDecimalPlaces()
   {
      // The integer part is truncated toward zero, so the fraction keeps the sign: -4.12345 gives
      // -0.12345.
      return this.subtract(new AbaNumber(mValue.toBigInteger()));
   }


   /**
    * Returns the AbaNumber instance of a string, regarding the rules for returning.
    * - If "value" is null, empty (after String.trim) ZERO is returned.
    * - If "value" is "0", ZERO is returned.
    * - If "value" otherwise represents a number with value zero, ZERO is returned.
    * NOTE: In these cases, no new instance of AbaNumber is created to improve performance!
    *
    * @param value
    */
   public static AbaNumber parseAbaNumber(String value)
   {
      // Unlike the String constructor, null yields ZERO instead of an exception.
      if (value == null) { return ZERO; }

      String s = value.trim();
      if (s.length() == 0 ) { return ZERO; }

      if ("0".equals(s)) { return ZERO; }

      BigDecimal bd = new BigDecimal(s);
      // Any zero such as "0.000" or "-0" returns the shared ZERO instance, so the identity
      // shortcuts in add, subtract, multiply and divide apply. Non-numeric text makes BigDecimal
      // throw NumberFormatException.
      if (bd.signum() == 0) { return ZERO; }

      return new AbaNumber(bd);
   }

   /**
    * Used for testing.
    *
    * @param args
    */
   public static void main(String[] args)
   {
      System.out.println(ZERO.toString(5));
      System.out.println(new AbaNumber("5.123").toString(5));

      System.out.println(AbaNumber.ZERO);
      System.out.println("AbaNumber.compareTo(0) = " + AbaNumber.ZERO.compareTo(0));


      AbaNumber n1 = new AbaNumber("16.12345678");
      AbaNumber n2 = new AbaNumber("2");
      AbaNumber n3 = n1.divide(n2, 4);
      System.out.println(n1 + " / " + n2 + " = " + n3);
      System.out.println(n3.getBigDecimal());
      System.out.println(n3.getBigDecimal().scale());
      System.out.println();

      ArrayList<AbaNumber> list = new ArrayList<>();
      list.add(ZERO);
      list.add(ONE);
      AbaNumber x = new AbaNumber("10.123");
      list.add(x.divide(TEN));
      list.add(new AbaNumber("10.123"));
      list.add(new AbaNumber("0.12499999"));
      list.add(new AbaNumber("0.12500000"));
      list.add(new AbaNumber("-0.12499999"));
      list.add(new AbaNumber("-0.12500000"));
      list.add(new AbaNumber(1243567890, 3));
      list.add(new AbaNumber("10.03"));
      list.add(new AbaNumber("10.07"));
      list.add(new AbaNumber("10.08"));
      list.add(new AbaNumber("10.11"));
      list.add(new AbaNumber(BigInteger.valueOf(2345234L)));
      list.add(new AbaNumber("5"));
      list.add(new AbaNumber("588888888888888888888"));

      for (AbaNumber n : list)
      {
         System.out.println(n.toString() + " " + n.getRounded(FIVE_HUNDREDTH));
      }

      for (int i=-20; i< 15; i++)
      {
         System.out.println(i + " mod 9 =" + new AbaNumber(i).mod(new AbaNumber(9)) );
      }

      for (int i=-20; i< 15; i++)
      {
         // Zero is skipped because dividing by it throws ArithmeticException.
         if (i==0) {continue;}
         AbaNumber z = TEN.divide(i);
         System.out.println(z + " has dec pl: " + z.hasDecimalPlaces() + "     dec pl=" + z.getDecimalPlaces());
      }
   }
}
