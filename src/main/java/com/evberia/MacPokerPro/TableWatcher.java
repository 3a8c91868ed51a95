/*
 * Base for watchers that follow a live poker table, create a watcher for the player's site, and
 * pass completed games on to a TableController. Each watcher has its own Cayenne DataContext; the
 * master player and any resumed session are fetched or copied into it, so their changes commit
 * together. setStartGame and handleFinishedWatching replace the players list, which playerStats
 * reads while synchronized on it. When watching ends, each player gets a new type from fresh
 * statistics, the changes are committed, and the controller is told.
 */
package com.evberia.MacPokerPro;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.fish.MPPType;
import com.evberia.holdem.fish.PokerStatistics;
import com.evberia.holdem.fish.StatisticsFilter;
import com.evberia.holdem.util.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.cayenne.access.DataContext;

public abstract class TableWatcher {

    /**
     * Created in the constructor and used by every fetch and copy in the factories and by the
     * commit after rating players.
     */
    protected DataContext _dc = null;

    protected TableController controller = null;

    public String startHand;
    public String currentHand;
    protected Game startGame = null;
    protected Player masterPlayer = null;
    protected PlayerSession pSession = null;
    
    public List players = null;

    /**
     * Milliseconds, with a default of 15 seconds.
     */
    protected long waitTime = 15000; //15s default

	/**
	 * Milliseconds. Only setRealTimeWaitTime changes it here.
	 */
	protected long realTimeWaitTime = 30000; //30 seconds


    public TableWatcher() {
        _dc = DataContext.createDataContext();
    }

    public abstract void startWatching();

    public abstract void stopWatching();

    /**
     * The site of player p decides the subclass: one site check yields an HTTPWatcher, the other a
     * FileWatcher that is given the filename. The master player is then fetched again by name and
     * site inside the watcher's own context.
     */
    public static TableWatcher createWithStartingHandOrFilename(TableController controller, String startHand, String filename, Player p) {
        TableWatcher tw = null;
        if (p.getToPokerSite().isPokerRoom()) {
            tw = new HTTPWatcher();
        } else if(p.getToPokerSite().isFullTilt()) {
            tw = new FileWatcher();
            ((FileWatcher)tw).setFilename(filename);
        }
        // setStartHand also sets currentHand to the same value.
        if (startHand != null) tw.setStartHand(startHand);
        tw.controller = controller;
        tw.masterPlayer = Player.fetchPlayerForScreenNameAtSiteInDC(p.name(), p.getToPokerSite(), tw._dc);
        return tw;
    }

    /**
     * The start hand and filename are passed as null. When a session is given, it is copied into
     * the watcher's context and its last game becomes the start game. The players list then comes
     * from the whole session, replacing the list taken from that game.
     */
    public static TableWatcher createWithSession(TableController controller, PlayerSession ps, Player p) {
        TableWatcher tw = createWithStartingHandOrFilename(controller, null, null, p);
        if(ps != null) {
            tw.pSession = ps.copyInDataContext(tw._dc);
            tw.setStartGame(tw.pSession.lastGame());
            tw.players = tw.pSession.allPlayers();
        }
         return tw;
    }

    public void setRealTimeWaitTime(long realTimeWaitTime) {
		this.realTimeWaitTime = realTimeWaitTime;
	}
	
    protected void setCurrentHand(String handNumber) {
        // A null hand is still stored; it is only logged.
        if(handNumber==null) Utils.debugMessage("tablewatcher: setting current hand to null!");
        currentHand = handNumber;
    }

    /**
     * The status is shown only when one is given. Players are re-read from the session when there
     * is one, and each player with statistics gets a type from them. Any exception is logged and
     * swallowed, so the controller is told the watch ended even if rating fails.
     */
    protected void handleFinishedWatching(String finalStatus) {
        if (finalStatus != null) {
            controller.updateStatus(finalStatus);
        }
        // re-run player statistics
        if(pSession != null) players = pSession.allPlayers();
        if(players() != null) {
            Iterator i = players().iterator();
            MPPType mp = null;
			Player p = null;
            try {
                while(i.hasNext()) {
                    p = (Player)i.next();
                    PokerStatistics pstats = p.playerStatsForGameLevelSessionWithFilters(
                            null, null, null, null, pSession != null ? pSession.isTournament() : false);
                    if(pstats != null) {
                        mp = MPPType.type(pstats);
                        p.setPlayerType(mp.typeID());
                    }
                }
                // One commit covers every player's new type. An exception earlier in the loop
                // skips it.
                _dc.commitChanges();
            } catch (Exception e) {
                Utils.logMessage("MacPoker Pro: handleFinishedWatching() exception autorating players", e);
            }

        }
        controller.handleFinishedWatchingTable();
    }
    
