/*
 * Describes one clickable region on a preview page, either an attachment or an application link,
 * with the constructor used fixing internalLinkType. Attachments carry a subreport number, a
 * document name and either the annotation object or a byte buffer with the contents. Application
 * links carry a command, parameters and a directory, with the command and parameters each stripped
 * of one enclosing parenthesis. getAbaComType classifies the command by the word after an
 * "abacom_" prefix.
 */
package ch.abacus.lib.util.report.preview;

import org.jpedal.objects.raw.FormObject;

public class SoftLink {
  public static final int TYPE_UNKNOWN = -1;
  public static final int TYPE_LINK = 0;
  public static final int TYPE_ATTACHMENT = 1;
  public static final int TYPE_TEXT = 2;
  public static final int TYPE_OTHER = 3;
  public static final int ABACOM_UNKNOWN = 0;
  public static final int ABACOM_JAVA = 1;
  public static final int ABACOM_DELPHI = 2;
  public static final int ABACOM_DF = 3;

  /**
   * Each index in this array matches the TYPE_ constant of the same value, 0 to 3.
   */
  public static final String linkTypes[] = {"Link", "FileAttachment", "Text", "Other"};

  /**
   * Order matters: index i maps to ABACOM_ constant i + 1 in getAbaComType.
   */
  private static final String[] abacomTypes = {"java", "delphi", "df"};

  /**
   * Attachment links keep these empty defaults, while application links leave documentName null
   * and subreportNumber 0.
   */
  private String appLink = "";
  private String directory = "";
  private int page;
  private String documentName;

  private String parameters = "";
  private SoftLinkRectangle rectangle;
  private String description = "";
  private FormObject annotObject;
  private int subreportNumber = 0;

  private int internalLinkType = TYPE_UNKNOWN;
  /**
   * Only the byte[] constructor sets this; getStreamContainer returns it when no annotation object
   * is present.
   */
  private Object buffer;

  public SoftLink(int page, SoftLinkRectangle position, String description, int subreportNumber, String documentName,
      FormObject annotObject) {
    this.page = page;
    this.rectangle = position;
    this.description = description;
    this.subreportNumber = subreportNumber;
    this.documentName = documentName;
    this.annotObject = annotObject;
    this.internalLinkType = TYPE_ATTACHMENT;
  }

  public SoftLink(int page, SoftLinkRectangle position, String description, int subreportNumber, String documentName,
      byte[] attachment) {
    this.page = page;
    this.rectangle = position;
    this.description = description;
    this.subreportNumber = subreportNumber;
    this.documentName = documentName;
    this.internalLinkType = TYPE_ATTACHMENT;
    this.buffer = attachment;
  }

  /**
   * Creates a Softlink instance.
   * 
   * @param page number of page this link is located at
   * @param position rectangle of the link on the page
   * @param applicationLink link to application
   * @param parameters parameters of the application link
   * @param directory directory of the application link
   */
  public SoftLink(int page, SoftLinkRectangle position, String applicationLink, String parameters, String directory) {
    this.page = page;
    this.rectangle = position;
    this.appLink = removeParenthesis(applicationLink);
    this.parameters = removeParenthesis(parameters);
    this.directory = directory;
    this.internalLinkType = TYPE_LINK;
  }

  public Object getBuffer() {
    return this.buffer;
  }

  /**
   * Removes at most one leading "(" and one trailing ")", each on its own, e.g. "(abc)" gives
   * "abc", "((x))" gives "(x)" and "abc)" gives "abc".
   */
  public static final String removeParenthesis(String in) {
    if (in.startsWith("(")) {
      in = in.substring(1);
    }
    if (in.endsWith(")")) {
      in = in.substring(0, in.length() - 1);
    }
    return in;
  }

  /**
   * Returns the index of the first entry equal to value, or defaultValue when none matches.
   */
  private static final int stringOf(String[] strings, String value, int defaultValue) {
    for (int i = 0; i < strings.length; i++) {
      if (strings[i].equals(value)) {
        return i;
      }
    }
    return defaultValue;
  }

  public int getAbaComType() {
    // At least one character must follow the seven-character "abacom_" prefix; only the word up to
    // the first space is looked up.
    if (this.appLink != null && this.appLink.startsWith("abacom_") && this.appLink.length() > 7) {
      String postambel = this.appLink.substring(7);
      int pos = postambel.indexOf(" ");
      if (pos != -1) {
        postambel = postambel.substring(0, pos);
      }
      // e.g. "abacom_delphi x" gives index 1 + 1 = ABACOM_DELPHI, while an unknown word gives -1 +
      // 1 = ABACOM_UNKNOWN.
      return stringOf(abacomTypes, postambel, ABACOM_UNKNOWN - 1) + 1;
    }
    return ABACOM_UNKNOWN;
  }

  public int getSubreportNumber() {
    return this.subreportNumber;
  }

  public String getDescription() {
    return this.description;
  }

  public String getAppLink() {
    return this.appLink;
  }

  public String getDirectory() {
    return this.directory;
  }

  public String getParameters() {
    return this.parameters;
  }

  public SoftLinkRectangle getPosition() {
    return this.rectangle;
  }

  public int getInternalLinkType() {
    return this.internalLinkType;
  }

  public FormObject getAnnotationObject() {
    return annotObject;
  }

  public int getPage() {
    return this.page;
  }

  public String getDocumentName() {
    return this.documentName;
  }

}
