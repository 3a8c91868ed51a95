/*
 * Shows one player's profile: a hand statistics table, a notes field, an aggression figure, a type
 * icon, and a game table filled in batches. setPlayerAndSession stores the player, the session and
 * the two filter flags, then fills the hand table; _getNextGameBatch uses that same state, so it
 * does nothing useful until a player has been set. Both methods pick filters the same way: a
 * session filter wins, a game level filter is the fallback, and otherwise all games are included.
 */
package com.evberia.MacPokerPro;

import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.fish.MPPType;
import com.evberia.holdem.fish.PokerStatistics;

public class PlayerProfileController
	extends AbstractController {
	
	/**
	 * Set only by setPlayerAndSession and read when filters are chosen.
	 */
	private boolean sessionFilterOn = false;
	private boolean gameLevelFilterOn = false;

    public void awakeFromNib() {
	    super.awakeFromNib();
        // With an autosave name and autosaved columns, the table's column layout persists under
        // this key between launches.
        gameTV.setAutosaveName("ppGameTV.1.3");
		gameTV.setAutosaveTableColumns(true);
        handTV.setAutosaveName("ppHandTV.1.3");
		handTV.setAutosaveTableColumns(true);
	}
	
	
    protected void _getNextGameBatch() {
		PlayerSession psfilter = null;
		GameLevel glfilter = null;
    	if(player != null) {
    		// The session filter applies when it is switched on or when the profile belongs to the
    		// master player. Example: for another player with only the level flag on, psfilter
    		// stays null and glfilter becomes the session's game level. With both flags off, both
    		// stay null.
    		if(sessionFilterOn || (player.getObjectId()).equals(mppController.masterPlayer().getObjectId())) {
				psfilter = playerSession;
    		} else if (gameLevelFilterOn) {
				glfilter = playerSession.getToGameLevel();
			}
    		// With a hand row selected, only games for its hole cards are fetched. Otherwise the
    		// hand selection is cleared and all games of the filtered session or level are fetched.
    		if(handTVSelection != null) {
    			gameTVData = player.allGamesForHoleCardsForSessionGameLevelAndFilters(
					(String)handTVSelection.statisticValueForKey("holeCards"),
					psfilter, glfilter, null, lastGameNumber, gameFetchLimit());
    		} else {
    			handTV.deselectAll(this);
    			gameTVData = player.allGamesForHoleCardsForSessionGameLevelAndFilters(null, psfilter, glfilter, null, lastGameNumber, gameFetchLimit());
    		}
    	}
    	updateLastGameNumber(false);
		// The first row of the new batch becomes the selection, or null when nothing was fetched.
		GamePlayer sel = (gameTVData != null && gameTVData.size() > 0 ? (GamePlayer)gameTVData.get(0) : null);
    	setGameTVSelection(sel);
		// The row count is refreshed before reloading so the table does not index past the new
		// data.
		gameTV.noteNumberOfRowsChanged();
		gameTV.reloadData();
    }
	
	public void setPlayerAndSession(Player p, PlayerSession ps, boolean filterBySession, boolean filterByGameLevel) {
		player = p;
		playerSession = ps;
		sessionFilterOn = filterBySession;
		gameLevelFilterOn = filterByGameLevel;
		PokerStatistics pstats;
		if(player != null) {		
			PlayerSession psfilter = null;
			GameLevel glfilter = null;
			if(sessionFilterOn || (player.getObjectId()).equals(mppController.masterPlayer().getObjectId())) {
				psfilter = playerSession;
			} else if (gameLevelFilterOn) {
				glfilter = playerSession.getToGameLevel();
			}
			boolean tourney = false;
			// The tournament flag defaults to false when there is no session.
			if (playerSession != null && playerSession.isTournament()) tourney = true; 
			pstats = player.playerStatsForGameLevelSessionWithFilters(psfilter, glfilter, null, null, tourney);
			handTVData = player.handStatsForSessionWithFilters(psfilter, glfilter, null);
			// The new hand rows are re-sorted by the column stored in handSortKey.
			_sortHandTV(handTV, handTV.tableColumnWithIdentifier(handSortKey), false);

			notesTF.setString(player.notes());
			if(pstats != null) {
				afTF.setObjectValue(pstats.statisticValueForKey("aFactor", true));
				MPPType mp = MPPType.type(pstats);
				typeIV.setEditable(false);
				// The type's numeric id indexes the image array, so every id must have an image.
				typeIV.setImage(mppTypeImages[mp.typeID().intValue()]);
				typeIV.setToolTip(mp.descriptor());
				typeIV.setImageAlignment(0);
			} else {
				// Missing statistics clear the notes and zero the display, as an absent player
				// does.
				notesTF.setString("");
				zeroOutStatsDisplay();
			}
		}
		else {
			notesTF.setString("");
			zeroOutStatsDisplay();
			handTVData = null;
		}
		// Any old hand selection would refer to rows that no longer exist, so it is cleared before
		// the reload.
		setHandTVSelection(null);
		handTV.noteNumberOfRowsChanged();
		handTV.reloadData();
    }
    
    /**
     * Only forwards to the superclass.
     */
    public void tableViewDidClickTableColumn(NSTableView tableView, NSTableColumn tableColumn) {
		super.tableViewDidClickTableColumn(tableView, tableColumn);
    }


}
