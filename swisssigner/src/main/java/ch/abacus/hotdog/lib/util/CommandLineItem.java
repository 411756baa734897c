/*
 * Resolves one setting from up to four sources in fixed priority: an ini-file entry if an ini key
 * is given, a name=value command-line argument, a JVM system property, then an environment
 * variable if a name is given. The constructor runs the lookup once and keeps the first non-null
 * hit, which getResult returns and setResult can overwrite.
 */
package ch.abacus.hotdog.lib.util;

/** Command Line Helperclass */
public class CommandLineItem
{
  private String result;
  
  public CommandLineItem(String[] args, String environmentId, String cmdLineId, String systemPropertyId)
  {
    this(args, environmentId, cmdLineId, systemPropertyId, null, false);
  }
  
  public CommandLineItem(String[] args, String environmentId, String cmdLineId, String systemPropertyId, String iniFileId, boolean dumpResults)
  {
    scanArgs(args, environmentId, cmdLineId, systemPropertyId, iniFileId, dumpResults);
  }
  
  private void scanArgs(String[] args, String environmentId, String cmdLineId, String systemPropertyId, String iniFileId, boolean dumpResults)
  {
    if (iniFileId != null) result = IniFile.getEntry(iniFileId, null);
    // Later sources are tried only while result is still null, so an earlier source always wins.
    if (result == null) result = queryParameter(args, cmdLineId, dumpResults);
    if (result == null)
    {
      result = System.getProperty(systemPropertyId, null);
      if (result != null && dumpResults) System.out.println("Parameter " + systemPropertyId + " found in System Properties: " + result);
    }
    if (result == null && environmentId != null)
    {
      result = System.getenv(environmentId);
      if (result != null && dumpResults) System.out.println("Parameter " + environmentId + " found in Environment Properties: " + result);
    }
  }
  
  public String  getResult()
  {
    return result;
  }
  
  public void setResult(String result)
  {
    this.result = result;
  }
  
  /** Helper method to query the argument value */
  public static final String queryParameter(String[] args, String parameter, boolean dumpResults)
  {
    for (String s : args)
    {
      // Limit 2 keeps any further '=' in the value, so "Key=a=b" gives "a=b"; an argument without
      // '=' is skipped, names match ignoring case, and the first match wins.
      String couple[] = s.split("=", 2);
      if (couple != null && couple.length > 1 && couple[0].equalsIgnoreCase(parameter))
      {
        if (dumpResults) System.out.println("Parameter: " + parameter + " found in commandline parameters: " + couple[1]);
        return couple[1];
      }
    }
    return null;
  }
}
