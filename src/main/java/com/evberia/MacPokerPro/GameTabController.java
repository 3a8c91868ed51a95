/*
 * Drives a tab that lists a player's games in gameTV and the players of the selected game in
 * gamePlayerTV, alongside that game's notes and trimmed hand history. Selecting a game reloads the
 * player list, notes and history, then re-sorts the player table. That sort works through
 * gpSortKey, gpSortedColumn and gpSortAscending, which _sortGPTV updates and the comparator reads.
 */
package com.evberia.MacPokerPro;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSObject;
import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.fish.PokerStatistics;
import com.evberia.holdem.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.cayenne.query.Ordering;

public class GameTabController extends AbstractController {

    /**
     * Players of the selected game, as GamePlayer rows; null when no game is selected, in which
     * case the table reports zero rows.
     */
    protected List gamePlayerTVData = null;
    
    public NSTextView historyTF;
    
    public NSTableView gamePlayerTV;
    /**
     * Column showing the sort indicator; compared by identity in _sortGPTV to choose between
     * toggling and starting a new ascending sort.
     */
    protected NSTableColumn gpSortedColumn = null;
    protected boolean gpSortAscending = true;

    protected boolean ignoreGPSelectRow = false;
    
    /**
     * Identifier of the sorted player column, also the key the comparator looks up in each
     * gamePlayerViewMap.
     */
    protected String gpSortKey = "gpSeat";
    /**
     * Orders GamePlayers by their view-map value under gpSortKey, placing missing values first:
     * null against 5 gives -1, 5 against null gives 1, and two nulls tie.
     */
    protected Comparator pokerStatisticsGamePlayerSortCriterium =
    	new Comparator() {
    		public int compare(Object o1, Object o2) {
		        Map view1 = ((GamePlayer) o1).gamePlayerViewMap();
		        Map view2 = ((GamePlayer) o2).gamePlayerViewMap();
		        Comparable item1 = (Comparable)view1.get(gpSortKey);
		        Comparable item2 = (Comparable)view2.get(gpSortKey);

		        if (item1 == null) {
		        	if (item2 == null) {
		        		return 0;
		        	} else {
		        		return -1;
		        	}
		        }
		        	
		        if (item2 == null) {
		        	return 1;
		        }
		        
		        return item1.compareTo(item2);
    		}
    	};
    
	public void awakeFromNib() {
		super.awakeFromNib();
		gameTV.setAutosaveName("gdGameTV.1.3");
		gameTV.setAutosaveTableColumns(true);	

		gamePlayerTV.setAutosaveName("gdGPTV.1.3");
		gamePlayerTV.setAutosaveTableColumns(true);
		
		// Matching gpSortedColumn to the default key's column lets the first _sortGPTV call
		// without a click keep ascending order and treat it as the already-sorted column.
		gpSortedColumn = gamePlayerTV.tableColumnWithIdentifier(gpSortKey);
		gameSortKey = "gameNumber";
	}

	public void setGameLevel(GameLevel gl) {
		gameLevel = gl;
	}

	public void saveGameNotes(NSButton sender) {
		
		if (gameTVSelection != null) {
		    synchronized(gameTVSelection) { 
		        gameTVSelection.getToGame().setNotes(notesTF.string());
		        gameTVSelection.getDataContext().commitChanges();
		    }
	    }
	}

	public void clearGameNotes(NSButton sender) {
		
		if (gameTVSelection != null) {
		    synchronized(gameTVSelection) { 
		        gameTVSelection.getToGame().setNotes(null);
		        gameTVSelection.getDataContext().commitChanges();
		        notesTF.setString("");
		    }
	    }
	}
	
	public Integer gameFetchLimit() {
		if (playerSession != null) {
			return playerSession.getGameCnt();
		} else {
			return GAME_FETCH_LIMIT;
		}
	}

