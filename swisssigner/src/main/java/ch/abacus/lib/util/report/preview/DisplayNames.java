/*
 * Holds one display text per language code, parsed from a backslash-delimited string such as
 * \de\Text\fr\Texte and written back out by getReparsed. parse fills the map, the lookup methods
 * fall back from a code like de_CH to de and then to a default, and the two merge methods and
 * replaceByNonDestructive combine two instances. The map is a HashMap, so every method that takes
 * "the first" value or lists all values sees an unspecified order.
 */
package ch.abacus.lib.util.report.preview;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DisplayNames {
  /**
   * Keeps the string given to the constructor; later parse calls refill the map but leave this
   * value as it was, so getUnparsed can differ from the current contents.
   */
  private String unparsed;
  private Map<String,String> list = new HashMap<String,String>();

  public DisplayNames(String unparsed) {
    this.unparsed = unparsed;
    parse(unparsed);
  }

  public Iterator<String> iterator() {
    return list.keySet().iterator();
  }

  /**
   * Raw iterator over the texts, in the same unspecified order as getContents.
   */
  public Iterator textIterator() {
    return list.values().iterator();
  }

  /**
   * Clears the map first, so each call replaces every entry; null or empty input leaves it empty.
   * The leading separator is optional: de\Hallo parses the same as \de\Hallo.
   */
  public void parse(String unparsed) {
    list.clear();
    if (unparsed==null || unparsed.length()==0) {
      return;
    }
    // A leading separator is skipped so the first segment starts at the language code; s marks
    // where the segment being read begins.
    int i = unparsed.startsWith("\\")?1:0;
    int s = i;
    String language = "";
    String value = "";
    // Input without any backslash is one German text, e.g. Hallo gives de -> Hallo; the loop below
    // then finds no separator and adds nothing more.
    if (unparsed.indexOf('\\')==-1) {
      list.put("de", unparsed);
    }
    boolean hasSeparators = false;
    // Becomes true once a language code has been read, so it is true while the text after that
    // code is scanned.
    boolean isLanguage = false;
    for (; i<unparsed.length(); i++) {
      switch (unparsed.charAt(i)) {
        case '\\' : {
          //Mehr als zwei Codes in Folge erlauben (nur bei Bezeichnung)
          hasSeparators = true;
          // Inside a text a doubled backslash is stepped over instead of ending the text, and
          // unescape later reduces it: \de\a\\b\ gives de -> a\b. Language codes get no such
          // escape because the check needs isLanguage.
          if (i+1<unparsed.length() && isLanguage && unparsed.charAt(i+1)=='\\') {
            i++;
            break;
          }
          //Neuen Parsetakt
          isLanguage = !isLanguage;
          // Each unescaped separator flips between reading a code and reading a text; a code is
          // kept in language, a text is stored under the last code read.
          if (isLanguage) {
            //Sprach-Code
            language = unparsed.substring(s, i);
            int pos = language.lastIndexOf("\\");
            if (pos!=-1) {
              pos++;
              language = language.substring(pos);
            }
          } else {
            //Bezeichnung
            value = unescape(unparsed.substring(s,i));
            list.put(language, value);
          }
          s = i+1;
          break;
        }
      }
    }
    // A last text without a closing separator is still stored: \de\Hallo\en\Hi keeps en -> Hi,
    // which is how getReparsed output, having no trailing separator, parses back.
    if (i-1>=s && isLanguage) {
      //(Verbleibender Rest)
      if (hasSeparators) {
        list.put(language, unescape(unparsed.substring(s,i)));
      } else {
        list.put("de", unparsed);
      }
    }
  }

  /**
   * Doubles every backslash so a text containing one survives a round trip through getReparsed and
   * parse.
   */
  private String escape(String in) {
    return in.replace("\\", "\\\\");
  }

  private String unescape(String in) {
    return in.replace("\\\\", "\\");
  }

  public String[] getContents() {
    Iterator<String> iterator = list.values().iterator();
    int x = 0;
    String result[] = new String[list.size()];
    while (iterator.hasNext()) {
      result[x++] = iterator.next();
    }
    return result;
  }

  /**
   * For each language in target, appends separator and target's text to this instance's text,
   * using "" where this has none; languages found only here stay unchanged. Example: {de:A} with
   * {de:B, fr:C} and " - " gives {de:"A - B", fr:" - C"}. Modifies and returns this.
   */
  public DisplayNames merge(DisplayNames target, String separator) {
    Map other = target.list;
    Iterator iterator = other.keySet().iterator();
    String lang="";
    while (iterator.hasNext()) {
      lang = (String)iterator.next();
      String langEntry = (String)list.get(lang);
      list.put(lang, (langEntry==null?"":langEntry)+separator+other.get(lang));
    }
    return this;
  }

  /**
   * Copies this instance by writing it out and parsing it back, then overwrites the copy with
   * every entry of source; this instance and source are left unchanged.
   */
  public DisplayNames replaceByNonDestructive(DisplayNames source) {
    DisplayNames target = new DisplayNames(getReparsed());
    target.list.putAll(source.list);
    return target;
  }

  /**
   * Like merge(target, separator) but puts target's text first: {de:A} with {de:B, fr:C} and " - "
   * gives {de:"B - A", fr:"C - "}.
   */
  public DisplayNames merge(String separator, DisplayNames target) {
    Map other = target.list;
    Iterator iterator = other.keySet().iterator();
    String lang="";
    while (iterator.hasNext()) {
      lang = (String)iterator.next();
      String langEntry = (String)list.get(lang);
      list.put(lang, other.get(lang)+separator+(langEntry==null?"":langEntry));
    }
    return this;
  }

  /**
   * Writes delimiter, code, delimiter and escaped text for each entry, with no trailing delimiter;
   * upperCaseLanguage changes only the codes. Example: {de:a\b} gives \de\a\\b.
   */
  public String getReparsed(String delimiter, boolean upperCaseLanguage) {
    Iterator<String> i = list.keySet().iterator();
    StringBuilder result = new StringBuilder();
    while (i.hasNext()) {
      String key = i.next();
      String value = list.get(key);
      value = escape(value);
      result.append(delimiter).append(upperCaseLanguage?key.toUpperCase():key).append(delimiter).append(value);
    }
    return result.toString();
  }

  public String getReparsed() {
    return getReparsed("\\", false);
  }

  public String getUnparsed() {
    return unparsed;
  }

  /**
   * Tries the exact code, then the part before the first underscore, then defaultLanguage through
   * get, which applies the same underscore fallback and yields "" when nothing matches;
   * get("de_CH", "en") on {de:X} returns X.
   */
  public String get(String language, String defaultLanguage) {
    if (has(language)) {
      return get(language);
    } else {
      language = getDefaultLanguageFromLanguage(language);
      if (has(language)) {
        return get(language);
      } else {
        return get(defaultLanguage);
      }
    }
  }

  public String getAnyLanguage() {
    if (list.size()>0) {
      return list.values().iterator().next();
    } else {
      return "";
    }
  }

  /**
   * Cuts at the first underscore: de_CH becomes de, while de comes back unchanged.
   */
  private String getDefaultLanguageFromLanguage(String language) {
    int pos = language.indexOf("_");
    if (pos!=-1) {
      language = language.substring(0,pos);
    }
    return language;
  }

  /**
   * Stops after the underscore fallback and returns "" rather than null when neither code is
   * present.
   */
  public String get(String language) {
    String result = list.get(language);
    if (result==null) {
      //(Ohne Country-Code)
      language = getDefaultLanguageFromLanguage(language);
      result = list.get(language);
      if (result==null) {
        result="";
      }
    }
    return result;
  }

  /**
   * Exact match only: de_CH does not fall back to de.
   */
  public String getNoDefault(String language) {
    String result = list.get(language);
    if (result==null) {
      result="";
    }
    return result;
  }

  /**
   * Without an exact match it returns whichever text the HashMap yields first, not the underscore
   * fallback, and "" when the map is empty.
   */
  public String getWithDefault(String language) {
    if (has(language)) {
      return get(language);
    } else {
      if (list.size()>0) {
        return list.values().iterator().next();
      } else {
        return "";
      }
    }
  }

  public void add(String language, String displayName) {
    list.put(language, displayName);
  }

  public boolean has(String language) {
    return list.containsKey(language);
  }

  public int size() {
    return list.size();
  }

  public void clear() {
    list.clear();
  }

  /**
   * Parses sample strings and prints lookups to the console as a manual check of the parser.
   */
  public static void main(String args[]) {
    DisplayNames d = new DisplayNames("\\de\\blabla\\fr\\bl\\");
    System.out.println("1: "+d.get("fr"));
    d.parse("");
    System.out.println("2: "+d.get("fr"));
    d.parse("\\\\\\\\");
    System.out.println("3: "+d.get("fr"));
    d.parse("bla\\fr\\");
    System.out.println("4: "+d.get("fr"));
    d.parse("\\de\\Hallo\\bla\\fr");
    System.out.println("5: "+d.get("de"));
    d.parse("\\de\\Hallo\\bla\\fr\\\\gurki");
    System.out.println("5: "+d.get("de"));
    d.parse("de\\Hallo\\bla\\fr");
    System.out.println("6: "+d.get("de"));
    d.parse("Hallo");
    System.out.println("7: "+d.get("de"));
    d.parse("\\de\\[AKP] AKP.NAME");
    System.out.println("8: "+d.get("de"));
    d.parse("\\de\\Lizenzname/-nummer\\de_DE\\\\fr\\Nom/num\u00C3\u00A9ro de license\\en\\License name/number");
    System.out.println("9: "+d.get("de"));
    d.parse("\\de\\Lizenzname\\\\-num\\\\mer\\de_DE\\\\fr\\Nom/num\u00C3\u00A9ro \\\\de license\\en\\License name/number");
    System.out.println("10: "+d.get("de"));
    System.out.println(d.getReparsed());
  }

}
