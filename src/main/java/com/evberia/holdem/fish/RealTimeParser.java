package com.evberia.holdem.fish;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.exception.PokerException;
import com.evberia.holdem.util.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.access.DataContext;

public abstract class RealTimeParser {

	/**
	 * Two decimals with a sign for negatives. For example, 12.5 gives "12.50" and -3 gives
	 * "-3.00".
	 */
	protected NumberFormat decFormat = new DecimalFormat("####0.00;-###0.00");
	protected NumberFormat intFormat = new DecimalFormat("####0;-###0");
	
	protected String processor = null;
	protected Player mPlayer = null;
	protected DataContext dc = null;
	protected Game game = null;
	protected String gameNumber = null;
	protected RTPObserver observer = null;
	
	protected String myLogin = null;
	protected boolean iAmPlaying = false;

	protected String lastLine = null;
	
	protected int gamePhase = Game.BLINDS_ANTES;
	protected int betCount = 1;
	protected int playerCount = 0;
	protected boolean deadButton = false; 
	protected boolean sawPotWon = false;

	protected HashSet activePlayers = new HashSet();
	protected int joinerCount = 0;

	protected StringBuffer board = new StringBuffer();

	// stuff to remember for tournament buy-in/rake splitting
	protected boolean _tourney = false;
	protected String _gameType, _sBlind, _bBlind, _tBuyIn, _tRake;
	protected boolean _realMoney = false;

	public abstract Pattern flopPattern();
	public abstract Pattern turnPattern();
	public abstract Pattern riverPattern();
	public abstract Pattern mySeatCardsPattern();
	public abstract String preflopMarker();

	public abstract boolean processLine(String line) throws PokerException,java.text.ParseException,Exception;
	
	public Player mPlayer() { return mPlayer; }
	
	public void setMPlayer(Player player) {
		mPlayer = player;
	}
	
	public Game game() { return game; }
	
	public String gameNumber() { return gameNumber; }
	
	public void initWithPlayerAndGame(Player player, Game newGame, DataContext context) {

		if (newGame != null) {
			this.game = newGame;
			this.gameNumber = newGame.getGameNumber();
		}

		mPlayer = player;
		dc = context;
		
		// player must not be null. myLogin is later compared without case to decide whether this
		// user is at the table.
		myLogin = mPlayer.name();
		Utils.debugMessage("com.evberia.holdem: myLogin: " + this.myLogin);
	}
	
	protected String fixPlayerName(String name) {
		return name;
	}
	
	public void setGameNumber(String number) {
		// strip out commas from the game number
		Utils.logMessage("com.evberia.holdem: com.evberia.holdem: Processing game " + number);
		Utils.debugMessage("com.evberia.holdem: Game " + number + " begins");
		// For example, "1,234,567" is stored as "1234567". game must already be set by
		// initWithPlayerAndGame.
		this.game.setGameNumber(Utils.searchAndReplaceAllOccurences(
				number, ",", ""));
		this.gameNumber = game.getGameNumber();
	}
	
	public void setPriorNextHandNumber(String number) {
		Utils.debugMessage("com.evberia.holdem: prior/next game " + number);
		// number must be plain digits, because a comma makes the Long parse throw. A number equal
		// to the current game is ignored.
		Long pn = new Long(number);
		if (pn < new Long(game.getGameNumber()))
			this.game.setPriorGameNumber(number);
		else if (pn > new Long(game.getGameNumber()))
			this.game.setNextGameNumber(number);
	}

	public void setTableName(String tableName) {
		Utils.debugMessage("com.evberia.holdem: Found table name " + tableName);
		game.setTableName(tableName);
	}

	public void setTimestamp(Date date) {
		Utils.debugMessage("com.evberia.holdem: Found game date/time " + date);
		game.setDatePlayed(date);
	}

