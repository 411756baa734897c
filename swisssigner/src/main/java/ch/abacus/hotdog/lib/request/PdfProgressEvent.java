/*
 * Describes one progress update: a state, a percentage, a message, a context and optional details.
 * The two state-based constructors set the state directly and leave progress at 0 and details at
 * null. The int-based constructors derive the state from the number instead.
 */
package ch.abacus.hotdog.lib.request;

public class PdfProgressEvent{ 
	public static enum ProgressState { Percentage, Indeterminate, FromCurrentPosition, Finished };
	public static enum Context { None, Validating, ValidationComplete }; 
	
	private int progress; 
	private String text;
	private Context context;
	private String details;
	/**
	 * Every constructor overwrites this default.
	 */
	private ProgressState state = ProgressState.Percentage;
	
   public PdfProgressEvent(ProgressState state, String msg){
     this(state, Context.None, msg);
   }
	
  public PdfProgressEvent(ProgressState state, Context context, String msg){
    this.state = state;
    this.text = msg;
    this.context = context;
  }
  
  public PdfProgressEvent(int progress, String msg){
    this(progress, Context.None, null, msg);
  }

  public PdfProgressEvent(int progress, Context context, String details, String msg){
    this.progress = progress;
    this.details = details;
    
    // The state follows from the percentage. For example, 0 or -5 gives Indeterminate, 50 gives
    // Percentage, and 100 or 150 gives Finished.
    if(progress > 0){
      if(progress < 100){
        this.state = ProgressState.Percentage;
      }else{
        this.state = ProgressState.Finished;
      }
    }else{
      this.state = ProgressState.Indeterminate;
    }
        
    this.text = msg;
    this.context = context;
  }
  
  public Context getContext(){
	  return context;
  }
  
  public String getDetails(){
    return details;
  }
  
  public ProgressState getState(){
    return this.state;
  }
  
  public int getProgress(){
    return this.progress;
  }
    
  public String getText(){
    return this.text;
  }
}
