/*
 * Picks the edition implementation once, in the static initializer, by loading class names through
 * reflection. Each class that fails to load or instantiate falls through to the next; if all three
 * fail, getEdition returns null.
 */
package ch.abacus.hotdog.lib;

import ch.abacus.hotdog.lib.util.SystemProperties;

public class Edition
{
	private static EditionInterface INSTANCE;
	
	static
	{
		String fullEdition = "ch.abacus.hotdog.lib.edition.FullEdition";
		String trialEdition = "ch.abacus.hotdog.lib.edition.TrialEdition";
		String suisseIDEdition = "ch.abacus.hotdog.lib.edition.SuisseIDEdition";
		
		String firstEdition = fullEdition;
		String secondEdition = trialEdition;
		String thirdEdition = suisseIDEdition;
		
		try
		{
			// Resulting order: SuisseID edition gives SuisseID, Trial, Full; trial gives Trial,
			// Full, SuisseID; otherwise Full, Trial, SuisseID.
			if( SystemProperties.isSuisseIDlEdition() )
			{
				firstEdition = suisseIDEdition;
				secondEdition = trialEdition;
				thirdEdition = fullEdition;
			}
			else if( SystemProperties.isTrialEdition() )
			{
				String temp = firstEdition;
				firstEdition = secondEdition;
				secondEdition = temp;
			}
			
			INSTANCE = (EditionInterface)Class.forName( firstEdition ).newInstance();
		}
		catch( Exception e )
		{
			try { INSTANCE = (EditionInterface)Class.forName( secondEdition ).newInstance(); }
			catch( Exception ex )
			{
				try { INSTANCE = (EditionInterface)Class.forName( thirdEdition ).newInstance(); }
				catch( Exception exx )
				{ INSTANCE = null; }
			}
		}
	}
	
	public static final EditionInterface getEdition()
	{ return INSTANCE; }
}
