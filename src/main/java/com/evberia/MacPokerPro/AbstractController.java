/*
 * Runs a pair of Cocoa table views: a hand table of PokerStatistics rows with an optional totals
 * row, and a game table of GamePlayer rows for the selected hand. It acts as data source and
 * delegate for both tables, keeps each table's sort column, direction and selection, and re-sorts
 * the lists in place while keeping the selected object selected. Choosing a hand row clears the
 * lastGameNumber cursor, calls the abstract _getNextGameBatch that subclasses implement, and then
 * reloads the game table. Application defaults read through MPPController decide the starting
 * statistics filters, and the static tooltips and number formatters are shared by all instances.
 */
package com.evberia.MacPokerPro;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSImageView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableRect;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNumberFormatter;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSSelector;
import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.fish.PokerStatistics;
import com.evberia.holdem.fish.StatisticsFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract base class for all controllers.  This implements various stats
 * requirements.
 */
public abstract class AbstractController
        extends NSObject
{
    /**
     * Batch size returned by gameFetchLimit.
     */
    public static final Integer GAME_FETCH_LIMIT = new Integer(25);

    /**
     * Key of the application default that defaultFilters reads to choose the real or play money
     * filter.
     */
    protected static final String REAL_PLAY_DEFAULT = "realPlayFilter";

    /**
     * Key of the application default that chooses ring games or tournaments; defaultFilters and
     * tournamentMode both read it.
     */
    protected static final String RING_TOURNEY_DEFAULT = "tourneyRingFilter";

    /**
     * Stored default values are compared against these strings; "All" means defaultFilters adds no
     * money filter.
     */
    protected static final String ALL_SELECTION = "All";

    protected static final String RING_SELECTION = "Ring Games";

    protected static final String TOURNEY_SELECTION = "Tournaments";

    protected static final String REAL_MONEY_SELECTION = "Real Money";

    protected static final String PLAY_MONEY_SELECTION = "Play Money";

    /** All the images to display for each player type. */
    public static NSImage[] mppTypeImages = null;

    /**
     * Used only to move keyboard focus after notes are saved; when it is null that step is
     * skipped.
     */
    protected NSWindow mainWin;

    // This is used to represent the tool tips for the statistics table view columns
    // Having them here centralizes the logic
    public static HashMap tableViewToolTips = null;

    // Formatters used to stylize the data in the TableViews
    public static NSNumberFormatter pctFormatter;

    public static NSNumberFormatter moneyFormatter;

    public static NSNumberFormatter baseFormatter;

    public static NSNumberFormatter decimalFormatter;

    /**
     * Cursor into the game list. Null means the next fetch starts from the first batch;
     * updateLastGameNumber sets it from the displayed rows.
     */
    protected Long lastGameNumber = null;

    public MPPController mppController;

    protected Player player;

    protected PlayerSession playerSession;

    /**
     * Data source for handTV. When handTVTotal is set, the table shows one extra row after these
     * for the total.
     */
    protected List handTVData = null; // List of PokerStatistics Objects

    protected PokerStatistics handTVSelection;

    /**
     * Totals row shown after the last handTVData row; row index handTVData.size() maps to it.
     */
    protected PokerStatistics handTVTotal;

    /**
     * Rows of gameTV, reordered in place by _sortGameTV.
     */
    protected List gameTVData = null; // List of GamePlayer Objects

    protected GamePlayer gameTVSelection;

    protected GameLevel gameLevel;

    /**
     * Built lazily from defaultFilters by gameLevelFilters(); setting it to null forces a rebuild
     * on the next read.
     */
    protected Vector gameLevelFilters = null; // this is a Vector of global filters that apply

    // All of our IB Outlets
    public NSTableView handTV;

    public NSTableView gameTV;

    public NSTextField nameTF;

    public NSTextField afTF;

    public NSTextField typeTF;

    public NSTextView notesTF;

    public NSImageView typeIV;

    /**
     * Column that carries the sort indicator; null until the first hand sort.
     */
    protected NSTableColumn handSortedColumn = null;

    protected boolean handSortAscending = true;

    /**
     * One-shot flag: when set, the next hand table selection notification is ignored and the flag
     * is cleared.
     */
    protected boolean ignoreHandSelectRow = false;

    /**
     * Starts as the gameNumber column, which awakeFromNib sets.
     */
    protected NSTableColumn gameSortedColumn = null;

    protected boolean gameSortAscending = true;

    protected boolean ignoreGameSelectRow = false;

    /**
     * Column identifier that the hand comparator reads; the default is the hole cards column.
     */
    protected String handSortKey = "holeCards";

    protected String gameSortKey = "gameNumber";

    /**
     * Orders hand rows by the value under the current handSortKey, mapped through
     * sortKeyForHandColumnKey on each comparison, so changing handSortKey changes the order
     * without a new comparator. Null values sort before any non-null value: comparing null with
     * 0.25 returns -1. After a descending reverse, those rows end up last.
     */
    protected Comparator pokerStatisticsHandSortCriterium = new Comparator()
    {
        public int compare(Object o1,
                           Object o2)
        {
            PokerStatistics map1 = (PokerStatistics) o1;

            PokerStatistics map2 = (PokerStatistics) o2;
            String hsk = sortKeyForHandColumnKey(handSortKey);
            // Values are cast to Comparable and compared with compareTo, so both must be of
            // mutually comparable types.
            Comparable item1 = (Comparable) map1.statisticValueForKey(hsk);
            Comparable item2 = (Comparable) map2.statisticValueForKey(hsk);
            // See if either Object is Null or not and sort accordingly.
            if (item1 == null)
            {
                if (item2 == null)
                {
                    return 0;
                }
                else
                {
                    return -1;
                }
            }
            else if (item2 == null)
            {
                return 1;
            }
            else
            {
                return item1.compareTo(item2);
            }
        }
    };

    /**
     * Uses the same null-first ordering as the hand comparator. Here the values come straight from
     * each GamePlayer's gameViewMap under gameSortKey, with no key mapping.
     */
    protected Comparator pokerStatisticsGameSortCriterium = new Comparator()
    {
        public int compare(Object o1,
                           Object o2)
        {
            Map map1 = ((GamePlayer) o1).gameViewMap();
            Map map2 = ((GamePlayer) o2).gameViewMap();
            Comparable item1 = (Comparable) map1.get(gameSortKey);
            Comparable item2 = (Comparable) map2.get(gameSortKey);
            // See if either Object is Null or not and sort accordingly.
            if (item1 == null)
            {
                if (item2 == null)
                {
                    return 0;
                }
                else
                {
                    return -1;
                }
            }
            else if (item2 == null)
            {
                return 1;
            }
            else
            {
                return item1.compareTo(item2);
            }
        }
    };

    /**
     * Loads thirteen images from the main bundle into mppTypeImages, from tif resources named "0"
     * through "12" in that order, so index n holds resource "n". Must run before anything reads
     * mppTypeImages, which stays null until then.
     */
    public static void initPlayerTypeImages()
    {
        // This is used to represent the players type by an image
        mppTypeImages =
                new NSImage[] { new NSImage(NSBundle.mainBundle().pathForResource("0",
                                                                                  "tif"),
                                            true),

                        new NSImage(NSBundle.mainBundle().pathForResource("1",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("2",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("3",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("4",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("5",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("6",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("7",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("8",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("9",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("10",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("11",
                                                                          "tif"),
                                    true),

                        new NSImage(NSBundle.mainBundle().pathForResource("12",
                                                                          "tif"),
                                    true) };
    }

    /**
     * Runs after the nib outlets are connected. Double-clicking a game row then sends
     * showGameDetail to this controller. gameSortedColumn is set to the column matching the
     * default gameSortKey, so a first click on that column flips its direction instead of
     * resetting it to ascending.
     */
    public void awakeFromNib()
    {
        gameTV.setTarget(this);
        // The selector takes one NSObject argument to match the signature of showGameDetail.
        gameTV.setDoubleAction(new NSSelector("showGameDetail",
                                              new Class[] { NSObject.class }));
        gameSortedColumn = gameTV.tableColumnWithIdentifier(gameSortKey);
    }

    public void setMppController(MPPController m)
    {
        this.mppController = m;
    }

    public void setPlayer(Player p)
    {
        player = p;
    }

    public Player player()
    {
        return player;
    }

    public void setPlayerSession(PlayerSession ps)
    {
        playerSession = ps;
    }

    public PlayerSession playerSession()
    {
        return playerSession;
    }

    public void setGameLevel(GameLevel gl)
    {
        gameLevel = gl;
    }

    public GameLevel gameLevel()
    {
        return gameLevel;
    }

    /**
     * Builds the filters from the application defaults on first use and reuses that Vector after
     * that. Later changes to the defaults are not seen until setGameLevelFilters(null) clears it.
     */
    public Vector gameLevelFilters()
    {
        if (gameLevelFilters == null)
        {
            gameLevelFilters = defaultFilters();
        }
        return gameLevelFilters;
    }

    public void setGameLevelFilters(Vector v)
    {
        gameLevelFilters = v;
    }

    /**
     * True only when the ring/tournament default is exactly the tournament selection string; a
     * missing default gives false.
     */
    public static boolean tournamentMode()
    {
        return TOURNEY_SELECTION.equals((String) MPPController.appDefaultForKey(RING_TOURNEY_DEFAULT));
    }

    /**
     * Returns one or two filters. The game type filter is always present: tournaments when the
     * default equals "Tournaments", otherwise ring games, including when the default is missing.
     * The money filter is play money for "Play Money", left out for "All", and real money for any
     * other value, so a missing default adds the real money filter.
     */
    public Vector defaultFilters()
    {
        Vector v = new Vector();
        //  app defaults filters (real money, tournament)
        String trDef = (String) MPPController.appDefaultForKey(RING_TOURNEY_DEFAULT);
        if (TOURNEY_SELECTION.equals(trDef))
        {
            v.add(StatisticsFilter.gameTypeTourneyFilter(Boolean.TRUE));
        }
        else
        {
            v.add(StatisticsFilter.gameTypeTourneyFilter(Boolean.FALSE));
        }
        String rpDef = (String) MPPController.appDefaultForKey(REAL_PLAY_DEFAULT);
        if (PLAY_MONEY_SELECTION.equals(rpDef))
        {
            v.add(StatisticsFilter.gameLevelRealMoneyFilter(Boolean.FALSE));
        }
        else if (!ALL_SELECTION.equals(rpDef))
        {
            v.add(StatisticsFilter.gameLevelRealMoneyFilter(Boolean.TRUE));
        }
        return v;
    }

    public Integer gameFetchLimit()
    {
        return GAME_FETCH_LIMIT;
    }

    /**
     * Clears the player type image, its tooltip and the afTF field.
     */
    protected void zeroOutStatsDisplay()
    {
        typeIV.setImage(null);
        typeIV.setToolTip("");
        afTF.setObjectValue(null);
    }

    /**
     * Does nothing when no game row is selected. Otherwise it hands the selected GamePlayer to
     * mppController, which must have been set first.
     */
    public void showGameDetail(NSObject sender)
    {
        if (gameTVSelection != null)
        {
            mppController.switchToGameDetailTab(gameTVSelection);
        }
    }

    /**
     * Copies the notes text into the player and commits the player's data context while holding
     * the player's lock, then moves keyboard focus to the view after notesTF. Without a player
     * nothing is saved.
     */
    public void saveNotes(NSButton sender)
    {
        if (player != null)
        {
            synchronized (player)
            {
                player.setNotes(notesTF.string());
                player.getDataContext().commitChanges();
            }
            if (mainWin != null)
            {
                mainWin.selectKeyViewFollowingView(notesTF);
            }
        }
    }

    /**
     * Clears the notes in both the player record and the text view and commits the change; has no
     * effect without a player.
     */
    public void clearNotes(NSButton sender)
    {
        if (player != null)
        {
            synchronized (player)
            {
                player.setNotes(null);
                player.getDataContext().commitChanges();
                notesTF.setString("");
            }
        }
    }

    /**
     * Fetches the following batch, starting from the current lastGameNumber cursor.
     */
    public void getNextGameBatch(NSButton sender)
    {
        _getNextGameBatch();
    }

    /**
     * Clears the cursor first so the fetch starts over from the beginning.
     */
    public void getFirstGameBatch(NSButton sender)
    {
        updateLastGameNumber(true);
        _getNextGameBatch();
    }

    /**
     * Implemented by subclasses. Callers first clear lastGameNumber (first batch, new hand
     * selection) or leave it as it is (next batch).
     */
    protected abstract void _getNextGameBatch();

    /**
     * With zap set, the cursor is cleared. Otherwise it takes the game number of the row whose
     * sort value is lowest: index 0 when ascending, or the last index when descending, because
     * descending lists are sorted and then reversed. For example, with three rows sorted
     * descending it uses gameTVData.get(2). An empty or null list leaves the cursor unchanged.
     */
    protected void updateLastGameNumber(boolean zap)
    {
        if (zap)
        {
            lastGameNumber = null;
        }
        else if (gameTVData != null && gameTVData.size() > 0)
        {
            GamePlayer gp = null;
            if (gameSortAscending)
            {
                gp = (GamePlayer) gameTVData.get(0);
            }
            else
            {
                gp = (GamePlayer) gameTVData.get(gameTVData.size() - 1);
            }
            // Boxed into a Long so that null can stand for no cursor.
            lastGameNumber = new Long(gp.getToGame().getGameNumber());
        }
    }

    /**
     * Any change of hand selection, including to null, restarts the game list. The cursor is
     * cleared, a fresh batch is fetched, and gameTV is told its row count changed before it
     * reloads.
     */
    public void setHandTVSelection(PokerStatistics v)
    {
        handTVSelection = v;
        updateLastGameNumber(true);
        _getNextGameBatch();
        gameTV.noteNumberOfRowsChanged();
        gameTV.reloadData();
    }

    public PokerStatistics handTVSelection()
    {
        return handTVSelection;
    }

    public void setGameTVSelection(GamePlayer v)
    {
        gameTVSelection = v;
    }

    public GamePlayer gameTVSelection()
    {
        return gameTVSelection;
    }

    /**
     * Looks up the tooltip by column identifier in the static tableViewToolTips map. An identifier
     * with no entry yields null, and a null column yields an empty string.
     */
    public String tableViewToolTipForCell(NSTableView aTableView,
                                          NSCell aCell,
                                          NSMutableRect rect,
                                          NSTableColumn aTableColumn,
                                          int row,
                                          NSPoint mouseLocation)
    {
        if (aTableColumn != null)
        {
            return (String) tableViewToolTips.get(aTableColumn.identifier());
        }
        return "";
    }

    /**
     * For handTV, an index inside handTVData returns that row's statistic under the column
     * identifier, and the index just past the end reads from handTVTotal: with three rows, index 3
     * is the totals row. For gameTV, the value comes from the row's gameViewMap. Any other table
     * gets null.
     */
    public Object tableViewObjectValueForLocation(NSTableView aTableView,
                                                  NSTableColumn aTableColumn,
                                                  int rowIndex)
    {
        Object retVal = null;
        if (aTableView.equals(handTV))
        {
            PokerStatistics stats = null;
            if (rowIndex < handTVData.size())
            {
                stats = (PokerStatistics) handTVData.get(rowIndex);
            }
            else
            {
                stats = handTVTotal;
            }
            retVal = stats.statisticValueForKey((String) aTableColumn.identifier());
        }
        else if (aTableView.equals(gameTV))
        {
            GamePlayer gp = (GamePlayer) gameTVData.get(rowIndex);
            retVal = gp.gameViewMap().get((String) aTableColumn.identifier());
        }
        return retVal;
    }

    /**
     * Turns table selection notifications into the model selection. In handTV, no selection (-1)
     * and the totals row (index equal to handTVData.size()) both select null.
     */
    public void tableViewSelectionDidChange(NSNotification aNotification)
    {
        if (aNotification.object().equals(handTV))
        {
            if (!ignoreHandSelectRow)
            {
                int rowIndex = handTV.selectedRow();
                if (rowIndex == -1 || rowIndex == handTVData.size())
                {
                    setHandTVSelection(null);
                }
                else
                {
                    setHandTVSelection((PokerStatistics) handTVData.get(rowIndex));
                }
            }
            // Cleared every time, so only the single notification that follows a programmatic
            // reselect is skipped.
            ignoreHandSelectRow = false;
        }
        else if (aNotification.object().equals(gameTV))
        {
            if (!ignoreGameSelectRow)
            {
                int rowIndex = gameTV.selectedRow();
                if (rowIndex != -1)
                {
                    setGameTVSelection((GamePlayer) gameTVData.get(rowIndex));
                }
                else
                {
                    setGameTVSelection(null);
                }
            }
            ignoreGameSelectRow = false;
        }
    }

    // This method is implemented to satisfy the datasource stuff for NSTableView
    public int numberOfRowsInTableView(NSTableView aTableView)
    {
        // The hand table count includes the totals row: five statistics rows plus a total give six
        // rows.
        if (aTableView.equals(handTV))
        {
            if (handTVData == null)
            {
                return 0;
            }
            else
            {
                return handTVData.size() + (handTVTotal != null ? 1 : 0);
            }
        }
        else if (aTableView.equals(gameTV))
        {
            if (gameTVData == null)
            {
                return 0;
            }
            else
            {
                return gameTVData.size();
            }
        }
        return 0;
    }

    /**
     * The hole cards column sorts by the holeCardsOrder statistic instead of its shown value;
     * every other column sorts by its own identifier.
     */
    public String sortKeyForHandColumnKey(String k)
    {
        if ("holeCards".equals(k))
        {
            return "holeCardsOrder";
        }
        else
        {
            return k;
        }
    }

    // tableViewDidClickTableColumn calls this with the argument "didClick" set to true.
    // All other calls should be from when new data is loaded into the table view and it
    // needs to be sorted
    protected void _sortHandTV(NSTableView tableView,
                               NSTableColumn tableColumn,
                               boolean didClick)
    {
        Object selectedRowBeforeSort = null;
        NSImage indicator = null;
        // A null column leaves the data, indicator and selection untouched and skips the reload.
        if (tableColumn != null)
        {
            handSortKey = (String) tableColumn.identifier();
            // Clicking the current column again flips the direction, while a data reload (didClick
            // false) keeps it. A different column clears the old indicator and starts ascending.
            if (tableColumn == handSortedColumn)
            {
                if (didClick)
                {
                    handSortAscending = !handSortAscending;
                }
            }
            else
            {
                if (handSortedColumn != null)
                {
                    tableView.setIndicatorImage(null,
                                                handSortedColumn);
                }
                handSortedColumn = tableColumn;
                handSortAscending = true;
            }
            // Set indicator and sort!
            if (handSortAscending)
            {
                indicator = NSImage.imageNamed("NSAscendingSortIndicator");
            }
            else
            {
                indicator = NSImage.imageNamed("NSDescendingSortIndicator");
            }
            tableView.setIndicatorImage(indicator,
                                        handSortedColumn);
            // The selected object is remembered before sorting so it can be found again by
            // equality afterwards. A selected totals row, whose index equals handTVData.size(), is
            // not remembered.
            if (handTVData != null)
            {
                if (tableView.selectedRow() != -1 &&
                        tableView.selectedRow() < handTVData.size())
                {
                    selectedRowBeforeSort = handTVData.get(tableView.selectedRow());
                }
                else
                {
                    selectedRowBeforeSort = null;
                }
                Collections.sort(handTVData,
                                 pokerStatisticsHandSortCriterium);
            }
            // Descending order is the ascending sort reversed, so null values that sorted first
            // end up last.
            if (!handSortAscending && handTVData != null)
            {
                Collections.reverse(handTVData);
            }
            if (selectedRowBeforeSort != null)
            {
                int newLoc = handTVData.indexOf(selectedRowBeforeSort);
                // The flag is set before re-selecting, so the selection change caused by the sort
                // is not treated as a user click. Otherwise setHandTVSelection would reset the
                // game cursor and refetch games. A row that stays in place posts no change.
                ignoreHandSelectRow = (newLoc != tableView.selectedRow());
                // Passing false replaces any existing selection instead of extending it.
                tableView.selectRow(newLoc,
                                    false);
            }
            tableView.reloadData();
        }
    }

    /**
     * Follows the same steps as _sortHandTV for gameTV, but only when gameTVData exists, and
     * tableColumn must not be null. The table is reloaded even when there is no data.
     */
    protected void _sortGameTV(NSTableView tableView,
                               NSTableColumn tableColumn,
                               boolean didClick)
    {
        if (gameTVData != null)
        {
            GamePlayer selectedRowBeforeSort = null;
            NSImage indicator = null;
            gameSortKey = (String) tableColumn.identifier();
            if (tableColumn == gameSortedColumn)
            {
                if (didClick)
                {
                    gameSortAscending = !gameSortAscending;
                }
            }
            else
            {
                tableView.setIndicatorImage(null,
                                            gameSortedColumn);
                gameSortedColumn = tableColumn;

                gameSortAscending = true;
            }
            // Set indicator and sort!
            if (gameSortAscending)
            {
                indicator = NSImage.imageNamed("NSAscendingSortIndicator");
            }
            else
            {
                indicator = NSImage.imageNamed("NSDescendingSortIndicator");
            }
            tableView.setIndicatorImage(indicator,
                                        gameSortedColumn);
            if (gameTVData != null)
            {
                if (tableView.selectedRow() != -1 &&
                        tableView.selectedRow() < gameTVData.size())
                {
                    selectedRowBeforeSort = (GamePlayer) gameTVData.get(tableView.selectedRow());
                }
                else
                {
                    selectedRowBeforeSort = null;
                }
                Collections.sort(gameTVData,
                                 pokerStatisticsGameSortCriterium);
            }
            if (!gameSortAscending)
            {
                Collections.reverse(gameTVData);
            }
            if (selectedRowBeforeSort != null)
            {
                int newLoc = gameTVData.indexOf(selectedRowBeforeSort);
                // Set before selectRow so the re-selection after sorting does not replace
                // gameTVSelection through the notification, which a row left in place never posts.
                ignoreGameSelectRow = (newLoc != tableView.selectedRow());
                tableView.selectRow(newLoc,
                                    false);
            }
            // The cursor depends on which end of the list holds the lowest value, so it is
            // recomputed after every reorder.
            updateLastGameNumber(false);
        }
        tableView.reloadData();
    }

    /**
     * Handles a header click and passes didClick true, so clicking the column that is already
     * sorted reverses it.
     */
    public void tableViewDidClickTableColumn(NSTableView tableView,
                                             NSTableColumn tableColumn)
    {
        if (tableView.equals(handTV))
        {
            _sortHandTV(tableView,
                        tableColumn,
                        true);
        }
        else if (tableView.equals(gameTV))
        {
            _sortGameTV(tableView,
                        tableColumn,
                        true);
        }
    }

    /**
     * Fills the shared tooltip map, keyed by column identifier, and builds the shared formatters.
     * Each format string holds positive, zero and negative patterns separated by semicolons.
     * moneyFormatter, for example, shows -12.5 in red parentheses as ($12.50).
     */
    static
    {
        tableViewToolTips = new HashMap();
        tableViewToolTips.put("vpipPct", "Voluntarily Put Money In the Pot");
        tableViewToolTips.put("pfrPct", "Pre-flop Raise");
        tableViewToolTips.put("crFlopPct", "Check/Raise Flop");
        tableViewToolTips.put("crTurnPct", "Check/Raise Turn");
        tableViewToolTips.put("crRiverPct", "Check/Raise Fiver");
        tableViewToolTips.put("flopPct", "Saw Flop");
        tableViewToolTips.put("turnPct", "Saw Turn");
        tableViewToolTips.put("riverPct", "Saw River");
        tableViewToolTips.put("wonWhenSawFlopPct", "Won When Saw Flop");
        tableViewToolTips.put("wonWhenSawTurnPct", "Won When Saw Turn");
        tableViewToolTips.put("wonWhenSawRiverPct", "Won When Saw River");
        tableViewToolTips.put("showdownPct", "Went to Showdown");
        tableViewToolTips.put("wonAtShowdownPct", "Won money at Showdown");
        tableViewToolTips.put("ccpfPct", "Cold-Call Pre-flop");
        tableViewToolTips.put("ccpfCount", "Cold-Call Pre-flop");
        tableViewToolTips.put("ccFlag", "Cold-Call Pre-flop");
        tableViewToolTips.put("foldBlindPct", "Fold in Blind");
        tableViewToolTips.put("foldFlopPct", "Fold on Flop");
        tableViewToolTips.put("foldTurnPct", "Fold on Turn");
        tableViewToolTips.put("foldRiverPct", "Fold on River");
        tableViewToolTips.put("blindDesc", "Small Blind (SB), Big Blind (BB), Posted Blind (PBB), or Dealer (BTN)");
        tableViewToolTips.put("avgWonPerHand", "Average amount won per hand");
        tableViewToolTips.put("avgPot", "Average Pot size before Rake");
        tableViewToolTips.put("bbPerHundred", "Big Bets won per hundred hands played");
        tableViewToolTips.put("bbPerHand", "Big Bets won per hand played");
        tableViewToolTips.put("bbPerHour", "Big Bets won per hour played");
        tableViewToolTips.put("profit", "Total $ won or lost");
        tableViewToolTips.put("handCount", "Number of Hands played");
        tableViewToolTips.put("gameDate", "Date/Time the Game was played");
        tableViewToolTips.put("finalHand", "Your final (best) hand");
        tableViewToolTips.put("winnerHand", "The Winning hand");
        tableViewToolTips.put("startDate", "Date/Time the Session started");
        tableViewToolTips.put("endDate", "Date/Time the Session ended");
        tableViewToolTips.put("gameLevel", "Stakes and Format of the Game");
        tableViewToolTips.put("holeCards", "Hole Cards");
        tableViewToolTips.put("blindCount", "Number of times in a Blind");
        tableViewToolTips.put("gamePot", "Final Amount in Pot");
        tableViewToolTips.put("winnerName", "Player who Won the hand");
        tableViewToolTips.put("gpSeat", "Seat Number");
        tableViewToolTips.put("gpChips", "Chips at start of hand");
        tableViewToolTips.put("boardCards", "Cards shown on the flop, turn and river");
        tableViewToolTips.put("gpCards", "Hole Cards");
        tableViewToolTips.put("gpPFR", "Player Raised before the Flop");
        tableViewToolTips.put("gpCCPF", "Player Cold-Called Pre-flop");
        tableViewToolTips.put("gpSawFlop", "Player saw the Flop");
        tableViewToolTips.put("gpFolded", "When the Player Folded");
        tableViewToolTips.put("playerName", "Player's Nickname");
        tableViewToolTips.put("finishPlace", "Your finish in the Tournament");
        tableViewToolTips.put("finishPct", "Your average Tournament finish percentage");
        tableViewToolTips.put("profitPerTourneyHour", "Dollars per Hour of Tournament play");
        tableViewToolTips.put("playerTypeImage", "Player Type (sorts by Agressive Factor)");
        // setLocalizesFormat(true) makes the separators follow the user's locale.
        pctFormatter = new NSNumberFormatter();
        pctFormatter.setLocalizesFormat(true);
        pctFormatter.setFormat("0.0%;0.0%;-0.0%");
        moneyFormatter = new NSNumberFormatter();
        moneyFormatter.setLocalizesFormat(true);
        moneyFormatter.setFormat("$#0.00;$#0.00;[Red]($#0.00)");
        baseFormatter = new NSNumberFormatter();
        baseFormatter.setLocalizesFormat(true);
        baseFormatter.setFormat("0;0;-0");
        decimalFormatter = new NSNumberFormatter();
        decimalFormatter.setLocalizesFormat(true);
        decimalFormatter.setFormat("0.00;0.00;-0.00");
    }
}
