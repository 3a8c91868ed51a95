/*
 * Turns a poker site's HTML hand history into stored statistics for one player and one hand, and
 * separately looks up the number of the hand that followed a given one. parseHandHistoryInDC looks
 * for the history text in three places in turn: on the game, then through Game's file lookup, then
 * by fetching it from the site. It runs the text through the HTML preprocessor, passes the game to
 * the site's log processor, and on success records the logs and the session membership. The player
 * and the last session used are kept in fields, so one parser instance carries its session across
 * calls. When persistChanges is set, a success ends in a commit and each failure in a rollback.
 */
package com.evberia.holdem.fish;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.util.HTTPAvatar;
import com.evberia.holdem.util.Utils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.regex.Matcher;

import org.apache.cayenne.access.DataContext;

public class PokerRoomHistoryParser {
    
    /**
     * Set by each parse call to its player argument; the file lookup, the site fetch and the
     * session lookup all read it through mPlayer().
     */
    private Player mPlayer = null;
    /**
     * The session that parsed games are added to. It is looked up once from a game's prior and
     * next numbers, then reused by later calls on this instance until setPlayerSession replaces
     * it.
     */
    private PlayerSession pSession = null;
    private static Hashtable missingNext = new Hashtable();
    
    public PokerRoomHistoryParser() {
        super();
    }
    
    public PlayerSession playerSession() {
        return pSession;
    }
    
    public void setPlayerSession(PlayerSession ps) {
        pSession = ps;
    }
    
    public Player mPlayer() {
        return mPlayer;
    }
    
    public void setMPlayer(Player p) {
        mPlayer = p;
    }
    
    
    /** Parse the hand history for hand id and insert/update the statistics.  The player must have valid session IDs.
     *  If the game already has a log, use it, else load or fetch it. */
    public boolean parseHandHistoryInDC(Player mp, String handNumber, Game game, Hashtable httpRequestProps, 
            DataContext dc, boolean persistChanges) {
        String hist = null;
        boolean success = false;
        boolean writeHistory = false;
        
        setMPlayer(mp);
        // A null context falls back to the player's own, so the commits and rollbacks below act on
        // that context.
        if (dc == null)
            dc = mPlayer().getDataContext();
        
        try {
            if (game != null)
                hist = game.getLog();
            else {
                // When no game is passed, it is found by hand number; hist stays null on this
                // path, so the history must come from the file lookup or the site.
                game = Game.gameAtSiteForPlayerAndNumberInDC(mPlayer(), handNumber, dc);
            }
            if (hist == null) {
                
                // The site is asked for the history only when neither the game nor this lookup
                // supplies a log.
                hist = Game.logForFilenameForMasterPlayerAndGame(mPlayer(), handNumber);
                if (hist == null) {
                    try {
                        hist = mPlayer().getToPokerSite().fetchHistoryFileForPlayer(
                                handNumber, mPlayer(), httpRequestProps);
                        // Only a history fetched from the site is saved later as the raw log; one
                        // already on the game or in a file is not written again.
                        writeHistory = true;
                    } catch (HTTPAvatar.TimeoutException te) {
                        Utils.logMessage("com.evberia.holdem: Timeout getting hand history, will try again");
                        // UNAVAILABLE marks the hand to be retried later; timeouts, unreachable
                        // routes and unknown hosts are all handled this way.
                        game.setGameStatus(Game.UNAVAILABLE);
                        if (persistChanges)
                            dc.rollbackChanges();
                        return false;
                    } catch (NoRouteToHostException nrth) {
                        Utils.logMessage("com.evberia.holdem: NoRouteToHostException getting hand history, will try again");
                        game.setGameStatus(Game.UNAVAILABLE);
                        if (persistChanges)
                            dc.rollbackChanges();
                        return false;
                    } catch (UnknownHostException uhe) {
                        Utils.logMessage("com.evberia.holdem: UnknownHostException getting hand history, will try again");
                        game.setGameStatus(Game.UNAVAILABLE);
                        if (persistChanges)
                            dc.rollbackChanges();
                        return false;
                        
                    }
                }
                
            }
            
            // A null history here can only come from a site fetch that returned null. It is turned
            // into an exception so the catch below logs it and ends with false.
            if (hist != null) {
                //  now parse using fish-specific preproccessor
                HandHistoryPreprocessor preprocessor = new PokerRoomHTMLPreprocessor();
                // Null means no plain text could be produced; the preprocessor's playerNotAtTable
                // and handNotAvailable flags below say why.
                String plainTextHistory = preprocessor.processHistoryData(hist);
                
                if (plainTextHistory != null) {
                    //  Now process the history log for player and game
                    success = mp.getToPokerSite().processHandHistoryLogForPlayerAndGameInDC(mp, game, dc);
                    if (success) {
                        if (writeHistory)
                            game.setRawLog(hist);
                        game.setHistoryLog(plainTextHistory);
                        // Only the first successful parse on this instance looks up a session;
                        // every later game goes into that same session.
                        if (playerSession() == null) {
                            setPlayerSession(mPlayer().sessionForPriorNextGame(game.getPriorGameNumber(), game.getNextGameNumber()));
                        }
                        playerSession().addGameToSession(game);
                        if (persistChanges)
                            dc.commitChanges();
                    } else {
                        if (persistChanges)
                            dc.rollbackChanges();
                    }
                } else {
                    success = false;
                    if (preprocessor.playerNotAtTable()) {
                        // NOT_SEATED means the player was not at the table; UNAVAILABLE means try again
                        // later. With neither flag the status is left unchanged.
                        game.setGameStatus(Game.NOT_SEATED);
                        Utils.logMessage("com.evberia.holdem: Player not at the table");
                    } else if (preprocessor.handNotAvailable()) {
                        game.setGameStatus(Game.UNAVAILABLE);
                        Utils.logMessage("com.evberia.holdem: com.evberia.holdem: Hand History not available yet");
                    }
                    if (persistChanges)
                        dc.rollbackChanges();
                }
            } else {
                throw new Exception("Could not GET History (site down or invalid cookie)");
            }
        } catch (Exception e) {
            Utils.logMessage("com.evberia.holdem: com.evberia.holdem: Exception getting hand history " +
                    e.getMessage());
            e.printStackTrace();
            if (persistChanges)
                dc.rollbackChanges();
            success = false;
        }
        
        return success;
    }
    
