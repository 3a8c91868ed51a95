/*
 * Runs one poker-table window: it starts a TableWatcher on a background thread, receives its
 * per-hand callbacks, and shows table and per-player statistics in a sortable NSTableView. GUI
 * updates from updateGUI and updateStatus are queued on two WorkerThreadQueues and run only when
 * the repeating five-second guiTimer fires handleThreadWorkerTimerEvent. playerTVData is the
 * table's row list; it is replaced, sorted and read under playerTVDataLock. Columns var1 to var3
 * change meaning with the selected phase through keyForVariableColumn, which the cell values,
 * tooltips and sort key all go through. A window is started new from a hand number or history
 * file, resumed, or loaded from a stored PlayerSession.
 */
package com.evberia.MacPokerPro;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSDrawer;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSOpenPanel;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSSlider;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSAutoreleasePool;
import com.apple.cocoa.foundation.NSMutableRect;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSTimer;
import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.fish.MPPType;
import com.evberia.holdem.fish.PokerStatistics;
import com.evberia.holdem.util.Utils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TableController extends NSObject {
	
	private static final String PHASE_PREFLOP = "Pre-Flop";
	private static final String PHASE_FLOP = "Flop";
	private static final String PHASE_TURN = "Turn";
	private static final String PHASE_RIVER = "River";
	private static final String SHOW_ALL = "All";
	private static final String SHOW_SESSION = "Session";
	private static final String SHOW_GAME_LEVEL = "Game Level";
	
	/**
	 * Holds the thread created by the latest restartWatcher call; stopWatcher does nothing to the
	 * watcher while this is still null.
	 */
	private Thread twThread = null;
	/**
	 * Guards playerTVData while it is replaced, sorted or read for a cell, since these happen from
	 * several call paths.
	 */
	private Object playerTVDataLock = new Object();
	/**
	 * Counts completed hands since the last stopWatcher; it is reported to mppController and reset
	 * there.
	 */
	private int gameCount = 0;
	/**
	 * Set only from the open panel in doneSelectFile; enterHand accepts it in place of a hand
	 * number.
	 */
	protected String newTableFilename = null;
	
	public TableWatcher tw;
	public MPPController mppController;
	PlayerProfileController playerController;

	/**
	 * When false, handleGame keeps counting hands but queues no GUI refresh.
	 */
	private boolean autoRefresh;
	/**
	 * True while the player notes field of playerController is being edited; handleGame skips
	 * refreshes meanwhile.
	 */
	private boolean blockedForPlayerNotesEdit = false;
	/**
	 * Resume and stop are always set to opposite states, so exactly one of them is enabled.
	 */
	private void updateControlBtns(boolean enableResume) {
		resumeButton.setEnabled(enableResume);
		stopButton.setEnabled(!enableResume);
	}

	public Player selectedPlayer;
	public PlayerSession playerSession;
	
	/**
	 * Rows of the player table, one PokerStatistics per player, each with its Player as
	 * representedObject; null until the first full update.
	 */
	protected List playerTVData = null;

	public NSWindow mainWin;
	public NSTextField newHandNumber;
	public NSPanel newTableSheet;
	public NSButton resumeButton;
	public NSButton stopButton;
	public NSSlider delaySlider;
	public NSTextField delaySliderTF;
	public NSButton autoRefreshCB;

	protected NSDrawer tourneyDW;
	public NSTextView sessionNotesTF;
	public NSTextField tourneyBuyInTF;
	public NSTextField tourneyFinishTF;
	public NSTextField tourneyPlayersTF;
	public NSTextField tourneyPrizeTF;

	public NSTableView playerTV;

	public NSTextField avgPotTF;
	public NSTextField showdownTF;
	public NSTextField vpipTF;
	public NSTextField statusTF;
	public NSProgressIndicator activityPB;
	public NSTextField pfrTF;
	public NSTextField flopPctTF;
	public NSTextField sawFlopTF;

	/**
	 * Read when a queued Runnable runs rather than when it was queued, so several updates queued
	 * within one tick all show the latest text.
	 */
	protected String status = null;

	public NSPopUpButton phasePU;
	/**
	 * Title of the chosen phase item; must equal one of the PHASE_ constants for the variable
	 * columns to map to statistic keys.
	 */
	public String phaseSelection;
	public NSPopUpButton filterPU;
	/**
	 * Title of the chosen filter item, compared with SHOW_SESSION and SHOW_GAME_LEVEL; SHOW_ALL
	 * turns both filters off.
	 */
	public String filterSelection;
	
	/**
	 * Repeats every five seconds and drains both queues; invalidated when the window closes.
	 */
	protected NSTimer guiTimer = null;
	protected WorkerThreadQueue statsWTQueue = null;
	protected WorkerThreadQueue statusWTQueue = null;

	/**
	 * Set by resumeTable and not cleared here; while true, enterHand resumes the existing watcher
	 * instead of creating one.
	 */
	boolean attemptResume = false;

	// Currently sorted column for player pane
	protected NSTableColumn playerSortedColumn = null; 
	// Direction of sort for player pane
	protected boolean playerSortAscending = true;	 
	// Key of sort for player pane
	protected String playerSortKey = "gpSeat";	
	// Flag to avoid refreshing of player stats panel 
	// when refreshing the table view for a sort
	protected boolean ignorePlayerSelectRow = false;
    /**
     * Orders rows by the statistic under playerSortKey, or by player name when both rows have no
     * value for that key. A row without it sorts before a row with it. A null value sorts before
     * any non-null value. Two nulls compare equal.
     */
    protected Comparator playerStatisticsSortCriterium = new Comparator() {
		public int compare(Object o1, Object o2) {
	        PokerStatistics map1 = (PokerStatistics) o1;
	        PokerStatistics map2 = (PokerStatistics) o2;
	        if ( map1.containsValueForKey(playerSortKey) != map2.containsValueForKey(playerSortKey) )
	            return map1.containsValueForKey(playerSortKey) ? 1 : -1;

	        Comparable item1 = null;
		    Comparable item2 = null;
	        if ( map1.containsValueForKey(playerSortKey) ) {
	            item1 = (Comparable) map1.statisticValueForKey(playerSortKey);
	        } else {
	        	Player p = (Player)map1.representedObject();
	        	item1 = p.getName();
	        }
	        if ( map2.containsValueForKey(playerSortKey) ) {
	            item2 = (Comparable) map2.statisticValueForKey(playerSortKey);
	        } else {
	        	Player p = (Player)map2.representedObject();
	        	item2 = p.getName();
	        }
	        
	        if ( item1 == null ) {
	            if ( item2 == null ) {
	                return 0;
	            } else {
	                return -1;
	            }
	        } else {
	            if ( item2 == null ) {
	                return 1;
	            } else {
	                return item1.compareTo(item2);
	            }
	        }
		}};

	public void awakeFromNib() {
		
		// Column widths and order are saved under this name and restored on the next launch.
		playerTV.setAutosaveName("tcPlayerTV.1.3");
		playerTV.setAutosaveTableColumns(true);		
		// Double-clicking a player row opens the player detail.
		playerTV.setTarget(this);
		playerTV.setDoubleAction(new NSSelector("showPlayerDetail",new Class[] {NSObject.class} ));
		
		// Use a threaded animation for the activity progress bar.
		activityPB.setUsesThreadedAnimation(true);
		// create the queues for deferred UI updates
		statsWTQueue = new WorkerThreadQueue();
		statusWTQueue = new WorkerThreadQueue();

		phaseSelection = PHASE_PREFLOP;
		filterSelection = SHOW_GAME_LEVEL;

		// The stored hand delay is in seconds; the timer handler multiplies the slider value by
		// 1000, so the default 30 becomes a 30000 ms wait.
		Object hd = MPPController.appDefaultForKey("handDelay");
		if (hd == null) {
			hd = new Double(30);
		}
		delaySlider.setObjectValue(hd);
		delaySliderTF.setObjectValue(hd);
		autoRefresh = MPPController.appDefaultBooleanForKey("autoRefresh", true);
		autoRefreshCB.setState(autoRefresh ? NSCell.OnState : NSCell.OffState);
			
		mainWin.makeKeyAndOrderFront(this);
		// Three start paths: a new table with neither hand number nor file asks the user through
		// runStartResumeSheet; a new table with either starts watching at once; otherwise a stored
		// session is loaded, if one was given.
		if (mppController.createNew()) {
			if (mppController.newGameNumber() == null
					&& mppController.newFileName() == null) {
				runStartResumeSheet();
			} else {
				tw = TableWatcher.createWithStartingHandOrFilename(this,
								mppController.newGameNumber(),
								mppController.newFileName(),
								mppController.masterPlayer());
				status = "Loading...";
				mainWin.setTitle("Loading...");
				// The watcher was created just above, so the background thread started here has a
				// tw to run.
				restartWatcher(this);
			}
		} else {
			if (mppController.sessionToLoad() != null) {
				loadExistingSession(mppController.sessionToLoad());
			}
		}
		// Repeating timer added to the current run loop for the default mode only; until it fires,
		// nothing queued by updateGUI or updateStatus reaches the window, so changes can lag by up
		// to five seconds.
		guiTimer = new NSTimer(5.0, this, new NSSelector("handleThreadWorkerTimerEvent", new Class[]{NSTimer.class}),null, true);
		NSRunLoop.currentRunLoop().addTimerForMode(guiTimer, "NSDefaultRunLoopMode");
	}

	public void doneSelectFile(NSOpenPanel sheet, int returnCode) {
		// Cancelling the panel closes the table window; a chosen file is stored in
		// newTableFilename and started through enterHand.
		if (returnCode == NSPanel.OKButton) {
			newTableFilename = sheet.filename();
			File file = new File(newTableFilename);
			// For a directory the busy sheet is shown, and the finally block then closes the
			// window and hides the sheet whether or not showing it threw.
			if (file.isDirectory())
				try {
					mppController
							.showBusySheetWithMessage("Loading all history files from directory...",
									false);
				} catch (Throwable t) {
					Utils
							.logMessage(
									"com.evberia.MacPokerPro: doneSelectFile() exception processing directory: ",
									t);
					t.printStackTrace();
				} finally {
					mainWin.close();
					mppController.hideBusySheet();
				}
			else
				enterHand(this);
		} else {
			mainWin.close();
		}
	}
	
	public void showPlayerDetail(NSObject sender) {
		if (selectedPlayer != null)
			mppController.showPlayerDetail(selectedPlayer);
	}
	
	public void handlePhaseSelection(NSPopUpButton sender) {
		// The chosen title drives both the header labels below and keyForVariableColumn; a title
		// matching no PHASE_ constant leaves the headers as they were.
		phaseSelection = sender.selectedItem().title();
		phasePU.setTitle(phaseSelection);
		NSTableColumn firstColumn = playerTV
				.tableColumnWithIdentifier("var1");
		NSTableColumn secondColumn = playerTV
				.tableColumnWithIdentifier("var2");
		NSTableColumn thirdColumn = playerTV
				.tableColumnWithIdentifier("var3");
		if (PHASE_PREFLOP.equals(phaseSelection)) {
			firstColumn.headerCell().setStringValue("PFR %");
			secondColumn.headerCell().setStringValue("Fold B %");
			thirdColumn.headerCell().setStringValue("CCPF %");
		} else if (PHASE_FLOP.equals(phaseSelection)) {
			firstColumn.headerCell().setStringValue("CK/R %");
			secondColumn.headerCell().setStringValue("Fold %");
			thirdColumn.headerCell().setStringValue("W$SF %");
		} else if (PHASE_TURN.equals(phaseSelection)) {
			firstColumn.headerCell().setStringValue("CK/R %");
			secondColumn.headerCell().setStringValue("Fold %");
			thirdColumn.headerCell().setStringValue("W$ST %");
		} else if (PHASE_RIVER.equals(phaseSelection)) {
			firstColumn.headerCell().setStringValue("CK/R %");
			secondColumn.headerCell().setStringValue("Fold %");
			thirdColumn.headerCell().setStringValue("W$SD %");
		}
		// A full reload is needed because cell values and the sort key are both looked up through
		// the new phase.
		updateGUI(null, true);
	}

	public void handleFilterSelection(NSPopUpButton sender) {
		filterSelection = sender.selectedItem().title();
		filterPU.setTitle(filterSelection);
		// The filter only takes effect when tw.playerStats is called again, so the list is rebuilt
		// here.
		updateGUI(null, true);
	}

	public void saveTournamentDetails(NSButton sender) {
		if (playerSession != null) {
			// Locks the session object while its fields are written and committed.
			synchronized (playerSession) {
				try {
					playerSession.setNotes(sessionNotesTF.string());
					playerSession.setTourneyBuyIn(new Double(tourneyBuyInTF
							.doubleValue()));
					playerSession.setTourneyFinishPlace(new Integer(
							tourneyFinishTF.intValue()));
					playerSession.setTourneyPlayerCnt(new Integer(
							tourneyPlayersTF.intValue()));
					playerSession.setTourneyPrize(new Double(tourneyPrizeTF
							.doubleValue()));
					// Profit is recomputed after the buy-in and prize have been set, so the commit
					// stores values derived from the new entries.
					playerSession.updateProfit();
					playerSession.getDataContext().commitChanges();
				} catch (Exception e) {
					// Failures are logged only; the fields keep the user's input and nothing is
					// rolled back here.
					Utils.logMessage(
							"MacPoker Pro: Could not save Tournament details",
							e);
				}
			}
		}
	}

	public void setSelectedPlayer(Player p) {
		selectedPlayer = p;
		boolean sessionFilterOn = false;
		boolean gameLevelFilterOn = false;
		if (selectedPlayer != null) {
			// The master player is always shown with the session filter, whatever filterSelection
			// says; other players follow the popup, and with All or no player both filters stay
			// off.
			if (selectedPlayer.getObjectId().equals(
					mppController.masterPlayer().getObjectId())
					|| SHOW_SESSION.equals(filterSelection))
				sessionFilterOn = true;
			else if (SHOW_GAME_LEVEL.equals(filterSelection))
				gameLevelFilterOn = true;
		}
		playerController.setPlayerAndSession(selectedPlayer, playerSession,
				sessionFilterOn, gameLevelFilterOn);
	}

	public void handleThreadWorkerTimerEvent(NSTimer t) {
		Runnable item;
		// The stats queue is drained before the status queue, and each loop runs until next
		// returns null, so every update queued before this tick runs in it.
		while ((item = statsWTQueue.next()) != null)
			item.run();
		while ((item = statusWTQueue.next()) != null) {
			item.run();
		}
		// every-round retrieval of slider value
		if (tw != null) {
			// Re-read on every tick so slider moves reach the running watcher within five seconds;
			// for example 12.5 seconds becomes 12500 ms.
			tw.setRealTimeWaitTime((long)(delaySlider.doubleValue() * 1000));
		}
	}
	public void updateStatus(String s) {
		// Stored at once so that the next queued GUI update, including a stats update, shows it
		// too.
		status = s;
		// Queue the update; it runs on the next GUI timer tick
		statusWTQueue.invokeLater(new Runnable() {
			public void run() {
				statusTF.setStringValue(status);
				// The window title shows the status until the watcher reports a table name, then
				// the table name.
				if (tw.tableName() == null) {
					mainWin.setTitle(status);
				} else {
					mainWin.setTitle(tw.tableName());
				}
				// An empty status is the signal to stop the activity indicator.
				if (status.length() == 0) {
					activityPB.stopAnimation(this);
				}
			}
			
		});
	}
	
	/**
	 * tableStats fills the table summary fields and may be null; updateAll rebuilds and re-sorts
	 * the player list. Everything runs later on the GUI timer tick, not in the caller.
	 */
	public void updateGUI(final PokerStatistics tableStats, final boolean updateAll) {
		// Queue the update; it runs on the next GUI timer tick
		statsWTQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					statusTF.setStringValue(status);
	
					boolean sessionFilterOn = false;
					boolean gameLevelFilterOn = false;
	
					// Same filter mapping as setSelectedPlayer, but without the master player
					// rule, since it applies to the whole list.
					if (SHOW_SESSION.equals(filterSelection)) {
						sessionFilterOn = true;
					} else if (SHOW_GAME_LEVEL.equals(filterSelection)) {
						gameLevelFilterOn = true;
					}
	
					if (updateAll) {
						synchronized (playerTVDataLock) {
							// determine the player stats that must be selected
							// when we reload
							PokerStatistics selectedRowBeforeReload = null;
							// The selected row is remembered as its PokerStatistics object, so the
							// sort can select the same entry again after the list is replaced and
							// reordered.
							if (playerTVData != null
									&& playerTVData.size() > 0) {
								if (playerTV.selectedRow() != -1
										&& playerTV.selectedRow() < playerTVData
												.size())
									selectedRowBeforeReload = (PokerStatistics) playerTVData
											.get(playerTV.selectedRow());
								else
									selectedRowBeforeReload = null;
							}
							// Replaces the whole list; rows in the old list are no longer shown.
							playerTVData = tw.playerStats(sessionFilterOn,
									gameLevelFilterOn);
							// didClick is false here, so the current sort direction is kept rather
							// than toggled.
							if (playerTVData != null && playerTVData.size() > 0) {
								// playerSortKey is a statistic key, so the sorted column is reused.
								_sortPlayerTV(
										playerTV,
										playerSortedColumn != null ? playerSortedColumn : playerTV
												.tableColumnWithIdentifier(playerSortKey),
										selectedRowBeforeReload, false);
							}
							playerTV.noteNumberOfRowsChanged();
							playerTV.reloadData();
						} // synchronized
					}
					if (tw.tableName() == null) {
						mainWin.setTitle(status);
					} else {
						mainWin.setTitle(tw.tableName());
					}
					
					// Locks tableStats while its values are read into the summary fields.
					if (tableStats != null) {
						synchronized (tableStats) {
							Utils.debugMessage("updateGUI: tableStats = " + tableStats.statistics());
							avgPotTF.setObjectValue(tableStats.statisticValueForKey("avgPot"));
							showdownTF.setObjectValue(tableStats.statisticValueForKey(
											"showdownPct", true));
							sawFlopTF.setObjectValue(tableStats.statisticValueForKey("flopPct"));
							pfrTF.setObjectValue(tableStats.statisticValueForKey("pfrPct",
											true));
							vpipTF.setObjectValue(tableStats.statisticValueForKey("vpipPct"));
						}
					}
					// ...also update the player stats of the selected player
					playerController.setPlayerAndSession(selectedPlayer,
							playerSession, sessionFilterOn, gameLevelFilterOn);
	
					if (tw.tableName() != null) {
						activityPB.stopAnimation(this);
					}
					// The tournament drawer opens only when the session's game level reports a
					// tournament; it is never closed here.
					if (playerSession != null && playerSession.getToGameLevel() != null && playerSession.getToGameLevel().isTournament()) {
						tourneyDW.open();
					}
				} catch (Exception tE) {
					Utils.logMessage("MacPoker Pro: exception in updateGUI: " + tE.getMessage());
					tE.printStackTrace();
				}
			}
		});
	}

	public void restartWatcher(Object sender) {
		try {
			// A new thread is created on every call; tw is read when the thread runs, not when it
			// is created.
			twThread = new Thread(new Runnable() {
						public void run() {
							// Cocoa-Java objects used on a non-main thread need their own
							// autorelease pool, pushed before startWatching and popped after it
							// returns.
							int myPool = NSAutoreleasePool.push();
							if (tw != null)
								tw.startWatching();
							NSAutoreleasePool.pop(myPool);
						}
					});
			twThread.start();
		} catch (Throwable tE) {
			Utils.logMessage("MacPoker Pro: exception in scrapeHistoryInThread: " + tE.getMessage());
			tE.printStackTrace();
		}
	}

	public void loadExistingSession(PlayerSession ps) {
		playerSession = ps;
		// Set window title
		mainWin.setTitle(playerSession.getTableLevelDescription());
		// The master player is selected first so the player panel shows the session owner.
		setSelectedPlayer(mppController.masterPlayer());
		// The watcher is built from the stored session but no thread is started, so nothing is
		// watched until the user resumes.
		tw = TableWatcher.createWithSession(this, playerSession, mppController.masterPlayer());
		statusTF.setStringValue("Loading Session Data...");
		activityPB.startAnimation(this);
		// The field shows "Loading Session Data..." now, and the queued update replaces it with
		// this text on the next tick.
		status = "Session Loaded";
		PokerStatistics stats = null;
		if (playerSession != null) {
			stats = playerSession.sessionStatsWithFilters(null);
		}
		updateGUI(stats, true);
		// With Resume enabled and Stop disabled, the user can continue the stored session.
		updateControlBtns(true);
		// Expects the session to have a last game; its number prefills the hand field for a
		// resume.
		newHandNumber.setStringValue(ps.lastGame().getGameNumber());
		// Display Tournament details
		if (playerSession.getToGameLevel() != null && playerSession.getToGameLevel().isTournament()) {
			tourneyBuyInTF.setObjectValue(playerSession.getTourneyBuyIn());
			tourneyFinishTF.setObjectValue(playerSession.getTourneyFinishPlace());
			tourneyPlayersTF.setObjectValue(playerSession.getTourneyPlayerCnt());
			tourneyPrizeTF.setObjectValue(playerSession.getTourneyPrize());
			sessionNotesTF.setString(playerSession.notes());
			tourneyDW.open();
		}
	}

	public void stopWatcher(Object sender) {
		// The watcher is stopped and its thread interrupted only if a thread was ever started.
		if (twThread != null) {
			if (tw != null)
				tw.stopWatching();
			twThread.interrupt();
			updateGUI(null, true);
		}
		// Runs on every call, even with no thread, and zeroes gameCount afterwards, so a hand
		// count is reported once.
		mppController.tableDidFinishProcessing(gameCount);
		gameCount = 0;
	}

	private void runStartResumeSheet() {
		// Poker-room sites ask for a starting hand number in newTableSheet; other sites pick one
		// history file, with the result arriving in doneSelectFile.
		if (mppController.masterPlayer().getToPokerSite().isPokerRoom()) {
			NSApplication.sharedApplication().beginSheet(newTableSheet, mainWin, null, null, null);
		} else {
			// Only a single file with the txt extension can be chosen.
			NSOpenPanel op = new NSOpenPanel();
			op.setAllowsMultipleSelection(false);
			op.setCanChooseDirectories(false);
			op.setCanChooseFiles(true);
			op.beginSheetForDirectory(null, null,
					new NSArray(new Object[]{"txt"}), mainWin, this,
					new NSSelector("doneSelectFile", new Class[]{
							NSOpenPanel.class, Integer.TYPE}), null);
		}
	}

	public void resumeTable(NSButton sender) {
		// Makes the next enterHand resume the existing watcher rather than replace it.
		attemptResume = true;
		newTableSheet.setTitle("Resume Session");
		// The current watch is stopped and its hand count reported before the user picks where to
		// resume.
		stopWatcher(this);
		runStartResumeSheet();
	}

	public void stopTable(NSButton sender) {
		// With a watcher, finishing goes through it with a null argument; without one the finish
		// handling runs here directly.
		if (tw != null) {
			tw.handleFinishedWatching(null);
		} else {
			handleFinishedWatchingTable();
		}
	}
	
	public void toggleAutoRefresh(NSButton sender) {
		// Turning auto refresh on forces an immediate full refresh; turning it off only stops the
		// refreshes triggered by handleGame.
		if (sender.state() == NSCell.OnState) {
			autoRefresh = true;
			updateGUI(null, true);
		} else {
			autoRefresh = false;
		}
	}

	public void cancelEnterHand(Object sender) {
        NSApplication.sharedApplication().endSheet(newTableSheet);
		mainWin.close();
	}

	public void enterHand(Object sender) {
		// Nothing happens unless a hand number or a file name has been given.
		if (newHandNumber.objectValue() != null || newTableFilename != null) {
			// A new watcher replaces tw; in the resume branch the existing tw must already be set.
			if (!attemptResume) {
				tw = TableWatcher.createWithStartingHandOrFilename(this,
						newHandNumber.stringValue(), newTableFilename,
						mppController.masterPlayer());
				status = "Loading " + newHandNumber.stringValue() + "...";
				mainWin.setTitle("Loading " + newHandNumber.stringValue() + "...");
			} else {
				tw.resumeSessionWithHandNumberAndFilename(newHandNumber
						.stringValue(), newTableFilename);
				status = "Resuming " + tw.tableName() + "...";
				updateControlBtns(playerSession != null);
			}
				
			statusTF.setStringValue(status);
			
			// Started after the watcher is created or reset, so the new thread picks up the
			// current tw.
			restartWatcher(sender);
			// The hand-number sheet is only shown for poker-room sites, so it is only dismissed
			// for them.
			if (mppController.masterPlayer().getToPokerSite().isPokerRoom()) {
				newTableSheet.orderOut(this);
				NSApplication.sharedApplication().endSheet(newTableSheet);
			}
		}
	}

	public String tableViewToolTipForCell(NSTableView aTableView, NSCell aCell,
			NSMutableRect rect, NSTableColumn aTableColumn, int row,
			NSPoint mouseLocation) {
		// Variable column ids are mapped to statistic keys first, so the tooltip matches the
		// current phase.
		if (aTableColumn != null) {
			return (String) AbstractController.tableViewToolTips
					.get(keyForVariableColumn((String) aTableColumn.identifier()));
		}
		return "";
	}

	public void tableViewSelectionDidChange(NSNotification aNotification) {
		if (((NSTableView) aNotification.object()).equals(playerTV)) {
			// A re-selection made by a sort or a refresh leaves the selected player as it is.
			if (!ignorePlayerSelectRow) {
				int selectedRow = playerTV.selectedRow();
				if (selectedRow != -1) {
					PokerStatistics pstats = (PokerStatistics) playerTVData
							.get(selectedRow);
					setSelectedPlayer((Player) pstats.representedObject());
				} else {
					setSelectedPlayer(null);
				}
			}
			// Cleared after every selection notification from playerTV, so a sort's re-selection
			// is skipped once and the next user click is handled normally.
			ignorePlayerSelectRow = false;
		}
	}

	public int numberOfRowsInTableView(NSTableView aTableView) {
		if (playerTVData != null)
			return playerTVData.size();
		return 0;
	}

	public Object tableViewObjectValueForLocation(NSTableView aTableView,
			NSTableColumn aTableColumn, int rowIndex) {
		Object retVal = null;
		Player p = null;
		PokerStatistics pstats = null;
		synchronized (playerTVDataLock) {
			// An index past the end of the list yields a null cell instead of an exception.
			if (playerTVData.size() > rowIndex) {
				pstats = (PokerStatistics) playerTVData.get(rowIndex);
				p = (Player) pstats
						.representedObject();
			}
		}

		if (p != null) {
			if (aTableColumn.identifier().equals("playerTypeImage")) {
				// The type ID indexes mppTypeImages directly.
				Integer typeInt = MPPType.type(pstats).typeID();
				retVal = PlayerProfileController.mppTypeImages[typeInt
						.intValue()];
			} else if (aTableColumn.identifier().equals("playerName")) {
				retVal = p.getName();
				// A leading asterisk marks players that have notes.
				if (p.notes().length() > 0)
					retVal = "*" + retVal;
			} else {
				String key = keyForVariableColumn((String) aTableColumn
						.identifier());
				retVal = pstats.statisticValueForKey(key);
			}
		}
		return retVal;
	}

	/**
	 * Maps var1 to var3 to the statistic keys of the current phase; any other id is returned as
	 * given. For example, under Flop var3 becomes wonWhenSawFlopPct, while playerName stays
	 * playerName.
	 */
	private String keyForVariableColumn(String key) {
		String r = key;
		if (PHASE_PREFLOP.equals(phaseSelection)) {
			if (key.equals("var1"))
				r = "pfrPct";
			else if (key.equals("var2"))
				r = "foldBlindPct";
			else if (key.equals("var3"))
				r = "ccpfPct";
		} else if (PHASE_FLOP.equals(phaseSelection)) {
			if (key.equals("var1"))
				r = "crFlopPct";
			else if (key.equals("var2"))
				r = "foldFlopPct";
			else if (key.equals("var3"))
				r = "wonWhenSawFlopPct";
		} else if (PHASE_TURN.equals(phaseSelection)) {
			if (key.equals("var1"))
				r = "crTurnPct";
			else if (key.equals("var2"))
				r = "foldTurnPct";
			else if (key.equals("var3"))
				r = "wonWhenSawTurnPct";
		} else if (PHASE_RIVER.equals(phaseSelection)) {
			if (key.equals("var1"))
				r = "crRiverPct";
			else if (key.equals("var2"))
				r = "foldRiverPct";
			else if (key.equals("var3"))
				r = "wonAtShowdownPct";
		}
		return r;
	}

	protected void _sortPlayerTV(NSTableView tableView,
			NSTableColumn tableColumn, PokerStatistics selectedRowBeforeSort,
			boolean didClick) {
		synchronized (playerTVDataLock) {
			if (playerTVData != null) {
				NSImage indicator = null;
				playerSortKey = keyForVariableColumn((String) tableColumn
						.identifier());
				// The type-image column has no statistic of its own, so it sorts by the aFactor
				// statistic.
				if (playerSortKey.equals("playerTypeImage"))
					playerSortKey = "aFactor";

				// Clicking the already sorted column flips the direction; a refresh calls with
				// didClick false and keeps it. Another column clears the old indicator and starts
				// ascending.
				if (tableColumn == playerSortedColumn) {
					if (didClick) {
						playerSortAscending = !playerSortAscending;
					}
				} else {
					// Start with sort on the clicked column.
					tableView.setIndicatorImage(null, playerSortedColumn);
					playerSortedColumn = tableColumn;
					playerSortAscending = true;
				}

				if (playerSortAscending) {
					indicator = NSImage.imageNamed("NSAscendingSortIndicator");
				} else {
					indicator = NSImage.imageNamed("NSDescendingSortIndicator");
				}
				tableView.setIndicatorImage(indicator, playerSortedColumn);
				if (playerTVData != null) {
					// On a click the caller passes no row, so the selection is read from the table
					// itself.
					if (didClick) {
						// Determine selectedRowBeforeSort
						// because stats might have been updated inbetween
						if (tableView.selectedRow() != -1
								&& tableView.selectedRow() < playerTVData
										.size())
							selectedRowBeforeSort = (PokerStatistics) playerTVData
									.get(tableView.selectedRow());
						else
							selectedRowBeforeSort = null;
					}
					// Always sorted ascending, then reversed for descending. For example [10, 20,
					// 30] becomes [30, 20, 10], which also moves rows lacking the key from the
					// front to the end.
					Collections.sort(playerTVData, playerStatisticsSortCriterium);
					// Direction
					if (!playerSortAscending) {
						Collections.reverse(playerTVData);
					}
					// determine the location of newLoc and select that player
					// in table view
					if (selectedRowBeforeSort != null) {
						int newLoc = playerTVData
								.indexOf(selectedRowBeforeSort);
						// Set before selectRow so that the selection change this causes is
						// recognised as coming from the sort; a row left in place causes none.
						ignorePlayerSelectRow = (newLoc != tableView.selectedRow());
						tableView.selectRow(newLoc, false);
					}
				}
			}
			tableView.reloadData();
		}
	}

	public void tableViewDidClickTableColumn(NSTableView tableView,
			NSTableColumn tableColumn) {
		// Passes no row, since didClick makes the sort read the current selection itself.
		_sortPlayerTV(tableView, tableColumn, null, true);
	}
	
	// TableWatcherClientDelegate things.
	
	public void willGetHand() {
		// Called by the watcher before each hand; the animation stops when a table name is known
		// or watching finishes.
		activityPB.startAnimation(this);
	}
	
	public void handleFinishedWatchingTable() {
		Utils.debugMessage("MacPoker Pro: finishedWatching " + gameCount + " hands processed");
		activityPB.stopAnimation(this);
		updateControlBtns(true);
		// Final statistics and the stop only happen if at least one completed hand was processed;
		// otherwise only the buttons and indicator change.
		if (gameCount > 0) {
			PokerStatistics stats = null;
			if (playerSession != null) {
				stats = playerSession.sessionStatsWithFilters(null);
			}
			status = "Session completed";
			updateGUI(stats, true);
			stopWatcher(this);
		}
	}
	
	public void handleGame(Game game, PlayerSession ps) {
		if (ps != null) {
			// A null session leaves the current one in place, so later hands without a session
			// still update against it.
			playerSession = ps;
		}
		if (game != null) {
			PokerStatistics stats = null;
			// Count only completed hands
			if (game.isCompleted()) {
				gameCount++;
			}
			// Updated for every hand, so a later resume offers the latest hand number.
			newHandNumber.setStringValue(game.getGameNumber());
			// Stats are recomputed only when a refresh will actually be queued.
			if (autoRefresh && !blockedForPlayerNotesEdit) {
				if (playerSession != null) {
					stats = playerSession.sessionStatsWithFilters(null);
				}
				// Inserting table statistics for the current table level 
				updateGUI(stats, true);
			}
		}
	}

	public boolean isWatchingTable() {
		// Always true for this controller.
		return true;
	}
	
	public void windowWillClose(NSNotification aNotification) {
		stopWatcher(null);

		// Stops the repeating timer from firing at this controller after the window is gone.
		guiTimer.invalidate();
		MPPController.setAppDefaultForKey(new Integer(delaySlider.intValue()), "handDelay");
		MPPController.setAppDefaultBooleanForKey(autoRefresh, "autoRefresh");
		
		// stopWatcher above has already reported and zeroed gameCount, so this call passes 0.
		mppController.tableDidFinishProcessing(gameCount);
	}
	
	// NSNotification handlers for text editing events
	public void textDidBeginEditing(NSNotification aNotification) {
		// Only edits in the player notes field block refreshes; other text views are ignored.
		if (((NSText) aNotification.object()).equals(playerController.notesTF)) {
			blockedForPlayerNotesEdit = true;
		}
	}

	public void textDidEndEditing(NSNotification aNotification) {
		if (((NSText) aNotification.object()).equals(playerController.notesTF)) {
			blockedForPlayerNotesEdit = false;
		}
	}
}
