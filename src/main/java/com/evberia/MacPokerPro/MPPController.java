/*
 * Starts the program and runs its main window. main makes this controller the application
 * delegate, then awakeFromNib loads the settings, opens the database and builds the views, and
 * only then is each command-line argument handed to a file or URL command. The master player is
 * the centre of the shared state: choosing it reloads the player browser, saves its key in the
 * user defaults and shows its summary, and many actions do nothing while it is null.
 * connectOutlets creates each window's views by reflection and keeps any field already set. Table
 * windows read createNew, newGameNumber, newFileName and sessionToLoad while they open, so those
 * fields are set just before openTableWindow.
 */
package com.evberia.MacPokerPro;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSResponder;
import com.apple.cocoa.application.NSTabView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSScriptCommand;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.cayenne.impl.PokerSite;
import com.evberia.holdem.cayenne.impl.PokerSiteSkin;
import com.evberia.holdem.cayenne.impl.RegistrationInfo;
import com.evberia.holdem.cayenne.impl.VersionInfo;
import com.evberia.holdem.exception.PokerException;
import com.evberia.holdem.fish.MPPType;
import com.evberia.holdem.fish.PlayerDelegate;
import com.evberia.holdem.util.FileHelper;
import com.evberia.holdem.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;

import javax.sql.DataSource;

import org.apache.cayenne.DataObject;
import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.Configuration;
import org.apache.cayenne.conf.DataSourceFactory;
import org.apache.cayenne.conn.PoolManager;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Level;

/**
 * The application controller. It does what the main nib and the application did: opens the
 * database, makes the main window with its summary and game detail tabs, keeps the master player
 * and the player browser, opens table windows, and answers the defaults, the busy sheet and the
 * scripting notifications for the other controllers.
 */
public class MPPController extends NSObject implements PlayerDelegate {

	public static final String APP_NAME = "MacPokerPro";
	public static final String VERSION = "1.3";
	/** The user's data folder; app.properties names the places in it. */
	public static final String DATA_FOLDER = "~/Library/Application Support/MacPokerPro";
	/**
	 * Names the system property that holds the database path; awakeFromNib expands its leading ~
	 * before the data source is built from it.
	 */
	public static final String DATABASE_PATH_PROPERTY = "com.evberia.MacPokerPro.DatabasePath";
	/**
	 * Defaults key whose value is the master player's primary key as an Integer; setMasterPlayer
	 * writes it and awakeFromNib reads it back at start.
	 */
	protected static final String MASTER_PLAYER_DEFAULT = "masterPlayer";
	public static final String SUMMARY_TAB = "summary";
	public static final String GAME_DETAIL_TAB = "gameDetail";
	/**
	 * First item of the type filter popup; it matches no type name, so reloadPlayerBR applies no
	 * type filter while it is chosen.
	 */
	protected static final String ALL_TYPES = "All Types";
	/**
	 * First item of the skin popup; createMasterPlayer stores it as a null skin.
	 */
	protected static final String NO_SKIN = "None";

	protected DataContext dataContext;
	protected Player masterPlayer;
	/**
	 * The me players in fetch order; item i of masterPlayerPU is player i here, because
	 * reloadMePlayers rebuilds both together.
	 */
	protected List mePlayers;
	/**
	 * Rows of playerBrowserTV, row i being player i; null while there is no master player, which
	 * numberOfRowsInTableView reports as zero rows.
	 */
	protected List playerBRData;

	// what TableController.awakeFromNib asks for the table window being opened
	protected boolean createNew;
	protected String newGameNumber;
	protected String newFileName;
	protected PlayerSession sessionToLoad;

	/**
	 * Handed to computeStatistics by recomputeStatistics and returned by getPRRequestProps; one
	 * table lives as long as the controller.
	 */
	private Hashtable prRequestProps = new Hashtable();

