/*
 * Carries a single text for the status bar.
 */
package ch.abacus.hotdog.lib.request;

/**
 * Setzt einen String im Statusbar.
 */
public class SimpleStatusBarTextRequest {
  /**
   * Stored exactly as given, including null.
   */
  private String text;
  
  public SimpleStatusBarTextRequest(String text){
    this.text = text;
  }
  
  public String getText(){
    return this.text;
  }
}
