/*
 * Carries the details of a connection failure during validation: a Mode, the Throwable, an Alias
 * and a resource string. All are fixed at construction.
 */
package ch.abacus.hotdog.lib.request;

import ch.abacus.hotdog.lib.util.report.sign.Alias;

public class ConnectionErrorValidateRequest {
  public static enum Mode { Unknown, Timestamp, OCSP, TimestampAndOCSP };
  
  private Mode mode;
  private Alias alias;
  private Throwable throwable;
  private String resource;
  
  /**
   * The argument order is mode, throwable, alias, resource, which differs from the order the
   * fields are declared in.
   */
  public ConnectionErrorValidateRequest(Mode mode, Throwable throwable, Alias alias, String resource){
     this.mode = mode;
     this.throwable = throwable;
     this.alias = alias;
     this.resource = resource;
  }

  public Alias getAlias() {
    return alias;
  }
  
  public Mode getMode(){
    return mode;
  }
  
  public String getResource(){
    return resource;
  }
  
  public Throwable getThrowable() {
    return throwable;
  }
}
