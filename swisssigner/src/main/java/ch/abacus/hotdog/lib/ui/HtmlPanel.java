/*
 * Read-only text pane that renders HTML fragments by wrapping each non-empty text given to setText
 * in a header and footer, and that gets the default popup menu. The header and footer are built
 * lazily on first use and then cached. Styles from setAdditionalStyles therefore only count if
 * they are set before the first non-empty setText, or after the header is reset with
 * setHeader(null).
 */
package ch.abacus.hotdog.lib.ui;

import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlPanel extends JTextPane {

  private String  header;
  private String  additionalStyles;
  private Object  tag;
  private String  footer;

  public HtmlPanel() {
    super();
    setEditorKit(new HTMLEditorKit());
    setEditable(false);
    setContentType("text/html");
    new DefaultPopup(this);
  }

  public void setAdditionalStyles(String style) {
    this.additionalStyles = style;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public Object getTag() {
    return this.tag;
  }

  @Override
  public void setText(String text) {
    // A null text throws a NullPointerException here; an empty text yields an empty HTML body
    // without header or footer.
    if (text.length() == 0) {
      super.setText("<html><body></body></html>");
    } else {
      StringBuffer sb = new StringBuffer(getHeader());
      sb.append(text);
      sb.append(getFooter());
      super.setText(sb.toString());
    }
    // Puts the caret at the start of the new content.
    setCaretPosition(0);
  }

  private String getHeader() {
    if (header == null) {
      header = getDefaultHeader();
    }
    return header;
  }

  private String getFooter() {
    if (footer == null) {
      footer = getDefaultFooter();
    }
    return footer;
  }

  public void setHeader(String header) {
    this.header = header;
  }

  public void setFooter(String footer) {
    this.footer = footer;
  }

  private String getDefaultHeader() {
    StringBuilder sb = new StringBuilder();
    sb.append("<html><head><style type=\"text/css\">body {\n");
    sb.append("  font-family: Arial, Helvetica, sans-serif;\n" + "  font-size: 9px;\n");
    sb.append("}\n");
    sb.append(additionalStyles == null ? "" : additionalStyles);
    sb.append("</style>");
    sb.append("</head>");
    sb.append("<body><table cellpadding=4><tr><td>");
    return sb.toString();
  }

  private String getDefaultFooter() {
    return "</td></tr></table></body></html>";
  }

}
