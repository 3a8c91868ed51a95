/*
 * Drives the program's maintenance actions through its own controls and checks the database
 * afterwards: pruning opponent game rows, a failed registration, the play-site link, and
 * recomputing statistics from history files. All tests share the one program that ProgramTestCase
 * starts, with a FullTiltPoker.com master named Hero made once. Hands stored by one test therefore
 * stay visible to the others. gameRows queries through a new DataContext, so its counts come from
 * the database and not from objects the program's own context still holds.
 */
package com.evberia.MacPokerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.apple.cocoa.application.NSWorkspace;
import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PokerSite;
import com.evberia.holdem.cayenne.impl.RegistrationInfo;
import com.evberia.holdem.util.FileHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;
import org.junit.BeforeClass;
import org.junit.Test;

public class MaintenanceTest extends ProgramTestCase {

    @BeforeClass
    public static void makeFullTiltMaster() {
        makeMaster("Hero", "FullTiltPoker.com");
    }

    /**
     * Matches on the player's name only, across every site.
     */
    private static int gameRows(String playerName) {
        return DataContext.createDataContext().performQuery(new SelectQuery(GamePlayer.class,
                ExpressionFactory.matchExp("toPlayer.name", playerName))).size();
    }

    @Test
    public void pruningRemovesTheGameRowsOfStaleOpponentsWithoutNotes() throws Exception {
        // Stale, Noted and Hero each sit in both Lupus hands, so each has two GamePlayer rows.
        follow(hand(1100001, "Lupus", "Hero", "Stale", "Noted") + hand(1100002, "Lupus", "Noted", "Stale", "Hero")).mainWin.close();
        Player noted = Player.fetchPlayerForScreenNameAtSiteInDC("Noted", program.masterPlayer().getToPokerSite(), program.dataContext());
        noted.setNotes("keeps raising");
        // The notes must be committed, because the prune and gameRows read the database.
        program.dataContext().commitChanges();
        program.pruneDaysTF.setIntValue(30);
        program.pruneHandsTF.setIntValue(10);
        program.pruneDeletePlayersCB.setState(0);
        program.pruneOpponentData(null);
        // Only Stale's two rows are expected to go: Noted keeps its rows for its notes, and Hero
        // is the master.
        assertEquals("2 game records removed", program.pruneResultTF.stringValue());
        assertEquals(0, gameRows("Stale"));
        assertEquals(2, gameRows("Noted"));
        assertEquals(2, gameRows("Hero"));

        // Gone and Went each get two rows, and Hero now has four.
        follow(hand(1100003, "Lupus", "Hero", "Gone", "Went") + hand(1100004, "Lupus", "Went", "Gone", "Hero")).mainWin.close();
        // Stale is still listed although its rows are gone, because player deletion was off.
        assertEquals("[Gone, Hero, Noted, Stale, Went]", browserNames());
        program.pruneDeletePlayersCB.setState(1);
        program.pruneOpponentData(null);
        // 4 = Gone's 2 + Went's 2.
        assertEquals("4 game records removed", program.pruneResultTF.stringValue());
        assertEquals(2, gameRows("Noted"));
        assertEquals(4, gameRows("Hero"));
        // With deletion on, Gone and Went leave the browser, while Stale, which had no rows left,
        // is still listed.
        assertEquals("[Hero, Noted, Stale]", browserNames());
        // No GamePlayer row may point at a deleted player.
        assertEquals(0, DataContext.createDataContext().performQuery(new SQLTemplate(GamePlayer.class,
                "select id from GAME_PLAYER where id_player not in (select id from PLAYER)", false)).size());
    }

    /**
     * Reads the rows in the browser's own order; List.toString gives the "[a, b]" form compared
     * above.
     */
    private static String browserNames() {
        List names = new ArrayList();
        for (int i = 0; i < program.numberOfRowsInTableView(program.playerBrowserTV); i++) {
            names.add(((Player) program.playerBRData.get(i)).getName());
        }
        return names.toString();
    }

    @Test
    public void registrationReportsItsFailureAndLeavesThePlayerUnregistered() {
        program.register(null);
        assertEquals("Please enter all required information", program.registrationStatusTF.stringValue());
        program.serialNumberTF.setStringValue("ab-12-cd");
        program.emailTF.setStringValue("hero@example.org");
        program.personNameTF.setStringValue("Harold Hero");
        program.register(null);
        // With every field filled in, the failure message changes from missing input to the
        // server.
        assertEquals("Server not available. Try again later", program.registrationStatusTF.stringValue());
        // A failed attempt must neither mark the master registered nor store a RegistrationInfo
        // row.
        assertFalse(program.masterPlayer().isRegisteredPlayer());
        assertEquals(0, DataContext.createDataContext().performQuery(new SelectQuery(RegistrationInfo.class)).size());
    }

    @Test
    public void thePlayPageIsTheSitesPage() throws Exception {
        program.playAtSite(null);
        List opened = NSWorkspace.sharedWorkspace().openedURLs();
        // The last URL opened is DEFAULT_PR_JAVA_URL with the master's site name appended.
        assertEquals(new URL(PokerSite.DEFAULT_PR_JAVA_URL + "FullTiltPoker.com"), opened.get(opened.size() - 1));
    }

    @Test
    public void recomputingForAnUnregisteredPlayerStopsAtTheFreeHandLimit() throws Exception {
        follow(hand(1200001, "Mensa", "Hero", "Ann", "Bob")).mainWin.close();
        String histories = Game.logPathForPlayer("Hero");
        FileHelper.ensurePathExists(histories);
        // Puts one history file in Hero's log folder for the recompute to find.
        FileHelper.writeToFile("<html></html>".getBytes(), histories + "/1100001.html");
        // Hero is expected to have no game rows afterwards, not even the hand just followed. The
        // recompute therefore drops stored rows, and nothing from the file is stored.
        program.recomputeStatistics(null);
        // the progress of the first file was reported, and no file was read after it
        assertEquals(1.0, program.busyPB.maxValue(), 0);
        assertEquals(0.0, program.busyPB.doubleValue(), 0);
        // No sheet may stay attached to the main window once the recompute stops.
        assertNull(program.mainWin.attachedSheet());
        assertEquals(0, gameRows("Hero"));
    }
}
