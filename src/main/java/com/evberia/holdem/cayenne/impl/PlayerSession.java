/*
 * Persistent poker session for one player, built up game by game. addGameToSession attaches each
 * game and its GamePlayer rows and folds the game's figures into the session totals. endSession
 * marks the session completed and, for tournaments, replaces the accumulated profit with prize
 * minus buy-in. Static helpers run Cayenne queries in a given DataContext to create a session,
 * find one through a game's hand number, or list sessions by player, level, filters or notes.
 * sessionViewMap caches a display snapshot the first time it is called.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._PlayerSession;
import com.evberia.holdem.fish.PlayerSessionSV;
import com.evberia.holdem.fish.PokerStatistics;
import com.evberia.holdem.fish.StatisticsFilter;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;

public class PlayerSession extends _PlayerSession {
	/**
	 * Values stored in shareStatus: endSession sets SESSION_COMPLETED and resumeSession clears the
	 * status to null.
	 */
	public static final Integer SESSION_COMPLETED = new Integer(0);
	public static final Integer SESSION_UPLOADED = new Integer(1);
	public static final Integer SESSION_DOWNLOADED = new Integer(2);

	public static final String HANDLE_KEY = "handle"; 
	public static final String HISTORY_KEY = "history"; 
	/**
	 * Built lazily by sessionViewMap and never rebuilt, so it holds the field values from the time
	 * of its first call.
	 */
	private HashMap _sessionViewMap = null;
	
	/**
	 * Null-safe view of the notes: a session without notes yields an empty string.
	 */
	public String notes() {
		String n = super.getNotes();
		if(n == null)
			n = "";
		return n;
	}
	
	/**
	 * Empty text is stored as null, so fetchSessionsWithNotesInDC (notes not null) only finds
	 * sessions with real text.
	 */
	public void setNotes(String n) {
		if(n == null || n.length() == 0)
			super.setNotes(null);
		else
			super.setNotes(n);
	}
	
	/**
	 * Collects the player of every GamePlayer row into a HashSet, so a player seated in many games
	 * appears only once; the order of the returned Vector is unspecified.
	 */
	public List allPlayers() {
		HashSet players = new HashSet();
		Vector v = new Vector();		
		Iterator i = getToGamePlayers().iterator();
		while(i.hasNext()) {
			GamePlayer gpi = (GamePlayer)i.next();
			players.add(gpi.getToPlayer());
		}
		v.addAll(players);
		return v;
	}
	
	/**
	 * Sorts the list from getToGames in place by gameNumber, descending and ignoring case, and
	 * returns its first entry, the highest number. With no games, get(0) throws.
	 */
	public Game lastGame() {
		List games = this.getToGames();
		Ordering ordering = new Ordering("gameNumber", false);
		ordering.setCaseInsensitive(true);
		ordering.orderList(games);
		return (Game)games.get(0);
	}
			
	/**
	 * The new session is registered in the context but not committed. The game count starts at 0,
	 * and the other counters stay null until addGameToSession fills them.
	 */
	public static PlayerSession createSessionForPlayerInDC(Player p, DataContext dc) {
		PlayerSession ps = (PlayerSession)dc.createAndRegisterNewObject(PlayerSession.class);
		ps.setGameCnt(new Integer(0));
		ps.setToPlayer(p);
		return ps;
	}
	
	/**
	 * Looks up the game for pHand first, then for nHand, at the player's site, and returns the
	 * session of the first game that has one. Returns null if neither game exists or neither is
	 * assigned to a session.
	 */
	public static PlayerSession fetchSessionForPlayerGameNumbers(Player p, String pHand, String nHand, DataContext dc) {
		// could be either game
		Game pGame = Game.fetchGameForNumberAtSiteInDC(pHand, p.getToPokerSite(), dc);
		if(pGame != null && pGame.getToSession() != null) 
			return pGame.getToSession();
		Game nGame = Game.fetchGameForNumberAtSiteInDC(nHand, p.getToPokerSite(), dc);
		if(nGame != null && nGame.getToSession() != null) 
			return nGame.getToSession();
		return null;
	}
	
	public static List fetchSessionsWithNotesInDC(DataContext dc) {
		// noMatchExp with a null value translates to notes IS NOT NULL.
		Expression gn = ExpressionFactory.noMatchExp("notes", null);
		SelectQuery query = new SelectQuery(PlayerSession.class, gn);	
		return dc.performQuery(query);
	}
	
	public static List sessionsForPlayerAndGameLevelWithFiltersInDC(Player player, GameLevel gl, 
																	Vector filters, DataContext dc) {
		Vector eV = new Vector();
		// Every condition is collected in eV and AND-joined. The player must appear in one of the
		// session's GamePlayer rows, the level is matched only when gl is given, and each filter
		// adds its own expression.
		Expression gn = ExpressionFactory.matchExp("toGamePlayers.toPlayer", player);
		eV.add(gn);
		Expression glE = null;
		if(gl != null) {
			glE = ExpressionFactory.matchExp("toGameLevel", gl);
			eV.add(glE);	
		}
		if(filters != null && filters.size() > 0) {
			Iterator i = filters.iterator();
			while(i.hasNext()) {
				StatisticsFilter sf = (StatisticsFilter)i.next();
				eV.add(sf.sqlExpression());
			}
		}
		SelectQuery query = new SelectQuery(PlayerSession.class,ExpressionFactory.joinExp(Expression.AND, eV));
		// Newest sessions first.
		query.addOrdering("startDate", false);	
		return dc.performQuery(query);
	}
	
    /**
     * gp is this player's row in the game, matched by name. When it is null, the seat, win count
     * and profit are left untouched, while the game-wide totals are still added.
     */
    public void addGameToSession(Game g) {
		// add player game and game
    	GamePlayer gp = g.playerForName(this.getToPlayer().getName());
		this.addToToGames(g);
		Iterator i = g.getToGamePlayers().iterator();
		while(i.hasNext()) {
			GamePlayer gpi = (GamePlayer)i.next();
			this.addToToGamePlayers(gpi);
		}
		
		// modify session stats with game stats
		this.setEndDate(g.getDatePlayed());
		this.setGameCnt(PokerStatistics.incrementInteger(this.getGameCnt(), null));
		// Level, seat, table name and start date are taken only from the first game that supplies
		// them; later games never overwrite them.
		if(this.getToGameLevel() == null)
			this.setToGameLevel(g.getToGameLevel());
			
		if(gp != null) {
			if(this.getSeatNumber() == null) 
				this.setSeatNumber(gp.getSeatNumber());
			if(Boolean.TRUE.equals(gp.getWonHandFlag())) 
				this.setWonCnt(PokerStatistics.incrementInteger(getWonCnt(), null));
			// Cash-game profit accumulates hand by hand. Tournament profit is instead set from
			// prize minus buy-in in endSession.
			if(!this.isTournament())
				this.setProfit(PokerStatistics.incrementAmount(this.getProfit(), gp.profit())); 
		}
		if(this.getTableName() == null)
			this.setTableName(g.getTableName());
		if(this.getStartDate() == null)
			this.setStartDate(g.getDatePlayed());
		
		this.setEndDate(g.getDatePlayed());
		// These counters are running totals over all added games, combined through the
		// PokerStatistics increment helpers.
		this.setPlayerCnt(PokerStatistics.incrementInteger(getPlayerCnt(), g.getPlayerCnt()));
		this.setPotAmount(PokerStatistics.incrementAmount(getPotAmount(), g.getPotAmount()));
		this.setFlopCnt(PokerStatistics.incrementInteger(getFlopCnt(), g.getSawFlopCnt()));
		if(Boolean.TRUE.equals(g.getPfrFlag())) 
			this.setPfrCnt(PokerStatistics.incrementInteger(getPfrCnt(), null));
		if(Boolean.TRUE.equals(g.getWentShowdownFlag()))
			this.setShowdownCnt(PokerStatistics.incrementInteger(getShowdownCnt(), null));
		this.setVpipCnt(PokerStatistics.incrementInteger(getVpipCnt(), g.getVpipCnt()));
	}
		
	public double tourneyPrize() {
		if(this.getTourneyPrize() == null)
			return 0.0;
		return this.getTourneyPrize().doubleValue();	
	}
	
	public double tourneyBuyIn() {
		if(this.getTourneyBuyIn() == null)
			return 0.0;
		return this.getTourneyBuyIn().doubleValue();
	}
	
	/**
	 * A session without a game level counts as a cash game.
	 */
	public boolean isTournament() {
		if(this.getToGameLevel() != null) 
			return this.getToGameLevel().isTournament();
		return false;
	}
	
	public void updateProfit() {
		// A missing prize or buy-in counts as 0, so prize 50 and buy-in 10 give a profit of 40.0.
		// This overwrites any profit accumulated from hands.
		this.setProfit(new Double(tourneyPrize() - tourneyBuyIn()));
	}
	
	/**
	 * For tournaments the profit is computed from the stored prize and buy-in, so those need to be
	 * set before the session is ended.
	 */
	public void endSession() {
		this.setShareStatus(SESSION_COMPLETED);
		if(this.isTournament()) {
			this.updateProfit();
		}
	}
	
	public void resumeSession() {
		this.setShareStatus(null);
	}
	
	/**
	 * Delegates the statistics computation to PlayerSessionSV, using the context this object is
	 * registered in.
	 */
	public PokerStatistics sessionStatsWithFilters(Vector filters) {
		PlayerSessionSV psv = new PlayerSessionSV();
		return psv.computeWithSessionAndFiltersInDC(this, filters, this.getDataContext());
	}
	
	public String getTableLevelDescription() {
		// Returns null unless both the table name and the level are known; otherwise the result is
		// the table name, a space, and the level descriptor.
		if(this.getTableName() == null || this.getToGameLevel() == null)
			return null;
		return this.getTableName() + " " + this.getToGameLevel().getDescriptor();
	}
	
	/**
	 * Builds the map once and returns the same map afterwards. A game level is required, because
	 * its descriptor is read unconditionally. finishPlace is present only for tournaments that
	 * have a recorded place.
	 */
	public HashMap sessionViewMap() {
		if(_sessionViewMap == null) {
			_sessionViewMap = new HashMap();
			
			_sessionViewMap.put("startDate", this.getStartDate());
			_sessionViewMap.put("endDate", this.getEndDate());
			_sessionViewMap.put("profit", this.getProfit());
			_sessionViewMap.put("tableName", this.getTableName());
			_sessionViewMap.put("gameLevel", this.getToGameLevel().getDescriptor());
			if(this.isTournament()) {
				if(this.getTourneyFinishPlace() != null)
					_sessionViewMap.put("finishPlace", this.getTourneyFinishPlace());
			} 
		}
		return _sessionViewMap;
	}
	
	public long elapsedHoursSincePlayed() {
		// The time zone has no effect on the result, because getTime() yields epoch milliseconds.
		// Division truncates, so 5,400,000 ms (1.5 h) gives 1. Without a start date the result is
		// 0.
		GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
		if(this.getStartDate() != null) {
			long elapsedMs = now.getTime().getTime() - this.getStartDate().getTime();
			return elapsedMs / 1000 / 3600;
		}
		return 0;
	}
	
	public PlayerSession copyInDataContext(DataContext dc) {
		// Fetches the same database row by its ObjectId into another context, which gives a
		// separate instance there.
		return (PlayerSession)DataObjectUtils.objectForPK(dc, this.getObjectId());
	}

}
