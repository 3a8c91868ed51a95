package com.evberia.MacPokerPro;

import static org.junit.Assert.assertEquals;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;
import com.evberia.holdem.fish.PokerStatistics;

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

    private static Object cell(TableController table, String column, int row) {
        return table.tableViewObjectValueForLocation(table.playerTV, table.playerTV.tableColumnWithIdentifier(column), row);
    }

    private static int storedGames(String gameNumber) {
        return DataContext.createDataContext().performQuery(
                new SelectQuery(Game.class, ExpressionFactory.matchExp("gameNumber", gameNumber))).size();
    }

    @Test
    public void followsAFullTiltHistoryFile() throws Exception {
        File history = append(File.createTempFile("aurora", ".txt", home), hand(1000001, "Aurora", "Fish", "Hero", "Villain")
                + hand(1000002, "Aurora", "Hero", "Villain", "Fish") + hand(1000003, "Aurora", "Villain", "Fish", "Hero"));
        TableController table = openTable(history, 3);

        assertEquals(3, table.playerSession.getGameCnt().intValue());
        assertEquals("Aurora $0.25/$0.5", table.mainWin.title());
        assertEquals(3, table.numberOfRowsInTableView(table.playerTV));
        // sorted by seat: the raiser of the last hand sits in seat 1
        assertEquals("Villain", cell(table, "playerName", 0));
        assertEquals(new Integer(3), cell(table, "handCount", 2));
        assertEquals(33.3, ((Number) cell(table, "vpipPct", 1)).doubleValue(), 0.1);
        assertEquals(0.6, ((Number) table.avgPotTF.objectValue()).doubleValue(), 0.001);

        append(history, hand(1000004, "Aurora", "Fish", "Hero", "Villain"));
        followUntil(table, 4);
        assertEquals(4, table.playerSession.getGameCnt().intValue());
        assertEquals(new Integer(4), cell(table, "handCount", 0));
        table.mainWin.close();
    }

    @Test
    public void aHandAlreadyStoredIsSkipped() throws Exception {
        File history = append(File.createTempFile("borealis", ".txt", home),
                hand(2000001, "Borealis", "Hero", "Ann", "Bob") + hand(2000002, "Borealis", "Ann", "Bob", "Hero"));
        openTable(history, 2).mainWin.close();

        TableController again = openTable(history, 2);
        assertEquals(1, storedGames("2000001"));
        assertEquals(1, storedGames("2000002"));
        assertEquals(2, again.tw.pSession.getGameCnt().intValue());
        again.mainWin.close();
    }

    @Test
    public void aHandWithoutTheMasterPlayerEndsTheWatch() throws Exception {
        File history = append(File.createTempFile("cetus", ".txt", home), hand(3000001, "Cetus", "Ann", "Bob", "Cid"));
        TableController table = program.openTableForFileOrHand(history.getPath(), null);
        runLoop(6);
        assertEquals("Hero is not seated", table.statusTF.stringValue());
        table.mainWin.close();
    }

    @Test
    public void stoppingRatesThePlayersTypes() throws Exception {
        File history = append(File.createTempFile("draco", ".txt", home), hand(4000001, "Draco", "Hero", "Dan", "Eve")
                + hand(4000002, "Draco", "Dan", "Eve", "Hero") + hand(4000003, "Draco", "Eve", "Hero", "Dan"));
        TableController table = openTable(history, 3);
        table.stopTable(null);

        Player dan = Player.fetchPlayerForScreenNameAtSiteInDC("Dan", program.masterPlayer().getToPokerSite(), DataContext.createDataContext());
        // a third of the hands played, each one raised, at a short table: Tight-Aggressive/Passive
        assertEquals(new Integer(10), dan.getPlayerType());
        table.mainWin.close();
    }

    @Test
    public void tournamentDetailsRecomputeTheProfit() throws Exception {
        File history = append(File.createTempFile("eridanus", ".txt", home), hand(5000001, "Eridanus", "Hero", "Fay", "Gus"));
        TableController table = openTable(history, 1);
        table.tourneyBuyInTF.setStringValue("20");
        table.tourneyPrizeTF.setStringValue("150");
        table.tourneyFinishTF.setStringValue("2");
        table.tourneyPlayersTF.setStringValue("9");
        table.saveTournamentDetails(null);

        PlayerSession stored = (PlayerSession) DataObjectUtils.objectForPK(DataContext.createDataContext(), table.playerSession.getObjectId());
        assertEquals(130.0, stored.getProfit().doubleValue(), 0.001);
        assertEquals(new Integer(2), stored.getTourneyFinishPlace());
        table.mainWin.close();
    }
}
