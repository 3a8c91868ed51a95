/*
 * Drives a player statistics tab made of four linked tables: a summary table of game levels or of
 * sessions, a starting-hands table, and a table of games for the selected hand. Choosing something
 * cascades down the chain: a level selection loads that level's sessions (in Sessions mode), a
 * session or level selection rebuilds the hand rows, and a hand selection loads a batch of games.
 * Game-level filters from the filter sheet, the hand filter and the game filter are merged into a
 * fresh Vector for each query made through `player`. Tournament mode relabels three variable
 * columns and remaps their keys. After a re-sort, the ignore flags stop the resulting reselection
 * from running the cascade a second time.
 */
package com.evberia.MacPokerPro;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSTabView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSMutableRect;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSSelector;
import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.fish.MPPType;
import com.evberia.holdem.fish.PokerStatistics;
import com.evberia.holdem.fish.StatisticsFilter;
import com.evberia.holdem.util.FormatUtils;
import com.evberia.holdem.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Serves as data source and delegate for levelTV and sessionTV itself, and forwards every
 * hand-table and game-table callback to the superclass implementation.
 */
public class GeneralTabController extends AbstractController {
    
    // summarySelection values
    private static final String GAME_LEVELS_SELECTION = "Game Levels";
    /**
     * Compared against summarySelection and also passed as a tab item identifier, so the Sessions
     * tab must use exactly this identifier.
     */
    private static final String SESSIONS_SELECTION = "Sessions";
    
    // handSelection values
    private static final String SUITED_HANDS_SELECTION = "Suited";
    /**
     * These titles are matched against the selected Starting Hands popup title in
     * handleHandSelection; a title that matches none of them, apart from "All", leaves handFilter
     * as it was.
     */
    private static final String UNSUITED_HANDS_SELECTION = "Unsuited";
    private static final String SUITED_CONNECTOR_HANDS_SELECTION = "Suited Connectors";
    private static final String UNSUITED_CONNECTOR_HANDS_SELECTION = "Unsuited Connectors";
    private static final String PAIR_HANDS_SELECTION = "Pocket Pairs";
    private static final String ACE_X_HANDS_SELECTION = "Ace X";
    
    // gameSelection values
    private static final String GAMES_WON_SELECTION = "Won by Player";
    /**
     * Matched against the Games popup title in handleGameSelection; "All" clears gameFilter, and
     * an unmatched title keeps the previous filter.
     */
    private static final String GAMES_LOST_SELECTION = "Lost by Player";
    private static final String GAMES_WITH_NOTES_SELECTION = "With Notes";

    // game fetch limit
    public static final Integer GAME_FETCH_LIMIT = new Integer(50);
    
    /**
     * Sheet that holds the gf* popups; applyGameLevelFilters turns their titles into filters, and
     * resetGameFilters and clearAllFilters put them back to their defaults.
     */
    protected NSPanel summaryFilterSheet;
    protected NSPopUpButton gfRingTourneyPU, gfLimitPU, gfStakePU, gfBlindPU, gfPfrPU, gfVpipPU;
    protected NSPopUpButton levelPU, handsPU, gamesPU;
    /**
     * Each holds the title of the selected popup item; summarySelection decides whether a level
     * selection loads sessions.
     */
    protected String summarySelection = GAME_LEVELS_SELECTION, handSelection = "All", gameSelection = "All";
    /**
     * One PokerStatistics per row; levelTV shows an extra totals row after levelTVData whenever
     * levelTVTotal is non-null, so row indexes equal to the list size mean that totals row.
     */
    protected List levelTVData = null, sessionTVData = null;
    /**
     * Each selection field holds the PokerStatistics of the chosen row; its representedObject is
     * the GameLevel or PlayerSession that the queries use.
     */
    protected PokerStatistics playerStats, levelTVSelection, levelTVTotal, sessionTVSelection;
    protected StatisticsFilter handFilter, gameFilter;
    protected NSTabView gameSessionTabs;
    protected NSTableView levelTV, sessionTV;
    protected NSTextField profitTF;
    protected NSTextView sessionNotesTF;
    protected NSTableColumn levelSortedColumn = null;
    protected boolean levelSortAscending = true;
    /**
     * Set by a sort just before it calls selectRow, and cleared by the next selection
     * notification, so exactly one notification is skipped.
     */
    protected boolean ignoreLevelSelectRow = false;
    protected NSTableColumn sessionSortedColumn = null;
    protected boolean sessionSortAscending = false;
    protected boolean ignoreSessionSelectRow = false;
    /**
     * Both the comparators and the cell lookups read these keys; each sort replaces them with the
     * mapped key of the clicked column, and awakeFromNib uses the initial values to find the
     * starting sorted columns.
     */
    protected String levelSortKey = "descriptor";
    protected String sessionSortKey = "startDate";
    
    /**
     * Always sorts ascending by the value under levelSortKey, with a null value ordered before any
     * non-null one (null against 5 gives -1); descending order comes from reversing the list
     * afterwards. All values stored under one key must be mutually comparable.
     */
    protected Comparator pokerStatisticsLevelSortCriterium = new Comparator() {
        public int compare(Object o1, Object o2) {
            PokerStatistics map1 = (PokerStatistics)o1;
            PokerStatistics map2 = (PokerStatistics)o2;
            Comparable item1 = (Comparable)map1.statisticValueForKey(levelSortKey);
            Comparable item2 = (Comparable)map2.statisticValueForKey(levelSortKey);
            if (item1 == null) {
                if (item2 == null) {
                    return 0;
                } else {
                    return -1;
                }
            } else if (item2 == null) {
                return 1;
            } else {
		return item1.compareTo(item2);
	    }
        }
    };
    
