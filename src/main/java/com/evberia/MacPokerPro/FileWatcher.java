package com.evberia.MacPokerPro;

import com.lorrovex.tuning.agent.logfile.LogFileTailer;
import com.lorrovex.tuning.agent.logfile.LogFileTailerListener;
import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.fish.RealTimeFTParser;

import java.io.File;

/**
 * Tails a hand-history log file and parses it one hand at a time, storing each completed hand in
 * the player's session.
 */
public class FileWatcher extends TableWatcher  implements LogFileTailerListener
{
	private String filename;
	private RealTimeFTParser ftParser = null;
	private boolean waitForNextHand = false;

	private LogFileTailer tailer;

	private StringBuffer currentHistory = null;

	public FileWatcher() {
		super();
	}

	// called by the log file tailer for each new line; creates the ft parser for
	// the current hand when needed and passes each line to it
	public void newLogFileLine(String logLine) {
		// Blank lines never reach the parser or the stored history text.
		if (logLine == null || logLine.length() == 0) { return; }

		try {
			// A null parser marks the start of a new hand. The parser and the history buffer are
			// created together here and dropped together once the hand finishes.
			if (ftParser == null) {
				ftParser = new RealTimeFTParser(null);
				currentHistory = new StringBuffer();
			}
			if (waitForNextHand) {
				// skip lines until the next game info line
				if (ftParser.isGameInfo(logLine)) {
					waitForNextHand = false;
				} else {
					return;
				}
			}

			// The parser has no game until the first line of a hand arrives. That line supplies
			// the hand number used for the session and game lookups.
			if ((ftParser.game() == null)) {
				String handNumber = ftParser.getGameNumberForLine(logLine);

				if (pSession == null) {
					// query our prior sessions in case this hand continues
					// a previous session
					pSession = masterPlayer.sessionForPriorNextGame(handNumber,
							null);
				}

				// A stored hand is skipped whole. waitForNextHand drops lines until the next game
				// info line.
				if (masterPlayer.hasProcessedHand(handNumber)) {
					// skip to the next hand
					waitForNextHand = true;
					return;
				}

				Game game = Game.gameAtSiteForPlayerAndNumberInDC(masterPlayer,
						handNumber, _dc);

				ftParser.initWithPlayerAndGame(masterPlayer, game, _dc);
				
				// update the currentHand
				setCurrentHand(handNumber);
				
				controller.willGetHand();
				controller.updateStatus("Loading " + handNumber + "...");
			}

			currentHistory.append(logLine);
			currentHistory.append("\n");

			boolean finished = ftParser.processLine(logLine);
			if (finished) {

				if (ftParser.checkCompleted()) {
					ftParser.game().setHistoryLog(currentHistory.toString());

					pSession.addGameToSession( ftParser.game() );

					_dc.commitChanges();

					// show the current data in the game view
					players = ftParser.game().allPlayers();
					
					handleGame( ftParser.game() );
	
				} else {
					// the hand was not completed for the master player
					if (ftParser.game().isNotSeatedStatus()) {
						handleFinishedWatching(masterPlayer.getName() + " is not seated");
					} else {
						controller.updateStatus("Waiting for next hand");
					}
				}

				// our hand has finished processing, wait for the next hand in the file
				ftParser = null;
				currentHistory = null;
				waitForNextHand = true;
			}
		} catch (Throwable t) {
			// Any failure while parsing stops watching entirely.
			handleFinishedWatching("Error Parsing Log File");
			t.printStackTrace();
		}
	}

	public void setRealTimeWaitTime(long realTimeWaitTime) {
		super.setRealTimeWaitTime(realTimeWaitTime);
		// The tailer exists only after startWatching. Before that, only the superclass setter
		// runs.
		if (tailer != null) {
			tailer.setSampleInterval(realTimeWaitTime);
		}
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void stopWatching() {
		if (tailer != null) {
			tailer.stopTailing();
			tailer.interrupt();
		}
	}

	public void startWatching() {
		// setFilename must be called first. The current realTimeWaitTime becomes the tailer's
		// sample interval.
		tailer = new LogFileTailer(new File(filename), realTimeWaitTime, true);
		tailer.addLogFileTailerListener(this);
		tailer.start();
	}

	public void resumeSessionWithHandNumberAndFilename(String handNumber, String filename) {
		super.resumeSessionWithHandNumberAndFilename(handNumber, filename);
		setFilename(filename);
	}
}