	public void setGameLevel(String gameType, String smallBlind,
			String bigBlind, String buyIn, String rake, boolean realMoney, boolean tourney) {
		
		Utils.debugMessage("com.evberia.holdem: real money = " + realMoney);

		// A null or unrecognised gameType falls back to limit.
		Integer gType = GameLevel.LIMIT;
		
		if (gameType != null) {
			if ("NL".equalsIgnoreCase(gameType) || "No-limit".equalsIgnoreCase(gameType)) {
				Utils.debugMessage("com.evberia.holdem: no limit");
				gType = GameLevel.NO_LIMIT;
			}
			else if("PL".equalsIgnoreCase(gameType) || "Pot-limit".equalsIgnoreCase(gameType)) {
				Utils.debugMessage("com.evberia.holdem: pot limit");
				gType = GameLevel.POT_LIMIT;
			}
			else {
				Utils.debugMessage("com.evberia.holdem: limit");
			}
		}
		else {
			Utils.debugMessage("com.evberia.holdem: limit");
		}

		Double sBet = Utils.doubleForMoneyString(smallBlind);
		Double bBet = Utils.doubleForMoneyString(bigBlind);
		
		if (!tourney)
			Utils.debugMessage("com.evberia.holdem: Ring game: small bet is " + sBet + ", Big bet is " + bBet);
		else
			Utils.debugMessage("com.evberia.holdem: Tournament: buy in is " + sBet + ", rake is " + bBet);
		
		try {
			if (!tourney)
				game.determineGameLevel(realMoney, tourney, gType, sBet, bBet);
			else {
				game.determineGameLevel(realMoney, tourney, gType, 
						Utils.doubleForMoneyString(buyIn), Utils.doubleForMoneyString(rake));
				game.setBigBlindAmount(bBet);
				game.setSmallBlindAmount(sBet);
			}
		} catch (Exception e) {
			Utils.logMessage("com.evberia.holdem: Could not determine game level", e);
		}
	}
	
	public void setDeadButton(boolean b) {
		this.deadButton = b;
	}

	public void setDealerSeat(int btnSeat) {
		Utils.debugMessage("com.evberia.holdem: dealer at seat: " + btnSeat);

		int offBtnCnt = 0;
		// Walks all ten seats once, backwards from the button, wrapping from seat 1 to seat 10.
		// For example, btnSeat 3 visits 3, 2, 1, 10, 9 … 4. offBtnCnt counts only occupied seats,
		// so the button player gets 0 and the next occupied seat gets 1.
		for (int nextSeat = btnSeat, x = 0; x < 10; x++) {

			GamePlayer nextPlayer = game.playerForSeat(nextSeat);
			if (nextPlayer != null) {
				game.setButtonInfoForPlayer(nextPlayer, btnSeat, offBtnCnt++);
				// Only the player at the button seat itself (x == 0) has lastAction cleared.
				if (x == 0 && this.deadButton) {
					// set the last action for the button to none, since the button
					// is actually dead
					nextPlayer.lastAction = 0;
				}
			}

			if (--nextSeat == 0) nextSeat = 10;
		}
	}
	
	public void setDealer(String name) {
		Utils.debugMessage("com.evberia.holdem: dealer found: " + fixPlayerName(name));
		int btnSeat = game.seatForPlayer(fixPlayerName(name));
		setDealerSeat(btnSeat);
	}
	
	public void setCardsForPlayer(String player, String card1, String card2) {

		Utils.debugMessage("com.evberia.holdem: Dealt to " + fixPlayerName(player) + ": " + 
				card1 + ", " + card2);
		
		// If either card is unknown, nothing is recorded for the player.
		if (card1 != null && card2 != null) {
			try {
				HoldEmHand myHand = new HoldEmHand(card1, card2);
				Utils.debugMessage("com.evberia.holdem: HoldEmHand = " + myHand);
				
				String pName = fixPlayerName(player);
				game.updatePlayerHoleCards(pName, myHand);

			} catch (PokerException e) {
				Utils.logMessage("com.evberia.holdem: setCardsForPlayer exception: ", e);
			}
		}
		else {
			Utils.debugMessage("com.evberia.holdem: hand shown with unknown cards for " + player);
		}
	}