    /**
     * Uses the same null-first ascending order as the level comparator, but the value may come
     * from either source, so each row's representedObject must be a PlayerSession whenever the key
     * is missing from its statistics.
     */
    protected Comparator pokerStatisticsSessionSortCriterium = new Comparator() {
        public int compare(Object o1, Object o2) {
            PokerStatistics map1 = (PokerStatistics)o1;
            PokerStatistics map2 = (PokerStatistics)o2;
	    
	    // sessions without a statistic for the sort key fall back to the session view map
	    Comparable item1 = null;
	    Comparable item2 = null;
	    
	    if (map1.containsValueForKey(sessionSortKey)) {
		item1 = (Comparable)map1.statisticValueForKey(sessionSortKey);
	    } else {
		PlayerSession ps = (PlayerSession)map1.representedObject();
		item1 = (Comparable)ps.sessionViewMap().get(sessionSortKey);
	    }
	    
	    if (map2.containsValueForKey(sessionSortKey)) {
		item2 = (Comparable)map2.statisticValueForKey(sessionSortKey);
	    } else {
		PlayerSession ps = (PlayerSession)map2.representedObject();
		item2 = (Comparable)ps.sessionViewMap().get(sessionSortKey);
	    }
	    
            if (item1 == null) {
                if (item2 == null) {
                    return 0;
                } else {
                    return -1;
                }
            } else if (item2 == null) {
                return 1;
            } else {
		return item1.compareTo(item2);
	    }
        }
    };
    
    /**
     * Column widths and order persist through the autosave names, and each table's double-click
     * action is wired here.
     */
    public void awakeFromNib() {
        super.awakeFromNib();
        
        gameTV.setAutosaveName("psGameTV.1.3");
        gameTV.setAutosaveTableColumns(true);
        sessionTV.setAutosaveName("psSessionTV.1.3");
        sessionTV.setAutosaveTableColumns(true);
        levelTV.setAutosaveName("psLevelTV.1.3");
        levelTV.setAutosaveTableColumns(true);
        handTV.setAutosaveName("psHandTV.1.3");
        handTV.setAutosaveTableColumns(true);
        
        // Any stored value other than "Play Money" or "All", including no value at all, selects
        // Real Money; this only sets the popup, and filters are built only when
        // applyGameLevelFilters runs.
        String rpDef = (String)MPPController.appDefaultForKey("realPlayFilter");
        if ("Play Money".equals(rpDef)) {
            gfStakePU.selectItemWithTitle("Play Money");
        } else if ("All".equals(rpDef)) {
            gfStakePU.selectItemWithTitle("All");
        } else {
            gfStakePU.selectItemWithTitle("Real Money");
        }
        
        // Only the exact value "Tournaments" selects tournaments; anything else falls back to Ring
        // Games.
        if ("Tournaments".equals(MPPController.appDefaultForKey("tourneyRingFilter"))) {
            gfRingTourneyPU.selectItemWithTitle("Tournaments");
        } else {
            gfRingTourneyPU.selectItemWithTitle("Ring Games");
        }
        
        updateVariableColumns();
        sessionTV.setTarget(this);
        // A double-click on a session row opens its detail view, and a double-click on a level row
        // switches the summary to that level's sessions.
        sessionTV.setDoubleAction(new NSSelector("showSessionDetail", new Class[] { NSObject.class }));
        levelTV.setTarget(this);
        levelTV.setDoubleAction(new NSSelector("showPlayerSessions", new Class[] { NSObject.class }));
        // The initial sorted columns are recorded here so that the first programmatic sort on the
        // same column keeps its direction instead of being treated as a new column.
        levelSortedColumn = levelTV.tableColumnWithIdentifier(levelSortKey);
	sessionSortedColumn = sessionTV.tableColumnWithIdentifier(sessionSortKey);
    }

    /**
     * Both accessors return null when no row is selected; the level selection is also null when
     * the totals row is chosen.
     */
    public PlayerSession playerSession() { return sessionTVSelection != null?(PlayerSession)sessionTVSelection.representedObject():null; }
    public GameLevel gameLevel() { return levelTVSelection != null?(GameLevel)levelTVSelection.representedObject():null; }
    public Integer gameFetchLimit() { return GAME_FETCH_LIMIT; }
    
    /**
     * Runs on a double-click in sessionTV; it does nothing when no session is selected.
     */
    public void showSessionDetail(NSObject sender) {
	if (playerSession() != null) {
            mppController.showSessionDetail(playerSession());
	}
    }
    
    /**
     * Copies the notes text view into the selected session and commits through that session's data
     * context, holding the selected row's PokerStatistics as the lock.
     */
    public void saveSessionNotes(NSButton sender) {
	if (sessionTVSelection != null) {
            synchronized(sessionTVSelection) {
                PlayerSession ps = playerSession();
                ps.setNotes(sessionNotesTF.string());
                ps.getDataContext().commitChanges();
            }
	}
    }

    /**
     * Sets the session notes to null, commits, and then blanks the text view so it matches the
     * stored value.
     */
    public void clearSessionNotes(NSButton sender) {
	if (sessionTVSelection != null) {
            synchronized(sessionTVSelection) {
                PlayerSession ps = playerSession();
                ps.setNotes(null);
                ps.getDataContext().commitChanges();
                sessionNotesTF.setString("");
            }
	}
    }
    
