/*
 * Checks startup on an empty data folder. The database is created at its version with its
 * reference rows, a history file sent before any master exists opens nothing, and the master
 * player chosen before quitting is restored. For that, a second controller is started on the same
 * user.home, so it reads what the first one stored.
 */
package com.evberia.MacPokerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.apple.cocoa.application.NSApplication;
import com.evberia.holdem.cayenne.impl.HandRank;
import com.evberia.holdem.cayenne.impl.PokerSite;
import com.evberia.holdem.cayenne.impl.PokerSiteSkin;
import com.evberia.holdem.cayenne.impl.VersionInfo;

import java.io.File;

import org.apache.cayenne.query.SelectQuery;
import org.junit.Test;

public class StartTest extends ProgramTestCase {

    @Test
    public void aFreshStartCreatesTheDatabaseAtTheProgramsVersion() throws Exception {
        // Takes the first VersionInfo row as the database version.
        VersionInfo version = (VersionInfo) program.dataContext().performQuery(new SelectQuery(VersionInfo.class)).get(0);
        assertEquals("1.3", version.getVersionNumber());
        // Counts of the reference rows a fresh database is seeded with: sites, hand ranks and site
        // skins.
        assertEquals(4, program.dataContext().performQuery(new SelectQuery(PokerSite.class)).size());
        assertEquals("FullTiltPoker.com", PokerSite.fetchPokerSiteForCodeInDC("tilt", program.dataContext()).getName());
        assertEquals(10, program.dataContext().performQuery(new SelectQuery(HandRank.class)).size());
        assertEquals(12, program.dataContext().performQuery(new SelectQuery(PokerSiteSkin.class)).size());
        assertTrue(program.mainWin.isVisible());

        // a history file handed to the program before any master player opens no table
        FileHandlerCommand command = new FileHandlerCommand();
        // Sends a one-hand file the way an external open-file request does.
        command.setDirectParameter(append(File.createTempFile("history", ".txt", home), hand(1000001, "Aurora", "Hero", "Ann", "Bob")).getPath());
        command.performDefaultImplementation();
        assertNull(program.masterPlayer());
        // The main window staying main shows that no table window was opened.
        assertSame(program.mainWin, NSApplication.sharedApplication().mainWindow());
    }

    @Test
    public void theChosenMasterPlayerIsFoundAgainAfterARestart() {
        makeMaster("Hero", "PokerStars.com");
        // Choosing another site refreshes the skin list before a skin is picked.
        program.sitePU.selectItemWithTitle("PokerRoom.com");
        program.handleSiteSelection(program.sitePU);
        program.skinPU.selectItemWithTitle("BetOnBet.com");
        program.screenNameTF.setStringValue("Zed");
        program.createMasterPlayer(null);
        // siteName reports the chosen skin, not the parent site.
        assertEquals("BetOnBet.com", program.masterPlayer().siteName());
        // Popup items are titled "name (site)".
        program.masterPlayerPU.selectItemWithTitle("Hero (PokerStars.com)");
        program.selectMasterPlayer(program.masterPlayerPU);
        // Quitting is what stores the current master choice for the next start.
        program.applicationWillTerminate(null);

        MPPController restarted = start();
        assertEquals("Hero", restarted.masterPlayer().getName());
        assertEquals("PokerStars.com", restarted.masterPlayer().siteName());
        // Both masters made before the restart are listed.
        assertEquals(2, restarted.masterPlayerPU.numberOfItems());
        // The restarted general tab already shows the restored master.
        assertEquals("Hero", restarted.generalTab.nameTF.objectValue());
    }
}