	public void setSeatForPlayer(String player, int seat, String money) {
		
		// this happens with players joining and with players
		// rebuying after they have busted out. We may have to
		// recreate them at the table (in the case of a busted out player)
		recordPlayerSeen(fixPlayerName(player), seat, Utils.doubleForMoneyString(money));
	}
	
	public void postBlindForPlayer(String player, String money, boolean allIn, int event) {
		Utils.debugMessage("com.evberia.holdem: Blinds posted " + fixPlayerName(player) + " " 
				+ money);
		Double blinds = Utils.doubleForMoneyString(money);
		game.recordPlayerPostedBlind(fixPlayerName(player), blinds, allIn, event);
	}
	
	public void postAnteForPlayer(String player, String money, boolean allIn) {
		Utils.debugMessage("com.evberia.holdem: Ante posted " + fixPlayerName(player) + " " 
				+ money);
		Double ante = Utils.doubleForMoneyString(money);
		game.recordPlayerPostedAnte(fixPlayerName(player), ante, allIn);
	}
	
	public void doPRBotBlindPost(String pname) {
		
		// the blinds are derived from the big blind amount here: the small blind
		// is taken as half of it, the big blind as the full amount
		
		// this method should only be called once on the first action. we should
		// bail out if post offs have already been recorded
		
		if (game.bbPosted == false) {

			// Heads-up: pname posts the small blind and the other player posts the big blind.
			// With a big blind of 2.0, the small blind is posted as "1.0".
			if (game.getPlayerCnt().intValue() == 2) {
				double bb = game.getBigBlindAmount();
				postBlindForPlayer(pname, "" + bb / 2.0, false, Game.POST_SMALL_BLIND);
				Player other = (Player) game.allPlayers().get(0);
				if (other.getName().equals(pname)) other = (Player) game.allPlayers().get(1);
				postBlindForPlayer(other.getName(),
					game.getBigBlindAmount().toString(), false, Game.POST_BIG_BLIND);
			}
			else {
				int dealerSeat = game.btnSeat;
				int firstActionSeat = game.seatForPlayer(pname);
				
				// the big blind is assumed to sit one seat before the first player
				// to act and the small blind two seats before; if that seat is the
				// dealer, no small blind is posted
				
				int bbSeat = firstActionSeat - 1; // must be the big blind
				int sbSeat = firstActionSeat - 2; // must be the small blind
				// seats wrap from seat 1 to seat 10, as in setDealerSeat
				if (bbSeat < 1) bbSeat += 10;
				if (sbSeat < 1) sbSeat += 10;
				
				// When the small blind seat is the dealer seat, only the big blind is recorded.
				if (sbSeat == dealerSeat) {
					// dead blind -- only the big blind is posted
				}
				else {
					double bb = game.getBigBlindAmount();
					postBlindForPlayer(game.playerForSeat(sbSeat).getToPlayer().getName(), "" + bb / 2.0, false, Game.POST_SMALL_BLIND);
				}

				postBlindForPlayer(game.playerForSeat(bbSeat).getToPlayer().getName(),
						game.getBigBlindAmount().toString(), false, Game.POST_BIG_BLIND);
			}
		}
	}

	public String fuzzyNameMatchForSeatedPlayer(String name) {

		// try to find who they meant to say -- names may be cut off, so
		// do a fuzzy search for which player *could* have been meant
		// (truncated player names should have low scores, good matches
		// should be high)
		
		String bestMatch = name;
		float bestScore = 0;
		
		// The comparison is strict, so on equal scores the lowest seat wins. If no seated player
		// scores above 0, the input name is returned.
		for (int x = 1; x <= 10; x++) {
			GamePlayer nextPlayer = game.playerForSeat(x);
			if (nextPlayer != null) {
				
				float curScore = Utils.simil(name.toCharArray(), nextPlayer.getToPlayer().getName().toCharArray());
				if (curScore > bestScore) {
					bestScore = curScore;
					bestMatch = nextPlayer.getToPlayer().getName();
					
					Utils.debugMessage("com.evberia.holdem: new best match '" + bestMatch + "' for '" + name +
							"'");
				}
			}
		}
		return bestMatch;
	}

