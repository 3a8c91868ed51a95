package com.evberia.holdem.fish;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.exception.PokerException;
import com.evberia.holdem.secret.StringLiteralDecoder;
import com.evberia.holdem.util.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is the real-time hand parser for the Full Tilt Poker gaming
 * site.
 * 
 */
public class RealTimeFTParser extends RealTimeParser {

	/**
	 * Return regexp Pattern used to identify the line of text that
	 * contains general information about the game that is about to be
	 * played.
	 */
	public Pattern ringGameInfoPattern() {
		// Groups read by processLine: 1 game number, 2 "Play Chip", 3 table name, 4 "$", 5 and 6
		// the blinds, 7 the limit kind, 8 time, 9 date.
		return Pattern.compile(
				"Full Tilt Poker Game #([0-9]+): Table (Play Chip)?\\s?([\\S\\s]+) - (\\$)?([0-9.,]+)/(?:\\$)?([0-9.,]+) - (Cap No |No |Pot )?Limit Hold'em - ([0-9]+:[0-9]+:[0-9]+).*?([0-9]+/[0-9]+/[0-9]+)",
				Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify the line of text that
	 * contains general information about the game that is about to be
	 * played.
	 */
	public Pattern tourneyGameInfoPattern() {
		// Groups read by processLine: 1 game number, 2 and 3 buy-in and fee (both null when the
		// buy-in is absent), 4 "Play Money", 5 tournament kind, 6 limit kind, 7 time, 8 date.
		return Pattern.compile(
				"Full Tilt Poker Game #([0-9]+): (?:\\$([0-9.,]+)\\s?\\+\\s?\\$([0-9.,]+))?.*?(Play Money)?\\s?(Sit & Go|Guarantee|Satellite|Freeroll|Giveaway|Shootout|Poker After Dark|\\s)?.*?\\([0-9]+\\),.*?(Cap No |No |Pot )?Limit Hold'em - ([0-9]+:[0-9]+:[0-9]+).*?([0-9]+/[0-9]+/[0-9]+).*?",
				Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify the flop cards
	 */
	public Pattern flopPattern() {
		return Pattern.compile("\\*\\*\\* FLOP \\*\\*\\* \\[" + StringLiteralDecoder.PRHP_CARD_RX + " "
				+ StringLiteralDecoder.PRHP_CARD_RX + " " + StringLiteralDecoder.PRHP_CARD_RX + "\\]",
				Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify the turn card
	 */
	public Pattern turnPattern() {
		// setTurnCard reads group 1, so the three earlier board cards use the NOCAP form and only
		// the new bracketed card is captured.
		return Pattern
				.compile("\\*\\*\\* TURN \\*\\*\\* \\[" + StringLiteralDecoder.PRHP_CARD_NOCAP_RX + " "
						+ StringLiteralDecoder.PRHP_CARD_NOCAP_RX + " " + StringLiteralDecoder.PRHP_CARD_NOCAP_RX
						+ "\\] \\[" + StringLiteralDecoder.PRHP_CARD_RX + "\\]", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify the river card
	 */
	public Pattern riverPattern() {
		// As with the turn, group 1 must be the new river card, so the four earlier cards use the
		// NOCAP form.
		return Pattern.compile(
				"\\*\\*\\* RIVER \\*\\*\\* \\[" + StringLiteralDecoder.PRHP_CARD_NOCAP_RX + " "
						+ StringLiteralDecoder.PRHP_CARD_NOCAP_RX + " " + StringLiteralDecoder.PRHP_CARD_NOCAP_RX + " "
						+ StringLiteralDecoder.PRHP_CARD_NOCAP_RX + "\\] \\[" + StringLiteralDecoder.PRHP_CARD_RX
						+ "\\]", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player wins a pot
	 */
	public Pattern winPattern() {
		// The verb is optional, so a line like "X the pot ($3)" also matches, with the name in
		// group 1.
		return Pattern.compile("([\\S\\s]+?)\\s?(?:wins|ties for)? the (?:side |main )?pot \\((?:\\$)?([0-9.,]+)\\).*",
				Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when an uncalled bet is
	 * returned to a player.
	 */
	public Pattern uncalledBetPattern() {
		// The amount comes first here (group 1) and the name second (group 2), the reverse of the
		// action patterns.
		return Pattern.compile("Uncalled bet of (?:\\$)?([0-9.,]+) returned to ([\\S\\s]+)", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when the monitored seat
	 * receives its hole cards
	 */
	public Pattern mySeatCardsPattern() {
		return Pattern.compile("Dealt to ([\\S\\s]+?)\\s\\[" + StringLiteralDecoder.PRHP_CARD_RX + " "
				+ StringLiteralDecoder.PRHP_CARD_RX + "\\]", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player goes all-in.
	 */
	public Pattern allInOtherPattern() {
		return Pattern.compile("([\\S\\s]+?)\\s?is all-in.*", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player shows or mucks
	 * his hole cards at showdown.
	 */
	public Pattern showsPattern() {
		return Pattern.compile("(?:Seat [0-9]+:)?\\s?([\\S\\s]+?) (?:\\(big blind\\)|\\(small blind\\)|\\(button\\))?\\s?(shows|mucks|showed|mucked)\\s?\\["
				+ StringLiteralDecoder.PRHP_CARD_RX + " "
				+ StringLiteralDecoder.PRHP_CARD_RX + "\\].*", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player joins the game.
	 */
	public Pattern joinedPattern() {
		return Pattern.compile(StringLiteralDecoder.JOINED_RX, Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when the button is moved to
	 * another seat.
	 */
	public Pattern buttonPattern() {
		return Pattern.compile("The button is in seat #([0-9]+)", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player is seated
	 */
	public Pattern seatPattern() {
		return Pattern.compile("Seat ([0-9]+): ([\\S\\s]+?) \\((?:\\$)?([0-9.,]+)\\)(?:, is sitting out)?",
				Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player posts a blind
	 */
	public Pattern blindPattern() {
		return Pattern.compile("([\\S\\s]+?)\\s?posts ((?:the|a dead)? (?:small|big)? blind of )?(?:\\$)?([0-9.,]+).*",
				Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player antes.
	 */
	public Pattern antePattern() {
		return Pattern.compile("([\\S\\s]+?)\\s?antes (?:\\$)?([0-9.,]+)", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player bets/calls.
	 */
	public Pattern betPattern() {
		return Pattern.compile("([\\S\\s]+?)\\s?(bets|calls|raises to) (?:\\$)?([0-9.,]+)(, and is all in)?",
				Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player folds.
	 */
	public Pattern foldPattern() {
		return Pattern.compile("([\\S\\s]+?)\\s?folds", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify when a player checks.
	 */
	public Pattern checksPattern() {
		return Pattern.compile("([\\S\\s]+?)\\s?checks", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify the end of the hand.
	 */
	public Pattern endOfHandPattern() {
		return Pattern.compile("\\*\\*\\* SUMMARY \\*\\*\\*", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Return regexp Pattern used to identify the pot amount and rake at the
	 * end of one hand.
	 */
	public Pattern potPattern() {
		// Commas are allowed in amounts. "Total pot $12.50 | Rake $0.50" gives group 1 "12.50" and
		// group 2 "0.50".
		return Pattern.compile("Total pot (?:\\$)?([0-9.,]+) .*?\\| Rake (?:\\$)?([0-9.,]+)", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Create a new real-time parser that operates on lines of text entered
	 * individually.
	 */
	public RealTimeFTParser() {
	}

	/**
	 * Create a new real-time parser that reports to the given observer.
	 * 
	 * @param rtpObserver the observer notified by this parser.
	 */
	public RealTimeFTParser(RTPObserver rtpObserver) {
		this();
		this.observer = rtpObserver;
	}

	/**
	 * Return the string identifying the preflop marker.
	 */
	public String preflopMarker() {
		return "*** HOLE CARDS ***";
	}

	/**
	 * Records the player as seen if he is not yet among the active players.
	 */
	protected void ensurePlayerSeated(String pName) {
		pName = fixPlayerName(pName);
		if (!activePlayers.contains(pName)) {
			// A player known only from an action line is recorded at seat playerCount + 1 with a
			// zero stack.
			recordPlayerSeen(pName, playerCount + 1, new Double("0.0"));
		}
	}

	/**
	 * Returns true if the line we encounter is the start of a new hand.
	 */
	public boolean isGameInfo(String line) {

		// The ring pattern is tried before the tourney pattern, the same order processLine uses.
		Matcher m = ringGameInfoPattern().matcher(line);
		if (m.matches()) {
			return true;
		}
		m = tourneyGameInfoPattern().matcher(line);
		return m.matches();
	}

	/**
	 * Returns the game number if this is the start of a new hand or null if
	 * it is not.
	 * 
	 * @see #isGameInfo(String)
	 */
	public String getGameNumberForLine(String line) {
		Matcher m = ringGameInfoPattern().matcher(line);
		if (m.matches()) {
			return m.group(1);
		}
		m = tourneyGameInfoPattern().matcher(line);
		if (m.matches()) {
			return m.group(1);
		}
		return null;
	}

	/**
	 * Process a line of text from the poker game. Lines should be entered
	 * in exactly the order received (not reversed or re-sorted).
	 */
	public boolean processLine(String line) throws PokerException, ParseException, Exception {
		Utils.debugMessage("com.evberia.holdem: **** Raw line is:'" + line + "'");

		{
			// The marker line has no else, so it still runs through the matchers below and ends in
			// the unmatched branch.
			if (preflopMarker().equals(line)) {
				gamePhase = Game.PREFLOP;
			}
			Matcher m = null;
			// The first pattern that matches wins. Name groups are lazy and can take any text, so
			// blinds are tried before antes and bets, bets before checks and folds, and shows
			// before wins.
			if ((m = ringGameInfoPattern().matcher(line)).matches()) {
				setGameNumber(m.group(1));
				setTableName(m.group(3));
				// Real money requires both no "Play Chip" and a "$" before the small blind.
				_realMoney = !("Play Chip".equalsIgnoreCase(m.group(2)));
				if (_realMoney) {
					_realMoney = "$".equals(m.group(4));
				}
				_sBlind = m.group(5);
				_bBlind = m.group(6);
				_gameType = null;
				// "Cap No " counts as no-limit, and any other prefix can only be "Pot ". With no
				// prefix the type stays null.
				if ((m.group(7) != null)) {
					if (m.group(7).equals("No ")) {
						_gameType = "NL";
					} else if (m.group(7).equals("Cap No ")) {
						_gameType = "NL";
					} else {
						_gameType = "PL";
					}
				}
				setGameLevel(_gameType, _sBlind, _bBlind, _tBuyIn, _tRake, _realMoney, _tourney);
				// The Date string is built as date, then a space, then time.
				setTimestamp(new Date(m.group(9) + " " + m.group(8)));
			} else if ((m = tourneyGameInfoPattern().matcher(line)).matches()) {
				_tourney = true;
				setGameNumber(m.group(1));
				// When group 5 is null, the name becomes " Tournament" with a leading space.
				setTableName(((m.group(5) != null) ? m.group(5) : "") + " Tournament");
				_realMoney = !("Play Money".equalsIgnoreCase(m.group(4)));
				_gameType = null;
				_sBlind = null;
				_bBlind = null;
				_tBuyIn = m.group(2);
				_tRake = m.group(3);
				if (m.group(6) != null) {
					if (m.group(6).equals("No ")) {
						_gameType = "NL";
					} else if (m.group(6).equals("Cap No ")) {
						_gameType = "NL";
					} else {
						_gameType = "PL";
					}
				}
				setGameLevel(_gameType, _sBlind, _bBlind, _tBuyIn, _tRake, _realMoney, _tourney);
				setTimestamp(new Date(m.group(8) + " " + m.group(7)));
			} else if ((m = buttonPattern().matcher(line)).matches()) {
				setDealerSeat(new Integer(m.group(1)));
			} else if ((m = mySeatCardsPattern().matcher(line)).matches()) {
				String c1 = null;
				String c2 = null;

				c1 = m.group(2);
				c2 = m.group(3);
				ensurePlayerSeated(m.group(1));
				setCardsForPlayer(m.group(1), c1, c2);
			} else if ((m = seatPattern().matcher(line)).matches()) {
				setSeatForPlayer(m.group(2), Integer.parseInt(m.group(1)), m.group(3));
			} else if ((m = blindPattern().matcher(line)).matches()) {
				ensurePlayerSeated(m.group(1));
				postBlindForPlayer(m.group(1), m.group(3), false, Game.NO_ACTION);
			} else if ((m = antePattern().matcher(line)).matches()) {
				ensurePlayerSeated(m.group(1));
				postAnteForPlayer(m.group(1), m.group(2), false);
			} else if ((m = betPattern().matcher(line)).matches()) {
				ensurePlayerSeated(m.group(1));
				doBetForPlayer(m.group(1), m.group(2), m.group(3), (m.group(4) != null), true);
			} else if ((m = checksPattern().matcher(line)).matches()) {
				ensurePlayerSeated(m.group(1));
				doCheckForPlayer(m.group(1));
			} else if ((m = foldPattern().matcher(line)).matches()) {
				ensurePlayerSeated(m.group(1));
				doFoldForPlayer(m.group(1));
			} else if ((m = flopPattern().matcher(line)).matches()) {
				setFlopCards(m.group(1), m.group(2), m.group(3));
			} else if ((m = turnPattern().matcher(line)).matches()) {
				setTurnCard(m.group(1));
			} else if ((m = riverPattern().matcher(line)).matches()) {
				setRiverCard(m.group(1));
			} else if ((m = showsPattern().matcher(line)).matches()) {
				String c1 = null;
				String c2 = null;

				// Cards are kept for "shows", "showed" and "mucked", but not for "mucks", which
				// passes null cards.
				if (m.group(2).equalsIgnoreCase("shows") || m.group(2).equalsIgnoreCase("showed")
						|| m.group(2).equalsIgnoreCase("mucked")) {
					c1 = m.group(3);
					c2 = m.group(4);
				}
				ensurePlayerSeated(m.group(1));
				doShowCardsForPlayer(m.group(1), c1, c2);
			} else if ((m = winPattern().matcher(line)).matches()) {
				ensurePlayerSeated(m.group(1));
				setMoneyWonForPlayer(m.group(1), m.group(2));
			} else if ((m = uncalledBetPattern().matcher(line)).matches()) {
				ensurePlayerSeated(m.group(2));
				game.returnUncalledBetToPlayer(m.group(2), Utils.doubleForMoneyString(m.group(1)));
			} else if ((m = potPattern().matcher(line)).matches()) {
				// Once the pot line has been seen, every later unmatched line also reports the end
				// of the hand.
				sawPotWon = true;
				updatePotAmount(m.group(1), true);
				updateRakeAmount(m.group(2));
				Utils.debugMessage("com.evberia.holdem: Game has ended");
				return true;
			} else {
				// Unrecognized lines after the pot line still end the hand
				Utils.debugMessage("com.evberia.holdem: no match for line: " + line);
				// Returning true tells the caller the hand is over. Before the pot line, unmatched
				// lines are ignored.
				if (this.sawPotWon) {
					Utils.debugMessage("com.evberia.holdem: Game has ended");
					return true;
				}
				return false;
			}

		}
		return false;
	}

}
