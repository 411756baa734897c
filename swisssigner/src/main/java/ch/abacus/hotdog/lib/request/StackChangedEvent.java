/*
 * Wraps the FileStack whose contents changed so it can be passed to receivers.
 */
package ch.abacus.hotdog.lib.request;

import ch.abacus.hotdog.lib.util.FileStack;

 public class StackChangedEvent {
  private FileStack fileStack;
  
  public StackChangedEvent(FileStack stack){
    this.fileStack = stack;
  }
  
  public FileStack getFileStack(){
    return this.fileStack;
  }
}
