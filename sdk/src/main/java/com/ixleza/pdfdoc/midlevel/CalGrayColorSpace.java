/*
 * Models a one-component calibrated gray color space that adds a gamma value on top of the
 * calibrated base class. Gamma starts at 1.0 and can never be negative. When read from a PDF
 * dictionary, the base class initializes first. Gamma is then taken from the extra entries only
 * when present as a PdfNumber or a Double; any other form, or no entry at all, leaves it
 * unchanged. Equality and hashing both combine the base state with gamma.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Description: A CalGray colorspace, which is a colorspace that is single component, where all colors are
 * defined relative to a CIE 1931 XYZ colorspace.
 * @exclude
 */
@AtalaInternal
public class CalGrayColorSpace extends CalibratedColorSpace
{
	/**
	 * Initialized through defaultGamma, so an instance read from a dictionary without a gamma
	 * entry keeps 1.0.
	 */
	private double _gamma = defaultGamma();
	
	@Override
    public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		if (! (obj instanceof CalGrayColorSpace))
			return false;
		CalGrayColorSpace cs = (CalGrayColorSpace)obj;
		// The inherited calibration state must match before gamma is compared.
		if (! super.equals(cs))
			return false;
		// Exact double comparison, so 2.2 and 2.2000001 count as different.
		if (_gamma != cs._gamma)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		// Scaling by 10000 before truncating keeps gamma differences down to 0.0001 in the hash;
		// gamma 2.2 gives 10000 * 2.2 = 22000.000000000004, truncated to 22000.
		return (int)(10000 * _gamma) + super.hashCode();
	}
	
	@Override
    public void initializeFromPdfDictionary(DelayableObject delayable)
	{
		super.initializeFromPdfDictionary(delayable);
		// The entry is looked up under the key held in lookupStrings[1].
		Object value = delayable.getExtraEntries().get(lookupStrings[1]);
		if (value == null)
			return;
		// Both accepted types go through setGamma, so a negative stored value throws
		// IllegalArgumentException during initialization.
		if (value instanceof PdfNumber)
			setGamma(((PdfNumber) value).getValue());
		else if (value instanceof Double)
			setGamma((Double)value);
	}

	@Override
	protected int getLLComponents()
	{
		return 1;
	}

	@Override
	protected ColorSpaceName getLLColorSpace()
	{
		return ColorSpaceName.CAL_GRAY;
	}

	@PdfProperty(flags=4)
	public final double getGamma() { return _gamma; }
	public final void setGamma(double value)
	{
		// Zero is allowed; only negative values are rejected, with the message in
		// lookupStrings[0].
		if (value < 0)
			throw new IllegalArgumentException(lookupStrings[0]);
		_gamma = value;
	}

	public static double defaultGamma() { return 1.0; }

	@PdfProperty(flags=12)
	public ColorSpaceName getAtalCS() { return ColorSpaceName.CAL_GRAY; }

	/**
	 * Filled by the static initializer at class load, before any instance method reads it.
	 */
	private static final String[] lookupStrings = new String[2];
	// Decodes the obfuscated strings: each char is XORed with a repeating five-value key.
	static {
		String[] strings = lookupStrings;
		char[] bytes;
		int p;
		int n;
		bytes = "".toCharArray();
		p = 0;
		do
		{
			switch (p % 5)
			{
			case 0:
				n = 125;
				break;
			case 1:
				n = 28;
				break;
			case 2:
				n = 23;
				break;
			case 3:
				n = 9;
				break;
			default:
				n = 122;
			}
			bytes[p] = (char)(bytes[p] ^ n);
			p++;
		}
		while (p < bytes.length);
		strings[0] = new String(bytes).intern();
		bytes = "".toCharArray();
		p = 0;
		do
		{
			switch (p % 5)
			{
			case 0:
				n = 125;
				break;
			case 1:
				n = 28;
				break;
			case 2:
				n = 23;
				break;
			case 3:
				n = 9;
				break;
			default:
				n = 122;
			}
			bytes[p] = (char)(bytes[p] ^ n);
			p++;
		}
		while (p < bytes.length);
		strings[1] = new String(bytes).intern();
	}
}
