package ch.abacus.lib.util;

import ch.abacus.hotdog.lib.util.tools.electric.ElementBrowser;
import ch.abacus.hotdog.lib.util.tools.electric.ElementBrowserInterface;

import electric.xml.Attribute;
import electric.xml.Document;
import electric.xml.Element;
import electric.xml.ParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * Parses nls text files. These files are loaded as resources through the class loader.
 * A file must be named like: midas.cfg_de.nls for the language de. The base name is
 * midas.cfg (you must give this to the nlslookup).
 * This file is a usual xml file with a <TEXTLITERALS> root an several <TEXT key="??"> entries
 */
public class NlsMap {
    /**
     * Fallback locale when no file exists for the requested one.
     */
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
    public static final String NLS_XML_ROOT_ELEMENT = "TEXTLITERALS";
    public static final String BASE_PATH_START = "ch.abacus.";
    public static final String ELEMENT_TEXT = "TEXT";
    public static final String ATTR_KEY = "key";
    public static final String ATTR_MNEMONIC = "mnemonic";
    public static final String FILE_EXTENSION = ".nls";

    private NlsMap mParent;
    private NlsMapInternal mThis;
    private Locale mLocale;

    /**
     * Constructor
     */
    public NlsMap(String baseName, Locale locale) {
        this(baseName, locale, null);
    }

    /**
     * Constructor
     */
    public NlsMap(String baseName, Locale locale, NlsMap parent) {
        mParent = parent;
        mLocale = locale;
        // Instances are cached, so NlsMaps with the same base name and locale share one text
        // table.
        mThis = NlsMapInternal.getNlsMap(baseName, locale);
        // mThis stays null when neither the locale's file nor the English one is found.
        if (mThis == null)
            if (!locale.equals(DEFAULT_LOCALE))
                mThis = NlsMapInternal.getNlsMap(baseName, DEFAULT_LOCALE);
    }


    /**
     * return the base name
     *
     * @return baseName
     */
    public String getBaseName() {
        return mThis.getBaseName();
    }

    /**
     * Returns text by key, if not found a special string "###key###" is returned.
     * This method first looks in current NlsMap. If not found and parent is not null,
     * search begins in parent.
     *
     * @param key
     * @return ###key### if not exists.
     */
    public String getText(String key) {
        return getTextAlt(key, null);
    }

    /**
     * Returns text by key, if not found a special string "###key###" is returned.
     * This method first looks in current NlsMap. If not found and parent is not null,
     * search begins in parent. ###key### will also returned when member is not found in
     * this NLS and all parents.
     *
     * @param key
     * @return ###key### if not exists
     */
    public String getText(int key) {
        return getText(String.valueOf(key));
    }

    /**
     * Returns text by key or alternativeText, if key is not found or value is null. If alternativeText is null, too,
     * special string "###key###" is returned.
     * This method first looks in current NlsMap. If not found and parent is not null,
     * search begins in parent.
     *
     * @param key
     * @param alternativeText this will returned if key is not found. If this is null, ###key### is returned.
     * @return the text, alternativeText or ###key###
     */
    public String getText(int key, String alternativeText) {
        return getTextAlt(String.valueOf(key), alternativeText);
    }

    /**
     * Returns text by key, if not found a special string "###key###" is returned.
     * This method first looks in current NlsMap. If not found and parent is not null,
     * search begins in parent.
     *
     * @param key
     * @return ###key### if not exists
     */
    public String getText(Object key) {
        return getTextAlt(key.toString(), null);
    }

    /**
     * returns true, if key exists in the current key or in an parent.
     */
    public boolean exists(String key) {
        // A map with no loaded file reports false without asking the parent.
        if (mThis == null)
            return false;

        if (mThis.mTextMap.containsKey(key))
            return true;

        if (mParent != null)
            return mParent.exists(key);

        return false;
    }

    /**
     * Returns text by key AND if not exists, this value is returned
     * This method first looks in current NlsMap. If not found and parent is not null,
     * search begins in parent. If the value is not found also in parents, you get alternativeText.
     *
     * @param alternativeText
     * @return ###key### if no text is found and alternativeText is null
     */
    public String getTextAlt(String key, String alternativeText) {
        String result = null;
        // With no loaded file, every key yields the ###key### marker and the parent is not asked.
        if (mThis == null) {
            result = "###" + key + "###";
        } else {
            Object value = mThis.mTextMap.get(key);
            if (value != null)
                result = (String) value;
            if (result == null && mParent != null)
                result = mParent.getTextAlt(key, alternativeText);
            if (result == null) {
                if (alternativeText == null)
                    result = "###" + key + "###";
                else
                    result = alternativeText;
            }
        }
        return result;
    }

    /**
     * Returns the mnemonic char of an enum value
     *
     * @param key
     * @return key must be specified in NLS!
     */
    public char getMnemonic(Enum key) {
        return getMnemonic(key.toString());
    }

    /**
     * Returns the mnemonic char of specified string key
     *
     * @param key
     * @return key must be specified in NLS!
     */
    public char getMnemonic(String key) {
        // Only the first character of the mnemonic attribute is used. A key without a mnemonic
        // anywhere in the chain gives ' '.
        String mnemonic = mThis == null ? null : mThis.mMenemonicMap.get(key);
        if (mnemonic == null)
            if (mParent != null)
                return mParent.getMnemonic(key);
            else
                return ' ';
        return mnemonic.charAt(0);
    }