    /**
     * Stores the new level selection and then rebuilds everything below it. In Sessions mode this
     * fetches session stats for the selected level with the current game-level filters and sorts
     * them. Otherwise the session data is dropped. In both cases setSessionTVSelection(null)
     * rebuilds the hand table for the level.
     */
    public void setLevelTVSelection(PokerStatistics pstats) {
	// check whether the selection actually changes...
	boolean selectionChanged = false;
	if ((levelTVSelection == null) && (pstats != null)) {
	    selectionChanged = true;
	} else if ((pstats == null) && (levelTVSelection != null)) {
	    selectionChanged = true;
	} else if ((pstats == null) && (levelTVSelection == null)) {
	    selectionChanged = false;
	} else if (!levelTVSelection.equals(pstats)) {
	    selectionChanged = true;
	}
	
	// Callers such as showPlayerSessions and handleSummarySelection set summarySelection first, so
	// the mode is already current at this point.
	boolean switchingToSessions = SESSIONS_SELECTION.equals(summarySelection);
        
	// set the level selection pstats object...
        levelTVSelection = pstats;
        
	// The level object is only needed for the session query; in Game Levels mode the hand rebuild
	// reads gameLevel() on its own.
	GameLevel gl = switchingToSessions?gameLevel():null;
	
	if (switchingToSessions) { 
            sessionTVData = player != null ? player.playerSessionStatsForGameLevelWithFilters(gl, gameLevelFilters(), tournamentMode()) : null;
            
            setSessionTVSelection(null);
            sessionTV.noteNumberOfRowsChanged();
            // Passing didClick false keeps the current session sort direction and re-applies it to
            // the fresh rows.
            _sortSessionTV(sessionTV, sessionTV.tableColumnWithIdentifier(sessionSortKey), false);
	} else {
            sessionTVData = null;
            setSessionTVSelection(null);
        }
    }
    
    /**
     * Stores the session selection and rebuilds the hand table. The filter list is built anew from
     * the game-level filters plus the hand filter; the game filter is left out because it applies
     * only to games. A selected session gives hand stats for that session and makes its notes
     * editable. With no session selected, the rows are deselected and hand stats come for the
     * selected level, which may be null.
     */
    public void setSessionTVSelection(PokerStatistics pstats) {
        sessionTVSelection = pstats;
        
        PlayerSession ps = null;
        Vector filters = new Vector();
	
        if (gameLevelFilters() != null) {
            filters.addAll(gameLevelFilters());
        }
        
	if (handFilter != null) {
	    filters.add(handFilter);
	}
        GameLevel gl = gameLevel();
	
	if (sessionTVSelection != null) {
	    ps = playerSession();
            // player must be non-null here; a session row only exists after data was fetched for a
            // player.
            handTVData = player.handStatsForSessionWithFilters(ps, null, filters);
	    sessionNotesTF.setString(ps.notes());
	    sessionNotesTF.setEditable(true);
	} else {
	    sessionTV.deselectAll(this);
	    sessionNotesTF.setEditable(false);
            // With no player, as when the tab is cleared, there are no hands.
            handTVData = player != null ? player.handStatsForGameLevelWithFilters(gl, filters) : null;
        }
	
        // The totals row is computed only when there are hand rows, using the "holeCards" grouping
        // key; the hand selection is cleared in both branches so the game table starts empty.
        if (handTVData != null && handTVData.size() > 0) {
            handTVTotal = player.playerStatsForGameLevelSessionWithFilters(ps, gl, filters, "holeCards", false);
            setHandTVSelection(null);
        } else {
            handTVTotal = null;
            setHandTVSelection(null);
        }
        handTV.noteNumberOfRowsChanged();
	// Re-sorts the new hand rows with the current hand sort key, keeping its direction.
	_sortHandTV(handTV, handTV.tableColumnWithIdentifier(handSortKey), false);
    }

    /**
     * Loads the next page of games for the selected hole cards. It merges the game-level, game and
     * hand filters, and fetches at most GAME_FETCH_LIMIT (50) games starting from lastGameNumber
     * within the selected session and level. It then sorts them, advances lastGameNumber through
     * updateLastGameNumber(false), and clears the game selection.
     */
    protected void _getNextGameBatch() {
	GameLevel gl = gameLevel();
	Utils.debugMessage("setLevelTVSelection: levelTVSelection = " + gameLevel());
	PlayerSession ps = playerSession();
        Vector filters = new Vector();
	if (gameLevelFilters() != null) {
            filters.addAll(gameLevelFilters());
	}
        
        if (gameFilter != null) {
            filters.add(gameFilter);
        }
        
        if (handFilter != null) {
            filters.add(handFilter);
        }
        
	// NOTE: filter out "Total" row...
        if (handTVSelection != null && !((String)handTVSelection.statisticValueForKey("holeCards")).equals("Total")) { 
            // The hole-card string of the selected hand row is both the query key and the value
            // checked against "Total" above.
            gameTVData = player.allGamesForHoleCardsForSessionGameLevelAndFilters((String)handTVSelection.statisticValueForKey("holeCards"), ps, gl, filters, lastGameNumber, GAME_FETCH_LIMIT);
	} else {
            gameTVData = null;
	}
        
	gameTV.noteNumberOfRowsChanged();
	_sortGameTV(gameTV, gameTV.tableColumnWithIdentifier(gameSortKey), false);
        
	updateLastGameNumber(false);
        
	setGameTVSelection(null);
    }
    