	public void setFlopCards(String card1, String card2, String card3) {
		betCount = 0;
		gamePhase = Game.FLOP;

		Utils.debugMessage("com.evberia.holdem: Flop comes: " + card1 + " " 
				+ card2 + " " + card3);

		try {
			game.setFlop
				(new Card(card1).toString(), new Card(card2).toString(), new Card(card3).toString());
		} catch (PokerException e) {
			Utils.logMessage("com.evberia.holdem: setFlopCards", e);
		}

		// Folded players have been removed from activePlayers, so this counts the players still in
		// the hand. It is recorded even when a flop card fails to parse.
		int floppers = (this.activePlayers != null? this.activePlayers.size() : 0);

		game.setSawFlopCnt(new Integer(floppers));
	}

	public void setTurnCard(String card) {

		gamePhase = Game.TURN;
		betCount = 0;
		
		Utils.debugMessage("com.evberia.holdem: Turn comes:  " + card);
		try {
			game.setTurnCard(new Card(card).toString());
		} catch (PokerException e) {
			Utils.logMessage("com.evberia.holdem: setTurnCard", e);
		}
	}
	
	public void setRiverCard(String card) {

		gamePhase = Game.RIVER;
		betCount = 0;
		
		Utils.debugMessage("com.evberia.holdem: River comes: " + card);
		try {
			game.setRiverCard(new Card(card).toString());
		} catch (PokerException e) {
			Utils.logMessage("com.evberia.holdem: setRiverCard", e);
		}

	}

	public void setMoneyWonForPlayer(String player, String money) {

		player = fixPlayerName(player);
		Utils.debugMessage("com.evberia.holdem:" + player + " wins " 
				+ money);
		Double win = Utils.doubleForMoneyString(money);
		game.setWinningPlayerAndAmount(player, win);
	}
	
	public void updatePotAmount(String money, boolean complete) {
		Utils.debugMessage("com.evberia.holdem: Pot: " + money);
		game.setPotAmount(Utils.doubleForMoneyString(money));
		// A complete pot marks the game COMPLETED.
		if (complete) {
			game.setGameStatus(Game.COMPLETED);
		}
	}
	
	public void updateRakeAmount(String money) {
		Utils.debugMessage("com.evberia.holdem: Rake paid: " + money);
		game.setRakeAmount(Utils.doubleForMoneyString(money));
	}
	
	public boolean isHoleCards(String line) {

		Matcher matcher = mySeatCardsPattern().matcher(line);
		return matcher.matches();
	}
	
	public boolean isNewStage(String line) {
		return isFlop(line) || isTurn(line) || isRiver(line);
	}

	public boolean isFlop(String line) {

		Matcher matcher = flopPattern().matcher(line);
		return matcher.matches();
	}
	
	public boolean isTurn(String line) {

		Matcher matcher = turnPattern().matcher(line);
		return matcher.matches();
	}
	
	public boolean isRiver(String line) {

		Matcher matcher = riverPattern().matcher(line);
		return matcher.matches();
	}
	
