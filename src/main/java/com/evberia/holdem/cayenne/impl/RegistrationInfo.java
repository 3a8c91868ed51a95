/*
 * Registers a player's copy of the product and later checks that registration.
 * registerPlayerWithRegistrationCode posts the player's details and a normalised serial number to
 * the server whose URL is read from a system property. It decrypts the reply, and when the reply
 * holds a key it creates a registration record in the given DataContext and attaches it to the
 * player. validateRegistrationForPlayer later decrypts that stored key and compares it with the
 * player's name joined to the stored serial number.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._RegistrationInfo;
import com.evberia.holdem.exception.PokerException;
import com.evberia.holdem.secret.StringLiteralDecoder;
import com.evberia.holdem.util.HTTPAvatar;
import com.evberia.holdem.util.Utils;

import java.util.Date;
import java.util.Hashtable;

import org.apache.cayenne.access.DataContext;

public class RegistrationInfo extends _RegistrationInfo
{
  public static final String VERSION_KEY = "version";
  public static final String APPLICATION_KEY = "app";
  public static final String HANDLE_KEY = "handle";
  public static final String FULL_NAME_KEY = "name";
  public static final String EMAIL_KEY = "email";
  public static final String SITE_KEY = "site";
  public static final String SERIAL_NUMBER_KEY = "sn";

  /**
   * Returns true only when the decrypted stored key equals the player name, the separator constant
   * and the stored serial joined together. A missing value or a decryption failure gives false
   * rather than an exception.
   */
  public boolean validateRegistrationForPlayer(Player player)
  {
    try
    {
      if((getRegistrationKey() == null) || (player.getName() == null) || (getRegistrationSN() == null))
        return false;
      
      String keyText=player.getName()+StringLiteralDecoder.REGISTRATION_KEY_ITEM_SEPERATOR+ getRegistrationSN();
      Utils.debugMessage("check to see if key matches");
      String storedKey=Utils.decrypt(getRegistrationKey());
      Utils.debugMessage("key in db decrypted");
      
      return (keyText.equals(storedKey));
    }
    catch(Exception e)
    {
      Utils.logMessage("com.evberia.holdem: Registration info could not be decrypted",e);
      return false;
    }
  }
  
  public static boolean registerPlayerWithRegistrationCode(String serialNumber,
                                                           Player player,
                                                           String email,
                                                           String appName,
                                                           String version,
                                                           String personName,
                                                           DataContext dataContext) throws PokerException
  {
    // Version, email, serial number and person name must each have a value; appName and player are
    // not checked here.
    if (!(Utils.stringHasValue(version) && Utils.stringHasValue(email) && Utils.stringHasValue(serialNumber) && Utils.stringHasValue(personName)))
      throw new PokerException("Please enter all required information");

    String regKey = null;
    try
    {
      // For example, "ab-12-cd" becomes "AB12CD". This one form is both sent and stored, so the
      // later validation concatenates the same text.
      String formattedSN = Utils.searchAndReplaceAllOccurences(serialNumber.toUpperCase(), "-", "");
      String resp = null;      
// create post data      
      Hashtable params = new Hashtable();
      params.put(APPLICATION_KEY, appName);
      params.put(VERSION_KEY, version);
      params.put(HANDLE_KEY, player.getName());
      params.put(FULL_NAME_KEY, personName);
      params.put(EMAIL_KEY, email);
      params.put(SITE_KEY, player.siteName());
      params.put(SERIAL_NUMBER_KEY, formattedSN);
//post the data    
      String serverUrl = System.getProperty(StringLiteralDecoder.REGISTRATION_SERVER_PROPERTY);
      HTTPAvatar hr = HTTPAvatar.createWithURL(serverUrl);
      hr.post(params);
      resp = hr.response();    
//do error checks      
      String decryptedResponse=Utils.decrypt(resp);
      String key=null;
      // A reply is accepted only if its decrypted text starts with "key="; the four-character
      // prefix is cut off and the rest becomes the stored key.
      if(decryptedResponse==null || !decryptedResponse.startsWith("key="))
        throw new Exception("Invalid Serial Number");
      key=decryptedResponse.substring(4);
    
      Utils.debugMessage("got valid response from registration server");
// save registration info into player record      
      RegistrationInfo ri = (RegistrationInfo) dataContext.createAndRegisterNewObject(RegistrationInfo.class);
      ri.setRegisteredVersion(version);
      ri.setRegistrationDate(new Date());
      ri.setRegistrationEmail(email);
      ri.setRegistrationKey(key);
      ri.setRegistrationSN(formattedSN);
      ri.setRegistrationName(personName);
      player.setToRegistrationInfo(ri);
  // return registration success boolean
      return true;
    }
    catch (Exception e)
    {
      // Every failure in the try block ends here with this same message, including an
      // invalid-serial reply.
      throw new PokerException("Server not available. Try again later");
    }    
  }
}
