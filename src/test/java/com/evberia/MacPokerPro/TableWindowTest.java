/*
 * Follows hand history files through table windows and checks what the windows show and what they
 * store. It covers player rows and statistics, re-reading an appended file, skipping stored hands,
 * stopping when the master is not seated, rating types on stop, tournament profit, the profile
 * panel, loading a saved session, and the file command. Setup makes Hero the FullTiltPoker.com
 * master and sets the handDelay default. openTable and follow spin the run loop until the session
 * holds the expected hand count. Each test closes the windows it opens.
 */
package com.evberia.MacPokerPro;

import static org.junit.Assert.assertEquals;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSTableColumn;
import com.evberia.holdem.fish.MPPType;

import java.io.File;

import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.junit.BeforeClass;
import org.junit.Test;

public class TableWindowTest extends ProgramTestCase {

    @BeforeClass
    public static void makeFullTiltMaster() {
        makeMaster("Hero", "FullTiltPoker.com");
        // the hand delay slider sets how often the file is read again
        MPPController.setAppDefaultForKey(new Integer(1), "handDelay");
    }

    /**
     * Asks the table's data-source method for the value, exactly as the view would.
     */
    private static Object cell(TableController table, String column, int row) {
        return table.tableViewObjectValueForLocation(table.playerTV, table.playerTV.tableColumnWithIdentifier(column), row);
    }

    /**
     * Counts Game rows by number through a new DataContext, so it sees only what was committed.
     */
    private static int storedGames(String gameNumber) {
        return DataContext.createDataContext().performQuery(
                new SelectQuery(Game.class, ExpressionFactory.matchExp("gameNumber", gameNumber))).size();
    }

    @Test
    public void followsAFullTiltHistoryFile() throws Exception {
        // Seats rotate from hand to hand: Villain, who raises in the third hand, sits in seat 1.
        File history = append(File.createTempFile("aurora", ".txt", home), hand(1000001, "Aurora", "Fish", "Hero", "Villain")
                + hand(1000002, "Aurora", "Hero", "Villain", "Fish") + hand(1000003, "Aurora", "Villain", "Fish", "Hero"));
        TableController table = openTable(history, 3);

        assertEquals(3, table.playerSession.getGameCnt().intValue());
        // The stakes read "$0.25/$0.50" in the file but show as "$0.5" in the title.
        assertEquals("Aurora $0.25/$0.5", table.mainWin.title());
        assertEquals(3, table.numberOfRowsInTableView(table.playerTV));
        // sorted by seat: the raiser of the last hand sits in seat 1
        assertEquals("Villain", cell(table, "playerName", 0));
        // Every player sits in all three hands.
        assertEquals(new Integer(3), cell(table, "handCount", 2));
        // Each player raises in one of three hands, so VPIP is 1/3 = 33.3 %.
        assertEquals(33.3, ((Number) cell(table, "vpipPct", 1)).doubleValue(), 0.1);
        // Every pot is $0.60.
        assertEquals(0.6, ((Number) table.avgPotTF.objectValue()).doubleValue(), 0.001);

        // Appending to the open file must be picked up on a later read without reopening.
        append(history, hand(1000004, "Aurora", "Fish", "Hero", "Villain"));
        followUntil(table, 4);
        assertEquals(4, table.playerSession.getGameCnt().intValue());
        // Row 0 now counts the fourth hand as well.
        assertEquals(new Integer(4), cell(table, "handCount", 0));
        table.mainWin.close();
    }

    @Test
    public void aHandAlreadyStoredIsSkipped() throws Exception {
        File history = append(File.createTempFile("borealis", ".txt", home),
                hand(2000001, "Borealis", "Hero", "Ann", "Bob") + hand(2000002, "Borealis", "Ann", "Bob", "Hero"));
        openTable(history, 2).mainWin.close();

        // Reopens the same file; the hands are already stored.
        TableController again = openTable(history, 2);
        assertEquals(1, storedGames("2000001"));
        assertEquals(1, storedGames("2000002"));
        // Stored hands still count in the new session but are not stored twice.
        assertEquals(2, again.tw.pSession.getGameCnt().intValue());
        again.mainWin.close();
    }

