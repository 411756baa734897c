/*
 * Keeps an ordered list of documents with a cursor for back and forward navigation. push appends
 * and moves the cursor onto the new item, while put first drops the tail from the cursor on and
 * then appends without moving it.
 */
package ch.abacus.hotdog.lib.util;

import java.util.ArrayList;
import java.util.List;

public class FileStack
{
  private List<Object> content = new ArrayList<Object>();
  private int position = -1;
  
  public void put(Object document)
  {
    keep(false);
    content.add(document);
  }
  
  public void keep(boolean keepPosition)
  {
    int endPosition = position;
    if (keepPosition) endPosition++;
    // Removes from the end down to endPosition, so keep(false) also drops the current item; for
    // example, position 1 with size 4 removes 3, 2 and 1, and keep(true) removes only 3 and 2.
    for (int tempPosition = content.size() - 1; tempPosition >= endPosition && tempPosition >= 0; tempPosition--)
    {
      content.remove(tempPosition);
    }
  }
  
  public void push(Object document)
  {
    content.add(document);
    position++;
  }
  
  public void clear()
  {
    content.clear();
    position = -1;
  }
  
  public boolean hasNext()
  {
    return position + 1 < content.size();
  }
  
  public boolean hasPrevious()
  {
    return position > 0;
  }
  
  public Object next()
  {
    return content.get(++position);
  }
  
  public Object previous()
  {
    return content.get(--position);
  }
}
