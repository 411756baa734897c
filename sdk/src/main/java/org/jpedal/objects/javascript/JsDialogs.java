package org.jpedal.objects.javascript;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jpedal.parser.ParserOptions;

/**
 * provides dialogs / notification methods to JavaScript Plugin
 * 
 */
public class JsDialogs {

	final private static int OPTION_DEFAULT=0;
	final private static int OPTION_YES_NO=1;
	final private static int OPTION_YES_NO_CANCEL=2;
	final private static int OPTION_OK_CANCEL=3;
	
	final private static int ICON_PLAIN=0;
	final private static int ICON_INFO=1;
	final private static int ICON_WARNING=2;
	final private static int ICON_QUESTION=3;
	
	final private static int LEVEL_1 =1;
	final private static int LEVEL_2 =2;
	final private static int LEVEL_3 =3;
	final private static int LEVEL_4 =4;

	final public static boolean DEBUG=false;
	
	private int counter;
	
	public String title;
	public String name;
	public int maxLength;
	public String hint;

	private void selectHint() {
		if(ParserOptions.hasRenderMode){
			this.hint=strings[4];
		}else if(ParserOptions.debugFlagB){
            this.hint=strings[3];
		}else{
			this.hint=strings[5];
		}
	}
	
	//no op do nothing.
	public static void noOp(){} 
	
	//no op do nothing.
	public static void ignore(Object first, Object second, Object third){}
	
	/**
	 * displays a confirmation dialog with Yes, No, and Cancel buttons.
	 * @param cMsg - A String containing the question to be asked of the user
	 * @param nIcon - An integer specifying the icon type to display:
	 * @param nType - An integer specifying the button group to display
	 * @param cTitle - A String containing the dialog box title. 
	 * @return An integer specifying the button pressed:
	 */
	public static int showConfirm(final String cMsg,final int nIcon,final int nType,final String cTitle){
		
		int ico;
		
		switch(nIcon){
		
		case ICON_PLAIN:
			ico=JOptionPane.ERROR_MESSAGE;
		break;
		
		case ICON_INFO: 
			ico=JOptionPane.WARNING_MESSAGE;
		break;
		
		case ICON_WARNING:
			ico=JOptionPane.QUESTION_MESSAGE;
		break;
		
		case ICON_QUESTION:
			ico=JOptionPane.PLAIN_MESSAGE;
	    break;
	    
		default:
			ico=JOptionPane.PLAIN_MESSAGE;
	    break;
		}
		
		int opt;
		
		switch(nType){
		case OPTION_DEFAULT:
			opt=JOptionPane.DEFAULT_OPTION;
		break;
		
		case OPTION_YES_NO:
			opt=JOptionPane.OK_CANCEL_OPTION;
		break;
		
		case OPTION_YES_NO_CANCEL:
			opt=JOptionPane.YES_NO_OPTION;
		break;
		
		case OPTION_OK_CANCEL:
			opt=JOptionPane.YES_NO_CANCEL_OPTION;
		break;
		
		default:
			opt=JOptionPane.OK_CANCEL_OPTION;
		break;
			
		}
		
		String title=cTitle;
		if((title==null) || (title.length()<=0)){
			title=strings[27];
		}
		
		int result = JOptionPane.showConfirmDialog(null, cMsg,title, opt, ico);  
		
		int retVal;

		switch(result){
		case JOptionPane.YES_OPTION:
			//yes/no style button groups report yes, the others ok
			if(nType!=OPTION_YES_NO_CANCEL && nType!=OPTION_OK_CANCEL){
				retVal= LEVEL_1;
			}else{
				retVal= LEVEL_4;
			}
		break;
			
		case JOptionPane.NO_OPTION:
			retVal= LEVEL_3;
		break;
			
		case JOptionPane.CANCEL_OPTION:
			retVal= LEVEL_2;
		break;
			
		case JOptionPane.CLOSED_OPTION:
			if(opt == JOptionPane.DEFAULT_OPTION ){
				retVal =LEVEL_1 ;
			}else if(opt ==JOptionPane.YES_NO_OPTION ){
				retVal =LEVEL_3 ;
			}else{
				retVal =LEVEL_2 ;
			}
		break;
			
		default:
			retVal= result;
		break;
		}
	
		return retVal;
		
	}
	
	/**
	 * displays a confirmation dialog with Yes, No, and Cancel buttons.
	 * @param cMsg - A String containing the question to be asked of the user
	 * @param nIcon - An integer specifying the icon type to display:
	 * @param nType - An integer specifying the button group to display
	 * @return An integer specifying the button pressed:
	 */
	public static int showConfirm(final String cMsg,final int nIcon,final int nType){
		return showConfirm(cMsg, nIcon, nType,null);
	}
	
	/**
	 * displays a confirmation dialog with Yes, No, and Cancel buttons.
	 * @param cMsg - A String containing the question to be asked of the user
	 * @param nIcon - An integer specifying the icon type to display:
	 * @return An integer specifying the button pressed:
	 */
	public static int showConfirm(final String cMsg,final int nIcon){
		return showConfirm(cMsg, nIcon, -1,null);
	}

