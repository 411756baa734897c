package ch.abacus.lib.util.report.fire;

/**
 * Marks the location where a given file is stored.
 *
 */
public enum FileLocation 
{
	/**
	 * Returned when a path contains none of the known folder patterns.
	 */
	Unknown,
	AbacDf,
	AbacKd,
	AbacKdClient;
}