    protected void handleGame(Game game) {

        // Games that are null or not completed are dropped without telling the controller.
        if (game == null || !game.isCompleted()) return;
        if (startGame == null) {
            // The first completed game seen becomes the start game when none exists yet, and this
            // also resets the players list to that game's players.
            setStartGame(game);
        }
        controller.handleGame(game, pSession);
    }

    public String startHand() {
        return startHand;
    }

    public void setStartHand(String handNumber) {
        startHand = handNumber;
        setCurrentHand(handNumber);
    }

    public String currentHand() {
        return currentHand;
    }
    
    public void setStartGame(Game game) {
        startGame = game;
        if(game != null) players = game.allPlayers();
    }

    /**
     * The filename is ignored here; only the start and current hand are set.
     */
    public void resumeSessionWithHandNumberAndFilename(String handNumber, String filename) {
        setStartHand(handNumber);
    }

    public String tableName() {
        if (pSession != null && pSession.getTableLevelDescription() != null) {
			return pSession.getTableLevelDescription();
		}
        return null;
    }  

    public List players() {
        return players;
    }
    
    protected Vector sessionFilters = null;

    protected Vector sessionFilters() {
        // Built lazily once, holding a single filter for whether the session's game level is a
        // tournament. It stays null, and is retried on each call, while the session or its game
        // level is missing.
        if(sessionFilters == null && pSession != null && pSession.getToGameLevel() != null) {
            sessionFilters = new Vector();
            // add gametype filter
            sessionFilters.add(StatisticsFilter.gameTypeTourneyFilter(
                new Boolean(pSession.getToGameLevel().isTournament())));
        }
        return sessionFilters;
    }
    
    /**
     * Returns null when there is no players list. Otherwise it returns one statistics object per
     * player, in list order. The master player, or any player when filterBySession is true, is
     * filtered by the session. Others use the session's game level only when filterByGameLevel is
     * set and a session exists; otherwise they have no session or level filter. Example: for a
     * non-master player with filterBySession false and filterByGameLevel true, the level is the
     * filter.
     */
    public List playerStats(boolean filterBySession, boolean filterByGameLevel) {
        if (players != null) {
            synchronized (players) {
                List r = new Vector();
                Iterator pit = players.iterator();
				int pos = 0;
                while (pit.hasNext()) {
                    Player pl = (Player)pit.next();
                    PlayerSession psfilter = null;
                    GameLevel glfilter = null;
                    if ((!pl.getObjectId().equals(masterPlayer.getObjectId())) && (!filterBySession)) {
						if (filterByGameLevel && pSession != null) glfilter = pSession.getToGameLevel();
                    } else {
                        psfilter = pSession;
                    }
                    PokerStatistics pstats = pl.playerStatsForGameLevelSessionWithFilters(
                        psfilter, glfilter, sessionFilters(), null, 
                        (pSession != null ? pSession.isTournament() : false));
                    // Links each statistics object back to its player so the caller can tell whose
                    // row it is.
                    pstats.setRepresentedObject(pl);
                    if(pSession != null && pSession.lastGame() != null) {
                        //seat of the player in the session's last game: 
                        Game lastGame = pSession.lastGame();
                        int playerSeat = lastGame.seatForPlayer(pl.getName());
                        // A seat of -1 means the player was not in the last game, so no gpSeat
                        // value is stored.
                        if(playerSeat != -1)
                            pstats.putStatisticValueForKey("gpSeat", new Integer(playerSeat));
                    }
					r.add(pstats);
                }
                return r;
            }
        }
        return null;
    }
    
}
