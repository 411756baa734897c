package ch.abacus.hotdog.lib.util;

import ch.abacus.hotdog.lib.GlobalStatusHolder;

import java.util.logging.Level;

import javax.swing.UIManager;

public class SystemProperties
{

  /**
   * Fixed value; getSwissSignerIncaMailURL lets a system property replace whatever default its
   * caller passes.
   */
  public static final String INCAMAIL_URL = "https://im.post.ch/upload.d";

  /** @return Returns the custom XML-Search-Path */
  public static final String  getSwissSignerXML()
  {
    // The working-directory default is computed on every call, even when the property is set.
    return System.getProperty("ch.abacus.swisssigner.xml", GlobalStatusHolder.instance.getCommandLine().getWorkingDirectory().getAbsolutePath());
  }

  public static final boolean dumpCertificatesToDisk()
  {
    // Boolean switches here use Boolean.parseBoolean: only "true", in any case, is true, and unset
    // or any other text is false.
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.dumpcerts", "false"));
  }

  public static final boolean filterDuplicateCertificates()
  {
    // Defaults to true, so any set value other than "true" turns filtering off, "yes" included.
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.removeduplicatecerts", "true"));
  }

  public static final boolean filterNonQualifiedCertificates()
  {
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.removenonqc", "true"));
  }

  public static final String  getSwissSignerDefaultText(String postfix)
  {
    // The key is built from postfix: "reason" reads ch.abacus.swisssigner.default.reason. Returns
    // null when unset.
    return System.getProperty("ch.abacus.swisssigner.default." + postfix);
  }

  public static final boolean isOneClickEdition()
  {
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.oneclick"));
  }

  public static final boolean isTrialEdition()
  {
    // The edition compare ignores case. At most one edition check can be true, and none when
    // unset.
    return "trial".equalsIgnoreCase(System.getProperty("ch.abacus.swisssigner.edition"));
  }

  public static final boolean isSuisseIDlEdition()
  {
    return "suisseid".equalsIgnoreCase(System.getProperty("ch.abacus.swisssigner.edition"));
  }

  /** @return Returns the Incamail-URL Override String or the given default */
  public static final String  getSwissSignerIncaMailURL(String defaultUrl)
  {
    return System.getProperty("ch.abacus.swisssigner.incamail.url", defaultUrl);
  }

  /** @return Returns the PKCS#11-Configuration Override String or the given default */
  public static final String  getSwissSignerPKCS11Configuration(String defaultPath)
  {
    /** Path to locate the PKCS#11-Configuration File */
    return System.getProperty("ch.abacus.pkcs11.configuration", defaultPath);
  }

  public static final String getBrowserBinary()
  {
    return System.getProperty("ch.abacus.swisssigner.browser.bin", null);
  }

  public static final boolean getSwissSignerUseNoConfigFile()
  {
    // When true, IniFile keeps entries in memory and never touches the config file.
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.noconfig"));
  }

  public static final boolean getSwissSignerNeedsCertLogin()
  {
    // Defaults to true, unlike most switches here.
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.incamail.certlogin", "true"));
  }

  public static final boolean getSwissSignerTestRoot()
  {
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.testroot", "false"));
  }

  public static final String getSwissSignerSystemCACertFilename()
  {
    return System.getProperty("ch.abacus.swisssigner.cacerts", null);
  }

  /** @return Returns the Logging Level */
  public static final Level getLogLevel()
  {
    try
    {
      // Upper-casing lets "fine" work. Level.parse also takes numbers, so "800" gives INFO.
      // Unparsable values fall back to SEVERE.
      return Level.parse(System.getProperty("ch.abacus.swisssigner.loglevel", Level.SEVERE.getName()).toUpperCase());
    }
    catch (IllegalArgumentException e){}
    return Level.SEVERE;
  }

  public static final String  getOverrideURLOCSP(String defaultUrl)
  {
    return System.getProperty("ch.abacus.swisssigner.url.ocsp", defaultUrl);
  }

  /** @return Returns the override file */
  public static final String  getOverrideFile()
  {
    return System.getProperty("ch.abacus.swisssigner.override.file", null);
  }