	public void doBetForPlayer(String pname, String verb, String money, boolean allIn, boolean betUsesCumulativeAmount) {
		
		pname = fixPlayerName(pname);
		Utils.debugMessage("com.evberia.holdem: " + pname + " " + verb + " " + money);
		Double bet = Utils.doubleForMoneyString(money);
		
		// Unless the verb is "bets" or "raises to", the action stays CALL. The code grows with
		// betCount on the current street: BET, then RAISE, then RE_RAISE for every later bet or raise.
		int action = Game.CALL;
		
		if (verb.equals("bets") || verb.equals("raises to")) {
			// betUsesCumulativeAmount means that the game shows us the cumulative sum
			if (betCount == 0) { 
				action = Game.BET;
			}
			else if (betCount == 1) {
				action = Game.RAISE;
			}
			else {
				action = Game.RE_RAISE;
			}
			betCount++;
		}
		
		// gamePhase is BLINDS_ANTES until the preflop marker, then PREFLOP, FLOP, TURN and RIVER.
		// Bets and calls before the marker are recorded as blinds with event NO_ACTION, not through
		// recordPlayerAction.
		if (gamePhase == Game.BLINDS_ANTES) {
			// at pre-flop the bet is recorded as a posted blind
			postBlindForPlayer(pname, money, allIn, Game.NO_ACTION);
		}
		else
			game.recordPlayerAction(pname, gamePhase, action, bet.doubleValue(), allIn, betUsesCumulativeAmount);
	
		if (this.observer != null) this.observer.actionForPlayer(action, game.seatForPlayer(pname));
	}

	public void doCheckForPlayer(String player) {

		player = fixPlayerName(player);
		Utils.debugMessage("com.evberia.holdem:" + player + " checks");
		game.recordPlayerAction(player, gamePhase, Game.CHECK, 0.0, false, false);
	
		if (this.observer != null) this.observer.actionForPlayer(Game.CHECK, game.seatForPlayer(player));
	}

	public void doFoldForPlayer(String player) {

		player = fixPlayerName(player);
		Utils.debugMessage("com.evberia.holdem: " + player + " folds");
		game.recordPlayerAction(player, gamePhase, Game.FOLD, 0.0, false, false);
		this.activePlayers.remove(player);
	
		if (this.observer != null) this.observer.actionForPlayer(Game.FOLD, game.seatForPlayer(player));
	}

	public void doShowCardsForPlayer(String player, String card1, String card2) {
		
		player = fixPlayerName(player);

		setCardsForPlayer(player, card1, card2);

		// this is the very last event in a hand where anyone shows down
		// so that gives us the perfect opportunity to "lock in" the hands
		// for a win of any of the other active players (players that played
		// the game to the hand end).
		Iterator iter = this.activePlayers.iterator();
		// Every show-down line records all remaining active players again, so several showdowns
		// repeat these records.
		while (iter.hasNext()) {
			game.recordPlayerWentToShowdown((String) iter.next());
		}

		if (this.observer != null) this.observer.actionForPlayer(Game.SHOWS, game.seatForPlayer(player));

	}
	
	public void doAllInForPlayer(String player) {

		player = fixPlayerName(player);
		Utils.debugMessage("com.evberia.holdem: " + player + " is all-in");
		game.recordPlayerAction(player, gamePhase, Game.CHECK, 0.0, true, false);
	}

	protected void recordPlayerSeen(String pname, int seat, Double stake) {
		
		// Players are keyed by name, so a second sighting, such as a rebuy, is neither re-added
		// nor counted again. playerCount never drops on folds, unlike activePlayers.
		if (!this.activePlayers.contains(pname)) {
			Utils.debugMessage("com.evberia.holdem: At table: " + pname);
			game.addPlayerToGameAtSeatWithStake(pname, seat, stake);
			this.activePlayers.add(pname);
			if (myLogin.equalsIgnoreCase(pname)) {
				iAmPlaying = true;
			}
			playerCount++;
			
			Utils.debugMessage("com.evberia.holdem: active player count now: " + playerCount);
		}
	}
	
	public boolean checkCompleted() {
		
		if (game.isCompleted()) {
			
			// Hands this user did not play get status NOT_SEATED and are never finalized.
			if (!iAmPlaying) {
				Utils.debugMessage("com.evberia.holdem: i am NOT playing!!!");
				game.setGameStatus(Game.NOT_SEATED);				
			}
			else {
				game.updateGameStatus();
				game.finalizeGame();
			}
		}
		return game.isCompleted();
	}
}
