package com.evberia.MacPokerPro;

import com.apple.cocoa.foundation.NSDate;
import com.apple.cocoa.foundation.NSRunLoop;
import com.evberia.holdem.cayenne.impl.PlayerSession;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;

/**
 * Starts the program as its main does, on a fresh data folder: the home folder of each test class
 * (run in its own JVM) is a new temporary folder.
 */
public abstract class ProgramTestCase {
    protected static File home;
    protected static MPPController program;

    @BeforeClass
    public static void startProgram() throws Exception {
        home = Files.createTempDirectory("mppro").toFile();
        System.setProperty("user.home", home.getPath());
        program = start();
    }

    protected static MPPController start() {
        MPPController c = new MPPController();
        c.awakeFromNib();
        return c;
    }

    /** What the user does in the master player sheet. */
    protected static void makeMaster(String screenName, String siteName) {
        program.screenNameTF.setStringValue(screenName);
        program.sitePU.selectItemWithTitle(siteName);
        program.handleSiteSelection(program.sitePU);
        program.createMasterPlayer(null);
    }

    protected static void runLoop(double seconds) {
        NSRunLoop.currentRunLoop().runUntilDate(new NSDate(seconds));
    }

    /**
     * A Full Tilt hand history at a $0.25/$0.50 limit table: the button posts no blind, the
     * first player raises, the two blinds fold and the raiser wins the pot.
     */
    protected static String hand(long number, String table, String raiser, String smallBlind, String bigBlind) {
        return hand(number, table, "$0.25/$0.50", raiser, smallBlind, bigBlind);
    }

    protected static String hand(long number, String table, String stakes, String raiser, String smallBlind, String bigBlind) {
        return "Full Tilt Poker Game #" + number + ": Table " + table + " - " + stakes + " - Limit Hold'em - 21:"
                + (10 + number % 50) + ":03 ET - 2006/11/26\n"
                + "Seat 1: " + raiser + " ($10)\nSeat 2: " + smallBlind + " ($12.50)\nSeat 3: " + bigBlind + " ($8)\n"
                + "The button is in seat #1\n"
                + smallBlind + " posts the small blind of $0.10\n" + bigBlind + " posts the big blind of $0.25\n"
                + "*** HOLE CARDS ***\n" + raiser + " raises to $0.50\n" + smallBlind + " folds\n" + bigBlind + " folds\n"
                + "Uncalled bet of $0.25 returned to " + raiser + "\n" + raiser + " wins the pot ($0.60)\n"
                + "*** SUMMARY ***\nTotal pot $0.60 | Rake $0\n\n";
    }

    protected static File append(File file, String history) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(history.getBytes());
        }
        return file;
    }

    /** Runs the main run loop until the table's session holds the number of hands, or 20 s. */
    protected static void followUntil(TableController table, int hands) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !holds(table.tw == null ? null : table.tw.pSession, hands)) {
            runLoop(0.2);
        }
        // one tick of the 5 second timer shows what was stored
        runLoop(5.5);
    }

    private static boolean holds(PlayerSession ps, int hands) {
        if (ps == null) {
            return false;
        }
        synchronized (ps) {
            return ps.getGameCnt() != null && ps.getGameCnt().intValue() >= hands;
        }
    }

    /** A table window opened on a new history file with these hands, followed until it holds them. */
    protected static TableController follow(String history) throws Exception {
        File file = append(File.createTempFile("history", ".txt", home), history);
        return openTable(file, history.split("Full Tilt Poker Game #").length - 1);
    }

    /** A table window opened on the history file, followed until its session holds the hands. */
    protected static TableController openTable(File history, int hands) {
        TableController table = program.openTableForFileOrHand(history.getPath(), null);
        followUntil(table, hands);
        return table;
    }
}