	protected void _getNextGameBatch() {

		// When a hand-statistics row is selected, games are restricted to its holeCards value;
		// otherwise null is passed for the hole cards.
		if (handTVSelection != null) {
			gameTVData = player.allGamesForHoleCardsForSessionGameLevelAndFilters((String) handTVSelection
							.statisticValueForKey("holeCards"), playerSession, gameLevel, gameLevelFilters(), lastGameNumber, gameFetchLimit());
		} else {
			gameTVData = player.allGamesForHoleCardsForSessionGameLevelAndFilters(null, // handcards
							playerSession, gameLevel, gameLevelFilters(), lastGameNumber, gameFetchLimit());
		}

        // The batch is sorted before the first row is picked, so the selection lands on the top
        // row of the current sort order.
        _sortGameTV(gameTV, gameTV
                    .tableColumnWithIdentifier(gameSortKey), false);

		updateLastGameNumber(false);

		GamePlayer selected = (gameTVData != null) && (gameTVData.size() > 0) ? (GamePlayer) gameTVData
						.get(0)
						: null;
		setGameTVSelection(selected);
		gameTV.noteNumberOfRowsChanged();
		
		gameTV.reloadData();
	}

	public void setGameTVSelection(GamePlayer gp) {
		super.setGameTVSelection(gp);
		if (gameTVSelection != null) {
			gamePlayerTVData = gameTVSelection.getToGame().getAllGamePlayers();
			// Cayenne's Ordering with false sorts by offButtonCnt descending in place; since the
			// Collections.sort in _sortGPTV is stable, this order survives among players with
			// equal gpSortKey values.
			Ordering ordering = new Ordering("offButtonCnt", false);
			ordering.orderList(gamePlayerTVData);
			notesTF.setString(gameTVSelection.getToGame().notes());
			
			String history = gameTVSelection.getToGame().historyLog();
						
			
			// strip out all but the actual action
			if (Utils.stringHasValue(history)) {
				// Both markers must be present; then the text from ANTES/BLINDS up to, but not
				// including, SUMMARY is kept, so "x ANTES/BLINDS y SUMMARY z" becomes
				// "ANTES/BLINDS y ".
				if ((history.indexOf("ANTES/BLINDS") >= 0) && (history.indexOf("SUMMARY") >= 0)) {
					history = history.substring(history.indexOf("ANTES/BLINDS"), history.indexOf("SUMMARY"));
				}
			}
			
			historyTF.setString(history);
		} else {
			gamePlayerTVData = null;
			notesTF.setString("");		
			historyTF.setString("");
		}
		
		// Re-sorts the new player list by the current key; false leaves the sort direction
		// unchanged.
		_sortGPTV(gamePlayerTV, gamePlayerTV
                .tableColumnWithIdentifier(gpSortKey), false);
	}

	public void initWithGamePlayerSessionLevel(Player p,
			                                   PlayerSession ps,
			                                   GameLevel gl,
			                                   GamePlayer gp,
			                                   PokerStatistics handStats,
			                                   Vector gameLevelFilters) {
		updateLastGameNumber(true);
		setPlayer(p);
		setPlayerSession(ps);
		setGameLevel(gl);
		setGameLevelFilters(gameLevelFilters);
		// without a given game, fall back to the hand statistics selection
		if (gp != null) {
			gameTVData = new Vector();
			gameTVData.add(gp);
			gameTV.noteNumberOfRowsChanged();
			setGameTVSelection(gp);
		} else if (player != null) {
			// No game given but a player is set: the hand-statistics selection decides what the
			// game table shows.
			setHandTVSelection(handStats);
		} else {
			gameTVData = null;
			setGameTVSelection(null);
		}
	}

	public void setGameLevelFilters(Vector gameLevelFilters) {
		super.setGameLevelFilters(gameLevelFilters);
	}

	public void clearAllFilters() {
		setGameLevelFilters(null);
	}
	