    /**
     * Loads the player's overall stats for the selected level and session, grouped by
     * "descriptor", and fills the summary fields; with no stats the display is zeroed.
     */
    private void initPlayerStats() {
	// initialize playerStats
	GameLevel gl = gameLevel();
	PlayerSession ps = playerSession();
        playerStats = player.playerStatsForGameLevelSessionWithFilters(ps, gl, gameLevelFilters(), "descriptor", tournamentMode());
        if (playerStats != null) {
	    // profit is hidden in tournament mode for anyone but the master player
            if (tournamentMode() && !player.equals(mppController.masterPlayer())) {
                profitTF.setObjectValue(null);
            } else {
	        profitTF.setObjectValue(playerStats.statisticValueForKey("profit"));
	    }
	    
	    // The aFactor value is read with the extra true argument, unlike the other statistics read
	    // here.
	    afTF.setObjectValue(playerStats.statisticValueForKey("aFactor", true));
	    // The player type is derived from the stats; its typeID indexes mppTypeImages, so every
	    // typeID must be a valid index into that array.
	    MPPType mp = MPPType.type(playerStats);
	    typeTF.setObjectValue(mp.name());
	    typeIV.setEditable(false);
	    typeIV.setImage(PlayerProfileController.mppTypeImages[mp.typeID().intValue()]);
	    typeIV.setToolTip(mp.descriptor());
	    typeIV.setImageAlignment(0);
	} else {
	    zeroOutStatsDisplay();
	}
    }
    
    /**
     * Reloads every table for the current player and filters, or clears every display when there
     * is no player. Summary stats must load first, because the level totals row is built from
     * playerStats.
     */
    private void initTabData() {
	if (player != null) {
	    initPlayerStats();
	    
	    // set levelTVData and sort it per current sort criterium
	    levelTVData = player.playerStatsForGameLevelsWithFilters(gameLevelFilters(), tournamentMode());
	    
	    if (levelTVData != null && levelTVData.size() > 0) {
                // The totals row wraps the same statistics shown in the summary fields, so the
                // totals row and the profit and type fields agree.
                levelTVTotal = new PokerStatistics(playerStats.statistics());
                
		// Both branches clear the level selection; this empties the session data and rebuilds the
		// hand table for all levels.
		setLevelTVSelection(null);
	    } else {
		levelTVTotal = null;
                setLevelTVSelection(null);
	    }
            levelTV.noteNumberOfRowsChanged();
	    // Re-sorts with the current level key, keeping the direction.
	    _sortLevelTV(levelTV, levelTV.tableColumnWithIdentifier(levelSortKey), false);
	    
	    // update notes field
	    notesTF.setString(player.notes());
	    
	    // update name field
	    nameTF.setObjectValue(player.name());
        } else {
            // clear all data displays
            gameTVData = null;
            // The tables are cleared from the bottom up: games, then levels (which also clears
            // sessions through setLevelTVSelection), then hands.
            setGameTVSelection(null);
            
            levelTVData = null;
            levelTVTotal = null;
	    
	    setLevelTVSelection(null);
	    
            handTVData = null;
            handTVTotal = null;
	    
	    setHandTVSelection(null);
            
            notesTF.setString("");
            nameTF.setObjectValue(null);
            
            zeroOutStatsDisplay();
	    levelTV.noteNumberOfRowsChanged();
            levelTV.reloadData();
        }
    }
    
    /**
     * Every player change reloads the whole tab, using the filters already set.
     */
    public void setPlayer(Player p) {
	super.setPlayer(p);
	initTabData();
    }
    
    /**
     * Hand-table and game-table notifications go to the superclass; level and session
     * notifications update the selection unless a sort has just reselected a moved row.
     */
    public void tableViewSelectionDidChange(NSNotification aNotification) {
        if (aNotification.object().equals(handTV) || aNotification.object().equals(gameTV)) {
            super.tableViewSelectionDidChange(aNotification);
        } else if (aNotification.object().equals(levelTV)) {
	    if (!ignoreLevelSelectRow) {
		int rowIndex = levelTV.selectedRow();
		// The row equal to the list size is the totals row; with three levels, rows 0 to 2 are
		// levels and row 3 counts as no selection.
		if (rowIndex == -1 || rowIndex == levelTVData.size()) {
		    setLevelTVSelection(null);
		} else {
		    setLevelTVSelection((PokerStatistics)levelTVData.get(rowIndex));
		}
	    }
	    // The flag is cleared after every level notification, whether or not it suppressed it, so
	    // it only ever skips one.
	    ignoreLevelSelectRow = false;
        } else if (aNotification.object().equals(sessionTV)) {
	    if (!ignoreSessionSelectRow) {
		int rowIndex = sessionTV.selectedRow();
		if (rowIndex != -1) {
		    setSessionTVSelection((PokerStatistics)sessionTVData.get(rowIndex));
		} else {
		    setSessionTVSelection(null);
		}
	    }
	    ignoreSessionSelectRow = false;
        }
    }
    
    /**
     * For levelTV the count adds one for the totals row: four levels plus a total give 5 rows. An
     * unknown table or null data gives 0.
     */
    public int numberOfRowsInTableView(NSTableView aTableView) {
        if (aTableView.equals(handTV) || aTableView.equals(gameTV)) {
            return super.numberOfRowsInTableView(aTableView);
        } else if (aTableView.equals(levelTV)) {
            if (levelTVData == null) {
		return 0;
            } else {
		return levelTVData.size() + ((levelTVTotal != null)?1:0);
            }
        } else if (aTableView.equals(sessionTV)) {
            if (sessionTVData == null) {
		return 0;
            } else {
		return sessionTVData.size();
            }
        } else {
	    return 0;
	}
    }
    
