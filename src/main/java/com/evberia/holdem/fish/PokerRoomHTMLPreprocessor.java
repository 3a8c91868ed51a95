package com.evberia.holdem.fish;

import com.evberia.holdem.util.Utils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * PokerRoomHTMLPreprocessor prepares hand histories in HTML form for parsing by
 * HandHistoryParsers by stripping HTML tags.
 * 
 */
public class PokerRoomHTMLPreprocessor extends HTMLEditorKit.ParserCallback implements HandHistoryPreprocessor {
	/**
	 * Prefix put before every hand number found by getPrevNextHands.
	 */
	public static String PR_NEXT_HAND = "prNextHand=";

	static String START_GRAB_TEXT = "<!-- content area start -->";

	static String END_GRAB_TEXT = "<!-- content area end -->";

	static String NOT_PLAYING_TEXT = "You can only view the history of hands you have participated in";

	static String NOT_FOUND_TEXT = "The hand history you requested was not found";
	
	static String ALT_NOT_FOUND_TEXT = "Hand not found";

	static String POT_LINE_TEXT = "Pot:";

	static String RAKE_LINE_TEXT = "(including rake";

	static String GAME_LINE_TEXT = "Texas Hold";

	static String TOURNEY_GAME_LINE_TEXT = "Tournament";

	static String SUMMARY_LINE_TEXT = "SUMMARY";

	static char nbsp = (char) 160;

	boolean foundTableLine = false;

	boolean foundGameLine = false;

	boolean foundFirstLine = false;

	boolean summary = false;

	boolean handNotAvailable = false;

	boolean playerNotAtTable = false;

	/**
	 * Never cleared, like summary, so each instance handles one hand history; a second call would
	 * return text from both.
	 */
	StringBuffer sb = new StringBuffer();

	public PokerRoomHTMLPreprocessor() {
	}

	public boolean handNotAvailable() {
		return handNotAvailable;
	}

	public boolean playerNotAtTable() {
		return playerNotAtTable;
	}
	
	/**
	 * Static method which scans the HTML of a hand history for hand number links and creates a block of
	 * text for the prev and next hand links
	 * 
	 * @param htmlText
	 *            String containing HTML of a hand history
	 * @return String Text containing next and previous hand number links
	 */
	public static String getPrevNextHands(String htmlText) {
		StringBuffer prevNextHandText = new StringBuffer();
		// Find some text that looks like a HTML hand number hyperlink
		String htmlHandNumberPattern = "\\.*handNumber=(\\d*)\\.*";

		Pattern pattern = Pattern.compile(htmlHandNumberPattern);
		Matcher matcher = pattern.matcher(htmlText);

		// For each matching hyperlink snippet, put the hand number in a string
		// along with the prefix which is necessary for the HandHistoryParsers
		while (matcher.find()) {
			// "handNumber=123" yields "prNextHand=123". Since \d* may match nothing, a link
			// without digits yields a bare prefix.
			prevNextHandText.append(PR_NEXT_HAND).append(matcher.group(1)).append("\r\n");
		}
		return (prevNextHandText.toString());
	}

	public String removeUselessMarkupFromHTML(String startHTML) {
		int begin = startHTML.indexOf(PokerRoomHTMLPreprocessor.START_GRAB_TEXT);
		int end = startHTML.indexOf(PokerRoomHTMLPreprocessor.END_GRAB_TEXT);
		String finalHTML = startHTML;
		// If either marker is missing, the whole page is kept. The end marker must come after the
		// begin marker, or substring throws.
		if (begin >= 0 && end >= 0) {
			finalHTML = startHTML.substring(begin, end);
		}

		// If the content area is empty, fall back to the whole page
		if (!Utils.stringHasValue(finalHTML)) {
			finalHTML = startHTML;
		}

		// Remove italic, bold and span tags and &nbsp; entities to make life easier
		String pattern = "(<i>|</i>|<b>|</b>|<span\\sclass=\"\\S+\">|</span>|\\&nbsp\\;)";

		// Both outcomes return null. The flags let the caller tell a missing hand from one the
		// player did not play; not-found is checked first.
		if (finalHTML.indexOf(PokerRoomHTMLPreprocessor.NOT_FOUND_TEXT) >= 0 || finalHTML.indexOf(PokerRoomHTMLPreprocessor.ALT_NOT_FOUND_TEXT) >= 0) {
			this.handNotAvailable = true;
			return (null);
		} else if (finalHTML.indexOf(PokerRoomHTMLPreprocessor.NOT_PLAYING_TEXT) >= 0) {
			this.playerNotAtTable = true;
			return (null);
		} else {
			// Markup is replaced by a space, not removed, so the words on either side stay apart.
			finalHTML = com.evberia.holdem.util.Utils.stripReplaceIgnoreCase(finalHTML, pattern, " ");
		}

		return (finalHTML);
	}

	public String processHistoryData(String hist) throws IOException {
		ParserDelegator parser = new ParserDelegator();
		HTMLEditorKit.ParserCallback callback = this;

		// Links are taken from the whole page, not the trimmed content, and lead the output.
		sb.append(getPrevNextHands(hist));

		String cleanHTML = removeUselessMarkupFromHTML(hist);

		if (cleanHTML == null) {
			return (null);
		}

		// true tells the parser to ignore any charset directive in the page.
		parser.parse(new java.io.BufferedReader(new java.io.StringReader(cleanHTML)), callback, true);

		return (sb.toString());
	}

	@Override
	public void handleText(char[] data, int pos) {
		String text = new String(data);

		Utils.debugMessage("DEBUG HANDLING :" + text);

		if (text != null) {

			if (text.equals(SUMMARY_LINE_TEXT)) {
				summary = true;
			}
			if (summary == true) {
			} else {
				if (text.endsWith(".")) {
					text = text.substring(0, text.length() - 1);
				}
			}
			text = text.replaceAll(", ", "\n");
			sb.append(text);
			sb.append("\r\n");
		}
	}
}
