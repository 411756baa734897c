/*
 * Wraps a java.util.logging Logger with helpers that write a label and a value as a single "label:
 * value" message. Single values and collections log at CONFIG, while info with Properties logs the
 * entries at INFO. Both collection variants join their elements with ", " through one private
 * method.
 */
package ch.abacus.hotdog.lib.util;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Simple Logger Class */
public class SimpleLogger
{
  private Logger logger;
  
  public SimpleLogger(final Logger logger)
  {
    this.logger = logger;
  }
  
  public void log(final String msg, final File file)
  {
    // A null file is written as "<undefined>", so the message still shows that the value was
    // missing.
    logger.log(Level.CONFIG, msg + ": " + (file == null ? "<undefined>" : file.getAbsolutePath()));
  }
  
  public void log(final String msg, final boolean state)
  {
    logger.log(Level.CONFIG, msg + ": " + state);
  }
  
  public void log(final String msg, final String msg2)
  {
    // A null second string becomes empty, leaving just the label and ": ".
    logger.log(Level.CONFIG, msg + ": " + (msg2 == null ? "" : msg2));
  }
  
  public void info(final String msg, Properties p)
  {
    log(msg, Level.INFO, p.entrySet());
  }
  
  public void log(final String msg, Collection col)
  {
    log(msg, Level.CONFIG, col);
  }
  
  private void log(final String msg, final Level level, Collection col)
  {
    final StringBuilder sb = new StringBuilder();
    // A null collection still logs the label followed by ": " and nothing after it.
    if (col != null)
    {
      for (final Iterator iterator = col.iterator(); iterator.hasNext();)
      {
        sb.append(iterator.next());
        if (iterator.hasNext()) sb.append(", ");
      }
    }
    logger.log(level, msg + ": " + sb.toString());
  }
}