    @Test
    public void aHandWithoutTheMasterPlayerEndsTheWatch() throws Exception {
        File history = append(File.createTempFile("cetus", ".txt", home), hand(3000001, "Cetus", "Ann", "Bob", "Cid"));
        // Opened directly, without followUntil, because the session never reaches a hand count.
        TableController table = program.openTableForFileOrHand(history.getPath(), null);
        // Polls for up to 40 × 0.5 s = 20 s.
        for (int i = 0; i < 40 && !"Hero is not seated".equals(table.statusTF.stringValue()); i++) {
            runLoop(0.5);
        }
        assertEquals("Hero is not seated", table.statusTF.stringValue());
        table.mainWin.close();
    }

    @Test
    public void stoppingRatesThePlayersTypes() throws Exception {
        File history = append(File.createTempFile("draco", ".txt", home), hand(4000001, "Draco", "Hero", "Dan", "Eve")
                + hand(4000002, "Draco", "Dan", "Eve", "Hero") + hand(4000003, "Draco", "Eve", "Hero", "Dan"));
        // Dan plays all three hands and raises in one.
        TableController table = openTable(history, 3);
        table.stopTable(null);

        // Read through a new context, so the type is the one stopTable committed.
        Player dan = Player.fetchPlayerForScreenNameAtSiteInDC("Dan", program.masterPlayer().getToPokerSite(), DataContext.createDataContext());
        // a third of the hands played, each one raised, at a short table: Tight-Aggressive/Passive
        assertEquals(new Integer(10), dan.getPlayerType());
        table.mainWin.close();
    }

    @Test
    public void tournamentDetailsRecomputeTheProfit() throws Exception {
        // A Sit & Go hand: the header carries the buy-in and the tournament id, and amounts are
        // chips without "$".
        File history = append(File.createTempFile("eridanus", ".txt", home), "Full Tilt Poker Game #5000001: $20 + $2 Sit & Go (12345),"
                + " Table 1 - 10/20 - Limit Hold'em - 21:15:03 ET - 2006/11/26\nSeat 1: Hero (1,500)\nSeat 2: Fay (1,500)\nSeat 3: Gus (1,500)\n"
                + "The button is in seat #1\nFay posts the small blind of 5\nGus posts the big blind of 10\n*** HOLE CARDS ***\n"
                + "Hero raises to 20\nFay folds\nGus folds\nUncalled bet of 10 returned to Hero\nHero wins the pot (25)\n*** SUMMARY ***\n"
                + "Total pot 25 | Rake 0\n\n");
        TableController table = openTable(history, 1);
        // only the master player has a session profit: the others sort before him
        table.tableViewDidClickTableColumn(table.playerTV, table.playerTV.tableColumnWithIdentifier("profit"));
        // Hero is the last of three rows after sorting on profit.
        assertEquals("Hero", cell(table, "playerName", 2));
        table.tourneyBuyInTF.setStringValue("20");
        table.tourneyPrizeTF.setStringValue("150");
        table.tourneyFinishTF.setStringValue("2");
        table.tourneyPlayersTF.setStringValue("9");
        table.saveTournamentDetails(null);

        // Fetched by object id in a new context, so the values come from the database.
        PlayerSession stored = (PlayerSession) DataObjectUtils.objectForPK(DataContext.createDataContext(), table.playerSession.getObjectId());
        // 130 = prize 150 − buy-in 20.
        assertEquals(130.0, stored.getProfit().doubleValue(), 0.001);
        assertEquals(new Integer(2), stored.getTourneyFinishPlace());
        table.mainWin.close();
    }

