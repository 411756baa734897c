/*
 * Wraps one SunPKCS11 provider bound to a token slot, together with its PKCS11 keystore, to list
 * signing certificates and make SHA256withRSA signatures. load must run before aliases,
 * certificates or keys are read, since it replaces the keystore with a loaded one. Signing works
 * either in two steps, with initializeCertificate storing the key in lastSignKey and
 * calculateSignature using it, or in one step through signData with an alias. Certificate listing
 * runs discoverAliases through isCertificateAcceptable, and discoverCertificates narrows the
 * accepted aliases to one chain.
 */
package ch.abacus.hotdog.lib.sign.pkcs11;

import ch.abacus.hotdog.lib.sign.KeystoreParams;
import ch.abacus.hotdog.lib.sign.PKCS11CertificateFilter;
import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.IdenticalKeyException;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class PKCS11Provider
{
   private int slotIndex;
   private KeyStore keystore;
   private Provider provider;
   private boolean initialized;
   /**
    * Key chosen by initializeCertificate; null until that call succeeds, and shared by
    * calculateSignature and getPrivatekey.
    */
   private Key lastSignKey;
   private PKCS11Library library;
   /**
    * Cached by getTokenLabel; once set, it is returned unchanged on later calls, whatever
    * defaultId they pass.
    */
   private String tokenLabel;
   /**
    * PIN wording for prompts; it changes only when getTokenLabel finds a PIN hint in the label.
    */
   private String tokenPIN = "PIN";

   private static final String HASH_ALGORITHM = "SHA256withRSA";

   /**
    * The keystore made here is not loaded; load replaces it. initialized is set so that unload
    * removes the provider at most once.
    */
   public PKCS11Provider(PKCS11Library library, int slotIndex, Provider provider)
         throws KeyStoreException
   {
      this.slotIndex = slotIndex;
      this.library = library;
      this.provider = provider;
      this.keystore = KeyStore.getInstance("PKCS11", provider);
      this.initialized = true;
   }

   public PKCS11Library getLibrary()
   {
      return this.library;
   }

   public String getId()
   {
      return this.library.getId();
   }

   public String getPINLabel()
   {
      return this.tokenPIN;
   }

   /**
    * Reads the token label through reflection from the provider's token, tokenInfo and label
    * fields, then trims it. A parenthesised part containing "pin" in any case is moved into the
    * PIN label, e.g. "Card (Signature PIN)" gives the label "Card" and the PIN label "Signature
    * PIN". Any failure, including a RuntimeException from setAccessible under module rules, falls
    * back to defaultId.
    */
   public String getTokenLabel(String defaultId)
   {
      if (this.tokenLabel == null)
      {
         // Reset first, so a failed lookup leaves the default PIN wording.
         tokenPIN = "PIN";
         try
         {
            Field fieldToken = this.provider.getClass().getDeclaredField("token");

            fieldToken.setAccessible(true);
            Object token = fieldToken.get(this.provider);

            Field fieldTokenInfo = token.getClass().getDeclaredField("tokenInfo");

            fieldTokenInfo.setAccessible(true);
            Object tokenInfo = fieldTokenInfo.get(token);

            Field labelField = tokenInfo.getClass().getDeclaredField("label");

            labelField.setAccessible(true);
            this.tokenLabel = new String((char[]) labelField.get(tokenInfo)).trim();
            int index1 = this.tokenLabel.indexOf("(");
            int index2 = this.tokenLabel.indexOf(")");

            // Only the first "(" and the first ")" are looked at, and ")" must come after "(";
            // e.g. for "A (x) (PIN)" only "x" is checked.
            if (index1 != -1 && index2 != -1 && index2 > index1)
            {
               String temp = this.tokenLabel.substring(index1 + 1, index2);
               if (temp.toLowerCase().contains("pin"))
               {
                  this.tokenLabel = this.tokenLabel.replace("(" + temp + ")", "").trim();
                  this.tokenPIN = temp;
               }
            }
         }
         catch (IllegalAccessException e)
         {
            this.tokenLabel = defaultId;
         }
         catch (NoSuchFieldException e)
         {
            this.tokenLabel = defaultId;
         }
         catch (RuntimeException npe)
         {
            this.tokenLabel = defaultId;
         }
      }
      return this.tokenLabel;
   }

   /**
    * Removes the provider from java.security.Security by name; later calls do nothing.
    */
   public void unload()
   {
      if (this.initialized)
      {
         Security.removeProvider(this.provider.getName());
         this.initialized = false;
      }
   }

   public int getSlotIndex()
   {
      return this.slotIndex;
   }

   public Provider getProvider()
   {
      return this.provider;
   }

   public KeyStore getKeystore()
   {
      return this.keystore;
   }

   /**
    * Creates a fresh keystore on this provider and loads it. A non-null default parameter is
    * handed the library identification before use; otherwise the system parameter is used as it
    * is.
    */
   public void load(KeystoreParams defaultLoadstoreParameter,
                    KeyStore.LoadStoreParameter systemLoadstoreParameter,
                    PKCS11LibraryIdentificationInterface id)
         throws NoSuchAlgorithmException, IOException, CertificateException, KeyStoreException
   {
      this.keystore = KeyStore.getInstance("PKCS11", this.getProvider());
      if (defaultLoadstoreParameter == null)
      {
         this.keystore.load(systemLoadstoreParameter);
      }
      else
      {
         defaultLoadstoreParameter.setProvider(id);
         this.keystore.load(defaultLoadstoreParameter);
      }
   }

   public String[] getCertificateAliases(PKCS11CertificateFilter filter) throws SignatureException
   {
      List<String> aliases = this.discoverAliases(filter);
      return aliases.toArray(new String[aliases.size()]);
   }

   /**
    * Keeps each alias that isCertificateAcceptable accepts together with its certificate chain.
    * When the chain is null, only the alias's own certificate is checked. Needs a loaded keystore.
    */
   public List<String> discoverAliases(PKCS11CertificateFilter filter) throws SignatureException
   {
      try
      {
         Enumeration enumeration = keystore.aliases();
         List<String> aliases = new ArrayList<String>();
         while (enumeration.hasMoreElements())
         {
            String aliasString = (String) enumeration.nextElement();

            if (this.isCertificateAcceptable(keystore.getCertificateChain(aliasString),
                                             aliasString,
                                             filter))
            {
               aliases.add(aliasString);
            }
         }
         return aliases;
      }
      catch (KeyStoreException e)
      {
         throw new SignatureException(e);
      }
   }

   /**
    * Returns null when the alias has no certificate.
    */
   public Certificate getCertificateForAlias(String alias) throws SignatureException
   {
      try
      {
         return this.keystore.getCertificate(alias);
      }
      catch (KeyStoreException e)
      {
         throw new SignatureException(e);
      }
   }

   /**
    * Builds one CertificateStore for each encoded certificate of the alias's chain, in chain
    * order; the result is empty when the alias is not accepted.
    */
   public final CertificateStore[] getCertificateStores(String alias, PKCS11CertificateFilter filter)
         throws SignatureException
   {
      List<CertificateStore> stores = new ArrayList<CertificateStore>();
      List<byte[]> bufferList = this.getCertificatesEncoded(alias, filter);
      for (byte[] buffer : bufferList)
      {
         stores.add(new CertificateStore(buffer));
      }
      return stores.toArray(new CertificateStore[stores.size()]);
   }

   /**
    * DER encodings of the discoverCertificates result; null entries are skipped.
    */
   public final List<byte[]> getCertificatesEncoded(String alias, PKCS11CertificateFilter filter)
         throws SignatureException
   {
      try
      {
         List<Certificate> certificates = this.discoverCertificates(alias, filter);
         ArrayList<byte[]> certificateStore = new ArrayList<byte[]>();

         for (Certificate certificate : certificates)
         {
            if (certificate != null)
            {
               certificateStore.add(certificate.getEncoded());
            }
         }
         return certificateStore;
      }
      catch (CertificateEncodingException e)
      {
         throw new SignatureException(e);
      }
   }

   /**
    * Accepts only private key entries that have a certificate. Without a filter, an
    * X509Certificate passes when it has no key usage extension or when digitalSignature (bit 0) or
    * nonRepudiation (bit 1) is set; with a filter, the filter decides. Non-X509 certificates need
    * only pass the key entry check.
    */
   public boolean isCertificateAcceptable(Certificate[] certificates,
                                          String alias,
                                          PKCS11CertificateFilter filter)
         throws SignatureException
   {
      try
      {
         Certificate certificate = keystore.getCertificate(alias);
         // A missing chain is replaced by the single end certificate, so the filter still gets an
         // array.
         if (certificates == null)
         {
            certificates = new Certificate[] { certificate };
         }
         boolean ok = certificate != null;

         if (ok)
         {
            ok &= !this.keystore.isCertificateEntry(alias) && this.keystore.isKeyEntry(alias);
            if (certificate instanceof X509Certificate)
            {
               X509Certificate cert = (X509Certificate) certificate;

               if (filter == null)
               {
                  // A key usage array of length 1 fails this check even when bit 0 is set.
                  ok &= cert.getKeyUsage() == null
                        || (cert.getKeyUsage().length > 1 && (cert.getKeyUsage()[0] || cert
                              .getKeyUsage()[1]));
               }
               else
               {
                  ok &= filter.accept(alias, certificates, cert);
               }
            }
         }
         else
         {
            ok = false;
         }
         return ok;
      }
      catch (KeyStoreException e)
      {
         throw new SignatureException(e);
      }
   }

   /**
    * Returns the full chain of theAlias when it is among the accepted aliases, and otherwise an
    * empty list; other aliases are checked but never added.
    */
   public List<Certificate> discoverCertificates(String theAlias, PKCS11CertificateFilter filter)
         throws SignatureException
   {
      try
      {
         List<String> aliases = this.discoverAliases(filter);
         List<Certificate> certificates = new ArrayList<Certificate>();
         for (String alias : aliases)
         {
            Certificate[] theCertificates = keystore.getCertificateChain(alias);

            if (theCertificates != null
                  && this.isCertificateAcceptable(theCertificates, alias, filter)
                  && alias.equals(theAlias))
            {
               for (Certificate c : theCertificates)
               {
                  certificates.add(c);
               }
            }
         }
         return certificates;
      }
      catch (KeyStoreException e)
      {
         throw new SignatureException(e);
      }
   }

   public void initializeCertificate(String alias) throws SignatureException
   {
      try
      {
         // No password is passed; the key comes from the keystore that load opened.
         this.lastSignKey = keystore.getKey(alias, null);

         if (this.lastSignKey == null)
         {
            throw new SignatureException("Could not get private key from " + alias
                  + " on Token, getKey() returned null!");
         }
      }
      catch (NoSuchAlgorithmException e)
      {
         throw new SignatureException(e);
      }
      catch (UnrecoverableKeyException e)
      {
         throw new SignatureException(e);
      }
      catch (KeyStoreException e)
      {
         // A KeyStoreException whose message contains this text is reported as
         // IdenticalKeyException, so callers can tell it apart from other failures.
         if (e.getMessage().toLowerCase().contains("invalid keystore state: found"))
         {
            throw new IdenticalKeyException(e);
         }
         throw new SignatureException(e);
      }
   }

   /**
    * Signs with the key from the last initializeCertificate call, so that call must come first.
    */
   public byte[] calculateSignature(byte[] data) throws SignatureException
   {

      try
      {
         Signature sig = Signature.getInstance(PKCS11Provider.HASH_ALGORITHM, this.getProvider());
         sig.initSign((PrivateKey) this.lastSignKey);
         sig.update(data);
         return sig.sign();
      }
      catch (NoSuchAlgorithmException e)
      {
         throw new SignatureException(e);
      }
      catch (java.security.SignatureException e)
      {
         throw new SignatureException(e);
      }
      catch (InvalidKeyException e)
      {
         throw new SignatureException(e);
      }
   }

   /**
    * Looks the key up by alias on each call instead of using lastSignKey; the entry is cast to
    * PrivateKey before signing.
    */
   public byte[] signData(String alias, byte[] data) throws SignatureException
   {

      try
      {
         Signature sig = Signature.getInstance(PKCS11Provider.HASH_ALGORITHM, this.getProvider());
         Key signKey = keystore.getKey(alias, null);
         sig.initSign((PrivateKey) signKey);
         sig.update(data);
         return sig.sign();
      }
      catch (NoSuchAlgorithmException e)
      {
         throw new SignatureException(e);
      }
      catch (java.security.SignatureException e)
      {
         throw new SignatureException(e);
      }
      catch (InvalidKeyException e)
      {
         throw new SignatureException(e);
      }
      catch (UnrecoverableKeyException e)
      {
         throw new SignatureException(e);
      }
      catch (KeyStoreException e)
      {
         throw new SignatureException(e);
      }
   }

   /**
    * Verifies with the public key of the alias's certificate, using the same algorithm as signing;
    * false means the signature does not match the data.
    */
   public boolean verifySignature(String alias, byte[] signature, byte[] data)
         throws SignatureException
   {
      try
      {
         X509Certificate signCertX509 = (X509Certificate) keystore.getCertificate(alias);
         Signature sig = Signature.getInstance(PKCS11Provider.HASH_ALGORITHM, this.getProvider());
         sig.initVerify(signCertX509.getPublicKey());
         sig.update(data);
         return sig.verify(signature);
      }
      catch (NoSuchAlgorithmException e)
      {
         throw new SignatureException(e);
      }
      catch (java.security.SignatureException e)
      {
         throw new SignatureException(e);
      }
      catch (InvalidKeyException e)
      {
         throw new SignatureException(e);
      }
      catch (KeyStoreException e)
      {
         throw new SignatureException(e);
      }
   }

   /**
    * Key from the last successful initializeCertificate call, or null before one.
    */
   public PrivateKey getPrivatekey()
   {
      return (PrivateKey) this.lastSignKey;
   }

}
