package ch.abacus.hotdog.lib.util;

import ch.abacus.hotdog.lib.GlobalStatusHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class LocaleTools
{
  /** @return Returns the number as string in the used locale. */
  public static final String getString(Number number)
  {
    // Null becomes an empty string; grouping and separators follow the global locale.
    return number == null ? "" : NumberFormat.getInstance(GlobalStatusHolder.instance.getLocale()).format(number);
  }

  /** @return Returns the number as string in the used locale with at most one fraction digit */
  public static final String getFormattedString(Number number)
  {
    // At most one fraction digit, rounded half-even, with the locale's decimal separator: 2.25
    // gives "2.2", 3.0 gives "3", and 2.5 in a German locale gives "2,5". Unlike getString, null
    // is not mapped to an empty string.
    DecimalFormat format = new DecimalFormat("0.#", new DecimalFormatSymbols(GlobalStatusHolder.instance.getLocale()));
    return format.format(number);
  }

  /**
   * @param value
   * @return the value as float
   */
  public static final float getFloat(String value)
  {
    // The parse position shows how far parsing got, so trailing text is rejected: "1.5x" fails,
    // whereas parse(String) would return 1.5. Empty input fails too.
    ParsePosition pp = new ParsePosition(0);
    Number result = value == null ? null : NumberFormat.getInstance(GlobalStatusHolder.instance.getLocale()).parse(value, pp);
    if (value == null || value.length() == 0 || pp.getIndex() != value.length()) throw new NumberFormatException(value + " is not a correct number for locale " + GlobalStatusHolder.instance.getLocale());
    return result.floatValue();
  }  
}