	// main window outlets
	public NSWindow mainWin;
	public NSTabView mainTabs;
	public GeneralTabController generalTab;
	public GameTabController gameTab;
	public NSTableView playerBrowserTV;
	public NSButton notesFilterCB;
	public NSPopUpButton typeFilterPU;
	public NSTextField findPlayerTF;
	public NSPopUpButton masterPlayerPU;
	public NSTextField screenNameTF;
	public NSPopUpButton sitePU;
	public NSPopUpButton skinPU;
	public NSPanel busySheet;
	public NSTextField busyMessageTF;
	public NSProgressIndicator busyPB;
	public NSTextField pruneDaysTF;
	public NSTextField pruneHandsTF;
	public NSButton pruneDeletePlayersCB;
	public NSTextField pruneResultTF;
	public NSTextField serialNumberTF;
	public NSTextField emailTF;
	public NSTextField personNameTF;
	public NSTextField registrationStatusTF;

	/**
	 * Starts the program: what the main nib and NSApplicationMain did. Each argument is handed to
	 * the program the way the host hands it a document or a URL, through the scripting commands.
	 */
	public static void main(String[] args) {
		MPPController c = new MPPController();
		NSApplication.sharedApplication().setDelegate(c);
		// Runs before the arguments are handled, so the notification observers and the master
		// player exist when the commands act.
		c.awakeFromNib();
		for (int i = 0; i < args.length; i++) {
			// An argument starting with mppro:, such as a link naming a game, goes to the URL
			// command; anything else is taken as a file path.
			NSScriptCommand command = args[i].startsWith("mppro:") ? new URLHandlerCommand() : new FileHandlerCommand();
			command.setDirectParameter(args[i]);
			command.performDefaultImplementation();
		}
		// Starts the event loop; it does not return while the program runs.
		NSApplication.sharedApplication().run();
	}

