package com.evberia.MacPokerPro;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.fish.PokerRoomHistoryParser;
import com.evberia.holdem.util.Utils;

/**
 * Follows a table through fetched hand histories. It first walks backwards through unprocessed
 * prior hands, then forwards along each game's next game number.
 */
public class HTTPWatcher extends TableWatcher
{


	public HTTPWatcher() {
		super();
	}

	public Game getNextHand() {
		Game game = getCurrentHand(true);
		// A fetched game is shown only while a current hand remains. A game that ended its
		// tournament is returned but not shown.
		if ((game != null) && (currentHand != null)) {
			// show the current data in the game view
			players = game.allPlayers();
			handleGame(game);
		}
		return game;
	}

	// returns false once there is no current hand left, otherwise true
	public boolean getPreviousHand() {
		boolean more = true;
		Game game = getCurrentHand(false);
		// A null current hand ends the backward walk, whether from reaching a processed hand, a
		// missing prior number or a failed fetch.
		if (currentHand == null) {
			more = false;
		} else if (game != null) {
			// show the current data in the game view
			if (players == null) {
				players = game.allPlayers();
			}
			handleGame(game);
		}
		return more;
	}

	/**
	 * Nothing to stop here: both loops end through controller.isWatchingTable or a null current
	 * hand.
	 */
	public void stopWatching() {
	}

	public void startWatching() {

		// first walk backwards through the prior hands, then
		// switch to watching forward from the start game
		while (getPreviousHand() && controller.isWatchingTable()) {
			if (startGame != null) {
				// going back from a known start game, use a shorter timeout
				waitTime = 2000;
			}
			try {
				synchronized (this) {
					wait(waitTime);
				}
			} catch (InterruptedException ie) {
				Utils.logMessage("MacPoker Pro: TableWatcher startWatching(): interrupted" + ie);
				handleFinishedWatching("Interrupted");
				return;
			}
		}

		// reset to forward movement from our start position
		if (currentHand == null) {
			setCurrentHand(startHand);
		} else if (startGame != null) {
			setCurrentHand(startGame.getNextGameNumber());
		}
		waitTime = 5000;
		
		boolean finished = false;
		while (!finished && controller.isWatchingTable()) {
			Game game = getNextHand();
			if (game != null) {
				// Hands played more than an hour ago are history that is already there, so polling
				// drops from 5000 to 2000 ms.
				if (game.elapsedHoursSincePlayed() > 1) {
					waitTime = 2000;
				}
			} else {
				// No game yet: wait the real-time interval, then retry the same hand.
				waitTime = realTimeWaitTime;
				if (currentHand != null) {
					controller.updateStatus("Waiting for " + currentHand + "...");
				}
			}
			if (currentHand == null) {
				finished = true;
			} else {
				try {
					synchronized (this) {
						wait(waitTime);
					}
				} catch (InterruptedException ie) {
					Utils.logMessage("MacPoker Pro: TableWatcher startWatching(): interrupted" + ie);
					handleFinishedWatching("Interrupted");
					return;
				}
			}
		}
		handleFinishedWatching(null);
	}

	protected Game getCurrentHand(boolean scanningForward) {
		
		controller.willGetHand();
		Game game = null;

		if (currentHand == null) {
			return game;
		}

		synchronized (currentHand) {
			// Going backwards, an already processed hand ends the walk by clearing the current
			// hand.
			if (masterPlayer.hasProcessedHand(currentHand) &&
			    !scanningForward) {
				setCurrentHand(null);
			} else {
				try {
					game = Game.gameAtSiteForPlayerAndNumberInDC(masterPlayer, currentHand, _dc);
				}
				catch (Exception e) {
					Utils.logMessage("MacPoker Pro: getCurrentHand exception creating Game:" + e.getMessage());
					e.printStackTrace();
				}

				// Going forwards, a processed hand is not parsed again. Only its next game number
				// is followed, and null is returned so it is not shown twice.
				if (scanningForward &&
				    masterPlayer.hasProcessedHand(currentHand.toString())) {
					Utils.debugMessage("MacPoker Pro: TableWatcher: going forwards and we have already seen this hand, proceed to next");
					// A failed lookup keeps the current hand, so the next loop iteration retries it.
					if (game == null) {
						return null;
					}
					
					if (game.getNextGameNumber() == null) {
						// already processed but without a next game number, try to re-get it
						Utils.debugMessage("MacPoker Pro: TableWatcher: gameStatus=" + game.gameStatus());
						// Status 5 is handled as a finished tournament, 4 as an unsupported
						// tournament and 1 as worth retrying.
						if (game.gameStatus() == Game.TOURNEY_ENDED) {
							controller.updateStatus("Tournament has ended");
							setCurrentHand(null);							
						} else {
							Utils.debugMessage("MacPoker Pro: TableWatcher: game does not have next hand, trying to fetch it again");
							PokerRoomHistoryParser.getNextHandNumber(game, controller.mppController.getPRRequestProps(), _dc);
						}						
					}

					if (game.getNextGameNumber() != null) {
						setCurrentHand(game.getNextGameNumber());
						controller.updateStatus("Loading " + currentHand + "...");
					}					
					
					return null;
				}

				controller.updateStatus("Loading " + currentHand + "...");
				
				PokerRoomHistoryParser ppm = new PokerRoomHistoryParser();
				ppm.setPlayerSession(pSession);
				
				// add our information to the game_players in our hand.
				boolean success = ppm
						.parseHandHistoryInDC(masterPlayer, currentHand,
								game, controller.mppController.getPRRequestProps(), _dc, true);

				if (success) {
					String stat = "";
					pSession = ppm.playerSession();

					if (scanningForward) {
						if (game.getNextGameNumber() != null) {
							// move on to the next hand
							setCurrentHand(game.getNextGameNumber());
							stat = "Waiting for " + currentHand + "...";
						} else if (game.gameStatus() == Game.TOURNEY_ENDED) {
							// tournament is over game is done.
							stat = "Tournament has ended";
							setCurrentHand(null);
						} else {
							// else keep retrying
							stat = "Waiting for Next hand number";
						}
					} else {
						// going backwards, move to the prior hand
						setCurrentHand(game.getPriorGameNumber());
						if (currentHand != null) {
							stat = "Waiting for " + currentHand + "...";
						}
					}
					controller.updateStatus(stat);
				} else {
					// A null game means the lookup threw. The current hand is kept, so the next
					// loop iteration retries it.
					if (game == null) {
						controller.updateStatus("Network timeout.  Will retry.");
					} else if (game.gameStatus() == Game.UNAVAILABLE) {
						// retry maybe this will work
						game = null;
					} else if (game.gameStatus() == Game.UNSUPPORTED) {
						setCurrentHand(null);
						controller.updateStatus("Tournaments are not supported");
					} else {
						// Any other failure stops watching by clearing the current hand. During
						// the backward walk no status is shown.
						setCurrentHand(null);
						if (scanningForward) {
							if ((pSession != null) && pSession.isTournament()) {
								GamePlayer me = pSession.lastGame().playerForName(masterPlayer.getName());
								// Stack minus bet plus won equal to zero counts as eliminated, for
								// example 1500 - 1500 + 0 = 0. This is an exact double comparison.
								if ((me.getStakeAmount().doubleValue() 
										- me.getBetAmount().doubleValue() 
										+ me.getWonAmount().doubleValue()) == 0) {
									controller.updateStatus("You have been eliminated");
								} else {
									controller.updateStatus("Player has left the table");
								}								
							} else { 
								controller.updateStatus("Player has left the table");
							}
						}
					}
				}
			}
		}
		return game;
	}
}
