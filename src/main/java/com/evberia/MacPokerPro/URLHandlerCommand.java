package com.evberia.MacPokerPro;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSScriptCommand;
import com.apple.cocoa.foundation.NSScriptCommandDescription;

public class URLHandlerCommand extends NSScriptCommand {
    //URL form: mppro://<gameNumber>;<gameNumber>...
	// entries separated w/ semicolons, leading digits of each entry are the game number

    private static final String MPPRO_URL_SCHEME = "mppro://";
    public static final String MPPRO_URL_GAME_NUMBER_KEY = "gameNumber";

    public URLHandlerCommand() {
        super();
    }

    public URLHandlerCommand(NSScriptCommandDescription cd) {
        super(cd);
    }

    public Object performDefaultImplementation() {
        // One dictionary is reused, so each post carries only the current entry's number under the
        // single key.
        NSMutableDictionary infoDict = new NSMutableDictionary();
        String url = directParameter().toString();
        if(url.indexOf(MPPRO_URL_SCHEME) >= 0) {
            url = url.substring(MPPRO_URL_SCHEME.length());
        }
        NSArray entries = NSArray.componentsSeparatedByString(url, ";");
        for(int i = 0; i < entries.count(); i++) {
            String next = (String)entries.objectAtIndex(i);
            StringBuffer gameNumber = new StringBuffer();
            for(int x = 0; x < next.length(); x++) {
                if(Character.isDigit(next.charAt(x))) {
                    gameNumber.append(next.charAt(x));
                } else break;
            }
            infoDict.setObjectForKey(gameNumber.toString(), MPPRO_URL_GAME_NUMBER_KEY);
            NSNotificationCenter.defaultCenter().postNotification(
                "handleGameUrlNotification", null, infoDict);
        }
        // Nothing is returned to the script; results go out only through the notifications.
        return null;
    }

}
