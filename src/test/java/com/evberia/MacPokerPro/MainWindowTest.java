/*
 * Drives the main window's controllers directly, as clicks and menu choices would, against hands
 * stored once for the whole class: 52 three-handed Orion hands and one $1/$2 Pavo hand, with Hero
 * made master player. Rows are selected through choose, and cell values are read through cell,
 * which calls each controller's table data-source method by reflection. All tests share the static
 * program and its controllers. Each test that changes a filter, popup or tab sets it back before
 * it ends. Tests that need a chosen game get it through summaryOfFirstHand and
 * showFirstGameDetail.
 */
package com.evberia.MacPokerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSWorkspace;
import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.util.FileHelper;

import java.util.List;

import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.access.DataContext;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainWindowTest extends ProgramTestCase {

    @BeforeClass
    public static void storeHands() throws Exception {
        makeMaster("Hero", "FullTiltPoker.com");
        StringBuilder orion = new StringBuilder();
        String[] seats = { "Hero", "Ann", "Bob" };
        // Seats rotate by one each hand: i = 0 gives Hero, Ann, Bob, and i = 1 gives Ann, Bob,
        // Hero. Over hands 7000001 to 7000052, each name fills the first seat 18 times and each
        // other seat 17 times.
        for (int i = 0; i < 52; i++) {
            orion.append(hand(7000001 + i, "Orion", seats[i % 3], seats[(i + 1) % 3], seats[(i + 2) % 3]));
        }
        follow(orion.toString()).mainWin.close();
        TableController pavo = follow(hand(7100001, "Pavo", "$1/$2", "Cid", "Hero", "Ann"));
        // Pavo's table is stopped before its window closes, because only players of a stopped
        // table are rated, and the type filter test relies on that.
        pavo.stopTable(null);
        pavo.mainWin.close();
    }

    /** A click on the row, whatever was selected before. */
    private static void choose(NSTableView table, int row) {
        // Deselecting first makes the selection change even when the row was already selected, so
        // the controller reacts every time.
        table.deselectAll(null);
        table.selectRow(row, false);
    }

    /**
     * getMethod needs the public method with exactly these parameter types; it lets one helper
     * read any controller's tables without a shared type.
     */
    private static Object cell(Object controller, NSTableView table, String column, int row) throws Exception {
        return controller.getClass().getMethod("tableViewObjectValueForLocation", NSTableView.class,
                NSTableColumn.class, int.class)
                .invoke(controller, table, table.tableColumnWithIdentifier(column), row);
    }

    @Test
    public void theBrowserListsTheOpponentsAndItsFiltersNarrowThem() throws Exception {
        assertEquals(4, program.numberOfRowsInTableView(program.playerBrowserTV));
        assertEquals("Ann", cell(program, program.playerBrowserTV, "playerName", 0));
        choose(program.playerBrowserTV, 0);
        assertEquals("Ann", program.generalTab.nameTF.objectValue());
        program.generalTab.notesTF.setString("calls too much");
        program.generalTab.saveNotes(null);

        program.notesFilterCB.setState(1);
        program.toggleNotesFilter(program.notesFilterCB);
        assertEquals(1, program.numberOfRowsInTableView(program.playerBrowserTV));
        // With notes filtering on, only Ann, who now has notes, is left, and her name is shown
        // with a leading star.
        assertEquals("*Ann", cell(program, program.playerBrowserTV, "playerName", 0));
        // Filters are switched back off so later tests see the full list.
        program.notesFilterCB.setState(0);
        program.toggleNotesFilter(program.notesFilterCB);

        // only the players of a stopped table are rated: Cid raised the one hand he played
        program.typeFilterPU.selectItemWithTitle("Loose-Aggressive/Passive");
        program.handleTypeFilterSelection(program.typeFilterPU);
        assertEquals(1, program.numberOfRowsInTableView(program.playerBrowserTV));
        assertEquals("Cid", cell(program, program.playerBrowserTV, "playerName", 0));
        program.typeFilterPU.selectItemWithTitle("All Types");
        program.handleTypeFilterSelection(program.typeFilterPU);

        program.findPlayerTF.setStringValue("bo");
        program.findPlayer(program.findPlayerTF);
        assertEquals("Bob", program.generalTab.nameTF.objectValue());
    }

    @Test
    public void theSummaryShowsLevelsHandsAndGames() throws Exception {
        GeneralTabController summary = program.generalTab;
        program.showPlayerDetail(program.masterPlayer());
        // The three level rows are Orion's level, Pavo's level and Total, which counts 52 + 1 = 53
        // hands.
        assertEquals(3, summary.numberOfRowsInTableView(summary.levelTV));
        assertEquals("Total", cell(summary, summary.levelTV, "descriptor", 2));
        assertEquals(new Integer(53), cell(summary, summary.levelTV, "handCount", 2));
        choose(summary.levelTV, 0);
        assertEquals(2, summary.numberOfRowsInTableView(summary.handTV));
        choose(summary.handTV, 0);
        assertEquals("??", summary.handTVSelection().statisticValueForKey("holeCards"));
        // The first batch holds 50 games, and getNextGameBatch shows the remaining 52 - 50 = 2.
        assertEquals(50, summary.numberOfRowsInTableView(summary.gameTV));
        summary.getNextGameBatch(null);
        assertEquals(2, summary.numberOfRowsInTableView(summary.gameTV));
        assertEquals("7000001", cell(summary, summary.gameTV, "gameNumber", 0));
    }

    /** The summary of the master player, its first level and that level's first hand selected. */
    private static GeneralTabController summaryOfFirstHand() {
        GeneralTabController summary = program.generalTab;
        program.showPlayerDetail(program.masterPlayer());
        choose(summary.levelTV, 0);
        choose(summary.handTV, 0);
        return summary;
    }

    /** A double click on the first game of the first hand. */
    private static GeneralTabController showFirstGameDetail() {
        GeneralTabController summary = summaryOfFirstHand();
        choose(summary.gameTV, 0);
        summary.showGameDetail(null);
        return summary;
    }

    @Test
    public void aLevelFilterNarrowsTheSummaryAndIsRemembered() throws Exception {
        GeneralTabController summary = program.generalTab;
        program.showPlayerDetail(program.masterPlayer());
        summary.showSummaryFilterSheet(null);
        summary.gfBlindPU.selectItemWithTitle("Big Blind");
        summary.gfStakePU.selectItemWithTitle("All");
        summary.applyGameLevelFilters(null);
        assertEquals(2, summary.numberOfRowsInTableView(summary.levelTV));
        // Only Big Blind hands are counted, so a level has 17 hands instead of 52.
        assertEquals(new Integer(17), cell(summary, summary.levelTV, "handCount", 1));
        assertEquals("All", MPPController.appDefaultForKey("realPlayFilter"));
        // what the next start reads
        summary.gfStakePU.selectItemWithTitle("Real Money");
        // Reloading the controller restores the saved "All", overriding the unsaved change to Real
        // Money.
        summary.awakeFromNib();
        assertEquals("All", summary.gfStakePU.titleOfSelectedItem());

        summary.gfBlindPU.selectItemWithTitle("All");
        summary.gfStakePU.selectItemWithTitle("Real Money");
        summary.applyGameLevelFilters(null);
        assertEquals(3, summary.numberOfRowsInTableView(summary.levelTV));

        // A null player clears the name and empties the hand table.
        summary.setPlayer(null);
        assertNull(summary.nameTF.objectValue());
        assertEquals(0, summary.numberOfRowsInTableView(summary.handTV));
    }

    @Test
    public void theGameDetailTabShowsAChosenGamesPlayersBySeat() throws Exception {
        GeneralTabController summary = showFirstGameDetail();

        GameTabController detail = program.gameTab;
        assertEquals(MPPController.GAME_DETAIL_TAB, program.mainTabs.selectedTabViewItem().identifier());
        assertEquals(3, detail.numberOfRowsInTableView(detail.gamePlayerTV));
        String game = (String) cell(summary, summary.gameTV, "gameNumber", 0);
        String[] bySeat = { "Hero", "Ann", "Bob" };
        for (int seat = 0; seat < 3; seat++) {
            assertEquals(new Integer(seat + 1), cell(detail, detail.gamePlayerTV, "gpSeat", seat));
            // The expected name repeats the rotation in storeHands: for game 7000001, seat 0 is
            // Hero, seat 1 is Ann and seat 2 is Bob.
            assertEquals(bySeat[(Integer.parseInt(game) - 7000001 + seat) % 3], cell(detail, detail.gamePlayerTV, "playerName", seat));
        }
        assertTrue(detail.historyTF.string().startsWith("Full Tilt Poker Game #" + game));

        detail.showHTML(null);
        List opened = NSWorkspace.sharedWorkspace().openedFiles();
        // The last file handed to the workspace must hold exactly the history text shown.
        assertEquals(detail.historyTF.string(), FileHelper.readFile((String) opened.get(opened.size() - 1)));
    }

    @Test
    public void notesAreSavedAndCleared() throws Exception {
        GeneralTabController summary = showFirstGameDetail();
        GameTabController detail = program.gameTab;
        detail.notesTF.setString("slow played");
        detail.saveGameNotes(null);
        Game game = detail.gameTVSelection().getToGame();
        // The notes are read back through a new DataContext, so the check sees the saved row
        // rather than the object edited here.
        assertEquals("slow played", ((Game) DataObjectUtils.objectForPK(DataContext.createDataContext(), game.getObjectId())).getNotes());

        summary.levelPU.selectItemWithTitle("Sessions");
        summary.handleSummarySelection(summary.levelPU);
        choose(summary.sessionTV, 0);
        summary.sessionNotesTF.setString("tired");
        summary.saveSessionNotes(null);
        PlayerSession session = summary.playerSession();
        assertEquals("tired", ((PlayerSession) DataObjectUtils.objectForPK(DataContext.createDataContext(), session.getObjectId())).getNotes());
        summary.clearSessionNotes(null);
        assertNull(((PlayerSession) DataObjectUtils.objectForPK(DataContext.createDataContext(), session.getObjectId())).getNotes());
        // The popup is set back to Game Levels for the tests that follow.
        summary.levelPU.selectItemWithTitle("Game Levels");
        summary.handleSummarySelection(summary.levelPU);
    }

    @Test
    public void theGameUrlCommandShowsThatGame() {
        URLHandlerCommand command = new URLHandlerCommand();
        command.setDirectParameter("mppro://7000005");
        command.performDefaultImplementation();
        assertEquals(MPPController.GAME_DETAIL_TAB, program.mainTabs.selectedTabViewItem().identifier());
        assertEquals("7000005", program.gameTab.gameTVSelection().getToGame().getGameNumber());
        // The command selects game 7000005 and leaves only that game in the table.
        assertEquals(1, program.gameTab.numberOfRowsInTableView(program.gameTab.gameTV));
    }

    @Test
    public void theTotalRowSelectsNoHandAndHandFiltersNarrowTheHands() throws Exception {
        GeneralTabController summary = summaryOfFirstHand();
        // a sort that leaves the chosen hand in its row, then a click on the total row
        summary.tableViewDidClickTableColumn(summary.handTV, summary.handTV.tableColumnWithIdentifier("handCount"));
        // Row 1 is the total row, which selects no hand and so leaves the game table empty.
        summary.handTV.selectRow(1, false);
        assertNull(summary.handTVSelection());
        assertEquals(0, summary.numberOfRowsInTableView(summary.gameTV));

        choose(summary.handTV, 0);
        summary.gamesPU.selectItemWithTitle("Won by Player");
        summary.handleGameSelection(summary.gamesPU);
        // Eighteen games count as won by Hero.
        assertEquals(18, summary.numberOfRowsInTableView(summary.gameTV));
        summary.gamesPU.selectItemWithTitle("All");
        summary.handleGameSelection(summary.gamesPU);

        summary.handsPU.selectItemWithTitle("Pocket Pairs");
        summary.handleHandSelection(summary.handsPU);
        // Every stored hole card is "??", so no hand counts as a pocket pair.
        assertEquals("no hole cards are known", 0, summary.numberOfRowsInTableView(summary.handTV));
        summary.handsPU.selectItemWithTitle("All");
        summary.handleHandSelection(summary.handsPU);
        assertEquals(2, summary.numberOfRowsInTableView(summary.handTV));
    }

    @Test
    public void columnsSortAndExplainThemselvesForTheMode() throws Exception {
        GeneralTabController summary = program.generalTab;
        program.showPlayerDetail(program.masterPlayer());
        NSTableColumn hands = summary.levelTV.tableColumnWithIdentifier("handCount");
        summary.tableViewDidClickTableColumn(summary.levelTV, hands);
        // The first click sorts ascending, putting Pavo's one hand on top. The second sorts
        // descending, putting Orion's 52 hands first. Total stays last either way.
        assertEquals(new Integer(1), cell(summary, summary.levelTV, "handCount", 0));
        summary.tableViewDidClickTableColumn(summary.levelTV, hands);
        assertEquals(new Integer(52), cell(summary, summary.levelTV, "handCount", 0));
        assertEquals("Total", cell(summary, summary.levelTV, "descriptor", 2));

        NSTableColumn variable = summary.levelTV.tableColumnWithIdentifier("lvar1");
        // The first variable column's header and tooltip follow the current mode, here big bets
        // per hundred hands.
        assertEquals("BB/100", variable.headerCell().stringValue());
        assertEquals("Big Bets won per hundred hands played", summary.tableViewToolTipForCell(summary.levelTV, null, null, variable, 0, null));
    }
}