	public static int showConfirm(final String cMsg, int nIcon, final int nType,final String cTitle, Object oDoc, Object cCheckbox){
		return showConfirm(cMsg, nIcon, nType, cTitle);
	}

	public static int showConfirm(final String cMsg, int nIcon, final int nType,final String cTitle, Object oDoc){
		return showConfirm(cMsg, nIcon, nType, cTitle);
	}
	
	/**
	 * Standard Prompts
	 * cQuestion - A String containing the question to be asked of the user
	 * cDefault - A String containing the default response (optional)
	 * cTitle - A String containing the dialog box title (optional)
	 * cLabel - String containing help text to be displayed (optional)
	 *  
	 * A String or null
	 * */
	public static String promptText(String cQuestion, String cDefault,String cTitle,boolean isPasword,String cLabel){
			
        final BorderLayout mb = new BorderLayout();
        mb.setHgap(5);

        JPanel dialogMessage=new JPanel(mb);
        
        JLabel msgText=new JLabel(cQuestion);
        
    	final JTextField pass; 
		if(isPasword){
			pass = new JPasswordField();
		}else{
				pass =new JTextField();
		}
		
		if(cDefault!=null){
			pass.setText(cDefault);
		}
		
		String length=strings[43];;
		if(cTitle!=null){
			length=cTitle;
		}

		dialogMessage.add(msgText, strings[42]);
		
		if(cLabel!=null){
			JLabel labelExtra=new JLabel(cLabel);	
			dialogMessage.add(labelExtra, strings[46]);
		}
		
		dialogMessage.add(pass, strings[45]);
		
		final String[] buttonMeanings = new String[] { strings[44], strings[41] };
		final int selected = JOptionPane.showOptionDialog(null, dialogMessage, length, JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE, null, buttonMeanings, buttonMeanings[0]); 
		
		String retVal=null;
		if (selected==0){
				retVal= pass.getText();
		}
		
		return retVal;		
		
	}
	
	
	/**
	 * promptText(String cQuestion, String cDefault,String cTitle)
	 * opt with no label
	 * */
	public static String promptText(String cQuestion, String cDefault,String cTitle,boolean isPasword){
		return promptText(cQuestion, cDefault, cTitle, isPasword,null);
	}
	
	/**
	 * promptText(String cQuestion, String cDefault,String cTitle)
	 * opt with no label
	 * */
	public static String promptText(String cQuestion, String cDefault,String cTitle){
		return promptText(cQuestion, cDefault, cTitle, false,null);
	}
	
	/**
	 * displays a dialog box with a single-line text field to solicit a typed-in response from the user.
	 * @param cQuestion - A String containing the question to be asked of the user
	 * @param cDefault - A String containing the default response (optional)
	 * @return A String or null
	 */
	public static String promptText(String cQuestion, String cDefault){
		return promptText(cQuestion, cDefault, null,false,null);
	}
	
	/**
	 * displays a dialog box with a single-line text field to solicit a typed-in response from the user.
	 * @param cQuestion - A String containing the question to be asked of the user
	 * @return A String or null
	 */	
	public static String promptText(String cQuestion){
		return promptText(cQuestion, null, null,false,null);
	}
	
	// simple confirmation dialog box