    /**
     * The superclass value is used first; this method only fills cells for which the superclass
     * returned null. Column identifiers are mapped to statistic keys, and in tournament mode
     * profit and finish values are left blank for any player other than the master player.
     */
    public Object tableViewObjectValueForLocation(NSTableView aTableView, NSTableColumn aTableColumn, int rowIndex) {
        Object retVal = super.tableViewObjectValueForLocation(aTableView, aTableColumn, rowIndex);
        
	if (retVal == null) {
            PokerStatistics stats = null;
            
	    String key = keyForVariableColumn((String)aTableColumn.identifier());
	    
	    // in tournament mode, hide profit and finish values for anyone but the master player
	    boolean hideValue = false;
	    if (tournamentMode() && !player.equals(mppController.masterPlayer())) {
		hideValue = key.equals("profit") ||
			    key.equals("profitPerTourneyHour") ||
			    key.equals("finishPct") ||
			    key.equals("finishPlace");
	    }
	    
	    if (!hideValue) {
                if (aTableView.equals(levelTV)) {
		    // Indexes past the level list belong to the totals row.
		    if (rowIndex < levelTVData.size()) {
			stats = (PokerStatistics)levelTVData.get(rowIndex);
		    } else {
			stats = levelTVTotal;
		    }
		    
		    retVal = stats.statisticValueForKey(key);
		} else if (aTableView.equals(sessionTV)) {
		    stats = (PokerStatistics)sessionTVData.get(rowIndex);
		    // Session rows take the value from their statistics when present, otherwise from the
		    // session's view map, the same lookup the session comparator uses.
		    if (stats.containsValueForKey(key)) {
                        retVal = stats.statisticValueForKey(key);
		    } else {
			PlayerSession ps = (PlayerSession)stats.representedObject();
			retVal = ps.sessionViewMap().get(key);
		    }
		    
		    // Dates are turned into formatted strings for display; sorting still uses the raw Date
		    // values.
		    if (retVal instanceof Date) {
			retVal = FormatUtils.formatDate((Date)retVal);
		    }
		}
            }
	}
        return retVal;
    }
    
    /**
     * Sorts the level rows by the clicked column's mapped key. A click on the already-sorted
     * column flips the direction, while a programmatic call with didClick false keeps it. A new
     * column clears the old indicator and starts ascending. The selected row is found again after
     * sorting so the selection follows it.
     */
    protected void _sortLevelTV(NSTableView tableView, NSTableColumn tableColumn, boolean didClick) {
	PokerStatistics selectedRowBeforeSort = null;
	NSImage indicator = null;
	
	// set proper key to be compared based on column clicked...
	levelSortKey = keyForVariableColumn((String)tableColumn.identifier());
	
	if (tableColumn == levelSortedColumn) {
	    if (didClick) {
		levelSortAscending = !levelSortAscending;
	    }
	} else {
	    tableView.setIndicatorImage(null, levelSortedColumn);
	    levelSortedColumn = tableColumn;
	    levelSortAscending = true;
	}
	
	if (levelSortAscending) {
	    indicator = NSImage.imageNamed("NSAscendingSortIndicator");
	} else {
	    indicator = NSImage.imageNamed("NSDescendingSortIndicator");
	}
	
	tableView.setIndicatorImage(indicator, levelSortedColumn);
	
	if (levelTVData != null) {
            // The totals row is excluded here, because it is not an element of levelTVData.
            if (tableView.selectedRow() != -1 && tableView.selectedRow() < levelTVData.size()) {
		selectedRowBeforeSort = (PokerStatistics)levelTVData.get(tableView.selectedRow());
	    } else {
		selectedRowBeforeSort = null;
	    }
	    
	    // The comparator always orders ascending; descending order is produced by the reverse
	    // below.
	    Collections.sort(levelTVData, pokerStatisticsLevelSortCriterium);
        }
        
        if (!levelSortAscending && levelTVData != null) {
            Collections.reverse(levelTVData);
	}
        
	if (selectedRowBeforeSort != null) {
	    int newLoc = levelTVData.indexOf(selectedRowBeforeSort);
	    // selectRow fires a selection notification when the row moves. The flag stops it from
	    // re-fetching sessions for an unchanged selection.
	    ignoreLevelSelectRow = (newLoc != tableView.selectedRow());
	    tableView.selectRow(newLoc, false);
	}
	// The reload runs even when there is no data, so the indicator change and emptied rows are
	// redrawn.
	tableView.reloadData();
    }