  /** @return Returns the TSA Connection Timeout in ms */
  public static final String  getOverrideConnectionTimeout()
  {
    // Returned as text for the caller to parse; 10000 ms is 10 seconds.
    return System.getProperty("ch.abacus.swisssigner.tsa.timeout.connection", String.valueOf(10000));
  }

  /** @return Returns the TSA Read Timeout in ms */
  public static final String  getOverrideReadTimeout()
  {
    return System.getProperty("ch.abacus.swisssigner.tsa.timeout.read", String.valueOf(10000));
  }

  /** @return Returns the TSA-URL Override String or the given default */
  public static final String  getOverrideURLTSA(String defaultUrl)
  {
    return System.getProperty("ch.abacus.swisssigner.url.tsa", defaultUrl);
  }

  /** @return Returns the override password or null */
  public static final String  getOverridePassword()
  {
    return System.getProperty("ch.abacus.swisssigner.password", null);
  }

  /** @return Returns the Signature Validity Override property */
  public static final boolean getOverrideValidity()
  {
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.override.signature.validity"));
  }

  /** @return Returns the Fuggly-Feature property, Default = false */
  public static final boolean getOverrideFuggly()
  {
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.fuggly", "false"));
  }

  /** @return Returns the Override property */
  public static final boolean getOverrideRequest()
  {
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.override.request", "false"));
  }

  /** @return Returns the Sign Override property */
  public static final boolean getOverrideSign()
  {
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.override.sign", "false"));
  }

  /** @return Returns the java.library.path */
  public static final String getJavaLibraryPath()
  {
    return System.getProperty("java.library.path", "");
  }

  /** @return Returns true if sun.arch.data.model = 64 */
  public static boolean is64Bit()
  {
    // Only the exact value "64" counts. When the property is absent, the empty default gives
    // false.
    return ("64".equalsIgnoreCase(getJavaArchitectureModel()));
  }

  /** @return Returns user.home */
  public static final String getJavaUserHome()
  {
    // IniFile keeps its config file in this directory.
    return System.getProperty("user.home");
  }

  /** @return Returns java.io.tmpdir */
  public static final String getJavaTemporaryPath()
  {
    // Falls back to the root directory when unset.
    return System.getProperty("java.io.tmpdir", "/");
  }

  /** @return Returns java.version */
  public static final String getJavaVersion()
  {
    return System.getProperty("java.version", "");
  }

  /** @return Returns java.vendor */
  public static final String getJavaVendor()
  {
    return System.getProperty("java.vendor", "");
  }

  /** @return Returns sun.arch.data.model */
  public static final String getJavaArchitectureModel()
  {
    return System.getProperty("sun.arch.data.model", "");
  }

  /** @return Returns os.name */
  public static final String getJavaOSName()
  {
    return System.getProperty("os.name");
  }

  /** @return Returns java.home */
  public static final String getJavaHome()
  {
    return System.getProperty("java.home");
  }

  /** @return Returns swing.aatext */
  public static final boolean getJavaIsAntiAliasing()
  {
    return Boolean.parseBoolean(System.getProperty("swing.aatext", "false"));
  }

  /** Property TTfontDirs of JPedal */
  public static final String getJPedalTrueTypeFontDirectory()
  {
    return System.getProperty("TTfontDirs", null);
  }

  /** @return Returns the Main Viewer property, Default = false */
  public static final boolean getMainViewer()
  {
    // Boolean.valueOf follows the same rule as parseBoolean and is unboxed on return.
    return Boolean.valueOf(System.getProperty("ch.abacus.swisssigner.mainviewer", "false"));
  }

  /** @return Does the OS X need Polish, Default = false */
  public static final boolean getNeedsOSXPolish()
  {
    return Boolean.parseBoolean(System.getProperty("ch.abacus.swisssigner.osx.polish", "false"));
  }

  /** @return Returns the setup L&F of the Desktop application */
  public static final String getLaf()
  {
    // Defaults to the platform's own look-and-feel class.
    return System.getProperty("ch.abacus.swisssigner.laf", UIManager.getSystemLookAndFeelClassName());
  }
}
