/*
 * Message-only IOException subtype, told apart from other I/O failures by its type.
 */
package ch.abacus.hotdog.lib.util;

import java.io.IOException;

public class OCSPUnknownException extends IOException
{
  public OCSPUnknownException(String message)
  {
    super(message);
  }
}