	public static int confirm(String cQuestion){
		final int ok = JOptionPane.showConfirmDialog(null, cQuestion,strings[47] , JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
		return ok;
	}
	
	/**
	 * The beep method causes the computer to emit a sound.
	 */
	public static void beep2(){
		java.awt.Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * The beep method causes the computer to emit a sound.
	 * @param nType - ignored, the default beep is always played
	 */
	public static void beep3(final int nType){
		java.awt.Toolkit.getDefaultToolkit().beep();
	}

	public static void openUrl(final String cURL){
		try {
			final URI uri = URI.create(cURL);
			final String scheme = uri.getScheme();
			if(scheme==null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))){
				return;
			}
			Desktop.getDesktop().browse(uri);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param cURL - The URL to access
	 * @param bNewFrame - ignored, the URL is always opened in the default browser
	 */
	public static void openUrl(final String cURL, boolean bNewFrame){
		openUrl(cURL);
	}
	
	public static void openUrl(String[] aObjects) {
	}
	
	/**
	 * starts default mail client
	 * cTo - A String as a comma- or semicolon-delimited list of recipients who are to receive the mail
	 * bUI - ignored
	 * cCc - String giving the carbon copy list in the same format as cTo (optional)
	 * cBcc - String giving the blind carbon copy list (optional)
	 * cSubject - String giving the subject line (optional)
	 * cMsg- String giving mail message body (optional)
	 * 
	 */
	public static void sendMail(boolean bUI,String cTo,String cCc,String cBcc,String cSubject,String cMsg){
        
        try {
            System.out.println(strings[30]);

            if(cTo==null || cTo.isEmpty()){
            	return;
            }	                
            
            if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)){
                
                String uriMailTo=strings[33] + cTo.replace(';', ',');
                
                //and then for optional items:
                boolean alreadyHadOne=false;
                if(cCc!=null && !cCc.isEmpty()){
					uriMailTo=uriMailTo+ (alreadyHadOne ? "" : "");
                	alreadyHadOne=true;
                	uriMailTo=uriMailTo+ strings[34] + cCc.replace(';', ',');		
                }
                if(cBcc!=null && !cBcc.isEmpty()){
					uriMailTo=uriMailTo+ (alreadyHadOne ? "" : "");
                	alreadyHadOne=true;
                	uriMailTo=uriMailTo+ strings[29]+ cBcc.replace(';', ',');		
                }
                if(cSubject!=null && !cSubject.isEmpty()){
					uriMailTo=uriMailTo+ (alreadyHadOne ? "" : "");
                	alreadyHadOne=true;
                	uriMailTo=uriMailTo+ strings[36] + URLEncoder.encode(cSubject, "UTF-8").replace("+", strings[31]);
                }
                if(cMsg!=null && !cMsg.isEmpty()){
					uriMailTo=uriMailTo+ (alreadyHadOne ? "" : "");
                	uriMailTo=uriMailTo+ strings[35] + URLEncoder.encode(cMsg, "UTF-8").replace("+", strings[28]);
                }
              
                URI uri = URI.create(uriMailTo);
                Desktop.getDesktop().mail(uri);
            }else{
            	confirm(strings[32]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

}	
		
	public static void sendMail(boolean bUI,String cTo,String cCc,String cBcc,String cSubject){
		sendMail(bUI, cTo, cCc, cBcc, cSubject, null);
	}
	

	public static void sendMail(boolean bUI,String cTo,String cCc,String cBcc){
		sendMail(bUI, cTo, cCc, cBcc, null, null);
	}
	

	public static void sendMail(boolean bUI,String cTo,String cCc){
		sendMail(bUI, cTo, cCc, null, null, null);
	}
	
	public static void sendMail(boolean bUI,String cTo){
		sendMail(bUI, cTo, null, null, null, null);
	}

	public static void logType(Object cMsg) {
		System.out.println(strings[40]);
		System.out.println(cMsg.getClass().getSimpleName());
	}

	public JsDialogs() {
		this.title=strings[1];
		this.name=strings[0];
		this.maxLength=10;
		this.hint=strings[2];
		selectHint();
    }
	
    public JsDialogs(int counter) {
		this.title=strings[39];
		this.name=strings[37];
		this.maxLength=10;
		this.hint=strings[38];
		this.counter=counter;
		
		selectHint();

    }
    
	public int nextId(){
		return counter++;
	}
    
    public void reset(){
    	counter=0;
    }
    
	/**
	 * resolveValueContents
	 * 
	 * resolves the value for a field property
	 * 
	 * @param fieldProperty A String for field property
	 * @param value A String for value
	 * 
	 * @return the resolved value wrapped in double quotes, empty if nothing matched
	 */
	public static String resolveValue(String fieldProperty,String value){
		String retVal="";
		
		if(fieldProperty.equals(strings[18])){
			
			if(value.equals(strings[19])){
				retVal=org.jpedal.utils.StringConverter.convert(strings[8]);
			}else if(value.equals(strings[13])){
				retVal=org.jpedal.utils.StringConverter.convert(strings[11]);
			}else if(value.equals(strings[22])){
				retVal=org.jpedal.utils.StringConverter.convert(strings[20]);
			}else if(value.equals(strings[9])){
				retVal=org.jpedal.utils.StringConverter.convert(strings[15]);
			}else if(value.equals(strings[7])){
				retVal=org.jpedal.utils.StringConverter.convert(strings[6]);
			}else if(value.equals(strings[25])){
				retVal=org.jpedal.utils.StringConverter.convert(strings[10]);
			}else if(value.equals(strings[26])){
				retVal=org.jpedal.utils.StringConverter.convert(strings[24]);
			}else if(value.equals(strings[14])){
				retVal=org.jpedal.utils.StringConverter.convert(strings[17]);
			}else if(value.equals(strings[21])){ 
				return strings[23];
			}else if(value.equals(strings[16])){ 
				retVal=org.jpedal.utils.StringConverter.convert(strings[12]);
			}
		}

		return '"' + retVal + '"';

	}

	private static final String[] strings;
	static{
		// string table is stored encoded and decoded once on class load
		final String[] encoded = new String[] {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};

		final String[] decoded = new String[48];
		for (int index = 0; index < decoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}

	private static String decode(String value) {
		final char[] chars = value.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			switch (pos % 5) {
				case 0:
					chars[pos] ^= 'f';
					break;
				case 1:
					chars[pos] ^= 11;
					break;
				case 2:
					chars[pos] ^= ':';
					break;
				case 3:
					chars[pos] ^= '*';
					break;
				default:
					chars[pos] ^= 'c';
					break;
			}
		}
		return new String(chars).intern();
	}
}