    /**
     * Works like the level sort but does nothing to the data or indicators when there are no
     * sessions, and a newly chosen column starts descending. Dates therefore show newest first:
     * sessions starting on the 1st, 2nd and 3rd sort ascending to 1, 2, 3 and are reversed to 3,
     * 2, 1.
     */
    protected void _sortSessionTV(NSTableView tableView, NSTableColumn tableColumn, boolean didClick) {
	if (sessionTVData != null) {
	    PokerStatistics selectedRowBeforeSort = null;
	    NSImage indicator = null;
	    
	    // set proper key to be compared based on column clicked...
	    sessionSortKey = keyForVariableColumn((String)tableColumn.identifier());
	    
	    if (tableColumn == sessionSortedColumn) {
		if (didClick) {
		    sessionSortAscending = !sessionSortAscending;
		}
	    } else {
		tableView.setIndicatorImage(null, sessionSortedColumn);
		sessionSortedColumn = tableColumn;
		sessionSortAscending = false;
	    }
	    
	    if (sessionSortAscending) {
		indicator = NSImage.imageNamed("NSAscendingSortIndicator");
	    } else {
		indicator = NSImage.imageNamed("NSDescendingSortIndicator");
	    }
	    
	    tableView.setIndicatorImage(indicator, sessionSortedColumn);
	    
	    if (sessionTVData != null) {
		if (tableView.selectedRow() != -1 && tableView.selectedRow() < sessionTVData.size()) {
		    selectedRowBeforeSort = (PokerStatistics)sessionTVData.get(tableView.selectedRow());
		} else {
		    selectedRowBeforeSort = null;
		}
		
		Collections.sort(sessionTVData, pokerStatisticsSessionSortCriterium);
	    }
	    
	    if (!sessionSortAscending) {
		Collections.reverse(sessionTVData);
	    }
	    
	    if (selectedRowBeforeSort != null) {
		int newLoc = sessionTVData.indexOf(selectedRowBeforeSort);
		// Prevents the reselection, when the row moves, from rebuilding the hand table.
		ignoreSessionSelectRow = (newLoc != tableView.selectedRow());
		tableView.selectRow(newLoc, false);
	    }
	}
	// Reloads in every case, so an emptied session list is redrawn as zero rows.
	tableView.reloadData();	    
    }
    
    /**
     * Column clicks on levelTV and sessionTV sort with didClick true so the direction toggles;
     * clicks on the other two tables go to the superclass.
     */
    public void tableViewDidClickTableColumn(NSTableView tableView, NSTableColumn tableColumn) {
        if (tableView.equals(handTV) || tableView.equals(gameTV)) {
            super.tableViewDidClickTableColumn(tableView, tableColumn);
        } else if (tableView.equals(levelTV)) {
	    _sortLevelTV(tableView, tableColumn, true);
	} else if (tableView.equals(sessionTV)) {
	    _sortSessionTV(tableView, tableColumn, true);
	}
    }
    
    /**
     * Switches the summary to Sessions for the double-clicked level. summarySelection is set
     * before the same selection is passed back in, so setLevelTVSelection takes the Sessions path
     * and loads that level's sessions.
     */
    public void showPlayerSessions(NSObject sender) {
	if (levelTVSelection != null) {
	    levelPU.setTitle("Player Summary: " + SESSIONS_SELECTION);
	    summarySelection = SESSIONS_SELECTION;
	    setLevelTVSelection(levelTVSelection);
            gameSessionTabs.selectTabViewItemWithIdentifier(SESSIONS_SELECTION);
	    updateVariableColumns();
        }
    }
    
    /**
     * The selected item title is used as the mode value and as the tab identifier, so popup titles
     * and tab identifiers must match the selection constants. Re-applying the current level
     * selection loads or drops sessions for the new mode.
     */
    public void handleSummarySelection(NSPopUpButton sender) {
	levelPU.setTitle("Player Summary: " + sender.selectedItem().title());
	summarySelection = sender.selectedItem().title();
	setLevelTVSelection(levelTVSelection);
        gameSessionTabs.selectTabViewItemWithIdentifier(sender.selectedItem().title());
	updateVariableColumns();
    }
    
    /**
     * Rebuilds handFilter from the popup title and then re-applies the current session selection,
     * which refetches the hand rows with the new filter.
     */
    public void handleHandSelection(NSPopUpButton sender) {
	handsPU.setTitle("Starting Hands: " + sender.selectedItem().title());
	handSelection = sender.selectedItem().title();
	
	// first, set the local filter object to match the handSelection...
	if ("All".equals(handSelection)) {
            handFilter = null;
	} else if (SUITED_HANDS_SELECTION.equals(handSelection)) {
            // The boolean picks suited (true) or unsuited (false) hole cards.
            handFilter = StatisticsFilter.holeCardsSuitedFilter(true);
	} else if (UNSUITED_HANDS_SELECTION.equals(handSelection)) {
            handFilter = StatisticsFilter.holeCardsSuitedFilter(false);
	} else if (SUITED_CONNECTOR_HANDS_SELECTION.equals(handSelection)) {
            handFilter = StatisticsFilter.holeCardsSuitedConnectorFilter(true, true);
	} else if (UNSUITED_CONNECTOR_HANDS_SELECTION.equals(handSelection)) {
            handFilter = StatisticsFilter.holeCardsSuitedConnectorFilter(false, true);
	} else if (PAIR_HANDS_SELECTION.equals(handSelection)) {
            handFilter = StatisticsFilter.holeCardsPairFilter();
	} else if (ACE_X_HANDS_SELECTION.equals(handSelection)) {
            handFilter = StatisticsFilter.holeCardsAceXFilter();
	}
	
	// re-fetch hand stats using the new filter...
	setSessionTVSelection(sessionTVSelection);
    }
    
    /**
     * Rebuilds gameFilter from the popup title before re-applying the current hand selection, so
     * the game query sees the new filter.
     */
    public void handleGameSelection(NSPopUpButton sender) {
	gamesPU.setTitle("Games: " + sender.selectedItem().title());
	gameSelection = sender.selectedItem().title();
	
	if ("All".equals(gameSelection)) {
	    gameFilter = null;
	} else if (GAMES_WON_SELECTION.equals(gameSelection)) {
	    gameFilter = StatisticsFilter.gamesWonFilter(true);
	} else if (GAMES_LOST_SELECTION.equals(gameSelection)) {
	    gameFilter = StatisticsFilter.gamesWonFilter(false);
	} else if (GAMES_WITH_NOTES_SELECTION.equals(gameSelection)) {
	    gameFilter = StatisticsFilter.gamesNotesFilter();
	}
	
	// re-fetch all games for selected hand cards using the new filter...
	setHandTVSelection(handTVSelection);
    }
    
