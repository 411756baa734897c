/*
 * Finds a usable PKCS#11 token and makes it ready for signing. Module entries come from a
 * key=value config file or from a built-in list, and each slot that works becomes a SunPKCS11
 * provider. Each provider is then registered with java.security.Security and its keystore is
 * loaded. Names come from getProviderModuleNames and are resolved by decorateLibrary and
 * findLibrary. probeProvider tries slot indices until MAX_PROVIDERS slots succeed, and
 * probeProviders stops at MAX_LIBRARIES libraries. initialize runs all this once, getLibraries
 * calls it lazily, and uninitialize removes the registered providers so a later initialize probes
 * again.
 */
package ch.abacus.hotdog.lib.sign.pkcs11;

import ch.abacus.hotdog.lib.CommandLine;
import ch.abacus.hotdog.lib.sign.KeystoreParams;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.preview.TokenUnavailableException;
import ch.abacus.lib.util.system.OperatingSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 *
 * The HOTDOG PKCS11 initializer discovers the available PKCS11 libraries and
 * their key token slots.
 *
 * The PKCS11 modules are taken either from a configuration file or from a
 * built-in list. Every library is probed slot by slot; each slot that yields a
 * usable keystore becomes a provider (a pairing of a PKCS11 library and a key
 * token slot index).
 *
 * The providers found are then registered as security providers and their
 * keystores are loaded.
 *
 */
public class PKCS11Initializer
{
   /**
    * The highest slotListIndex tried is MAX_SLOTS - 1, so indices 0 to 9 are probed for each
    * library.
    */
   private static final int MAX_SLOTS    = 10;
   /**
    * Cap on slots per library; with 1, probing a library ends at the first slot that yields a
    * PKCS11 keystore.
    */
   private static final int MAX_PROVIDERS = 1;
   /**
    * Cap on libraries; with 1, probeProviders returns as soon as one module produces a library
    * with a slot, so later modules are never probed.
    */
   private static final int MAX_LIBRARIES = 1;

   /**
    * Set only after every found slot has been registered and loaded; it keeps initialize from
    * running twice and uninitialize from running before initialize.
    */
   private boolean initialized;
   private CommandLine commandLine;
   private KeystoreParams defaultLoadstoreParameter;
   /**
    * Set once a config file has been read; decorateLibrary then leaves names unchanged, so file
    * entries must be full file names or paths.
    */
   private boolean modulesFromExternalFile;
   /**
    * Result of the last initialize; null until then.
    */
   private List<PKCS11Library> libraries;
   private String defaultLibraryName;
   private String defaultName;
   private JFrame frame;

   public PKCS11Initializer(JFrame frame,
                            CommandLine commandLine,
                            String libraryName,
                            String name,
                            KeystoreParams defaultLoadstoreParameter)
   {
      this.frame = frame;
      this.commandLine = commandLine;
      this.defaultLibraryName = libraryName;
      this.defaultName = name;
      this.defaultLoadstoreParameter = defaultLoadstoreParameter;
   }

   /**
    * Turns a bare module name into the platform file name, e.g. "abc" becomes "libabc.so" on
    * Linux, "libabc.dylib" on macOS and "abc.dll" on Windows; any other OS throws.
    */
   public String decorateLibrary(String library) throws SignatureException
   {
      if (this.modulesFromExternalFile)
      {
         return library;
      }
      if (OperatingSystem.isLinux())
      {
         return "lib" + library + ".so";
      }
      if (OperatingSystem.isMac())
      {
         return "lib" + library + ".dylib";
      }
      if (OperatingSystem.isWindows())
      {
         return library + ".dll";
      }
      throw new SignatureException("Cannot decorate library for " + SystemProperties.getJavaOSName()
            + ": " + library);
   }

   public boolean areModulesLoadedFromConfigFile() throws SignatureException
   {
      return this.modulesFromExternalFile;
   }

   public boolean isInitialized()
   {
      return this.initialized;
   }

   /**
    * getLibraries only re-enters initialize, which returns at once because initialized is still
    * true, so no probing happens here. A SignatureException is printed and swallowed, and
    * initialized is cleared even then.
    */
   public void uninitialize()
   {
      if (this.initialized)
      {
         try
         {
            for (PKCS11Library library : this.getLibraries())
            {
               for (PKCS11Provider provider : library.getSlots())
               {

                  provider.unload();
               }
            }
         }
         catch (SignatureException e)
         {
            e.printStackTrace();
         }
         this.initialized = false;
      }
   }