	public Object tableViewObjectValueForLocation(NSTableView aTableView,
			                                      NSTableColumn aTableColumn,
			                                      int rowIndex) {
		Object retVal = super.tableViewObjectValueForLocation(aTableView, aTableColumn, rowIndex);
		
        // The player's view map is consulted only when the superclass returns null and the table
        // is the player table.
        if ((retVal == null) && aTableView.equals(this.gamePlayerTV)){
            GamePlayer gp = (GamePlayer)gamePlayerTVData.get(rowIndex);
            retVal = gp.gamePlayerViewMap().get((String)aTableColumn.identifier());
        }        
        
		return retVal;
	}
	
    public int numberOfRowsInTableView(NSTableView aTableView) {
        // The game table defers to the superclass, the player table counts gamePlayerTVData, and
        // any other table has no rows.
        if (aTableView.equals(this.gameTV)) {
            return super.numberOfRowsInTableView(aTableView);
        } else if (aTableView.equals(this.gamePlayerTV)) {
            if (gamePlayerTVData == null) { return 0; }
            return gamePlayerTVData.size();
        } 

        return 0;   		
    }

    /**
     * Updates sort state and header indicator, sorts ascending, reverses for descending, then
     * restores the selected player.
     */
    protected void _sortGPTV(NSTableView tableView, NSTableColumn tableColumn, boolean didClick) {
    	GamePlayer selectedRowBeforeSort = null;
        NSImage indicator = null;
        this.gpSortKey = (String)tableColumn.identifier();

        // was last sort column ? const : change
        if (tableColumn == gpSortedColumn){
        	if (didClick) {
        		gpSortAscending = !gpSortAscending;
        	}
        } else {
            // Remove the indicator on the previously sorted column header
            tableView.setIndicatorImage(null, gpSortedColumn);
            this.gpSortedColumn = tableColumn;
            this.gpSortAscending = true;
        }
        
        // whether we need an ascending or descending sort indicator in the table header
        if (this.gpSortAscending) {
            indicator = NSImage.imageNamed("NSAscendingSortIndicator");
        } else {
            indicator = NSImage.imageNamed("NSDescendingSortIndicator");
        }
       
        // set the appropriate indicator in the table header
        tableView.setIndicatorImage(indicator, gpSortedColumn);        
        
        // there may be no data for this table
        if (gamePlayerTVData != null) {
        	// A selection of -1, or an index at or past the list size, is not a valid row and is
        	// not restored.
        	if ((tableView.selectedRow() == -1) || (tableView.selectedRow() >= gamePlayerTVData.size())) {
        		selectedRowBeforeSort = null;
        	} else {
        		selectedRowBeforeSort = (GamePlayer)gamePlayerTVData.get(tableView.selectedRow());
        	}
            Collections.sort(gamePlayerTVData,pokerStatisticsGamePlayerSortCriterium);
        }

        if (!this.gpSortAscending && gamePlayerTVData != null) {
            // Reversing the ascending result gives descending order, which also moves null values
            // to the end.
            Collections.reverse(gamePlayerTVData);
        }
        
        if (selectedRowBeforeSort != null) {
       		int newLoc = gamePlayerTVData.indexOf(selectedRowBeforeSort);
       		// this wont fire our selection changed
       		ignoreGPSelectRow = true;
       		tableView.selectRow(newLoc,false);
        }
  
        tableView.reloadData();        
    }

    public void tableViewDidClickTableColumn(NSTableView tableView, NSTableColumn tableColumn) {
        // Game and hand tables keep the superclass sorting; any other table is treated as the
        // player table.
        if (tableView.equals(handTV) ||
            tableView.equals(gameTV)) {
            super.tableViewDidClickTableColumn(tableView, tableColumn);
        } else {            
            _sortGPTV(tableView, tableColumn, true);
        }
    }
    
    public void showHTML(NSObject sender)
    {
        // Does nothing without a selected game; otherwise asks the main controller to show that
        // game's history by its number.
        if (this.gameTVSelection != null) {
            mppController.showGameHistory(gameTVSelection.getToGame().getGameNumber());
        }
    }
}
