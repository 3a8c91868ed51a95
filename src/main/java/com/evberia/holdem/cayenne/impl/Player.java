/*
 * Persistent player entity for a poker site that finds or creates players by screen name, lists
 * filtered opponents and runs statistics queries through helper view classes in its own
 * DataContext. Its longest path, computeStatistics, writes game and session notes to backup files,
 * deletes the player's games and sessions with raw SQL, reparses every hand history file in the
 * player's log directory, and then writes the notes back onto the rebuilt games. pruneOpponentData
 * removes old game rows of opponents with few hands and can delete those opponents too. The only
 * instance state is an optional PlayerDelegate used for progress reports.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._Player;
import com.evberia.holdem.fish.GameLevelSV;
import com.evberia.holdem.fish.HoleCardsSV;
import com.evberia.holdem.fish.MPPType;
import com.evberia.holdem.fish.PlayerDelegate;
import com.evberia.holdem.fish.PlayerSV;
import com.evberia.holdem.fish.PlayerSessionSV;
import com.evberia.holdem.fish.PokerRoomHistoryParser;
import com.evberia.holdem.fish.PokerStatistics;
import com.evberia.holdem.secret.StringLiteralDecoder;
import com.evberia.holdem.util.FileHelper;
import com.evberia.holdem.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;

public class Player extends _Player {
	
	/**
	 * Stays null unless setPlayerDelegate is called; computeStatistics checks for null before each
	 * progress report, so it can run without one.
	 */
	private PlayerDelegate playerDelegate = null;
	
	public void setPlayerDelegate( PlayerDelegate pd ) {
		playerDelegate = pd;
	}
	
	public String name() {
		return super.getName();
	}
	
	/**
	 * Maps a null notes value to an empty string, so callers can append or compare it without a
	 * null check.
	 */
	public String notes() {
		String n = super.getNotes();
		if ( n == null ) {
			n = "";
		}
		return n;
	}

	/**
	 * Return the opponents at this player's site, optionally filtered
	 * @param filterByNotes - apply a filter indicating the player HAS some notes
	 */
	@SuppressWarnings("unchecked")
	public List opponents( boolean filterByNotes, MPPType typeFilter, boolean filterByTourney ) {
		// Starts from the site's sorted player list; each filter below narrows it in memory with
		// filterObjects rather than by a new query.
		List allPlayers = this.getToPokerSite().sortedPlayerList();
		if ( filterByNotes ) {		
			Expression notesExp = ExpressionFactory.noMatchExp("notes","");
			allPlayers = notesExp.filterObjects(allPlayers);
		}
		if ( typeFilter != null ) {
			Expression typeExp = ExpressionFactory.matchExp("playerType",typeFilter.typeID());
			allPlayers = typeExp.filterObjects(allPlayers);
		}
		// One of the two game-kind filters always applies: when filterByTourney is false, only
		// players with ringFlag set remain, so no call returns both kinds together.
		if ( filterByTourney ) {
			Expression tourneyExp = ExpressionFactory.matchExp("tourneyFlag",Boolean.TRUE);
			allPlayers = tourneyExp.filterObjects(allPlayers);
		} else {
			Expression ringExp = ExpressionFactory.matchExp("ringFlag",Boolean.TRUE);
			allPlayers = ringExp.filterObjects(allPlayers);		
		}
		return allPlayers;
	}
	
	public boolean isUsingSkinSite() {
		return ( this.getToPokerSiteSkin() != null );
	}
	
	/**
	 * Prefers the skin's name when the player plays through a skin, and falls back to the parent
	 * site's name otherwise.
	 */
	public String siteName() { 
		if ( this.getToPokerSiteSkin() == null ) {
			return this.getToPokerSite().getName();
		} else {
			return this.getToPokerSiteSkin().getName();
		}
	}
	
	/**
	 * The site builds the play URL from the skin, which is null when no skin is linked.
	 */
	public String sitePlayUrl() {
		return this.getToPokerSite().playUrlForSkin(this.getToPokerSiteSkin());
	}
	
	/**
	 * Removes GAME_PLAYER rows for opponents of this player that have empty notes, are not flagged
	 * as me, have fewer than hands games in this player's sessions, and whose latest game is more
	 * than days days old. For example, with days 30 and hands 10, an opponent seen in 4 games, the
	 * last one 45 days ago, is pruned, while one seen in 12 games is kept. Returns the row count
	 * from the GAME_PLAYER delete, not the number of players.
	 */
	public int pruneOpponentData( int days, int hands, boolean deletePlayers, DataContext dc ) {
		String selectQuery = "(select player.id from game_player join player on game_player.id_player=player.id join game on game_player.id_game=game.id join player_session on game_player.id_player_session=player_session.id where player.notes ='' and player_session.id_player = " + DataObjectUtils.intPKForObject(this) + " group by player.id having count(game_player.id) < " + hands + " and max(casewhen(player.me_flag,1,0)) = 0 and DATEDIFF('dd', max(game.date_played), CURRENT_TIMESTAMP) > " + days + ")";
		// The players are found before their game rows go, as the query selects through them.
		List prunedPlayers = null;
		if ( deletePlayers ) {
			prunedPlayers = dc.performQuery(new SQLTemplate(Player.class, "select * from PLAYER where id in " + selectQuery, true));
		}
		SQLTemplate rawDelete =
			new SQLTemplate(GamePlayer.class, "delete from GAME_PLAYER where id_player in " + selectQuery, false);	
		Utils.debugMessage("prune all gameplayer where id_player in " + selectQuery);
		int[] deleteCounts = dc.performNonSelectingQuery(rawDelete);
		// The player objects fetched earlier are deleted through the context, so these deletions
		// go out with the commit below. Their GAME_PLAYER rows are already gone by raw SQL.
		if ( deletePlayers ) {
			dc.deleteObjects(prunedPlayers);
		}
		dc.commitChanges();
		return deleteCounts[0];
	}
	
	/**
	 * Finds the player by exact name at the site, or registers a new one in the context with empty
	 * notes; a new player is not saved until a commit.
	 */
	public static Player playerForSiteInDC( String name, PokerSite site, String skinName, DataContext dc ) {
		Player player = Player.fetchPlayerForScreenNameAtSiteInDC(name,site,dc);
		if ( player != null ) return player;
		player = (Player) dc.createAndRegisterNewObject(Player.class);
		player.setName(name);
		player.setToPokerSite(site);
		player.setNotes("");
		// The skin is looked up by name only when one is given; otherwise the player is tied to
		// the site alone.
		if ( skinName != null ) {
			final PokerSiteSkin pss = PokerSiteSkin.fetchPokerSiteSkinForNameInDC(skinName,dc);
			player.setToPokerSiteSkin(pss);
		}		
		return player;
	}
	
	public static Player fetchPlayerForScreenNameAtSiteInDC( String name, PokerSite site, DataContext dc ) {
		// A site that was never committed can have no stored players, so the query is skipped.
		if ( site.getPersistenceState() == PersistenceState.NEW ) {
			return null;
		}
		Player rPlayer = null;
		try {
			Expression nameExp = ExpressionFactory.matchExp("name",name);
			Expression siteExp = ExpressionFactory.matchExp("toPokerSite",site);
			Vector expressions = new Vector();
			expressions.add(nameExp);
			expressions.add(siteExp);
			// Both name and site must match.
			SelectQuery query = new SelectQuery(Player.class,ExpressionFactory.joinExp(Expression.AND,expressions));
        	@SuppressWarnings("unchecked")
    		List<Player> players = dc.performQuery(query);
            // Zero matches give null; several matches log a message and return the first in the
            // query's result order. Any exception is logged and also gives null.
            if (players.size() == 1) {
                rPlayer = players.get(0);
            } else {
                if (players.size() == 0) {
                    rPlayer = null;
                } else {
                    Utils.logMessage("com.evberia.holdem: fetchPlayerForScreenNameAtSiteInDC() found multiple matches");
                    rPlayer = players.get(0);
                }
            }
		} catch ( Exception e ) {
			Utils.logMessage("com.evberia.holdem: Exception fetching player",e);
		}
		return rPlayer;
	}
	
	public static Player fetchPlayerWithNameLikeScreenNameAtSiteInDC( String name, PokerSite site, DataContext dc ) {
		Player rPlayer = null;
		try {
			if ( site.getPersistenceState() == PersistenceState.NEW ) {
				return null;
			}
			// Case-insensitive prefix match: the name bob finds Bobby or BOB99, and LIKE wildcard
			// characters inside the name act as wildcards.
			Expression nameExp = ExpressionFactory.likeIgnoreCaseExp("name",name + "%");
			Expression siteExp = ExpressionFactory.matchExp("toPokerSite",site);
			Vector expressions = new Vector();
			expressions.add(nameExp);
			expressions.add(siteExp);
			SelectQuery query = new SelectQuery(Player.class,ExpressionFactory.joinExp(Expression.AND,expressions));
        	@SuppressWarnings("unchecked")
    		List<Player> players = dc.performQuery(query);
            // The query sets no ordering, so when several names share the prefix, which one is
            // returned is not fixed.
            if (players.size() >= 1) {
                rPlayer = players.get(0);
            } else {
            	rPlayer = null;
            }
		} catch ( Exception e ) {
			Utils.logMessage("com.evberia.holdem: Exception fetching player",e);
		}
		return rPlayer;
	}

	/**
	 * Returns every player whose meFlag is true, across all sites.
	 */
	@SuppressWarnings("unchecked")
	public static List fetchMePlayersInDC( DataContext dc ) {
		Expression meExp = ExpressionFactory.matchExp("meFlag",Boolean.TRUE);
		SelectQuery query = new SelectQuery(Player.class,meExp);
		return dc.performQuery(query);
	}

	
	/**
	 * False when no registration record is linked; otherwise the record decides whether it is
	 * valid for this player.
	 */
	public boolean isRegisteredPlayer() {
		if ( this.getToRegistrationInfo() != null ) {
			return this.getToRegistrationInfo().validateRegistrationForPlayer(this);
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public Integer handCount() {
		SQLTemplate selectQuery =
			 new SQLTemplate(GamePlayer.class,
					 "select count(game_player.*) handCount from game_player where id_player = " + 
					 DataObjectUtils.intPKForObject(this), true);		 	
		// Fetching data rows makes each result a map of column name to value instead of a
		// GamePlayer object; the count is then read under the upper-cased alias HANDCOUNT.
		selectQuery.setFetchingDataRows(true);

		// execute and extract result rows
		List<HashMap> results = this.getDataContext().performQuery(selectQuery);
		// Zero is returned when the query yields no row.
		Integer ret = new Integer(0);
		if ( results != null && results.size() > 0 ) {
			HashMap row = results.get(0);
			ret = (Integer) row.get("handCount".toUpperCase());
		}
		return ret;
	}
	
	/**
	 * True when a game with that number exists at this player's site.
	 */
	public boolean hasProcessedHand( String handnum ) {
		Game g = Game.fetchGameForNumberAtSiteInDC(handnum,this.getToPokerSite(),this.getDataContext());
		return (g != null);
	}
	
	
	/**
     * Deletes this player's games and sessions, reprocesses the hand history files
     * (stopping after the free hand limit for unregistered players) and restores the
     * game and session notes.
     *
     NOTE: You must issue a setPlayerDelegate() for this method to provide status updates using a PlayerDelegate.
    * @param h Hashtable
    * @param ctx DataContext
    * @return boolean
     */
	@SuppressWarnings("unchecked")
	public boolean computeStatistics( Hashtable h, DataContext ctx ) 
	{
		try {
			// prefetch the notes for games and player sessions so we can restore them to the player
			// do this first since the SQL below will delete the games and sessions
			List gamesWithNotes = Game.fetchGamesWithNotesInDC(ctx);
			List sessionsWithNotes = PlayerSession.fetchSessionsWithNotesInDC(ctx);			
			Iterator i = null;			
			// Each backup goes into the player's log directory with a random number in its name,
			// so a later run is unlikely to overwrite an earlier backup.
			String gameNotesBackup = Game.logPathForPlayer(this.getName()) + "/" + "gameNotes_" + Utils.nextRandomNumber() + ".bak";
			StringBuffer gameNotes = new StringBuffer();
			// Each game backup line reads gameNumber|notes.
			if ( gamesWithNotes != null && gamesWithNotes.size() > 0 ) {
				i = gamesWithNotes.iterator();
				while ( i.hasNext() ) {
					Game g = (Game) i.next();
					gameNotes.append(g.getGameNumber());
					gameNotes.append("|");
					gameNotes.append(g.notes());
					gameNotes.append("\n");
				}
				FileHelper.writeToFile(gameNotes.toString().getBytes(),gameNotesBackup);				
			}
			String sessionNotesBackup = Game.logPathForPlayer(this.getName()) + "/" + "sessionNotes_" + Utils.nextRandomNumber() + ".bak";
			StringBuffer sessionNotes = new StringBuffer();	
			if ( sessionsWithNotes != null && sessionsWithNotes.size() > 0 ) {
				i = sessionsWithNotes.iterator();
				while ( i.hasNext() ) {
					PlayerSession ps = (PlayerSession) i.next();
					// Sessions are keyed by the number of their last game, because the session
					// rows are deleted and rebuilt below. Tournament sessions add buy-in, finish
					// place, player count and prize, with NULL for a missing field, so a line may
					// read 1234|notes|10|3|NULL|25.
					sessionNotes.append(ps.lastGame().getGameNumber());
					sessionNotes.append("|");
					sessionNotes.append(ps.notes());
					if ( ps.isTournament() ) {
						sessionNotes.append("|");
						if ( ps.getTourneyBuyIn() != null ) {
							sessionNotes.append(ps.getTourneyBuyIn());
						} else {
							sessionNotes.append("NULL");
						}
						sessionNotes.append("|");
						if ( ps.getTourneyFinishPlace() != null ) {
							sessionNotes.append(ps.getTourneyFinishPlace());
						} else {
							sessionNotes.append("NULL");
						}	
						sessionNotes.append("|");
						if ( ps.getTourneyPlayerCnt() != null ) {
							sessionNotes.append(ps.getTourneyPlayerCnt());
						} else {
							sessionNotes.append("NULL");
						}	
						sessionNotes.append("|");
						if ( ps.getTourneyPrize() != null ) {
							sessionNotes.append(ps.getTourneyPrize());
						} else {
							sessionNotes.append("NULL");
						}						
					}
					sessionNotes.append("\n");
				}
				FileHelper.writeToFile(sessionNotes.toString().getBytes(),sessionNotesBackup);				
			}
		
			// Raw SQL deletes bypass the object graph. The game and session objects fetched above
			// keep the values they were loaded with, and the restore loops read them from there.
			SQLTemplate rawDelete =
				new SQLTemplate(Game.class, "delete from GAME where id_player = " + DataObjectUtils.intPKForObject(this), false);	
			int[] deleteCounts = ctx.performNonSelectingQuery(rawDelete);
			
			// next delete all the PlayerSession and then GamePlayer records instances
			rawDelete =
				new SQLTemplate(PlayerSession.class, "delete from PLAYER_SESSION where id_player = " + DataObjectUtils.intPKForObject(this), false);	
			deleteCounts = ctx.performNonSelectingQuery(rawDelete);
			// GAME_PLAYER rows are removed by an orphan check rather than by player, so the rows
			// of every game no longer in GAME go, including those of opponents.
			rawDelete =
				new SQLTemplate(GamePlayer.class, "delete from GAME_PLAYER where id_game not in (select id from GAME)", false);	
			deleteCounts = ctx.performNonSelectingQuery(rawDelete);
			ctx.commitChanges();
			File dir = new File( Game.logPathForPlayer(this.name()) );
			// list() returns null when the directory is missing or unreadable; then no file is
			// parsed, but the notes restore still runs.
			final String[] children = dir.list();
			boolean registered = this.isRegisteredPlayer();
			if ( children != null ) {
				int totalCount = children.length;
				int successCount = 0;
				for ( int x = 0; x < totalCount; x++ ) {
					if ( this.playerDelegate != null ) {
						this.playerDelegate.updateStatisticsProgress(x,totalCount);
					}
					// An unregistered player stops once successCount reaches the free limit.
					// Returning false here skips the notes restore and the final commit.
					if ( !registered ) {
						if ( successCount >= Long.parseLong(StringLiteralDecoder.MAX_FREE_HANDS) ) {
							return false;
						}					
					}					
					String filename = children[x];
					try {
						// The last five characters of each file name are cut off before parsing,
						// so a 15-character name is passed as its first 10.
						Utils.debugMessage( "going to process hand history: " + filename.substring(0,filename.length()-5));
			            PokerRoomHistoryParser prhp = new PokerRoomHistoryParser();
			            boolean success = prhp.parseHandHistoryInDC(this,filename.substring(0,filename.length()-5),null,h,ctx, true);
			            if ( success ) {
			            	successCount++;
			            }
					} catch ( Throwable e ) {
						Utils.logMessage("com.evberia.holdem: Exception reprocessing hand history ",e);
					}
				}
			}
			// restore the game notes
			if ( gamesWithNotes != null && gamesWithNotes.size() > 0 ) {
				i = gamesWithNotes.iterator();
				while ( i.hasNext() ) {
					Game g = (Game) i.next();
					// Games are matched by number at this site; the note of a game that was not
					// rebuilt is dropped.
					Game newG = Game.fetchGameForNumberAtSiteInDC(g.getGameNumber(),this.getToPokerSite(),ctx);
					if ( newG != null ) {
						newG.setNotes(g.notes());
					}
				}
			}
			// restore the session notes
			if ( sessionsWithNotes != null && sessionsWithNotes.size() > 0 ) {
				i = sessionsWithNotes.iterator();
				while ( i.hasNext() ) {
					PlayerSession ps = (PlayerSession) i.next();
					Game newG = Game.fetchGameForNumberAtSiteInDC(ps.lastGame().getGameNumber(),this.getToPokerSite(),ctx);
					if ( newG != null ) {
						newG.getToSession().setNotes(ps.notes());
						// The tournament check uses the rebuilt game's level. updateProfit is
						// called only after all four tournament fields are copied from the backup.
						if ( newG.getToGameLevel().isTournament() ) {
							newG.getToSession().setTourneyBuyIn(ps.getTourneyBuyIn());
							newG.getToSession().setTourneyFinishPlace(ps.getTourneyFinishPlace());
							newG.getToSession().setTourneyPlayerCnt(ps.getTourneyPlayerCnt());
							newG.getToSession().setTourneyPrize(ps.getTourneyPrize());	
							newG.getToSession().updateProfit();
						}
					}
				}
			}
			ctx.commitChanges();
		} catch ( Throwable t ) {
			Utils.logMessage("com.evberia.holdem: computeStatistics() threw exception: ", t );
			return false;
		}
    		
		return true;
		
	}
	
	
	/**
	 * Each statistics method builds a fresh view helper and runs it in this player's own
	 * DataContext.
	 */
	public List playerStatsForGameLevelsWithFilters( Vector filters, boolean tournamentFlag ) {
		GameLevelSV glsv = new GameLevelSV();
		return glsv.gamePlayerStatisticsForPlayerGroupedByGameLevelInDC(this,filters,tournamentFlag,this.getDataContext());
	}
	
	public List playerSessionStatsForGameLevelWithFilters( GameLevel gl, Vector filters, boolean tournamentFlag ) {
		PlayerSessionSV pssv = new PlayerSessionSV();
		return pssv.gamePlayerStatisticsForPlayerGameLevelGroupedBySessionInDC(this,gl,filters,tournamentFlag,this.getDataContext());
	}		
	
	/**
	 * When totalKey is given, the value Total is stored under that key in the returned statistics.
	 */
	public PokerStatistics playerStatsForGameLevelSessionWithFilters( PlayerSession ps, GameLevel gl, Vector filters, String totalKey, boolean tournamentFlag ) {
		PlayerSV psv = new PlayerSV();	
		PokerStatistics playerStats = psv.computeWithSessionGameLevelPlayerAndFiltersInDC(this,ps,gl,filters,tournamentFlag,this.getDataContext());
		if ( totalKey != null ) {
			playerStats.putStatisticValueForKey(totalKey,"Total");
		}
		return playerStats;
	}
	
	public List handStatsForGameLevelWithFilters( GameLevel gl, Vector filters ) {
		HoleCardsSV hcsv = new HoleCardsSV();
		return hcsv.gamePlayerStatisticsForPlayerGameLevelGroupedByHoleCardsInDC(this,gl,filters,this.getDataContext());
	}
	
	public List handStatsForSessionWithFilters( PlayerSession ps, GameLevel gl, Vector filters ) {
		HoleCardsSV hcsv = new HoleCardsSV();
		List handStats = null;
		// Without a session, the stats are grouped by hole cards across the game level. With a
		// session, only the session is used and gl is ignored.
		if ( ps == null ) {
			handStats = hcsv.gamePlayerStatisticsForPlayerGameLevelGroupedByHoleCardsInDC(this,gl,filters,this.getDataContext());		
		} else {
			handStats = hcsv.gamePlayerStatisticsForPlayerSessionGroupedByHoleCardsInDC(ps,this,filters,this.getDataContext());
		}
		return handStats;
	}
	
	
	public List allGamesForHoleCardsForSessionGameLevelAndFilters( String hc, PlayerSession ps, GameLevel gl, Vector filters, Long start, Integer limit ) {
		return GamePlayer.fetchGamePlayersForHoleCardsAndFiltersInDC(this,hc,ps,gl,filters, start, limit, this.getDataContext());
	}
	
	
	/**
	 * Fetch the existing session for the prior/next game numbers, or create a new one
	 * @param pg
	 * @param ng
	 * @return
	 */
	public PlayerSession sessionForPriorNextGame( String pg, String ng ) {
		// An existing session that matches the prior and next game numbers is resumed; otherwise a
		// new session is created in this player's context.
		PlayerSession ps = PlayerSession.fetchSessionForPlayerGameNumbers(this,pg,ng,this.getDataContext());
		if ( ps == null ) {
			ps = PlayerSession.createSessionForPlayerInDC(this,this.getDataContext());
		} else {
			Utils.debugMessage("sessionForPriorNextGame() found an existing session!");
			ps.resumeSession();
		}
		return ps;
	}
	
}
