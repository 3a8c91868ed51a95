/*
 * Static helpers shared across the application: string checks and formatting (phone, zip code,
 * money, title case, HTML whitespace), loose boolean and integer conversion, reflection lookup of
 * values by dotted key paths that feeds a template filler, regex replacement, list-to-map helpers
 * and an LCS similarity score. It also holds state shared by the whole process: a debug flag, a
 * lazily created random generator, a stack of logging context values, an encrypter built once in a
 * static initializer, and three java.util.logging loggers that get rotating file handlers only
 * when logInit runs. LoadProperties copies a classpath properties file into the system properties
 * before it calls logInit, so a logFilePath set in that file decides where the log files go.
 */
package com.evberia.holdem.util;

import com.evberia.holdem.secret.StringLiteralDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * STRING_YES and STRING_TRUE are the words booleanFor accepts as true, compared ignoring case.
	 */
	public static String STRING_TRUE = "true";
	public static String STRING_FALSE = "false";
	public static Integer INTEGER_TRUE = new Integer(1);
	public static Integer INTEGER_FALSE = new Integer(0);
	public static String STRING_YES = "yes";
	public static String STRING_NO = "no";

	// Logging stuff
	private static Stack ndcstack = new Stack();

	// encryption
	private static StringEncrypter encrypter = null;

	// bad chars for input text
	protected static char[] BAD_TEXT_CHARS = { '*', '%', '?', '>', '<', '\"',
			'{', '}', '(', ')', ';' };

	static {
		// Any exception from building the encrypter is swallowed, which leaves encrypter null for
		// encrypt and decrypt.
		try {
			encrypter = new StringEncrypter(
					StringLiteralDecoder.DESEDE_ENCRYPTION_SCHEME);
		} catch (Exception e) { // Do nothing.
		}
	}

	// debugging stuff
	private static boolean debugMode = false;

	// random number generator
	private static Random randomNumberGenerator = null;

	public static void enableDebugLogging() {
		debugMode = true;
	}

	public static boolean isDebugEnabled() {
		return debugMode;
	}

	/**
	 * The generator is created on first use and then reused, so later calls draw from one
	 * sequence; negative draws are folded through Math.abs.
	 */
	public static int nextRandomNumber() {
		if (randomNumberGenerator == null) {
			randomNumberGenerator = new Random();
		}
		return Math.abs(randomNumberGenerator.nextInt());
	}

	/**
	 * Whitespace-only strings count as empty: "  " gives false, while " a " gives true.
	 */
	public static boolean stringHasValue(String value) {
		return (value != null && value.trim().length() > 0);
	}

	/**
	 * Blank or null input counts as valid; otherwise any one of BAD_TEXT_CHARS anywhere in the
	 * string, such as the ';' in "a;b", makes the result true.
	 */
	public static boolean stringHasInvalidCharacters(String value) {
		if (stringHasValue(value)) {
			for (int i = 0; i < BAD_TEXT_CHARS.length; i++) {
				if (value.indexOf(BAD_TEXT_CHARS[i]) >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Keeps only the characters Character.isDigit accepts, so "(555) 123-4567" becomes
	 * "5551234567"; null or blank input yields null rather than an empty string.
	 */
	public static String removeNonNumericCharacters(String value) {
		if (stringHasValue(value)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < value.length(); i++) {
				if (Character.isDigit(value.charAt(i))) {
					sb.append(value.charAt(i));
				}
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Expects at least six characters, typically ten digits: "5551234567" becomes "(555)123-4567".
	 * Null or blank input gives an empty string.
	 */
	public static String formattedPhone(String phone) {
		StringBuffer sb = new StringBuffer();
		if (stringHasValue(phone)) {
			sb.append("(").append(phone.substring(0, 3)).append(")").append(
					phone.substring(3, 6)).append("-").append(
					phone.substring(6));
		}
		return sb.toString();
	}

	/**
	 * Drops one trailing period, then strips every "$" and "," before parsing, so "$1,234."
	 * becomes 1234.0. Null gives 0.0, and unparsable text is logged and also gives 0.0.
	 */
	public static Double doubleForMoneyString(String s) {
		try {
			if (s != null) {
				if (s.endsWith(".")) {
					s = s.substring(0, s.length() - 1);
				}
				String withoutDollarSign = searchAndReplaceAllOccurences(s, "$", "");
				String withoutCommas = searchAndReplaceAllOccurences(withoutDollarSign, ",", "");
				return new Double(withoutCommas);
			}
			return new Double(0.0);
		} catch (Exception e) {
			criticalLogMessage(
					"Exception in doubleForMoneyString(" + s + ")", e);
		}
		return new Double(0.0);
	}

	/**
	 * Only a nine-character value gets a hyphen: "123456789" becomes "12345-6789". Any other
	 * length comes back unchanged, and blank input becomes an empty string.
	 */
	public static String formattedZipcode(String zip) {
		if (!stringHasValue(zip)) {
			return "";
		}

		if (zip.length() == 9) {
			return (zip.substring(0, 5) + "-" + zip.substring(5));
		} else {
			return zip;
		}
	}

	/**
	 * Helper functions to search and replace strings
	 */
	public static String searchAndReplace(String whatToSearch, String find,
			String replace) {
		// Matching ignores case, but the cut is made in the original string and only the first
		// occurrence is replaced: ("Price PRICE", "price", "x") gives "x PRICE".
		int lengthOfFindString = find.length();

		int locOfFindString = whatToSearch.toLowerCase().indexOf(
				find.toLowerCase());
		if (locOfFindString >= 0) {
			String beforeString = whatToSearch.substring(0, locOfFindString);
			String afterString = whatToSearch.substring(locOfFindString
					+ lengthOfFindString);
			return (beforeString + replace + afterString);
		}
		return whatToSearch; // no matches found
	}

	public static String searchAndReplaceAllOccurences(String whatToSearch,
			String find, String replace) {
		String resultString = whatToSearch;

		if (whatToSearch != null) {
			// keep going until no more
			int lengthOfFindString = find.length();
			// Case is ignored, and matches are replaced from the end of the string toward the
			// start, each new search looking at or before one position left of the last match.
			// Example with "a$b$c", "$" and "": the last match at 3 gives "a$bc", the next search
			// finds 1 and gives "abc", and the one after finds nothing.
			int locOfString = resultString.toLowerCase().lastIndexOf(
					find.toLowerCase());
			while (locOfString >= 0) {
				String beforeString = resultString.substring(0, locOfString);
				String afterString = resultString.substring(locOfString
						+ lengthOfFindString);
				resultString = (beforeString + replace + afterString);
				--locOfString;
				if (locOfString >= 0) {
					locOfString = resultString.toLowerCase().lastIndexOf(
							find.toLowerCase(), locOfString);
				}
			}
		}
		return resultString;
	}

	public static String convertStringToTitleCase(String inString) {
		return convertStringToTitleCase(inString, false);
	}

	public static String convertStringToTitleCase(String inString,
			boolean removeWhiteSpace) {
		if (inString == null) {
			return null;
		}

		// reset string
		String theString = inString.toLowerCase().trim();
		StringBuffer outString = new StringBuffer();

		// The switch is true at the start and after every whitespace character, so only the first
		// letter of each word is title-cased and the rest stay lower case: " hELLO  wORLD "
		// becomes "Hello  World", or "HelloWorld" when whitespace is removed.
		boolean updateNextChar = true;
		for (int i = 0; i < theString.length(); i++) {
			if (Character.isWhitespace(theString.charAt(i))) {
				// set the switch, this will force next character to update
				updateNextChar = true;
				if (removeWhiteSpace == false) {
					outString.append(theString.charAt(i));
				}
			} else {
				if (updateNextChar) {
					// we hit the first non-whitespace character, update string
					updateNextChar = false;
					outString.append(Character.toTitleCase(theString.charAt(i)));
				} else {
					outString.append(theString.charAt(i));
				}
			}
		}
		return outString.toString();
	}

	// convert spaces to &nbsp;
	public static String convertStringWhiteSpaceToHTML(String value) {
		// converts whitespace to html code to force view to match model string
		String retString = Utils.searchAndReplaceAllOccurences(value, " ",
				"&nbsp;");
		// convert \n
		retString = Utils.searchAndReplaceAllOccurences(retString, "\n",
				"<BR>");
		return retString;
	}

	/**
	 * Browsers submit "on" for a checked box that has no value attribute; the comparison ignores
	 * case, and null or blank means unchecked.
	 */
	public static boolean booleanForCheckbox(String value) {
		return (stringHasValue(value) && value.toLowerCase().equals("on"));
	}

	/**
	 * Strings are true only for "yes" or "true" in any case, numbers when their int value is
	 * non-zero (0.5 truncates to 0 and is false), and Booleans by their value; null and every
	 * other type give false.
	 */
	public static boolean booleanFor(Object aValue) {
		if (aValue != null) {
			if (aValue instanceof String) {
				return (
						((String) aValue).equalsIgnoreCase(STRING_YES) ||
						((String) aValue).equalsIgnoreCase(STRING_TRUE));
			} else if (aValue instanceof Number) {
				return (((Number) aValue).intValue() != 0);
			} else if (aValue instanceof Boolean) {
				return ((Boolean)aValue).booleanValue();
			}
		}
		return false;
	}

	/**
	 * Looks up a public no-argument method whose name is exactly the key and returns its result.
	 * If the method exists but invoking it throws, a public field of that name is tried instead: a
	 * static field's value is returned, while an instance field yields the key string itself. Any
	 * failed lookup, including a missing method, is logged and gives null, as do a null object and
	 * a blank key.
	 */
	public static Object valueForObjectAndKey(Object object, String key) {
		if (object != null && stringHasValue(key)) {
			Class objClass = object.getClass();
			// try member
			try {
				Method method = objClass.getMethod(key, null);
				try {
					return method.invoke(object, null);
				} catch (Exception e) {
					logMessage("Err valueForObjectAndKey: method.invoke key="
							+ key + " class= " + objClass.getName(), e);
					// method might be static, try accessing class member
					Field field = objClass.getField(key);
					if (Modifier.isStatic(field.getModifiers())) {
						// static
						return field.get(object);
					} else {
						return key;
					}
				}
			} catch (Exception e) {
				logMessage("Err valueForObjectAndKey: " + key + " class= "
						+ objClass.getName());
			}
		}
		return null;
	}

	/**
	 * Resolves a dotted path one segment at a time by recursing on the value of the first segment:
	 * for "account.owner.name" it calls account(), then owner() on that result, then name(). A
	 * null value partway through returns "Busted keypath: " plus that segment. Null object or
	 * blank path gives null.
	 */
	public static String getTextForObjectAndKeyPath(Object object, String keyPath) {
		if (object != null && stringHasValue(keyPath)) {
			StringTokenizer tokenizer = new StringTokenizer(keyPath, ".");
			if (tokenizer.hasMoreTokens()) {
				String key = tokenizer.nextToken();
				if (tokenizer.hasMoreTokens()) {
					// partial key path, create partial object...
					String remainingPath = searchAndReplace(keyPath, key + ".",
							"");
					// remainingPath comes from deleting the first case-insensitive match of the
					// segment and its dot, so for "a.b.c" it is "b.c".
					Object newObject = valueForObjectAndKey(object, key);

					if (newObject != null) {
						return getTextForObjectAndKeyPath(newObject,
								remainingPath);
					}
					return "Busted keypath: " + key;
				} else {
					// bottom of the line
					Object ret = valueForObjectAndKey(object, key);
					// null value: empty string if the method exists, otherwise the key itself
					if (ret == null) {
						try {
							// getMethod throws when no public no-argument method has this name,
							// which lands in the catch and makes the result the key itself.
							if (object.getClass().getMethod(key, null) != null) {
								ret = "";
							}
						} catch (Exception e) {
							ret = key;
						}
					}
					return ret.toString();
				}
			}
		}
		return null;
	}

	/** **************************************************************************** */
	/* LOGGING STUFF */
	/** **************************************************************************** */
	private static Logger sqlLogger = Logger.getLogger("sql");

	private static Logger secLogger = Logger.getLogger("security");

	private static Logger theLogger = Logger.getLogger("hsh");

	/**
	 * Gives each of the three loggers its own rotating set of files under logFilePath, or
	 * /temp/logs/ when that is unset. The path is joined by plain concatenation, so it must end
	 * with a separator. The %g in each pattern is the generation number, so each set cycles
	 * through names such as sql0.log to sql4.log, each up to 5,000,000 bytes. If a file cannot be
	 * opened, the error is printed and the loggers after it stay unconfigured.
	 */
	public static void logInit() {
		String logPath = System.getProperty("logFilePath");
		if (!stringHasValue(logPath)) {
			logPath = "/temp/logs/";
		}

		try {
			int limit = 5000000; // 5 Mb
			int numLogFiles = 5;

			sqlLogger.setLevel(Level.ALL);
			FileHandler sqlFileHandler = new FileHandler(logPath
					+ "sql%g.log", limit, numLogFiles);
			sqlFileHandler.setLevel(Level.ALL);
			// Custom format
			sqlFileHandler.setFormatter(new CustomLogFormatter());
			sqlLogger.addHandler(sqlFileHandler);
			sqlLogger.info("SQL Logging initialized... " + logPath
					+ "sql.log");

			secLogger.setLevel(Level.ALL);
			FileHandler secFileHandler = new FileHandler(logPath
					+ "security%g.log", limit, numLogFiles);
			secFileHandler.setLevel(Level.ALL);
			// Custom format
			secFileHandler.setFormatter(new CustomLogFormatter());
			secLogger.addHandler(secFileHandler);
			secLogger.info("Security Logging initialized..." + logPath
					+ "security.log");

			theLogger.setLevel(Level.ALL);
			FileHandler fileHandler = new FileHandler(logPath
					+ "default%g.log", limit, numLogFiles);
			fileHandler.setLevel(Level.ALL);
			// Custom format
			fileHandler.setFormatter(new CustomLogFormatter());
			theLogger.addHandler(fileHandler);
			theLogger.info("Default Logging initialized..." + logPath
					+ "default.log");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Output appears only after enableDebugLogging has been called.
	 */
	public static void debugMessage(String message) {
		if (debugMode) {
			logMessage(message);
		}
	}

	/**
	 * Writes to standard output, not to the loggers that logInit sets up.
	 */
	public static void logMessage(String message) {
		System.out.println("Log:" + message);
	}

	public static void logMessage(String message, Throwable e) {
		System.out.println("Log Err: " + message);
		e.printStackTrace();
	}

	public static void criticalLogMessage(String message, Throwable e) {
		logMessage(message, e);
	}

	/**
	 * The message comes first and then one line per stack frame, each line ending in CRLF; a null
	 * message appears as "null".
	 */
	public static String stackToString(Throwable t) {
		StringBuffer stack = new StringBuffer();
		stack.append(t.getMessage()).append("\r\n");
		for (int i = 0; i < t.getStackTrace().length; i++) {
			stack.append(t.getStackTrace()[i].toString()).append("\r\n");
		}
		return stack.toString();
	}

	/** **************************************************************************** */
	/* Misc helper functions */
	/** **************************************************************************** */
	public static String nvl(String value) {
		return stringHasValue(value) ? value : "";
	}

	/**
	 * Falls back to the default, which itself becomes "" when blank, so the result is never null.
	 */
	public static String nvl(String value, String defaultValue) {
		return stringHasValue(value) ? value : nvl(defaultValue);
	}

	/**
	 * The string is parsed exactly as given, so " 12" or "12.0" fail and return the default, as
	 * does null.
	 */
	public static int nvl(String stringvalue, int defaultValue) {
		int value = defaultValue;
		if (stringvalue != null) {
			try {
				value = Integer.parseInt(stringvalue);
			} catch (NumberFormatException ignore) {
			}
		}
		return value;
	}
	
    /**
     * Set after the first LoadProperties attempt, even one that failed, so every later call only
     * logs and returns.
     */
    private static boolean propertiesLoaded=false;
    public static void LoadProperties() {
    	LoadProperties("app.properties");
    }
    /**
     * Reads the named resource through the thread's context class loader and copies every entry
     * into the system properties before logInit runs, so a logFilePath given in the file takes
     * effect. Being synchronized together with the flag makes concurrent first calls load only
     * once.
     */
    public static synchronized void LoadProperties(String propsFile) {

    	logMessage("com.evberia.holdem: calling LoadProperties");
    	if (!propertiesLoaded) {
	        try{
	            Properties properties = new Properties();
	            ClassLoader loader = Thread.currentThread().getContextClassLoader();
	            InputStream in = loader.getResourceAsStream(propsFile);
	            // A missing resource gives a null stream, so load throws, the catch logs it and
	            // logInit is not called.
	            properties.load(in);
	            in.close();
	            Enumeration enumeration = properties.keys();
	            while(enumeration.hasMoreElements()){
	                String key = (String)enumeration.nextElement();
	                logMessage("properties."+key);
	                System.setProperty(key, properties.getProperty(key));
	            }
				Utils.logInit();
	        }catch(Exception e){
				logMessage("com.evberia.holdem: Err Loading Properties"+e.getMessage());
	            e.printStackTrace();
	        }
	        propertiesLoaded = true;
    	}
    }

	/**
	 * Cuts the plain decimal text to two places without rounding: 12.345 gives "$12.34500" and
	 * then "$12.34", 5.0 gives "$5.00", and 1.0E10, whose plain text has no point, gets ".00"
	 * appended.
	 */
	public static String formattedCost(double cost) {
		String showCost = "$" + java.math.BigDecimal.valueOf(cost).toPlainString();
		if (showCost.indexOf(".") < 0) {
			showCost += ".00";
		} else {
			// 2 sig dig
			showCost += "00";
		}
		showCost = showCost.substring(0, showCost.indexOf(".") + 3); // truncate
		return showCost;
	}

	/***
	 * encrypt and decrypt methods make helper methods
	 */
	public static String encrypt(String stringToEncrypt) throws Exception {
		return encrypter.encrypt(stringToEncrypt);
	}

	public static String decrypt(String stringToDecrypt) throws Exception {
		return encrypter.decrypt(stringToDecrypt);
	}

	/**
	 * Returns the oldest value still on the stack, not the latest push, cast to String. The stack
	 * is one static instance shared by every thread.
	 */
	public static String ndcLogging() {
		if (ndcstack.empty()) {
			return "";
		} else {
			return (String) ndcstack.firstElement();
		}
	}

	/**
	 * Null values are not pushed.
	 */
	public static void ndcPush(Object value) {
		if (value != null) {
			ndcstack.push(value);
		}
	}

	public static void ndcPop() {
		if (!ndcstack.empty()) {
			ndcstack.pop();
		}
  }
/**
 * Separates literal text from key paths in the templates that
 * customizedMessageFromTemplateAndObject reads.
 */
public static String HSH_TOKEN = "|";

// ------------------------------------------------------------------------------------------
public static String customizedMessageFromTemplateAndObject(String template, Object object) {
  // A blank template or null object gives null, and a template without the delimiter is returned
  // as is.
  if (!stringHasValue(template) || object==null) {
    return null;
  }
  if (template.indexOf(HSH_TOKEN)<0) {
    return template;
  }
  StringBuffer sb = new StringBuffer();
  // Empty pieces are kept, so text and keys alternate even around adjacent delimiters.
  String[] tokens = template.split(Pattern.quote(HSH_TOKEN), -1);
  String key=null;
  Object value = null;
  int index = 0;
  // Even-indexed pieces are literal text and odd ones are key paths resolved against the object:
  // "Hi |name|!" splits into "Hi ", "name" and "!" and becomes "Hi " plus the text of name() plus
  // "!". A null result adds nothing, and an exception is logged and skipped. Pattern.quote is
  // needed because "|" alone means alternation in a regex.
  while (index < tokens.length) {
    key = tokens[index];
    if (index%2==0) {
      // this is text that needs to be output 
      sb.append(key);
    } else {
      // this is a key that needs resolution 
      try {
        value = Utils.getTextForObjectAndKeyPath(object, key);
        if (value!=null) {
          sb.append(value.toString());
        }
      } catch (Exception e) {
        Utils.logMessage("Err in customizedMEssageFromTemplate for key:"+key,e);
      }
    }
    Utils.debugMessage(index+"--"+sb);
    index++;
  }
  return sb.toString();
}

/**
 * string apply regular expression and replace 
 * @param template - string 
 * @param stripReg - regular expression 
 * @param stripRepl - replace with
 */
	public static String stripReplace(String template, String stripReg,
			String stripRepl) {
		return stripReplace(template, stripReg, stripRepl, true);
	}
	public static String stripReplaceIgnoreCase(String template, String stripReg,
			String stripRepl) {
		return stripReplace(template, stripReg, stripRepl, false);
	}

	/**
	 * The pattern is compiled on every call. An invalid pattern or replacement (for example a
	 * stray "$" in stripRepl, which replaceAll reads as a group reference) is logged and the
	 * template comes back unchanged, as does a blank template.
	 */
	public static String stripReplace(String template, String stripReg,
			String stripRepl, boolean caseSensitive) {
		if (stringHasValue(template)) {
			try {
				Pattern pattern = null;
				if (caseSensitive) {
					pattern = Pattern.compile(stripReg);
				} else {
					pattern = Pattern.compile(stripReg, Pattern.CASE_INSENSITIVE);
				}
				Matcher matcher = pattern.matcher(template);
				return matcher.replaceAll(stripRepl);
			} catch (Exception e) {
				logMessage("com.evberia.holdem: " + e.getMessage());
			}
		}
		return template;
	}

	/**
	 * Indexes each map in the list by its own value under key. When several maps share a value
	 * only the last is kept, and a map without the key is filed under null.
	 */
	public static Map mapListToMap(List maps, String key) {
		HashMap mapsByKey = new HashMap();
		if (maps != null) {
			Iterator i = maps.iterator();
			while (i.hasNext()) {
				Map map = (Map) i.next();
				mapsByKey.put(map.get(key), map);
			}
		}
		return mapsByKey;
	}

	/**
	 * Pairs keys[i] with values[i]; values must be at least as long as keys, and a repeated key
	 * keeps its last value.
	 */
	public static Map createMap(Object[] keys, Object[] values) {
		HashMap map = new HashMap();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
	
	/**
	 * 
	 * The simil() method is based on the Longest Common Subsequence algorithm.
	 * The method is parameterized by two char arrays (assumption: the method is
	 * case-sensitive, therefore you need to normalize your string by upper or
	 * lower case before passing arrays).
	 *  
	 */
	public static float simil(char[] str1, char[] str2) {
		// Keeps only two rows of the LCS table: after each character of str2, previous holds the
		// lengths for that prefix, and the three array copies swap previous and next. The score
		// divides the LCS length by the length of str1 only, so it is not symmetric: "abc" against
		// "axc" shares "ac" and gives 2/3, while "ab" against "abcd" gives 1.0. Either array being
		// empty gives 0.
		int j, k;
		int len1 = str1.length;
		int len2 = str2.length;
		int[] previous = new int[len1 + 1];
		int[] next = new int[len1 + 1];
		if (len1 == 0 || len2 == 0)
			return 0;
		for (j = 0; j < len2; j++) {
			for (k = 1; k <= len1; k++) {
				if (str1[k - 1] == str2[j])
					next[k] = previous[k - 1] + 1;
				else
					next[k] = (previous[k] >= next[k - 1] ? previous[k]
							: next[k - 1]);
			}
			int t[] = new int[next.length];
			System.arraycopy(next, 0, t, 0, next.length);
			System.arraycopy(previous, 0, next, 0, previous.length);
			System.arraycopy(t, 0, previous, 0, t.length);
		}

		float lenLCS = previous[len1];
		return lenLCS / len1;
	}
	
}
