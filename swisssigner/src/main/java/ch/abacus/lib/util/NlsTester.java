/*
 * Command-line tool that compares the NLS text files for a fixed list of base names against their
 * German versions. For each of English, French and Italian, it writes a merged file for
 * translators. Each merged file keeps the existing translations in German key order, then adds a
 * marker comment block, then the German text of every key that the language lacks. Files are read
 * from and written to fixed directories. A language file is written only when at least one key is
 * missing.
 */
package ch.abacus.lib.util;

import electric.xml.Document;
import electric.xml.Element;
import electric.xml.Elements;
import electric.xml.ParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NlsTester {

    // directory of the source nls files
    private static final String filePath = "f:\\dev\\trunk\\HotDog\\java\\src\\ch\\abacus\\hotdog\\lib\\nls";

    private static final String OUTPUTPATH = "c:\\nlshotdog\\";

    public NlsTester() {
    }

    public static void main(String args[]) {
        NlsTester nlsTester = new NlsTester();
        nlsTester.test();
    }

    public void prepareFile(String file) {
        System.out.println("File: " + file);
        // Turns a dotted base name into a relative path under the source directory; test converts
        // it back for the output file name.
        file = file.replace(".", File.separator);
        // A missing language file yields an empty list, so every German key then counts as new for
        // that language.
        ArrayList<StringEntry> germanList = readList(file, "de");
        ArrayList<StringEntry> frenchList = readList(file, "fr");
        ArrayList<StringEntry> englishList = readList(file, "en");
        ArrayList<StringEntry> italianList = readList(file, "it");

        System.out.println("ENGLISH ********************");
        test(file, "en", germanList, englishList);

        System.out.println("FRANZÖSISCH ****************");
        test(file, "fr", germanList, frenchList);

        System.out.println("ITALIENISCH ****************");
        test(file, "it", germanList, italianList);

    }

    /**
     * original is the German list and sets the key order; keys that appear only in languageMap are
     * not copied to the output.
     */
    private void test(String file, String language, ArrayList<StringEntry> original, ArrayList<StringEntry> languageMap) {
        Document doc = new Document();
        doc.setRoot("TEXTLITERALS");
        ArrayList<StringEntry> all = new ArrayList<StringEntry>();
        ArrayList<StringEntry> newOnes = new ArrayList<StringEntry>();
        for (int i = 0; i < original.size(); i++) {
            String key = (String) original.get(i).getProperty();
            StringEntry entry = findKey(languageMap, key);
            // Untranslated keys keep the German text, so translators see what to translate below
            // the marker.
            if (entry == null) {
                newOnes.add(original.get(i)); // add de
            } else {
                all.add(entry); // add translated
            }
        }
        // Nothing is written when the language already covers every German key, which leaves any
        // earlier output file in place.
        if (newOnes.size() > 0) {
            // neuen eintrag erstellen
            try {
                for (int i = 0; i < all.size(); i++) {
                    Element element1 = doc.getRoot().addElement("TEXT");
                    String key = (String) all.get(i).getProperty();
                    String text = all.get(i).getTranslatedName();
                    element1.setAttribute("key", key);
                    element1.setText(text);
                }
                doc.getRoot().appendChild(
                        doc.createComment(" ************************************************************ "));
                doc.getRoot().appendChild(
                        doc.createComment(" ****** Neue, zu übersetzende Begriffe unten plazieren ****** "));
                doc.getRoot().appendChild(
                        doc.createComment(" ************************************************************ "));

                for (int i = 0; i < newOnes.size(); i++) {
                    Element element1 = doc.getRoot().addElement("TEXT");
                    String key = (String) newOnes.get(i).getProperty();
                    String text = newOnes.get(i).getTranslatedName();
                    element1.setAttribute("key", key);
                    element1.setText(text);
                }
                file = file.replace(File.separator, ".");
                // The name is the dotted base name plus the language suffix, for example
                // Preview_fr.nls for Preview and fr.
                FileOutputStream fos = new FileOutputStream(OUTPUTPATH + file + "_" + language + ".nls");
                try {
                    doc.write(fos);
                } finally {
                    fos.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }

    /**
     * Linear search that returns the first entry whose key equals key, or null; the German loop
     * therefore costs the product of the two list sizes.
     */
    private StringEntry findKey(ArrayList<StringEntry> list, String key) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getProperty().equals(key)) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Collects the key and text of each TEXT child of the root, in file order; a parse error in
     * the file is printed and leaves the list empty.
     */
    private ArrayList<StringEntry> readList(String file, String language) {
        ArrayList<StringEntry> result = new ArrayList<StringEntry>();
        try {
            File theFile = new File(filePath, file + "_" + language + ".nls");
            if (!theFile.exists()) {
                return result;
            }
            Document doc = new Document(theFile);
            Elements elements = doc.getRoot().getElements(NlsMap.ELEMENT_TEXT);
            while (elements.hasMoreElements()) {
                Element element = (Element) elements.next();
                String key = element.getAttribute(NlsMap.ATTR_KEY);
                String text = element.getTextString();
                result.add(new StringEntry(key, text));
            }

        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return result;
    }

    /**
     * Processes each base name in nlsFiles in array order.
     */
    public void test() {
        for (int i = 0; i < nlsFiles.length; i++) {
            // auf Konsole ausgeben welche Datei bearbeitet wird
            prepareFile(nlsFiles[i]);
        }
    }

    // zz vorhanden NLS-Files in HotDog
    private static final String[] nlsFiles = {
            // Base Names:
            "BookmarkPanel", "Calendar", "DefaultPopup", "FilingForm",
            "ImportDialog", "Edition", "Preview", "PreviewSearchPane",
            "ProxySettings", "SignatureInfo", "SignaturePanel",
            "SubReportPanel", "ThumbnailPanel", "UILocale" };

    /**
     * Pairs an NLS key with its text; toString returns the text.
     */
    static class StringEntry {
        protected Object property;
        protected String translatedName;

        public StringEntry(Object property, String translatedName) {
            this.property = property;
            this.translatedName = translatedName;
        }

        public Object getProperty() {
            return property;
        }

        public String getTranslatedName() {
            return translatedName;
        }

        public String toString() {
            return translatedName;
        }
    }
}
