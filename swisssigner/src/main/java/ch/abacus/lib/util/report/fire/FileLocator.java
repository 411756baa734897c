/*
 * Classifies a path by looking for fixed directory markers in it. getLocation lower-cases the path
 * and tests the marker groups in order: the df group first, then the client group, then the kd
 * group; the first hit decides the result. The File overloads pass the absolute path to the String
 * overloads. For example, "C:\ABAC\KD\NR7\a.pdf" becomes "c:\abac\kd\nr7\a.pdf", which contains
 * "\abac\kd\nr", so the result is AbacKdClient.
 */
package ch.abacus.lib.util.report.fire;

import java.io.File;

/**
 * Determines the location of a file from its path.
 *
 */
public class FileLocator 
{
	private static final String[] abacDfLocations = new String[]{"/abac/df/", "\\abac\\df\\", "/abacus/df/"};
	private static final String[] abacKdLocations = new String[]{"/abac/kd/", "\\abac\\kd\\", "/abacus/kd/"};
	private static final String[] abacKdClientLocations = new String[]{"/abac/kd/nr", "\\abac\\kd\\nr", "/abacus/kd/nr"};
	
	public static final FileLocation getLocation(File file)
	{
		return getLocation(file.getAbsolutePath());
	}
	
	public static final FileLocation getLocation(String fileName)
	{
		// Only lower-case markers can match, because the path is lower-cased first.
		fileName = fileName.toLowerCase();
		for(String location: abacDfLocations)
		{
			if(fileName.contains(location))
				return FileLocation.AbacDf;
		}
		
		// Each client marker begins with a kd marker, so this loop has to run before the kd loop
		// or client paths would come out as AbacKd.
		for(String location: abacKdClientLocations)
		{
			if(fileName.contains(location))
				return FileLocation.AbacKdClient;
		}
		
		for(String location: abacKdLocations)
		{
			if(fileName.contains(location))
				return FileLocation.AbacKd;
		}
		
		return FileLocation.Unknown;
	}
	
	public static final boolean isAbacDf(String file)
	{
		return getLocation(file) == FileLocation.AbacDf;
	}
	
	public static final boolean isAbacDf(File file)
	{
		return getLocation(file) == FileLocation.AbacDf;
	}
}
