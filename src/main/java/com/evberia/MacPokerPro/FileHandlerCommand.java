/*
 * Handles a script command by splitting its direct parameter on ';' and posting one
 * "handleFileNotification" through the default notification center for each resulting name,
 * carrying that name under the fileName key.
 */
package com.evberia.MacPokerPro;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSScriptCommand;
import com.apple.cocoa.foundation.NSScriptCommandDescription;

public class FileHandlerCommand extends NSScriptCommand
{
	public static final String MPPRO_FILE_KEY = "fileName";
	
	public FileHandlerCommand() {
		super();
	}
	
	public FileHandlerCommand(NSScriptCommandDescription cdesc) {
		super(cdesc);
	}
	
	public Object performDefaultImplementation() 
	{ 
		NSMutableDictionary infoDict = new NSMutableDictionary();		
		
		String filenames = directParameter().toString();
		// directParameter string holds filenames separated by a ';' filename1;filename2;filename3
		NSArray filenameArray = NSArray.componentsSeparatedByString(filenames,";");
		
		for (int i=0; i<filenameArray.count(); i++) {
			String filename = (String)filenameArray.objectAtIndex(i);
			// The one dictionary is reused, so its fileName entry is overwritten before each post;
			// a parameter of "a;b" posts twice, first with a, then with b.
			infoDict.setObjectForKey(filename, MPPRO_FILE_KEY);
			NSNotificationCenter.defaultCenter().postNotification("handleFileNotification",null,infoDict);
		}
		
		return null;
	} 
}
