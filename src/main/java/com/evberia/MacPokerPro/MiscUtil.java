/*
 * Converts between Cocoa collections and Java collections and adds small file, directory and
 * null-tolerant comparison helpers, all static on an abstract class. Each converter copies entries
 * one level deep into a fresh collection and returns an empty one for null input; only
 * vectorFromArray can recurse into nested arrays and dictionaries.
 */
package com.evberia.MacPokerPro;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPathUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public abstract class MiscUtil
{
	
	/** Create HashMap from dictionary  */
	public static HashMap hashmapForDictionary(NSDictionary dictionary)
	{
		HashMap result = new HashMap();
		
		if (dictionary == null) { return result; }
		
        Enumeration keys = dictionary.keyEnumerator();
        while(keys.hasMoreElements()) {
            // Keys must be Strings; any other key type throws ClassCastException here.
            String key = (String)keys.nextElement();
            result.put(key,dictionary.objectForKey(key));
        }
		
		return result;
	}
	
	/** Create a cocoa dictionary from any java map    */	
	public static NSMutableDictionary dictionaryFromHashtable(Map map)
	{
		NSMutableDictionary result = new NSMutableDictionary();
		
		if (map == null) { return result; }
		
		Iterator mi = map.keySet().iterator();
        while(mi.hasNext()) {
            Object key = mi.next();
            // Keys become their toString() text, so distinct keys with equal text overwrite one
            // another, the later in iteration order winning.
            result.setObjectForKey(map.get(key),key.toString());
        }
		
		return result;
	}
	
	/** create an array from a vector construct a cocoa nsarray from any java vector */
	public static NSMutableArray arrayFromVector(Vector vector)
	{
		NSMutableArray result = new NSMutableArray();
		
		if (vector == null) { return result; }
			
		Iterator iterator = vector.iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            result.addObject(item);
        }

		return result;
	}
	
	/** Creates a vector for an array if the objects in the array 
	 *  are instanceof Arrays or Dictionaries then we create Vectors
	 *  or HashMaps
	 */
	public static Vector vectorFromArray(NSArray array, boolean convertNestedObjects)
	{
		Vector result = new Vector();
		
		if (array != null) {
    		for (int x=0; x<array.count(); x++) {
    			Object next = array.objectAtIndex(x);
    			// Nested arrays recurse to any depth, but a nested dictionary goes through
    			// hashmapForDictionary, whose values stay unconverted; so [[1],{k:[2]}] becomes a
    			// Vector holding a Vector and a HashMap whose k value is still an NSArray.
    			if (convertNestedObjects) {
    				if (next instanceof NSArray) {
    					result.add(vectorFromArray((NSArray)next, true));
    				} else if (next instanceof NSDictionary) {
    					result.add(hashmapForDictionary((NSDictionary)next));
    				} else {
    					result.add(next);
    				}
    			} else {
    				result.add(next);
    			}
    		}		
		}
		return result;
	}

    
    public static void writeToFile(String fileContents, String filename)
    {
        // A null or empty name writes nothing and reports nothing.
        if((filename == null) || (filename.length() == 0)) {
            return; // error
        }
  
        FileOutputStream outputFileStream = null;
        
        try {
            outputFileStream = new FileOutputStream(filename);

            // Null or empty contents still create or truncate the file to zero bytes; other text
            // is encoded with the platform default charset.
            if((fileContents == null) || (fileContents.length() == 0)) {
                outputFileStream.write(new byte[0]);
            } else {
                outputFileStream.write(fileContents.getBytes());
            }
            
            outputFileStream.close();
            
        } catch (Exception ex) {
            System.out.println("com.evberia.SlashDock: writeToFile: unable to open file " + filename);
            // On any failure the error is printed and the stream closed if it was opened; nothing
            // is thrown to the caller.
            try { if (outputFileStream != null) outputFileStream.close(); } catch (Exception e) { }
        }
    }

    public static boolean ensurePathExists(String path)
    {
        try {
            // A leading tilde is expanded to the home directory first; the result is true if the
            // path already exists, even as a plain file, otherwise whatever creating it with all
            // missing parents returns.
            String dirPath = NSPathUtilities.stringByExpandingTildeInPath(path);
            File file = new File(dirPath);
            if (file.exists()) {
                return true;
            } else {
                return file.mkdirs();
            }
        } catch(Exception e) {
            System.out.println("com.evberia.SlashDock: Exception creating directory: " + e.getMessage());
        }
        
        return false;
    }
    
	public static boolean arrayHasContents(NSArray value)
    {
        return ((value != null) && (value.count() > 0));
    }
    
    /*
     Returns true if both values are null or equal.
     */
    public static boolean stringsEqual(String s1, String s2)
    {
        if ((s1 == null) && (s2 == null)) {
            return true;
        }
        
        if ((s1 != null) && (s2 != null)) {
            return s1.equals(s2);
        }
        
        return false;
    }
    
}