	public void awakeFromNib() {
		// Makes sure DATA_FOLDER/Logs exists before anything is logged or stored.
		MiscUtil.ensurePathExists(DATA_FOLDER + "/Logs");
		Utils.LoadProperties();
		// Both paths may begin with ~; they are expanded to the full home path here, before the
		// Cayenne configuration below sets up the data source that reads the database path.
		System.setProperty(Game.LOG_PATH_PROPERTY, NSPathUtilities.stringByExpandingTildeInPath(System.getProperty(Game.LOG_PATH_PROPERTY)));
		System.setProperty(DATABASE_PATH_PROPERTY, NSPathUtilities.stringByExpandingTildeInPath(System.getProperty(DATABASE_PATH_PROPERTY)));
		Configuration.initializeSharedConfiguration();
		dataContext = DataContext.createDataContext();
		// The schema step runs before the version check, so a first start already has its tables.
		createDatabaseIfNew();
		VersionInfo.doVersionCheck(VERSION, dataContext);
		AbstractController.initPlayerTypeImages();

		// the main window, as the main nib held it
		connectOutlets(this);
		mainTabs.selectTabViewItemWithIdentifier(SUMMARY_TAB);
		// Item 0 is ALL_TYPES and item i+1 is the name of MPPType.type(i), one per type image;
		// reloadPlayerBR maps titles back to types the same way.
		typeFilterPU.addItem(ALL_TYPES);
		for (int i = 0; i < AbstractController.mppTypeImages.length; i++) {
			typeFilterPU.addItem(MPPType.type(i).name());
		}
		// One site item per PokerSite row, in query order; the call below then fills the skin
		// popup for the selected site.
		List sites = dataContext.performQuery(new SelectQuery(PokerSite.class));
		for (int i = 0; i < sites.size(); i++) {
			sitePU.addItem(((PokerSite) sites.get(i)).getName());
		}
		handleSiteSelection(sitePU);
		pruneDaysTF.setIntValue(30);
		pruneHandsTF.setIntValue(10);

		// Each tab controller gets mainWin before connectOutlets, so it shares this window rather
		// than getting a new one; its popups are filled before its awakeFromNib runs.
		generalTab = new GeneralTabController();
		generalTab.mainWin = mainWin;
		connectOutlets(generalTab);
		addItems(generalTab.gfRingTourneyPU, new String[] { "Ring Games", "Tournaments" });
		addItems(generalTab.gfStakePU, new String[] { "Real Money", "Play Money", "All" });
		addItems(generalTab.gfLimitPU, new String[] { "All", "Limit", "No Limit", "Pot Limit" });
		addItems(generalTab.gfBlindPU, new String[] { "All", "Big Blind", "Small Blind", "Either Blind", "Not Blind" });
		addItems(generalTab.gfPfrPU, new String[] { "All", "Any Raise", "No Raise", "Raised First", "Limp/Raise" });
		addItems(generalTab.gfVpipPU, new String[] { "All", "Put Money In", "Cold Called", "Limped w/PC" });
		addItems(generalTab.levelPU, new String[] { "Game Levels", "Sessions" });
		addItems(generalTab.handsPU, new String[] { "All", "Suited", "Unsuited", "Suited Connectors", "Unsuited Connectors", "Pocket Pairs", "Ace X" });
		addItems(generalTab.gamesPU, new String[] { "All", "Won by Player", "Lost by Player", "With Notes" });
		generalTab.gameSessionTabs.selectTabViewItemWithIdentifier("Game Levels");
		generalTab.setMppController(this);
		generalTab.awakeFromNib();

		gameTab = new GameTabController();
		gameTab.mainWin = mainWin;
		connectOutlets(gameTab);
		gameTab.setMppController(this);
		gameTab.awakeFromNib();

		// Observers for notifications named like the handlers, from any sender; the scripting
		// commands' notifications reach the handlers further down.
		NSNotificationCenter.defaultCenter().addObserver(this, new NSSelector("handleFileNotification", new Class[] { NSNotification.class }), "handleFileNotification", null);
		NSNotificationCenter.defaultCenter().addObserver(this, new NSSelector("handleGameUrlNotification", new Class[] { NSNotification.class }), "handleGameUrlNotification", null);

		// The master player is the first me player, unless one has the key stored under
		// MASTER_PLAYER_DEFAULT, which then wins. E.g. with keys 4, 7 and 9 and 7 stored, player 7
		// is chosen; with nothing stored, 4. With no me players it stays null.
		reloadMePlayers();
		Player master = null;
		Object remembered = appDefaultForKey(MASTER_PLAYER_DEFAULT);
		for (int i = 0; i < mePlayers.size(); i++) {
			Player p = (Player) mePlayers.get(i);
			if (master == null || new Integer(DataObjectUtils.intPKForObject(p)).equals(remembered)) {
				master = p;
			}
		}
		mainWin.setTitle(APP_NAME + " " + VERSION);
		mainWin.makeKeyAndOrderFront(this);
		// Done last, after the popups are filled and the window is shown, since it selects in
		// masterPlayerPU and shows the summary.
		setMasterPlayer(master);
	}

	/**
	 * On first start the database is empty: it is made from the shipped schema, as version 1.0.
	 */
	protected void createDatabaseIfNew() {
		try {
			// A missing VERSION_INFO table marks an empty database; only then is the whole schema
			// run.
			DataSource ds = dataContext.getParentDataDomain().getNode("MacPokerProNode").getDataSource();
			Connection con = ds.getConnection();
			try {
				if (!con.getMetaData().getTables(null, null, "VERSION_INFO", null).next()) {
					// Comment lines starting with -- are blanked (multi-line mode makes ^ and $
					// match at each line), then the text is split at every ';', so a statement
					// must hold no ';' of its own. Pieces with no text, such as the one after the
					// last ';', are skipped below.
					String[] sql = FileHelper.readFile(NSBundle.mainBundle().pathForResource("schema", "sql")).replaceAll("(?m)^--.*$", "").split(";");
					Statement st = con.createStatement();
					for (int i = 0; i < sql.length; i++) {
						if (Utils.stringHasValue(sql[i])) {
							st.execute(sql[i]);
						}
					}
					st.close();
				}
			} finally {
				// Closed whether or not the script succeeded.
				con.close();
			}
		} catch (Exception e) {
			// Failures are logged, not thrown, so start-up goes on.
			Utils.logMessage("MacPoker Pro: could not create the database", e);
		}
	}

