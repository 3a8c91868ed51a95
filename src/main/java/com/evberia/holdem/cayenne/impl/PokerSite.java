/*
 * Persistent poker site, identified by a short abbreviation code, with find-or-create accessors
 * for four known sites and lookups by code or name. For the Poker Room site it downloads a hand
 * history over HTTP. For Poker Room and Full Tilt it replays a game's stored history log line by
 * line through a site-specific RealTimeParser. It also sorts the site's players by name and builds
 * a play URL from the site or skin name.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._PokerSite;
import com.evberia.holdem.fish.RealTimeFTParser;
import com.evberia.holdem.fish.RealTimePRParser;
import com.evberia.holdem.fish.RealTimeParser;
import com.evberia.holdem.util.HTTPAvatar;
import com.evberia.holdem.util.Utils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;

public class PokerSite extends _PokerSite {
	public static String DEFAULT_PR_JAVA_URL = "http://www.vendor.example/macpokerpro/playnow.html?site=";
	
	/**
	 * The ID constants are stored in abbrev and drive the is... checks; the NAME constants are
	 * used only when a site row has to be created.
	 */
	protected static final String PARTY_POKER_ID = "party";
	public static final String PARTY_POKER_NAME = "PartyPoker.com";
	public static final String POKER_ROOM_ID = "room";
	public static final String POKER_ROOM_NAME = "PokerRoom.com";
	public static final String POKER_STARS_ID = "stars";
	public static final String POKER_STARS_NAME = "PokerStars.com";
	public static final String FULL_TILT_ID = "tilt";
	public static final String FULL_TILT_NAME = "FullTiltPoker.com";
	public static final String AUTH_POKER_ROOM_HISTORY_URL = "https://www.pokerroom.com/games/handhistory/handHistoryResult.php?gameCode=P4&handNumber=";
	public static final String POKER_ROOM_SKIN_HISTORY_URL = "http://www.pokernetwork.co.uk/games/handhistory?gameCode=P4&handNumber=";
		
	public static PokerSite pokerStars(DataContext dc) {
		return pokerSiteForCodeInDC(PokerSite.POKER_STARS_NAME, 
									PokerSite.POKER_STARS_ID, dc);
	}
	
	public static PokerSite pokerRoom(DataContext dc) {
		return pokerSiteForCodeInDC(PokerSite.POKER_ROOM_NAME, 
									PokerSite.POKER_ROOM_ID, dc);
	}
	
	public static PokerSite fullTilt(DataContext dc) {
		return pokerSiteForCodeInDC(PokerSite.FULL_TILT_NAME, 
									PokerSite.FULL_TILT_ID, dc);
	}

	public static PokerSite partyPoker(DataContext dc) {
		return pokerSiteForCodeInDC(PokerSite.PARTY_POKER_NAME, 
									PokerSite.PARTY_POKER_ID, dc);
	}
	
	public boolean isPokerStars() {
		return PokerSite.POKER_STARS_ID.equals(this.getAbbrev());
	}
	
	public boolean isPokerRoom() {
		return PokerSite.POKER_ROOM_ID.equals(this.getAbbrev());
	}
	
	public boolean isFullTilt() {
		return PokerSite.FULL_TILT_ID.equals(this.getAbbrev());
	}
	
	public boolean isPartyPoker() {
		return PokerSite.PARTY_POKER_ID.equals(this.getAbbrev());
	}

	/**
	 * Find-or-create: returns the existing site for the code, otherwise registers a new
	 * uncommitted site in dc with the given name and code.
	 */
	private static PokerSite pokerSiteForCodeInDC(String name, String code, DataContext dc) {
		PokerSite pokerSite = fetchPokerSiteForCodeInDC(code, dc);
		if(pokerSite != null) 
			return pokerSite;
		
		pokerSite = (PokerSite)dc.createAndRegisterNewObject(PokerSite.class);
		pokerSite.setName(name);
		pokerSite.setAbbrev(code);
		return pokerSite;
	}
	
	public static PokerSite fetchPokerSiteForCodeInDC(String code, DataContext dc) {
		// Exactly one match is returned directly, no match gives null, and several matches log a
		// message and return the first in query order.
		Expression sc = ExpressionFactory.matchExp("abbrev",  code);	
		SelectQuery query = new SelectQuery(PokerSite.class, sc);	
		List sites = dc.performQuery(query);
		if(sites.size() == 1) 
			return (PokerSite)sites.get(0);
		else {
			if(sites.size() == 0) 
				return null;
			Utils.logMessage("com.evberia.holdem: fetchPokerSiteForCodeInDC() found multiple matches");
			return (PokerSite)sites.get(0);
		}
	}
	
	public static PokerSite fetchPokerSiteForNameInDC(String name, DataContext dc) {
		Expression sc = ExpressionFactory.matchExp("name",  name);	
		SelectQuery query = new SelectQuery(PokerSite.class, sc);	
		List sites = dc.performQuery(query);
		if(sites.size() == 1) 
			return (PokerSite)sites.get(0);
		else {
			if(sites.size() == 0) 
				return null;
			Utils.logMessage("com.evberia.holdem: fetchPokerSiteForCodeInDC() found multiple matches");
			return (PokerSite)sites.get(0);
		}
	}
		
	// lookup over the Web
	public String fetchHistoryFileForPlayer(String handNumber, Player p, Hashtable cookies) throws Exception {
		String hist = null;
		if(this.isPokerRoom()) {
			boolean hasCookie = (cookies != null && cookies.size() > 0);
			String baseURL = null;
			Utils.debugMessage("fetchHistoryFileForPlayer: cookies = " + cookies);
			
			// main site history needs an authenticated (cookie) connection
			if(!p.isUsingSkinSite() && hasCookie) 
				baseURL = PokerSite.AUTH_POKER_ROOM_HISTORY_URL;
			else 
				baseURL = PokerSite.POKER_ROOM_SKIN_HISTORY_URL;	
				
		    String url = baseURL + handNumber; 
		    Utils.debugMessage("com.evberia.holdem: fetching hand from: " + url);  
		    HTTPAvatar hr  = HTTPAvatar.createWithURL(url);	    
		    if(cookies == null)
		    	cookies = new Hashtable();
		    // The cookie table doubles as the request header map, so the user-agent entry is sent
		    // along with any cookies.
		    cookies.put("user-agent", "Mozilla");
		    hr.setRequestPropertiesWithDictionary(cookies);
		    hr.connection().setUseCaches(true);
		    hr.get();
		    hist = hr.response();
		    Utils.debugMessage("com.evberia.holdem: resp: " + hist);
		} 
		return hist;
	}
	
	public boolean processHandHistoryLogForPlayerAndGameInDC(Player player, Game game, DataContext dc) {
		// The parser is chosen by site, Poker Room or Full Tilt; any other site returns false. The
		// stored log is fed to the parser line by line until processLine reports completion. If
		// the lines run out first, the result is false; otherwise checkCompleted decides. Any
		// exception, including a null log, is logged and yields false.
		try {
			RealTimeParser rtp = null;
			if(this.isPokerRoom()) 
				rtp = new RealTimePRParser();
			else {
				if(this.isFullTilt()) 
					rtp = new RealTimeFTParser();
				else
					return false;
			}
			rtp.initWithPlayerAndGame(player, game, dc);
			
			String line = null;
			BufferedReader	reader = new BufferedReader( new StringReader(game.getHistoryLog()));
			while (true) {
				if((line = reader.readLine()) == null)
					return false;
				boolean finished = rtp.processLine(line);
				if(finished)
					break;
			}
			return rtp.checkCompleted();
		} catch (Exception e) {
			Utils.logMessage("com.evberia.holdem: exception in processHandHistoryLogForPlayerAndGameInDC(): ", e);
			return false;
		}
	}
	
	/**
	 * Sorts the players relationship list in place, ascending by name and ignoring case, and
	 * returns that same list.
	 */
	public List sortedPlayerList() {
		List players = this.getToPlayers();
		Ordering ordering = new Ordering("name", true);
		ordering.setCaseInsensitive(true);
		ordering.orderList(players);
		return players;
	}
	
	public String playUrlForSkin(PokerSiteSkin skin) {
		// A skin's name takes precedence over the site's name as the value appended to the play
		// URL.
		String key = this.getName();
		if(skin != null)
			key = skin.getName();
		return DEFAULT_PR_JAVA_URL + key;
	}
}
