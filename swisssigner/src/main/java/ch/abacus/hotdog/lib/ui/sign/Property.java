/*
 * Collects the values of a property across several items and picks the one to show: nothing for an
 * empty list, the value itself for a single item, and for several items the shared value only when
 * they are all equal and the property is not single-selection.
 */
package ch.abacus.hotdog.lib.ui.sign;

import java.util.ArrayList;
import java.util.List;

public class Property<TheType>
{
	private List<TheType> values = new ArrayList<TheType>();
	private boolean singleSelection;

	public Property(boolean singleSelection)
	{
		this.singleSelection = singleSelection;
	}

	public List<TheType> getValues()
	{
		return values;
	}

	public boolean isSingleSelection()
	{
		return singleSelection;
	}

	/**
	 * Compares every later element with the first using equals; an empty or one-element list
	 * counts as all the same.
	 */
	private boolean areAllValuesTheSame()
	{
		boolean isSame = true;
		TheType value = null;
		for (int index = 0; index < values.size(); index++)
		{
			if (index == 0)
				value = values.get(index);
			else
			{
				isSame &= value.equals(values.get(index));
			}
		}
		return isSame;
	}

	/**
	 * For example [a, a] gives a, [a, b] gives null, and any list of two or more gives null when
	 * single selection is set.
	 */
	public TheType getAppropriateValue()
	{
		if (values.size() == 0)
		{
			return null;
		}
		else if (values.size() == 1)
		{
			return values.get(0);
		}
		else if (isSingleSelection())
			return null;
		if (areAllValuesTheSame())
		{
			return values.get(0);
		}
		return null;
	}
}