	/**
	 * What loading a nib does for the outlets: every view outlet of the controller not yet
	 * connected gets its view, and its tables get the controller as data source and delegate.
	 */
	protected static void connectOutlets(Object controller) {
		// Walks from the controller's class up to, but not including, NSObject, so outlets
		// declared in superclasses are filled too.
		for (Class c = controller.getClass(); c != NSObject.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Class type = fields[i].getType();
				// Only instance fields whose type is an NSResponder count; a field already set is
				// left alone, which is how callers share a window by setting mainWin first.
				if (NSResponder.class.isAssignableFrom(type) && !Modifier.isStatic(fields[i].getModifiers())) {
					try {
						fields[i].setAccessible(true);
						if (fields[i].get(controller) == null) {
							// The field's declared class needs an accessible no-argument
							// constructor; any failure stops start-up with an
							// IllegalStateException naming the field.
							Object view = type.getDeclaredConstructor().newInstance();
							// Tables get the controller as data source and delegate, so it must
							// answer table methods such as numberOfRowsInTableView.
							if (view instanceof NSTableView) {
								((NSTableView) view).setDataSource(controller);
								((NSTableView) view).setDelegate(controller);
							}
							fields[i].set(controller, view);
						}
					} catch (Exception e) {
						throw new IllegalStateException("outlet " + fields[i].getName(), e);
					}
				}
			}
		}
	}

	protected static void addItems(NSPopUpButton popUp, String[] titles) {
		for (int i = 0; i < titles.length; i++) {
			popUp.addItem(titles[i]);
		}
	}

	// --- defaults

	public static Object appDefaultForKey(String key) {
		return NSUserDefaults.standardUserDefaults().objectForKey(key);
	}

	public static void setAppDefaultForKey(Object value, String key) {
		NSUserDefaults.standardUserDefaults().setObjectForKey(value, key);
	}

	public static boolean appDefaultBooleanForKey(String key, boolean defaultValue) {
		// A missing key gives defaultValue; booleanForKey alone would give false for it.
		if (appDefaultForKey(key) == null) {
			return defaultValue;
		}
		return NSUserDefaults.standardUserDefaults().booleanForKey(key);
	}

	public static void setAppDefaultBooleanForKey(boolean value, String key) {
		NSUserDefaults.standardUserDefaults().setBooleanForKey(value, key);
	}

	// --- master player

	public Player masterPlayer() {
		return masterPlayer;
	}

	public DataContext dataContext() {
		return dataContext;
	}

	protected void reloadMePlayers() {
		mePlayers = Player.fetchMePlayersInDC(dataContext);
		// Cleared first, so items do not pile up across reloads; each title is the name followed
		// by the site in parentheses.
		masterPlayerPU.removeAllItems();
		for (int i = 0; i < mePlayers.size(); i++) {
			Player p = (Player) mePlayers.get(i);
			masterPlayerPU.addItem(p.getName() + " (" + p.siteName() + ")");
		}
	}

	public void setMasterPlayer(Player p) {
		masterPlayer = p;
		// The browser is reloaded first, even for null, so it never lists a previous master's
		// opponents. Only a non-null player is saved, selected, checked for registration and
		// shown.
		reloadPlayerBR(false);
		if (p != null) {
			setAppDefaultForKey(new Integer(DataObjectUtils.intPKForObject(p)), MASTER_PLAYER_DEFAULT);
			masterPlayerPU.selectItemAtIndex(mePlayers.indexOf(p));
			updateRegistrationStatus();
			showPlayerDetail(p);
		}
	}

	public void selectMasterPlayer(NSPopUpButton sender) {
		// The popup index is an index into mePlayers, as both are built together; -1 means nothing
		// is chosen.
		if (sender.indexOfSelectedItem() != -1) {
			setMasterPlayer((Player) mePlayers.get(sender.indexOfSelectedItem()));
		}
	}

	/**
	 * The skin popup lists the skins of the chosen site, after "None".
	 */
	public void handleSiteSelection(NSPopUpButton sender) {
		skinPU.removeAllItems();
		skinPU.addItem(NO_SKIN);
		PokerSite site = PokerSite.fetchPokerSiteForNameInDC(sender.titleOfSelectedItem(), dataContext);
		// A title with no matching site leaves only None in the popup.
		if (site != null) {
			List skins = site.getToSkins();
			for (int i = 0; i < skins.size(); i++) {
				skinPU.addItem(((PokerSiteSkin) skins.get(i)).getName());
			}
		}
	}

	/**
	 * Makes the screen name at the chosen site (and skin) a "me" player and the master player.
	 */
	public void createMasterPlayer(NSButton sender) {
		PokerSite site = PokerSite.fetchPokerSiteForNameInDC(sitePU.titleOfSelectedItem(), dataContext);
		String name = screenNameTF.stringValue().trim();
		// Does nothing without a known site and a name that has text after trimming.
		if (site != null && Utils.stringHasValue(name)) {
			String skin = NO_SKIN.equals(skinPU.titleOfSelectedItem()) ? null : skinPU.titleOfSelectedItem();
			Player p = Player.playerForSiteInDC(name, site, skin, dataContext);
			p.setMeFlag(Boolean.TRUE);
			// Committed before the list is reloaded, so the reload runs after the new flag is
			// stored.
			dataContext.commitChanges();
			reloadMePlayers();
			setMasterPlayer(p);
		}
	}

	// --- player browser

	/**
	 * Rebuilds the browser's list of the master player's opponents with the browser's filters and
	 * the summary's ring or tournament mode. With showSelection the player selected before is
	 * selected again, which shows its summary; else the selection is dropped.
	 */
	public void reloadPlayerBR(boolean showSelection) {
		Object selected = null;
		// The selected player is taken before playerBRData is replaced, because a row number means
		// nothing in the new list.
		if (playerBRData != null && playerBrowserTV.selectedRow() != -1) {
			selected = playerBRData.get(playerBrowserTV.selectedRow());
		}
		playerBRData = null;
		if (masterPlayer != null) {
			MPPType typeFilter = null;
			// The popup title is matched to a type name; ALL_TYPES matches none, so typeFilter
			// stays null and all types are listed. E.g. choosing the name of MPPType.type(2) sets
			// typeFilter to that type.
			for (int i = 0; i < AbstractController.mppTypeImages.length; i++) {
				if (MPPType.type(i).name().equals(typeFilterPU.titleOfSelectedItem())) {
					typeFilter = MPPType.type(i);
				}
			}
			playerBRData = masterPlayer.opponents(notesFilterCB.state() == NSCell.OnState, typeFilter, AbstractController.tournamentMode());
		}
		// With the selection cleared before the reload, a row ends up selected only through the
		// reselect below.
		playerBrowserTV.deselectAll(this);
		playerBrowserTV.noteNumberOfRowsChanged();
		playerBrowserTV.reloadData();
		// Reselecting goes through tableViewSelectionDidChange, which shows the player's summary;
		// a player no longer in the list is not reselected.
		if (showSelection && selected != null && playerBRData.indexOf(selected) != -1) {
			playerBrowserTV.selectRow(playerBRData.indexOf(selected), false);
		}
	}

	public void toggleNotesFilter(NSButton sender) {
		reloadPlayerBR(false);
	}

	public void handleTypeFilterSelection(NSPopUpButton sender) {
		reloadPlayerBR(false);
	}

	/**
	 * Finds the first player at the master player's site whose name starts with the text.
	 */
	public void findPlayer(NSTextField sender) {
		if (masterPlayer != null && Utils.stringHasValue(sender.stringValue())) {
			Player p = Player.fetchPlayerWithNameLikeScreenNameAtSiteInDC(sender.stringValue(), masterPlayer.getToPokerSite(), dataContext);
			// A match in the browser list is selected, which shows it through the selection
			// callback; a match outside the filtered list is shown directly.
			if (p != null && playerBRData.indexOf(p) != -1) {
				playerBrowserTV.selectRow(playerBRData.indexOf(p), false);
			} else if (p != null) {
				showPlayerDetail(p);
			}
		}
	}

	public int numberOfRowsInTableView(NSTableView aTableView) {
		return playerBRData == null ? 0 : playerBRData.size();
	}

	public Object tableViewObjectValueForLocation(NSTableView aTableView, NSTableColumn aTableColumn, int rowIndex) {
		Player p = (Player) playerBRData.get(rowIndex);
		// The type image column shows the image at the player's type number, or nothing when the
		// type is null; other columns show the name, with a leading * when the notes are not
		// empty, e.g. Bob with notes becomes *Bob.
		if ("playerTypeImage".equals(aTableColumn.identifier())) {
			return p.getPlayerType() == null ? null : AbstractController.mppTypeImages[p.getPlayerType().intValue()];
		}
		return p.notes().length() > 0 ? "*" + p.getName() : p.getName();
	}

	public void tableViewSelectionDidChange(NSNotification aNotification) {
		int row = playerBrowserTV.selectedRow();
		// Row -1, as after deselectAll, shows nothing.
		if (row != -1) {
			showPlayerDetail((Player) playerBRData.get(row));
		}
	}

	// --- main window tabs

	/**
	 * The object as this controller's DataContext holds it; the table windows keep their own.
	 */
	protected DataObject localObject(DataObject o) {
		return o == null ? null : DataObjectUtils.objectForPK(dataContext, o.getObjectId());
	}

	public void showPlayerDetail(Player p) {
		mainTabs.selectTabViewItemWithIdentifier(SUMMARY_TAB);
		generalTab.setPlayer((Player) localObject(p));
	}

	public void showSessionDetail(PlayerSession ps) {
		PlayerSession session = (PlayerSession) localObject(ps);
		mainTabs.selectTabViewItemWithIdentifier(GAME_DETAIL_TAB);
		// The game tab opens on the summary's player at the session's level, with no game player
		// and no hand selected, and with the summary's level filters.
		gameTab.initWithGamePlayerSessionLevel(generalTab.player(), session, session.getToGameLevel(), null, null, generalTab.gameLevelFilters());
	}

	public void switchToGameDetailTab(GamePlayer gp) {
		GamePlayer gamePlayer = (GamePlayer) localObject(gp);
		mainTabs.selectTabViewItemWithIdentifier(GAME_DETAIL_TAB);
		// Unlike showSessionDetail, the player comes from the game player, while the session,
		// level and hand selection come from the summary tab.
		gameTab.initWithGamePlayerSessionLevel(gamePlayer.getToPlayer(), generalTab.playerSession(), generalTab.gameLevel(), gamePlayer,
				generalTab.handTVSelection(), generalTab.gameLevelFilters());
	}

	/**
	 * Opens the stored history of the game with the host: its cached page, else its history text.
	 */
	public void showGameHistory(String gameNumber) {
		// The game is looked up at the master player's site, so a master player must be set.
		Game game = Game.fetchGameForNumberAtSiteInDC(gameNumber, masterPlayer.getToPokerSite(), dataContext);
		if (game != null) {
			String path = game.logFilename();
			// Without the stored log file, the history text is written to the temp folder as the
			// game number plus .txt, e.g. 12345.txt, and that file is opened instead.
			if (!new File(path).exists()) {
				path = new File(System.getProperty("java.io.tmpdir"), gameNumber + ".txt").getPath();
				MiscUtil.writeToFile(game.historyLog(), path);
			}
			NSWorkspace.sharedWorkspace().openFile(path);
		}
	}

	// --- table windows

	public boolean createNew() {
		return createNew;
	}

	public String newGameNumber() {
		return newGameNumber;
	}

	public String newFileName() {
		return newFileName;
	}

	public PlayerSession sessionToLoad() {
		return sessionToLoad;
	}

	/**
	 * Opens a table window the way the table nib did, for what createNew, newGameNumber,
	 * newFileName and sessionToLoad hold.
	 */
	protected TableController openTableWindow() {
		// Each call makes a new window with its own controllers. The table controller gets its
		// links before connectOutlets, the profile controller takes the table's window before its
		// own connectOutlets, and the profile controller wakes before the table controller.
		TableController tc = new TableController();
		PlayerProfileController pc = new PlayerProfileController();
		tc.mppController = this;
		tc.playerController = pc;
		connectOutlets(tc);
		tc.mainWin.setDelegate(tc);
		addItems(tc.phasePU, new String[] { "Pre-Flop", "Flop", "Turn", "River" });
		addItems(tc.filterPU, new String[] { "All", "Session", "Game Level" });
		tc.filterPU.selectItemWithTitle("Game Level");
		pc.mainWin = tc.mainWin;
		connectOutlets(pc);
		pc.setMppController(this);
		pc.awakeFromNib();
		tc.awakeFromNib();
		return tc;
	}

	/**
	 * A new table: with neither a file nor a hand number the table window asks for them.
	 */
	public void newTable(NSButton sender) {
		openTableForFileOrHand(null, null);
	}

	public TableController openTableForFileOrHand(String filename, String handNumber) {
		// These fields stay set until the next table opens; sessionToLoad is cleared so a new
		// table never loads the last session.
		createNew = true;
		newFileName = filename;
		newGameNumber = handNumber;
		sessionToLoad = null;
		return openTableWindow();
	}

	/**
	 * Loads the session selected in the summary tab into a table window.
	 */
	public void loadSession(NSButton sender) {
		// Does nothing unless a session is selected in the summary tab.
		if (generalTab.playerSession() != null) {
			createNew = false;
			sessionToLoad = generalTab.playerSession();
			openTableWindow();
		}
	}

	/**
	 * A table has stopped or closed: the main window shows what it stored.
	 */
	public void tableDidFinishProcessing(int gameCount) {
		// A table that stored no games leaves the main window as it is.
		if (gameCount > 0) {
			refreshMainWindow();
		}
	}

	protected void refreshMainWindow() {
		reloadPlayerBR(false);
		// Setting the summary's own player again makes it reload that player's figures.
		generalTab.setPlayer(generalTab.player());
	}

	public Hashtable getPRRequestProps() {
		return prRequestProps;
	}

	// --- scripting

	public void handleFileNotification(NSNotification n) {
		// A file that arrives while there is no master player is dropped.
		if (masterPlayer != null) {
			openTableForFileOrHand((String) n.userInfo().objectForKey(FileHandlerCommand.MPPRO_FILE_KEY), null);
		}
	}

	public void handleGameUrlNotification(NSNotification n) {
		String gameNumber = (String) n.userInfo().objectForKey(URLHandlerCommand.MPPRO_URL_GAME_NUMBER_KEY);
		if (masterPlayer != null) {
			Game game = Game.fetchGameForNumberAtSiteInDC(gameNumber, masterPlayer.getToPokerSite(), dataContext);
			// Only a game the master player took part in opens, at the game player found by the
			// master player's name.
			if (game != null && game.playerForName(masterPlayer.getName()) != null) {
				switchToGameDetailTab(game.playerForName(masterPlayer.getName()));
			}
		}
	}

	// --- busy sheet

	public void showBusySheetWithMessage(String message, boolean indeterminate) {
		busyMessageTF.setStringValue(message);
		busyPB.setIndeterminate(indeterminate);
		// The bar starts at 0; updateStatisticsProgress moves it when it is determinate.
		busyPB.setDoubleValue(0);
		busyPB.startAnimation(this);
		NSApplication.sharedApplication().beginSheet(busySheet, mainWin, null, null, null);
	}

	public void hideBusySheet() {
		// Stops the bar, hides the panel, then ends the sheet session begun in
		// showBusySheetWithMessage.
		busyPB.stopAnimation(this);
		busySheet.orderOut(this);
		NSApplication.sharedApplication().endSheet(busySheet);
	}

	public void updateStatisticsProgress(int refreshParts, int totalParts) {
		// E.g. 3 of 12 parts sets the maximum to 12 and the value to 3, a quarter of the bar.
		busyPB.setMaxValue(totalParts);
		busyPB.setDoubleValue(refreshParts);
	}

	// --- maintenance

	/**
	 * Recomputes the master player's statistics from the stored history files.
	 */
	public void recomputeStatistics(NSButton sender) {
		if (masterPlayer != null) {
			showBusySheetWithMessage("Recomputing statistics...", false);
			// This controller becomes the player's delegate before the computation;
			// computeStatistics runs on this thread, so the sheet is hidden and the window
			// refreshed only once it returns.
			masterPlayer.setPlayerDelegate(this);
			masterPlayer.computeStatistics(getPRRequestProps(), dataContext);
			hideBusySheet();
			refreshMainWindow();
		}
	}

	public void pruneOpponentData(NSButton sender) {
		if (masterPlayer != null) {
			// The two fields and the check box are passed as read; the returned count is shown,
			// e.g. 12 game records removed.
			int removed = masterPlayer.pruneOpponentData(pruneDaysTF.intValue(), pruneHandsTF.intValue(),
					pruneDeletePlayersCB.state() == NSCell.OnState, dataContext);
			pruneResultTF.setStringValue(removed + " game records removed");
			reloadPlayerBR(false);
		}
	}

	public void register(NSButton sender) {
		if (masterPlayer != null) {
			try {
				// The context is committed only when registration throws nothing; a
				// PokerException's message goes to the status field instead.
				RegistrationInfo.registerPlayerWithRegistrationCode(serialNumberTF.stringValue(), masterPlayer, emailTF.stringValue(),
						APP_NAME, VERSION, personNameTF.stringValue(), dataContext);
				dataContext.commitChanges();
				updateRegistrationStatus();
			} catch (PokerException e) {
				registrationStatusTF.setStringValue(e.getMessage());
			}
		}
	}

	protected void updateRegistrationStatus() {
		// Needs a master player; both callers check it first.
		registrationStatusTF.setStringValue(masterPlayer.isRegisteredPlayer() ? "Registered to " + masterPlayer.getName() : "Unregistered");
	}

	public void playAtSite(NSButton sender) {
		if (masterPlayer != null) {
			try {
				// A malformed site URL is logged rather than shown.
				NSWorkspace.sharedWorkspace().openURL(new URL(masterPlayer.sitePlayUrl()));
			} catch (Exception e) {
				Utils.logMessage("MacPoker Pro: could not open " + masterPlayer.sitePlayUrl(), e);
			}
		}
	}

	// --- application

	/**
	 * The database is shut down so that all it holds is written to its files.
	 */
	public void applicationWillTerminate(NSNotification aNotification) {
		try {
			Connection con = dataContext.getParentDataDomain().getNode("MacPokerProNode").getDataSource().getConnection();
			Statement st = con.createStatement();
			// SHUTDOWN makes HSQLDB write out and close its database files; this runs because main
			// made this controller the application's delegate.
			st.execute("SHUTDOWN");
			st.close();
			con.close();
		} catch (Exception e) {
			Utils.logMessage("MacPoker Pro: could not shut down the database", e);
		}
	}

	/**
	 * The node's data source: the HSQLDB file database at the place that the setting named by the
	 * node's datasource holds.
	 */
	public static class DatabaseFactory implements DataSourceFactory {
		public void initializeWithParentConfiguration(Configuration configuration) {
		}

		public DataSource getDataSource(String location) throws Exception {
			// location is read as the name of a system property, such as DATABASE_PATH_PROPERTY,
			// whose expanded value becomes the file path in the jdbc:hsqldb:file: URL. The pool
			// keeps between 1 and 5 connections.
			return new PoolManager("org.hsqldb.jdbcDriver", "jdbc:hsqldb:file:" + System.getProperty(location), 1, 5, "sa", "");
		}

		/**
		 * The log level is not used.
		 */
		public DataSource getDataSource(String location, Level logLevel) throws Exception {
			return getDataSource(location);
		}
	}
}