   /**
    * A name that contains the file separator is taken as a path and must exist. Otherwise each
    * java.library.path entry is tried in order and the first existing file wins, e.g. "libabc.so"
    * with path "/a:/b" checks /a/libabc.so and then /b/libabc.so.
    */
   private String findLibrary(String libraryName) throws SignatureException
   {
      String libPath = SystemProperties.getJavaLibraryPath();
      String[] pathes = libPath.split(File.pathSeparator);

      if (libraryName.contains(File.separator))
      {
         File file = new File(libraryName);

         System.out.println("Using " + libraryName);
         if (!file.exists())
         {
            System.out.println(libraryName + " does not exist!");
            throw new SignatureException("Cannot find library at this location: "
                  + file.getAbsolutePath());
         }
         return file.getAbsolutePath();
      }

      for (String path : pathes)
      {
         File libraryPath = new File(path, libraryName);

         System.out.print("Searching " + libraryPath.toString());
         if (libraryPath.exists())
         {
            System.out.println(" ok");
            return libraryPath.getAbsolutePath();
         }
         System.out.println("");
      }
      throw new SignatureException("Cannot find library: " + libraryName + " in " + libPath);
   }

   /**
    * Returns a library holding the usable slots, or null when no slot index from 0 to MAX_SLOTS-1
    * worked; a library that cannot be found propagates as SignatureException.
    */
   @SuppressWarnings ("unchecked")
   private PKCS11Library probeProvider(String library, String name) throws SignatureException
   {
      String buffer = "";
      String configuration = "";
      Provider p = null;

      String libraryPath = findLibrary(decorateLibrary(library));
      PKCS11Library result = new PKCS11Library(name, libraryPath);
      for (int i = 0; i < MAX_SLOTS; i++)
      {
         if (result.getSlots().size() >= MAX_PROVIDERS)
         {
            break;
         }

         // Inline SunPKCS11 configuration; SunPKCS11 names the configured provider after the name
         // given here, and initialize later uses that provider name to replace an earlier
         // registration.
         buffer = "name=" + name + "\n" +
                  "library=" + libraryPath + "\n" +
                  "slotListIndex=" + i;

         configuration = buffer;
         System.out.println("Probing " + libraryPath + " (" + name + ") with slot index " + i + "..");

         try
         {
            // The leading "--" makes SunPKCS11 read the argument as configuration text instead of
            // a file name; configure returns a new provider and leaves the installed one
            // untouched.
            p = Security.getProvider("SunPKCS11").configure("--" + configuration);
            // Only checks that the slot offers a PKCS11 keystore; any exception, such as no token
            // at this index, skips the slot.
            KeyStore.getInstance("PKCS11", p);

            System.out.println("Found!");
            result.getSlots().add(new PKCS11Provider(result, i, p));
         }
         catch (Exception e)
         {
            p = null;
         }
      }

      if (result.getSlots().size() != 0)
      {
         return result;
      }
      return null;
   }

   /**
    * Each module is a {library, name} pair. A module whose library cannot be found is skipped so
    * the next entry is tried; an empty or all-failing list yields an empty result.
    */
   private List<PKCS11Library> probeProviders(List<String[]> modules) throws SignatureException
   {
      List<PKCS11Library> result = new ArrayList<PKCS11Library>();
      for (int i = 0; i < modules.size(); i++)
      {
         if (result.size() >= MAX_LIBRARIES)
         {
            return result;
         }
         String provider = modules.get(i)[0];
         String name = modules.get(i)[1];

         try
         {
            PKCS11Library library = probeProvider(provider, name);

            if (library != null)
            {
               result.add(library);
            }
         }
         catch (SignatureException se)
         {
         }
      }
      return result;
   }

   /**
    * Does nothing once initialized. Throws TokenUnavailableException when no module yields a slot,
    * and rethrows checked exceptions from keystore loading as SignatureException.
    */
   public void initialize() throws SignatureException
   {
      if (this.initialized)
      {
         return;
      }

      try
      {
         List<String[]> list = this.getProviderModuleNames(this.defaultLibraryName, this.defaultName);

         this.libraries = probeProviders(list);
         if (this.libraries.size() == 0)
         {
            throw new TokenUnavailableException("Cannot find token!");
         }

         for (PKCS11Library library : this.libraries)
         {

            boolean slotLoaded = false;
            for (PKCS11Provider provider : library.getSlots())
            {

               // Removing by name first lets a re-initialization replace a provider that is still
               // registered under the same name.
               Security.removeProvider(provider.getProvider().getName());
               Security.addProvider(provider.getProvider());

               // Each slot after the first one of a library gets the NoLogin property before
               // loading; the first slot loads without it.
               if (slotLoaded)
               {
                  provider.getProvider().setProperty("NoLogin", "true");
               }
               // The constructor's default parameter is used when it is not null; otherwise
               // getKeystoreParameter supplies one (see PKCS11Provider.load).
               provider.load(this.defaultLoadstoreParameter, this.getKeystoreParameter(), library);
               slotLoaded = true;
            }
         }

         this.initialized = true;
      }
      catch (NoSuchAlgorithmException e)
      {
         throw new SignatureException(e);
      }
      catch (IOException e)
      {
         // An IOException from keystore loading can carry the real reason as its cause; that cause
         // is passed on when present.
         if (e.getCause() != null)
         {
            throw new SignatureException(e.getCause());
         }
         throw new SignatureException(e);
      }
      catch (CertificateException e)
      {
         throw new SignatureException(e);
      }
      catch (KeyStoreException e)
      {
         throw new SignatureException(e);
      }
   }