    /**
     * Fetches the hand's history from the site again and scans its preprocessed text, line by
     * line, for the prior/next hand pattern. Returns true only after a later hand number has been
     * stored and committed. Returns false when the response is empty, preprocessing yields null,
     * no larger number appears, or an exception occurs, for example from a non-numeric number.
     */
    public static boolean getNextHandNumber(Game game, Hashtable httpRequestProps, DataContext dc) {
        try {
            //  fetch the history from the site and look for the next hand number
            HandHistoryPreprocessor preprocessor = new PokerRoomHTMLPreprocessor();
            String resp = game.toPokerSite().fetchHistoryFileForPlayer(game.getGameNumber(), game.getToPlayer(), httpRequestProps);
            if (Utils.stringHasValue(resp)) {
                String hist = preprocessor.processHistoryData(resp);
                if (hist != null) {
                    BufferedReader reader = new BufferedReader(new StringReader(hist));
                    String next = null;
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        Matcher matcher = RealTimePRParser.priorNextHandPattern().matcher(line);
                        if (matcher.matches()) {
                            Utils.debugMessage("com.evberia.holdem: prior/next game " + matcher.group(1));
                            Long pn = new Long(matcher.group(1));
                            // Compares numerically, not as text, and takes the first match larger
                            // than this game's number. For game 1000, a line naming 999 is skipped
                            // as the prior hand, and one naming 1001 is stored as the next.
                            if (pn.longValue() > new Long(game.getGameNumber())) {
                                game.setNextGameNumber(matcher.group(1));
                                // commitChanges saves every pending change in the given context,
                                // not only this next number.
                                dc.commitChanges();
                                return true;
                            }
                        }
                    }
                }
            }
            //  no later hand number was found
            
        } catch (Exception e) {
            Utils.logMessage("com.evberia.holdem: com.evberia.holdem: Exception in getPriorAndNextHandNumber: " +
                    e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
    
}