    /**
     * Shows the filter sheet attached to the main window, with no delegate and no end selector;
     * the apply and reset actions close it themselves.
     */
    public void showSummaryFilterSheet(NSPopUpButton sender) {
	NSApplication.sharedApplication().beginSheet(summaryFilterSheet, NSApplication.sharedApplication().mainWindow(), null, null, null);
    }
    
    /**
     * After the superclass stores the filters, the level selection is dropped and all tab data is
     * refetched with them; null means no game-level filters.
     */
    public void setGameLevelFilters(Vector filters) {
        super.setGameLevelFilters(filters);
	setLevelTVSelection(null);
	initTabData();
    }
    
    /**
     * Puts the sheet popups back to their defaults, closes the sheet, and reloads with no
     * game-level filters while the busy sheet is shown. Unlike applying, it does not write the
     * stored defaults.
     */
    public void resetGameFilters(NSButton sender) {
        mppController.showBusySheetWithMessage("Clearing Player Summary filters...", true);
        gfRingTourneyPU.selectItemWithTitle("Ring Games");
        gfLimitPU.selectItemWithTitle("All");
        gfStakePU.selectItemWithTitle("Real Money");
        gfBlindPU.selectItemWithTitle("All");
        gfPfrPU.selectItemWithTitle("All");
        gfVpipPU.selectItemWithTitle("All");
        
        summaryFilterSheet.orderOut(this);
        NSApplication.sharedApplication().endSheet(summaryFilterSheet);
        
        setGameLevelFilters(null);
        mppController.hideBusySheet();
    }
    
    /**
     * Closes the sheet and converts each popup title into a filter. The ring/tourney choice always
     * adds a filter, while an "All" title on any other popup adds none. The ring/tourney and stake
     * choices are also saved as the defaults that awakeFromNib reads. The reload runs with the
     * busy sheet shown.
     */
    public void applyGameLevelFilters(NSButton sender) {
	summaryFilterSheet.orderOut(this);
	NSApplication.sharedApplication().endSheet(summaryFilterSheet);
        mppController.showBusySheetWithMessage("Applying filters...", true);
	Vector filters = new Vector();
        if (gfRingTourneyPU.titleOfSelectedItem().equals("Tournaments")) {
            MPPController.setAppDefaultForKey("Tournaments", "tourneyRingFilter");
            filters.add(StatisticsFilter.gameTypeTourneyFilter(Boolean.TRUE));
        } else {
            MPPController.setAppDefaultForKey("Ring Games", "tourneyRingFilter");
            filters.add(StatisticsFilter.gameTypeTourneyFilter(Boolean.FALSE));
        }
        // Stakes
        if (gfStakePU.titleOfSelectedItem().equals("Real Money")) {
            filters.add(StatisticsFilter.gameLevelRealMoneyFilter(Boolean.TRUE));
	    MPPController.setAppDefaultForKey("Real Money", "realPlayFilter");
	} else if (gfStakePU.titleOfSelectedItem().equals("Play Money")) {
            filters.add(StatisticsFilter.gameLevelRealMoneyFilter(Boolean.FALSE));
	    MPPController.setAppDefaultForKey("Play Money", "realPlayFilter");
        } else {
	    // "All" stakes adds no filter but is still saved, so the next launch restores the "All"
	    // selection.
	    MPPController.setAppDefaultForKey("All", "realPlayFilter");
	}
	
        // Game Limit
        if (gfLimitPU.titleOfSelectedItem().equals("Limit")) {
            filters.add(StatisticsFilter.gameLevelLimitTypeFilter(GameLevel.LIMIT));
        } else if (gfLimitPU.titleOfSelectedItem().equals("No Limit")) {
            filters.add(StatisticsFilter.gameLevelLimitTypeFilter(GameLevel.NO_LIMIT));
        } else if (gfLimitPU.titleOfSelectedItem().equals("Pot Limit")) {
            filters.add(StatisticsFilter.gameLevelLimitTypeFilter(GameLevel.POT_LIMIT));
        }
        
        // Blind
        if (gfBlindPU.titleOfSelectedItem().equals("Big Blind")) {
            filters.add(StatisticsFilter.gamePlayerBlindFilter(Boolean.TRUE, Boolean.FALSE));
        } else if (gfBlindPU.titleOfSelectedItem().equals("Small Blind")) {
            filters.add(StatisticsFilter.gamePlayerBlindFilter(Boolean.FALSE, Boolean.TRUE));
        } else if (gfBlindPU.titleOfSelectedItem().equals("Either Blind")) {
            filters.add(StatisticsFilter.gamePlayerBlindFilter(Boolean.TRUE, Boolean.TRUE));
        } else if (gfBlindPU.titleOfSelectedItem().equals("Not Blind")) {
            filters.add(StatisticsFilter.gamePlayerBlindFilter(Boolean.FALSE, Boolean.FALSE));
        }
        
        // PF Raise
        if (gfPfrPU.titleOfSelectedItem().equals("Any Raise")) {
            filters.add(StatisticsFilter.gamePlayerPFRFilter(0));
        } else if (gfPfrPU.titleOfSelectedItem().equals("No Raise")) {
            filters.add(StatisticsFilter.gamePlayerPFRFilter(3));
        } else if (gfPfrPU.titleOfSelectedItem().equals("Raised First")) {
            filters.add(StatisticsFilter.gamePlayerPFRFilter(1));
        } else if (gfPfrPU.titleOfSelectedItem().equals("Limp/Raise")) {
            filters.add(StatisticsFilter.gamePlayerPFRFilter(2));
        }
        
        // VPIP
        if (gfVpipPU.titleOfSelectedItem().equals("Put Money In")) {
            filters.add(StatisticsFilter.gamePlayerVPIPFilter(0));
        } else if (gfVpipPU.titleOfSelectedItem().equals("Cold Called")) {
            filters.add(StatisticsFilter.gamePlayerVPIPFilter(1));
        } else if (gfVpipPU.titleOfSelectedItem().equals("Limped w/PC")) {
            filters.add(StatisticsFilter.gamePlayerVPIPFilter(2));
        }
        
        // Setting the filters reloads all tab data before the column labels are refreshed for the
        // current mode.
        setGameLevelFilters(filters);
	updateVariableColumns();
        mppController.reloadPlayerBR(false);
        mppController.hideBusySheet();
    }
    