   /**
    * Overridable factory for the keystore parameter that is used when no default parameter was
    * given.
    */
   protected KeyStore.LoadStoreParameter getKeystoreParameter()
   {
      return new KeystoreParams(this.frame);
   }

   /**
    * A given library and name pair replaces the built-in list entirely. List order sets probing
    * order, and with MAX_LIBRARIES of 1 the first match wins.
    */
   private void addDefaultModules(List<String[]> list, String libraryName, String name)
   {
      if (libraryName != null && name != null)
      {
         list.add(new String[] { libraryName, name });
      }
      else
      {
         //Add Siecap: SiemensToken
         list.add(new String[] { "siecap11_PostTGD", "SiemensToken" });
         list.add(new String[] { "siecap11", "SiemensToken" });

         //Add etPKS11
         list.add(new String[] { "etpkcs11",         "AKS" });

         //Add dkck201: DataKey
         list.add(new String[] { "dkck201",          "DataKey" });

         //Add aetpkss1
         list.add(new String[] { "aetpkss1",         "AET" });
         list.add(new String[] { "onepin-opensc-pkcs11", "OpenSC-OnePin" });
         list.add(new String[] { "opensc-pkcs11",    "OpenSC-Default" });
      }
   }

   /**
    * Calls initialize first, so it may probe tokens and throw; after that it returns the same list
    * on each call.
    */
   public List<PKCS11Library> getLibraries() throws SignatureException
   {
      this.initialize();
      return this.libraries;
   }

   /**
    * Reads the config file whose name SystemProperties returns, passing swisssigner-pkcs11.cfg in
    * the working directory as the default. Each line is split at the first '=', so "abc=My
    * Token=2" gives library "abc" and name "My Token=2"; lines without '=' are ignored. A read
    * error falls back to the defaults. A named file that does not exist leaves the list empty,
    * which makes initialize report no token.
    */
   private List<String[]> getProviderModuleNames(String libraryName, String name)
   {
      List<String[]> result = new ArrayList<String[]>();

      String configFileName = SystemProperties
            .getSwissSignerPKCS11Configuration(new File(this.commandLine.getWorkingDirectory(),
                  "swisssigner-pkcs11.cfg").getAbsolutePath());
      if (configFileName != null)
      {
         System.out.println("Loading pkcs11 module configuration from " + configFileName);
         File configFile = new File(configFileName);
         if (configFile.exists() && configFile.isFile())
         {
            System.out.println("Configuration exists and will be loaded");
            try
            {
               FileReader fileReader = new FileReader(configFileName);
               try
               {
                  BufferedReader reader = new BufferedReader(fileReader);
                  try
                  {
                     String in;

                     do
                     {
                        in = reader.readLine();
                        if (in != null)
                        {
                           String[] data = in.split("=", 2);
                           if (data != null && data.length == 2)
                           {
                              result.add(new String[] { data[0], data[1] });
                           }
                        }
                     }
                     while (in != null);

                     // Set only after the whole file has been read without an error.
                     this.modulesFromExternalFile = true;
                  }
                  finally
                  {
                     reader.close();
                  }
               }
               finally
               {
                  fileReader.close();
               }
            }
            catch (IOException io)
            {
               io.printStackTrace();
               addDefaultModules(result, libraryName, name);
            }
         }
         else
         {
            System.out.println("Error loading PKCS11 Provider File: " + configFileName);
         }
      }
      else
      {
         addDefaultModules(result, libraryName, name);
      }
      return result;
   }

   /**
    * Manual run: initializes with the built-in module list, reloads the first slot's keystore with
    * the default parameter, and prints each library and slot index.
    */
   public static final void main(String[] args) throws Exception
   {
      JFrame frame = new JFrame();

      KeystoreParams params = new KeystoreParams(frame);

      PKCS11Initializer initializer = new PKCS11Initializer(frame,
                                                            new CommandLine(
                                                                  new String[] { "working_directory=c:\\" }),
                                                            null, null, params);

      initializer.initialize();

      ((PKCS11Provider) initializer.getLibraries().get(0).getSlots().get(0)).load(params, null, initializer
            .getLibraries().get(0));

      for (PKCS11Library library : initializer.getLibraries())
      {
         System.out.println("Library " + library.getId() + ":");
         for (PKCS11Provider provider : library.getSlots())
         {
            System.out.println("Slot " + provider.getSlotIndex());
         }
         System.out.println("");
      }
   }
}
