/*
 * Checks that LogFileTailer, a thread started here with 20 and a start-at-beginning flag, hands
 * each complete line appended to a file to its listener exactly once. Both tests first write a
 * file, then start the tailer, append more, and poll a shared list that the listener fills from
 * the tailer's thread.
 */
package com.lorrovex.tuning.agent.logfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LogFileTailerTest {
    /**
     * Synchronized because the listener adds from the tailer thread while the test thread reads
     * the size and compares contents.
     */
    private final List lines = Collections.synchronizedList(new ArrayList());

    private static void append(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes());
        }
    }

    private LogFileTailer tail(File file, boolean startAtBeginning) {
        LogFileTailer tailer = new LogFileTailer(file, 20, startAtBeginning);
        tailer.addLogFileTailerListener(new LogFileTailerListener() {
            public void newLogFileLine(String line) {
                lines.add(line);
            }
        });
        tailer.start();
        return tailer;
    }

    private void waitFor(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms for the expected count. The extra 100 ms afterwards gives
        // any unexpected extra line time to appear before the assertion.
        for (int i = 0; i < 500 && lines.size() < count; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
    }

    @Test
    public void everyCompleteLineIsPassedOnOnce() throws Exception {
        File file = File.createTempFile("tail", ".txt");
        append(file, "one\r\n");
        LogFileTailer tailer = tail(file, true);
        waitFor(1);
        append(file, "two\nthr");
        waitFor(2);
        // The CRLF of "one" must not leave a carriage return, and the unterminated "thr" must not
        // be reported yet.
        assertEquals(Arrays.asList("one", "two"), lines);
        // Completing the partial line must yield "three", joined across two separate writes.
        append(file, "ee\n");
        waitFor(3);
        assertEquals(Arrays.asList("one", "two", "three"), lines);
        tailer.stopTailing();
        // After stopTailing the thread must end within one second.
        tailer.join(1000);
        assertFalse(tailer.isAlive());
    }

    @Test
    public void fromTheEndOnlyNewLinesArePassed() throws Exception {
        File file = File.createTempFile("tail", ".txt");
        append(file, "old\n");
        LogFileTailer tailer = tail(file, false);
        // The pause lets the tailer settle at the current end first, so "old" is skipped and only
        // "new" arrives.
        Thread.sleep(100);
        append(file, "new\n");
        waitFor(1);
        assertEquals(Arrays.asList("new"), lines);
        tailer.stopTailing();
    }
}
