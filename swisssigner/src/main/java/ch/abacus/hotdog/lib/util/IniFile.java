/*
 * Reads and writes string settings in a properties file in the user's home directory, named
 * "swisssigner.cfg" on Windows and ".swisssigner.cfg" elsewhere. Nothing is cached: each getEntry
 * and setEntry reloads the whole file, and setEntry rewrites all of it. When the noconfig system
 * property is true, both methods use an in-memory map instead, which lasts only while the JVM
 * runs. I/O errors are logged as warnings and never thrown to the caller.
 */
package ch.abacus.hotdog.lib.util;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.util.system.OperatingSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/** Ini-File Helper Class */
public class IniFile
{
  /**
   * Static store used only in noconfig mode, shared by every caller in the JVM.
   */
  private static final Map<String, String> defaultMap = new HashMap<String, String>();
  
  /** @return Returns the requested ini-file entry, result 'defaultEntry' for default value */
  public static final String  getEntry(String name, String defaultEntry)
  {
    if (SystemProperties.getSwissSignerUseNoConfigFile()) return defaultMap.get(name) == null ? defaultEntry : defaultMap.get(name);
    Properties propertiesFile = getProperties();
    String result = propertiesFile.getProperty(name);
    return result == null ? defaultEntry : result;
  }
  
  private static final String getConfigFilename()
  {
    return (OperatingSystem.isWindows() ? "" : ".") + "swisssigner.cfg";
  }
  
  private static final Properties getProperties()
  {
    Properties propertiesFile = new Properties();
    File propertiesFileName = new File(SystemProperties.getJavaUserHome(), getConfigFilename());
    try
    {
      // A missing or unreadable file yields empty properties, so every lookup falls back to its
      // default.
      if (propertiesFileName.exists() && propertiesFileName.isFile() && propertiesFileName.canRead())
      {
        FileInputStream fis = new FileInputStream(propertiesFileName);
        try
        {
          propertiesFile.load(fis);
        }
        finally
        {
          fis.close();
        }
      }
    }
    catch (IOException io)
    {
      GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", io);
    }
    return propertiesFile;
  }
  
  /** @param value can be null to reset the entry */
  public static final void  setEntry(String entry, String value)
  {
    if (SystemProperties.getSwissSignerUseNoConfigFile())
    {
      if (value == null) defaultMap.remove(entry);
      else defaultMap.put(entry, value);
      return;
    }
    Properties propertiesFile = getProperties();
    if (value == null) propertiesFile.remove(entry);
    else propertiesFile.setProperty(entry, value);
    File propertiesFileName = new File(SystemProperties.getJavaUserHome(), getConfigFilename());
    try
    {
      // Opening the stream truncates the file, and store writes the comment plus a timestamp line
      // ahead of all the entries.
      FileOutputStream fos = new FileOutputStream(propertiesFileName);
      try
      {
        propertiesFile.store(fos, "SwissSigner Config File");
      }
      finally
      {
        fos.close();
      }
    }
    catch (IOException io)
    {
      GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", io);
    }
  }
}