    @Test
    public void theSelectedPlayersProfileStaysAcrossRefreshes() throws Exception {
        // A hand at a $1/$2 level with the same players, kept apart from the Fornax level below.
        follow(hand(7900001, "Octans", "$1/$2", "Ivy", "Hero", "Jon")).mainWin.close();
        TableController table = follow(hand(8000001, "Fornax", "Hero", "Ivy", "Jon") + hand(8000002, "Fornax", "Ivy", "Jon", "Hero"));
        // Ivy raises in the last Fornax hand and so sits in seat 1, which is row 0.
        table.playerTV.selectRow(0, false);
        PlayerProfileController profile = table.playerController;
        assertEquals("Ivy", profile.player().getName());
        assertEquals(1, profile.numberOfRowsInTableView(profile.handTV));
        // the games of this table's level only
        assertEquals(2, profile.numberOfRowsInTableView(profile.gameTV));
        // The type icon's tooltip is the descriptor of type 4.
        assertEquals(MPPType.type(4).descriptor(), profile.typeIV.toolTip());

        table.phasePU.selectItemWithTitle("River");
        table.handlePhaseSelection(table.phasePU);
        // Waits for one tick of the 5 s timer so the new phase columns are shown.
        runLoop(5.5);
        // Changing the phase relabels the var1 column.
        assertEquals("CK/R %", table.playerTV.tableColumnWithIdentifier("var1").headerCell().stringValue());
        // The refresh keeps the same player in the profile.
        assertEquals("Ivy", profile.player().getName());
        // Opens the selected table player in the main window's general tab.
        table.showPlayerDetail(null);
        assertEquals("Ivy", program.generalTab.nameTF.objectValue());
        table.mainWin.close();
    }

    @Test
    public void aSavedSessionLoadsIntoATableWindow() throws Exception {
        follow(hand(9000001, "Grus", "Hero", "Kim", "Lou")).mainWin.close();
        GeneralTabController summary = program.generalTab;
        program.showPlayerDetail(program.masterPlayer());
        summary.levelPU.selectItemWithTitle("Sessions");
        summary.handleSummarySelection(summary.levelPU);
        // Selects row after row until the selected session is the Grus one.
        for (int row = 0; summary.playerSession() == null || !"Grus".equals(summary.playerSession().getTableName()); row++) {
            summary.sessionTV.selectRow(row, false);
        }
        program.loadSession(null);
        // loadSession makes the new table window the main window, so its delegate is the
        // controller.
        TableController table = (TableController) NSApplication.sharedApplication().mainWindow().delegate();
        runLoop(5.5);
        assertEquals("Grus $0.25/$0.5", table.mainWin.title());
        assertEquals(3, table.numberOfRowsInTableView(table.playerTV));
        // The loaded session shows its stored hand number.
        assertEquals("9000001", table.newHandNumber.stringValue());

        // the order of a phase column outlives a refresh
        NSTableColumn pfr = table.playerTV.tableColumnWithIdentifier("var1");
        // The column is clicked twice, and Hero is expected first after the refresh.
        table.tableViewDidClickTableColumn(table.playerTV, pfr);
        table.tableViewDidClickTableColumn(table.playerTV, pfr);
        table.toggleAutoRefresh(table.autoRefreshCB);
        // Calls the timer handler directly to force one refresh.
        table.handleThreadWorkerTimerEvent(null);
        assertEquals("Hero", cell(table, "playerName", 0));
        table.mainWin.close();
    }

    @Test
    public void theFileCommandOpensATableForEachFile() throws Exception {
        File first = append(File.createTempFile("hydra", ".txt", home), hand(9100001, "Hydra", "Hero", "Max", "Ned"));
        File second = append(File.createTempFile("indus", ".txt", home), hand(9200001, "Indus", "Hero", "Max", "Ned"));
        FileHandlerCommand command = new FileHandlerCommand();
        // Both paths go in one parameter, separated by ";".
        command.setDirectParameter(first.getPath() + ";" + second.getPath());
        command.performDefaultImplementation();
        // Polls for up to 200 × 0.1 s = 20 s until both hands are stored.
        for (int i = 0; i < 200 && storedGames("9200001") + storedGames("9100001") < 2; i++) {
            runLoop(0.1);
        }
        // Each file's hand is stored exactly once.
        assertEquals(1, storedGames("9100001"));
        assertEquals(1, storedGames("9200001"));
    }
}