    /**
     * Returns the mnemonic char of specified string key
     *
     * @param key
     * @return key must be specified in NLS!
     */
    public char getMnemonic(int key) {
        return getMnemonic(String.valueOf(key));
    }

    /**
     * Returns the text for key with its placeholders replaced by the specified values.
     *
     * @param key
     * @param values
     */
    public String getText(String key, String... values) {
        return StringTool.nlsTagReplace(getText(key), values);
    }

    /**
     * Returns the locale the current NLSMap was created with
     *
     * @return Locale
     */
    public Locale getLocale() {
        return mLocale;
    }

    private static class NlsMapInternal {
        /**
         * Keyed first by locale, then by base name. Entries are never removed, so each file is
         * read once for the life of the class.
         */
        private static final HashMap<Locale, HashMap<Object, NlsMapInternal>> mLocaleMap = new HashMap<Locale, HashMap<Object, NlsMapInternal>>();
        private HashMap<String, String> mTextMap;
        private HashMap<String, String> mMenemonicMap;
        private String mBaseName;

        private NlsMapInternal(String baseName, InputStream in) {
            mBaseName = baseName;
            Document document = null;
            // Created even without a stream, so a map built from null input has empty tables.
            mTextMap = new HashMap<String, String>();
            mMenemonicMap = new HashMap<String, String>();
            try {
                if (in != null) {
                    document = new Document(in);
                }
                if (document != null) {
                    Element e = document.getRoot();
                    ElementBrowser.run(e, new LanguageElement());
                }
            } catch (ParseException e) {
                assert false : "ParseException in parsing NLS File " + baseName;
                System.out.println("ParseException stacktrace: ");
                e.printStackTrace();
            }
        }

        public String getBaseName() {
            return mBaseName;
        }

        // cached per locale and base name
        private static NlsMapInternal getNlsMap(String baseName, Locale locale) {
            HashMap<Object, NlsMapInternal> cachedDics;
            // The outer lock is held only while fetching or creating the per-locale map. Loading
            // happens under the inner lock, so different locales load in parallel.
            synchronized (mLocaleMap) {
                cachedDics = mLocaleMap.get(locale);
                if (cachedDics == null) {
                    cachedDics = new HashMap();
                    mLocaleMap.put(locale, cachedDics);
                }
            }
            NlsMapInternal map;
            synchronized (cachedDics) {
                // containsKey rather than a null check, because a null result (file not found) is
                // cached too and is not searched for again.
                if (cachedDics.containsKey(baseName))
                    map = (NlsMapInternal) cachedDics.get(baseName);
                else {
                    map = loadLookup(baseName, locale);
                    cachedDics.put(baseName, map);
                }
            }
            return map;
        }

        /**
         * returns a NlsMap. If the full locale is not found, the NLS of the locale's language is loaded.
         */
        private static NlsMapInternal loadLookup(String baseName, Locale locale) {
            // For locale de_CH this tries "de_CH" first, then "de".
            NlsMapInternal map = loadLookupInternal(baseName, locale.toString());
            if (map == null)
                map = loadLookupInternal(baseName, locale.getLanguage());
            return map;
        }

        private static NlsMapInternal loadLookupInternal(String baseName, String language) {
            // Base name "hotdog.lib.util.tools.Preview" with "de" gives
            // "ch/abacus/hotdog/lib/util/tools/Preview_de.nls". The dots are replaced before the
            // extension is added, so the extension keeps its dot.
            String fullJavaPath = BASE_PATH_START + baseName + '_' + language.toString();
            String fullJavaPath2 = fullJavaPath.replace('.', '/') + FILE_EXTENSION;
            NlsMapInternal map = null;
            // Looked up through NlsMap's class loader, so the files must be visible to it.
            InputStream inStream = NlsMap.class.getClassLoader().getResourceAsStream(fullJavaPath2);
            if (inStream != null) {
                try {
                    map = new NlsMapInternal(baseName, inStream);
                } finally {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
            // With assertions enabled a missing file fails here; otherwise null is returned and
            // the caller falls back.
            assert map != null : "NLS-File " + fullJavaPath2 + " not found. Check spelling, nls-file etc.";

            return map;
        }

        private class LanguageElement implements ElementBrowserInterface {
            public boolean element(Element e) {
                // A later element with the same key replaces the earlier text.
                mTextMap.put(e.getAttribute(ATTR_KEY), e.getString());
                if (e.getAttribute(ATTR_MNEMONIC) != null) {
                    Attribute attribute = e.getAttributeObject(ATTR_MNEMONIC);

                    if (attribute != null)
                        mMenemonicMap.put(e.getAttribute(ATTR_KEY), attribute.getValue()); // key -> mnemonic
                }
                return true;
            }
        }
    }

    /**
     * Create nls file base name of a class by removing the ch.abacus. prefix from its name.
     *
     * @param clasz
     * @return base name like hotdog.lib.util.tools.Preview
     */
    public static String baseNameForClass(Class clasz) {
        String name = clasz.getName();
        // Only ch.abacus classes are accepted, because loadLookupInternal puts that prefix back on
        // the path.
        if (!name.startsWith(BASE_PATH_START))
            throw new IllegalArgumentException("Only abacus classes allowed!");
        return name.substring(BASE_PATH_START.length());
    }
}