    /**
     * Resets the hand, game and sheet filters, and their popups, to their no-effect values.
     * Clearing the game-level filters last reloads the whole tab, so the hand and game tables pick
     * up the cleared hand and game filters as well.
     */
    public void clearAllFilters() {
	// initialize all filters to "affects nothing" state...
	
	// game filter dropdown
	gameSelection = "All";
	gamesPU.selectItemWithTitle(gameSelection);
	gamesPU.setTitle("Games: " + gameSelection);
        gameFilter = null;
        
	// hand filter dropdown
	handsPU.selectItemWithTitle("All");
	handsPU.setTitle("Starting Hands: All");
	handSelection = "All";
        handFilter = null;
	
	// player stats dropdowns
        gfRingTourneyPU.selectItemWithTitle("Ring Games");
        gfLimitPU.selectItemWithTitle("All");
        gfStakePU.selectItemWithTitle("Real Money");
        gfBlindPU.selectItemWithTitle("All");
        gfPfrPU.selectItemWithTitle("All");
        gfVpipPU.selectItemWithTitle("All");
        
        setGameLevelFilters(null);
    }
    
    /**
     * Also blanks the player type field, which this tab fills in initPlayerStats.
     */
    protected void zeroOutStatsDisplay() {
        super.zeroOutStatsDisplay();
        typeTF.setObjectValue(null);
    }
    
    /**
     * Relabels the variable columns lvar1, svar1 and svar2 and sets a formatter that suits the
     * values keyForVariableColumn maps them to in the current mode; a column absent from its table
     * is skipped.
     */
    private void updateVariableColumns() {
	NSTableColumn levelVar1Column = levelTV.tableColumnWithIdentifier("lvar1");
	NSTableColumn sessionVar1Column = sessionTV.tableColumnWithIdentifier("svar1");
	NSTableColumn sessionVar2Column = sessionTV.tableColumnWithIdentifier("svar2");
	if (tournamentMode()) {
	    if (levelVar1Column != null) {
		levelVar1Column.headerCell().setStringValue("Avg Finish");
		levelVar1Column.dataCell().setFormatter(pctFormatter);
	    }

	    if (sessionVar1Column != null) {
		sessionVar1Column.headerCell().setStringValue("Finish");
		sessionVar1Column.dataCell().setFormatter(baseFormatter);
	    }

	    if (sessionVar2Column != null) {
		sessionVar2Column.headerCell().setStringValue("$/Hr");
		sessionVar2Column.dataCell().setFormatter(moneyFormatter);
	    }
	} else {
	    if (levelVar1Column != null) {
		levelVar1Column.headerCell().setStringValue("BB/100");
		levelVar1Column.dataCell().setFormatter(decimalFormatter);
	    }

	    if (sessionVar1Column != null) {
		sessionVar1Column.headerCell().setStringValue("BB/100");
		sessionVar1Column.dataCell().setFormatter(decimalFormatter);
	    }

	    if (sessionVar2Column != null) {
		sessionVar2Column.headerCell().setStringValue("BB/Hr");
		sessionVar2Column.dataCell().setFormatter(decimalFormatter);
	    }
	}
    }
    
    /**
     * Maps a variable column identifier to the statistic key for the current mode; any other
     * identifier passes through unchanged. For example, "svar2" gives "profitPerTourneyHour" in
     * tournament mode and "bbPerHour" otherwise, while "profit" stays "profit".
     */
    private String keyForVariableColumn(String key) {
	String result = key;
	if (tournamentMode()) {
	    if (key.equals("lvar1")) {
		result = "finishPct";
	    } else if (key.equals("svar1")) {
		result = "finishPlace";
	    } else if (key.equals("svar2")) {
		result = "profitPerTourneyHour";
	    }
	} else {
	    if (key.equals("lvar1")) {
		result = "bbPerHundred";
	    } else if (key.equals("svar1")) {
		result = "bbPerHundred";
	    } else if (key.equals("svar2")) {
		result = "bbPerHour";
	    }
	}
	
	return result;
    }
    
    /**
     * Tooltips are looked up by the mapped statistic key, so a variable column gets the tooltip
     * for whichever statistic it shows; a cell without a column gets an empty string.
     */
    public String tableViewToolTipForCell(NSTableView aTableView, NSCell aCell, NSMutableRect rect, NSTableColumn aTableColumn, int row, NSPoint mouseLocation) {
	if (aTableColumn != null) {
	    return (String)tableViewToolTips.get(keyForVariableColumn((String)aTableColumn.identifier()));
	}
	
	return "";
    }
}
