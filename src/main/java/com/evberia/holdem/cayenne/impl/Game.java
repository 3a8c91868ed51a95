/*
 * Models one hold'em hand as it is read from a hand history, adding parsing state on top of the
 * generated `_Game` entity. Seats, blinds, antes, bets, winners and shown hole cards are recorded
 * through a name-keyed `playerMap` and a seat array. Each recording method looks players up by
 * name, so players must be added with `addPlayerToGameAtSeatWithStake`, or loaded by
 * `initPlayerMap`, before their actions are recorded. The board setters reset the per-stage
 * betting counters, and `finalizeGame` rolls per-player flags into game totals. Static finders
 * look up or create games in a Cayenne `DataContext`, and the raw history is cached as HTML files
 * under a directory taken from a system property.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._Game;
import com.evberia.holdem.fish.HoldEmHand;
import com.evberia.holdem.util.FileHelper;
import com.evberia.holdem.util.Utils;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

// --------------------------------------------------------------
// This entity is used for _all_ new Game objects.
// --------------------------------------------------------------



@SuppressWarnings("serial")
public class Game extends _Game
{

	/**
	 * System property holding the root directory of the cached HTML history logs; `logPath` reads
	 * it again on each call.
	 */
	static final public String LOG_PATH_PROPERTY = "com.evberia.holdem.HistoryLogFilePath";
	/* Game status values */
	static final public int COMPLETED = 0;
	static final public int UNAVAILABLE = 1;
	static final public int NOT_SEATED = 2;
	static final public int MISSING_NEXT_HAND = 3;
	static final public int UNSUPPORTED = 4;
	static final public int TOURNEY_ENDED = 5;
	/**
	 * Board-card indexes 0 to 4. `BLINDS_ANTES` shares the value 4 and is passed as the round for
	 * blind and ante posts.
	 */
	static final public int FLOP_1 = 0;
	static final public int FLOP_2 = 1;
	static final public int FLOP_3 = 2;
	static final public int TURN_CARD = 3;
	static final public int RIVER_CARD = 4;
	static final public int BLINDS_ANTES = 4;
	/**
	 * Betting stages held in `stage`; each board setter moves `stage` forward.
	 */
	static final public int PREFLOP = 0;
	static final public int FLOP = 1;
	static final public int TURN = 2;
	static final public int RIVER = 3;
	public int stage = PREFLOP;
	/* Game Action values added to 100 */
	static final public int NO_ACTION = -1;
	/**
	 * Posting actions start at 100, which keeps them apart from the betting actions 0 to 7 when
	 * both go through `recordPlayerAction`.
	 */
	static final public int POST_SMALL_BLIND = 100;
	static final public int POST_BIG_BLIND = 101;
	static final public int POST_BLIND = 102;
	static final public int POST_ANTE = 103;
	/**
	 * Of these, `BET`, `RAISE`, `CHECK_RAISE` and `RE_RAISE` increment `betRaiseCnt` in
	 * `recordPlayerAction`.
	 */
	static final public int FOLD = 0;
	static final public int CHECK = 1;
	static final public int CALL = 2;
	static final public int BET = 3;
	static final public int RAISE = 4;
	static final public int CHECK_RAISE = 5;
	static final public int RE_RAISE = 6;
	static final public int SHOWS = 7;
	/**
	 * Updated by `setButtonInfoForPlayer` each time a player's button info is set.
	 */
	public int btnSeat = 0;
	public int sbSeat = -1;				// seat # of player who posted small blind
	public int bbSeat = -1;				// seat # of player who posted big blind
	public int betRaiseCnt = 0;			// # bets or raises in current betting stage
	public double stageBetAmount = 0.0;		// total bet, called or raised for stage
	public int lastActionSeat = -1;		// num of last player to act in the hand
	public int lastBetOrRaiser = -1;	// num of player who last bet or raised
	/**
	 * Counts calls to `setWinningPlayerAndAmount`, so a split pot leaves a count above one.
	 */
	public int _winnerCnt = 0;
	public double rake = 0.0;
	/**
	 * -1 means no status has been set yet; `isCompleted` and `isNotSeatedStatus` both return false
	 * for it.
	 */
	private int gameStatus = -1;
	public boolean bbPosted = false, sbPosted = false;
	/**
	 * Filled lazily by `initPlayerMap` from a stored won-hand flag, or by
	 * `setWinningPlayerAndAmount` while parsing.
	 */
	private GamePlayer _winner = null;
	/**
	 * Maps a player name to its `GamePlayer`. It is filled by `addPlayerToGameAtSeatWithStake` or
	 * by `initPlayerMap`, and every recording method depends on it.
	 */
	protected HashMap playerMap = new HashMap();
	/**
	 * Indexed by seat number minus one, so seats run from 1 to 10.
	 */
	protected GamePlayer[] seatedPlayers = new GamePlayer[10];

	/**
	 * Returns an empty string in place of null, so callers can use the value without a null check.
	 */
	public String notes()
	{
		String n = super.getNotes();
		if (n == null) n = "";
		return n;
	}

	public void setNotes(String n)
	{
		// An empty string is stored as null, so `fetchGamesWithNotesInDC`, which matches non-null
		// notes, finds only games with real text.
		if (n != null && n.length() != 0)
		{
			super.setNotes(n);
		}
		else
		{
			super.setNotes(null);
		}
	}

	public String historyLog()
	{
		String n = super.getHistoryLog();
		if (n == null) n = "";
		return n;
	}

	public void incrementNumberOfPlayers()
	{
		// A null count counts as zero, so the first call stores 1.
		Integer cnt = getPlayerCnt();
		if (cnt != null)
		{
			setPlayerCnt(new Integer(cnt.intValue()+1));		
		}
		else
		{
			setPlayerCnt(new Integer(1));
		}
	}

	public void incrementPotAmount(double incAmt)
	{
		// A null pot counts as zero: adding 1.5 and then 3.0 gives 1.5 and then 4.5.
		Double amt = getPotAmount();
		if (amt != null)
		{
			setPotAmount(new Double(amt.doubleValue()+incAmt));		
		}
		else
		{
			setPotAmount(new Double(incAmt));
		}
	}

	public void setButtonInfoForPlayer(GamePlayer theGP, int btn, int offbtn)
	{
		theGP.setButtonSeat(new Integer(btn));
		theGP.setOffButtonCnt(new Integer(offbtn));
		// The game-level button seat follows the last player whose button info was set.
		btnSeat = btn;
	}

	/**
	 * Set flop to String.
	 */
	public void setFlop(String flop1, String flop2, String flop3)
	{
		setFlopCard1(flop1);
		setFlopCard2(flop2);
		setFlopCard3(flop3);
		// reset betting stage
		stage = FLOP;
		// Clearing these makes `betRaiseCnt` and `stageBetAmount` count only the new stage's
		// action; -1 means nobody has acted yet in the stage.
		betRaiseCnt = 0;
		stageBetAmount = 0.0;
		lastActionSeat = -1;
	}

	public void setTurnCard(String t)
	{
		super.setTurnCard(t);
		// reset betting stage
		stage = TURN;
		betRaiseCnt = 0;
		stageBetAmount = 0.0;
		lastActionSeat = -1;
	}

	public void setRiverCard(String t)
	{
		super.setRiverCard(t);
		// reset betting stage
		stage = RIVER;
		betRaiseCnt = 0;
		stageBetAmount = 0.0;
		lastActionSeat = -1;
	}

	public GamePlayer winner()
	{
		// When no winner is cached, loads the map from the stored game players, which may find a
		// player flagged as having won.
		if (_winner == null)
		{
			initPlayerMap();
		}
		return _winner;
	}


	/**
	 * Return uncalled bet
	 */
	public void returnUncalledBetToPlayer(String playerName, double amount)
	{
		// The name must already be in `playerMap`. A returned uncalled bet is added to the
		// player's total won.
		GamePlayer gamePlayer = (GamePlayer)playerMap.get(playerName);
		gamePlayer.incrementTotalWon(amount);
	}

	/** 
	 * Set winning player
	 */
	public void setWinningPlayerAndAmount(String playerName, double amount)
	{
		GamePlayer gamePlayer = (GamePlayer)playerMap.get(playerName);
		gamePlayer.incrementTotalWon(amount);
		// Each winner gets the amount and is counted in `_winnerCnt`. A later winner whose hand is
		// not better than the current one leaves `_winner` and the winning hand unchanged.
		gamePlayer.determineHandRank();
		// update game's winning hand
		if (winner() == null || (gamePlayer.hand() != null && winner().hand() != null && gamePlayer.hand().isBetterThanHand(winner().hand())))
		{
			if (winner() == null)
			{
				Utils.debugMessage("setWinningPlayerAndAmount for hand: " + getGameNumber());
			}
			_winner = gamePlayer;
			setWinningHand(gamePlayer.getFinalHand());
			gamePlayer.setWonHandFlag(Boolean.TRUE);
			// flag player as having won showdown
			if (gamePlayer.getWentShowdownFlag() == Boolean.TRUE)
			{
				// Only players flagged by `recordPlayerWentToShowdown` are also marked as winning
				// at showdown.
				gamePlayer.setWonShowdownFlag(Boolean.TRUE);
			}
		}

		_winnerCnt++;
	}

	public void determineGameLevel(boolean realMoney, boolean tourney, Integer gType, Double sBet, Double bBet)  throws Exception
	{
			// For ring games the big blind amount is set from `sBet` before the level lookup;
			// tournaments leave it to the blind posts.
			if (!tourney)	setBigBlindAmount(sBet);
		setToGameLevel(GameLevel.gameLevelForBigBetSmallBetAndTypeInDC(realMoney, bBet, sBet, gType, tourney, getDataContext()));
	}

	private static String logPath()
	{
		return System.getProperty(LOG_PATH_PROPERTY);
	}

	public static String logPathForPlayer(String plName)
	{
		if (plName != null)
		{
			// Joins the log root and the player name, e.g. root `/logs` and player `p1` give
			// `/logs/p1`.
			return(logPath() + "/" + plName);
		}
		else
		{
			return null;
		}
	}

	public String logFilename()
	{
		if (getGameNumber() != null)
		{
			// For example, `/logs/p1/12345.html` for game number 12345. The result is null while
			// no game number is set.
			return(logPathForPlayer(getToPlayer().name()) + "/" + getGameNumber() + ".html");
		}
		else
		{
			return null;
		}
	}

	public String getLog()
	{
		return (logForFilenameForMasterPlayerAndGame(getToPlayer(), getGameNumber()));
	}

	public static String logForFilenameForMasterPlayerAndGame(Player p, String gn)
	{
		// Builds the same layout as `logFilename`, but from a given player and number, so a log
		// can be read without a `Game` instance.
		String path = logPath() + "/" + p.name() + "/" + gn + ".html";
		Utils.debugMessage("looking for cached history file: " + path);
		return FileHelper.readFile(path);
	}

	public void setRawLog(String log)
	{
		if (log != null)
		{
			// Creates the player's directory first; the file is written only once a game number is
			// known.
			if (FileHelper.ensurePathExists(logPathForPlayer(getToPlayer().name())))
			{
				if (logFilename() != null)
				{
					// `getBytes()` encodes with the platform default charset.
					byte[] logData = log.getBytes();
					FileHelper.writeToFile(logData, logFilename());
				}
			}
		}
	}



	/** 
	 * Append to game log string; currently does nothing
	 */
	public void appendToLog(String s)
	{
	}

	/**
	 * Return PokerSite this game was played at
	 */
	public PokerSite toPokerSite()
	{
		// The site comes from the owning player; without a player the result is null.
		if (getToPlayer() != null)
		{
			return getToPlayer().getToPokerSite();
		}
		else
		{
			return null;
		}
	}

	public void addPlayerToGameAtSeatWithStake(String playerName, int seat, Double stake)
	{
		// Finds or creates the `Player` at this game's site and marks it as a tournament or ring
		// player according to the game level.
		Player player = Player.playerForSiteInDC(playerName, toPokerSite(), null, getDataContext());
		if (getToGameLevel().isTournament())
		{
			player.setTourneyFlag(Boolean.TRUE);
		}
		else
		{
			player.setRingFlag(Boolean.TRUE);
		}
		// A repeated name is not seated or counted again, although the tournament or ring flag
		// above is still set.
		if (playerMap.get(player.name()) == null)
		{
			GamePlayer gamePlayer = GamePlayer.gameGamePlayerForGameAndPlayerInDC(this, player, getDataContext());
			gamePlayer.setSeatNumber(new Integer(seat));
			gamePlayer.setStakeAmount(stake);
			playerMap.put(player.name(), gamePlayer);
			// The seat must be from 1 to 10, or the array index is out of range.
			seatedPlayers[seat-1]=gamePlayer;
			incrementNumberOfPlayers();
		}
	}

	public int seatForPlayer(String pname)
	{
		GamePlayer gamePlayer = (GamePlayer)playerMap.get(pname);
		if (gamePlayer != null)
		{
			return gamePlayer.getSeatNumber();
		}
		else
		{
			return -1;
		}
	}

	public GamePlayer playerForName(String playerName)
	{
		return (GamePlayer)playerMap.get(playerName);
	}

	public GamePlayer playerForSeat(int seatnum)
	{
		if (seatedPlayers != null)
		{
			// Takes a 1-based seat number; an empty seat returns null.
			return seatedPlayers[seatnum-1];
		}
		return null;
	}

	/**
	 * Record player's game action by using exsisting method w/default 0.0 amount
	 */
	public void recordPlayerAction(String playerName, int round, int action, boolean cumulativeAmount)
	{
	  // Delegates with a zero amount and no all-in.
	  recordPlayerAction(playerName, round, action, 0.0, false, cumulativeAmount);
	}

    /**
	 * Record player's game action in the summary and database
	 */
	public void recordPlayerAction(String playerName, int round, int action, double amount, boolean allIn, boolean cumulativeAmount)
	{
	  GamePlayer gamePlayer = (GamePlayer)playerMap.get(playerName);
	  if (gamePlayer != null)
	  {
		// `GamePlayer` returns the amount actually added, and only that amount grows the pot and
		// `stageBetAmount`.
		double addedAmt = gamePlayer.recordPlayerAction(round, action, amount, allIn, cumulativeAmount);
		// increment game pot total with additional bet amount
		stageBetAmount += addedAmt;
		incrementPotAmount(addedAmt);
		lastActionSeat = seatForPlayer(playerName);
		// mark such player as last bettor or raiser
		if (action != FOLD && action != CHECK && action != CALL)
		{
		  // Any action other than fold, check or call sets this, including posts and `SHOWS`.
		  lastBetOrRaiser = seatForPlayer(playerName);
		}
		// increment betRaiseCnt
		if (action==BET || action==RAISE || action==CHECK_RAISE || action==RE_RAISE)
		{
		  betRaiseCnt++;
		}
	  }
	}


	public void recordPlayerPostedAnte(String playerName, double ante, boolean allIn)
	{
	  GamePlayer gamePlayer = (GamePlayer)playerMap.get(playerName);
	  if (gamePlayer != null)
	  {
		// Records the ante with round `BLINDS_ANTES`, so it goes through the same pot and stage
		// bookkeeping as other actions.
		recordPlayerAction(playerName, BLINDS_ANTES, POST_ANTE, ante, allIn, false);
	  }
	}

	/**
	 * Record blind posted
	 * <br>(1) Small blind posted first unless the event is an explicit big blind
	 * <br>(2) Big blind posted if SB had already been posted (or BB was explicit) and BB had not already been posted
	 * <br>(3) Otherwise it is recorded as a generic posted blind
	 */
	public void recordPlayerPostedBlind(String playerName, double blindAmt, boolean allIn, int event)
	{
	  GamePlayer gamePlayer = (GamePlayer)playerMap.get(playerName);
	  if (gamePlayer != null)
	  {
		if (event != NO_ACTION && POST_BIG_BLIND == event)
		{
			// An explicit big-blind event skips the small-blind branch even when no small blind
			// was seen.
			sbPosted = true;
		}
		if (!sbPosted)	// (1) condition is true
		{
		  recordPlayerAction(playerName, BLINDS_ANTES, POST_SMALL_BLIND, blindAmt, allIn, false);
		  setSmallBlindAmount(new Double(blindAmt));
		  sbPosted = true;
		  sbSeat = seatForPlayer(playerName);
		}
		else
		{
			// (2) condition is true or (3) condition is true
			if (!bbPosted)
			{
				recordPlayerAction(playerName, BLINDS_ANTES, POST_BIG_BLIND, blindAmt, allIn, false);
				bbSeat = seatForPlayer(playerName);
			}
			else
			{
				recordPlayerAction(playerName, BLINDS_ANTES, POST_BLIND, blindAmt, allIn, false);
			}
			// The big blind keeps the largest blind seen. For example, posts of 0.5 and then 1.0
			// give a small blind of 0.5 and a big blind of 1.0; a third post of 1.0 is recorded as
			// `POST_BLIND`.
			if (getBigBlindAmount() == null || getBigBlindAmount() < blindAmt)
			{
			  setBigBlindAmount(new Double(blindAmt));
			}
			if (getSmallBlindAmount() == null)
			{
			  // When only a big blind is seen, the small blind is derived as half, e.g. 2.0 gives
			  // 1.0.
			  setSmallBlindAmount(new Double(blindAmt/2.0));
			}
			bbPosted = true;
		}
		incrementPotAmount(blindAmt);
	  }
	}

	/**
	 * Record player went to showdown
	 */
	public void recordPlayerWentToShowdown(String playerName)
	{
	  GamePlayer gamePlayer = (GamePlayer)playerMap.get(playerName);
	  if (gamePlayer != null)
	  {
		gamePlayer.setWentShowdownFlag(Boolean.TRUE);
	  }
	  // The game-level showdown flag is set even when the name is not in the map.
	  setWentShowdownFlag(Boolean.TRUE);
	}

	/**
	 * Record player shows in the summary and database
	 */
	public void updatePlayerHoleCards(String playerName, HoldEmHand h)
	{
		Utils.debugMessage("updating hole cards for player: " + playerName);
		GamePlayer gamePlayer = (GamePlayer)playerMap.get(playerName);
		// check for null gamePlayer
		if (gamePlayer == null)
		{
			Utils.logMessage("Player not found in map: " + playerMap);
			return;
		}
		gamePlayer.setHoleCards(h);
		// update game's winning hand
		if (winner() != null && playerName.equals(winner().getToPlayer().name()))
		{
			// When the shown player is the winner, the rank is computed again so the winning hand
			// includes the hole cards just set.
			gamePlayer.determineHandRank();
			setWinningHand(gamePlayer.getFinalHand());
		}
	}

	public void finalizeGame()
	{
		if (playerMap != null)
		{
			int vpipCnt = 0, pfrCnt = 0, flopCnt = 0;
			for (Iterator i = playerMap.values().iterator(); i.hasNext(); )
			{
				GamePlayer gamePlayer = (GamePlayer)i.next();
				// Each player gets the table size before finalizing, since the finalized values
				// may depend on it.
				gamePlayer.setPlayerCnt(getPlayerCnt());
				gamePlayer.finalizeGamePlayer();
				// update aggregation counts
				if (Boolean.TRUE.equals(gamePlayer.getVpipFlag()))
				{
					vpipCnt++;
				}
				if (gamePlayer.getPfRaiseCnt() != null && gamePlayer.getPfRaiseCnt().intValue() > 0)
				{
					pfrCnt++;
				}
				if (Boolean.TRUE.equals(gamePlayer.getSawFlopFlag()))
				{
					flopCnt++;
				}
			}

			// now update game totals
			setVpipCnt(new Integer(vpipCnt));
			// The flag is true when at least one player raised preflop.
			if (pfrCnt > 0)
			{
				setPfrFlag(Boolean.TRUE);
			}
			else
			{
				setPfrFlag(Boolean.FALSE);
			}
			setSawFlopCnt(new Integer(flopCnt));
		}

	}

	public int gameStatus()
	{
		return gameStatus;
	}

	public void setGameStatus(int value)
	{
		gameStatus = value;
	}

	public boolean isCompleted()
	{
		// A hand with no next hand also counts as completed; `UNAVAILABLE`, `NOT_SEATED`,
		// `UNSUPPORTED` and the unset value do not.
		return (gameStatus == COMPLETED || gameStatus == MISSING_NEXT_HAND || gameStatus == TOURNEY_ENDED);
	}

	public boolean isNotSeatedStatus()
	{
		return (gameStatus == NOT_SEATED);
	}

	/** Sets status from whether a next hand exists and, for tourneys,
	*   whether only one player still has chips **/
		public void updateGameStatus()
		{
			if (getNextGameNumber() == null) // hand has no next hand
			{
			   if (getToGameLevel().isTournament()) // hand resides in a tournament
			   {
				   int playersWithChips = 0;
			   	   Iterator iter = getToGamePlayers().iterator();
				   while (iter.hasNext())
				   {
					   GamePlayer np = (GamePlayer)iter.next();
					   Utils.debugMessage("com.evberia.holdem: stake =" + np.getStakeAmount());
					   Utils.debugMessage("com.evberia.holdem: profit =" + np.profit());
					   // Chips left equal stake minus bet plus won, e.g. 100 - 100 + 0 = 0 counts
					   // as no chips.
					   if (np.getStakeAmount() - np.getBetAmount() + np.getWonAmount() > 0.0) // has more chips
					   {
						   playersWithChips += 1;
					   }
				   }
				   Utils.debugMessage("com.evberia.holdem: playersWithChips =" + playersWithChips);
			   	   // When more than one player still has chips, the status is left as it was.
			   	   if (playersWithChips == 1) // last hand of tournament has been found
			   	   {
					   setGameStatus(TOURNEY_ENDED);
				   }
			   }
			   else // hand is missing next hand
			   {
			   	    setGameStatus(MISSING_NEXT_HAND);
			   }
			}
			else // hand has next hand
			{
				setGameStatus(COMPLETED);
			}
		}


		public static Game gameAtSiteForPlayerAndNumberInDC(Player p, String gameNumber, DataContext dc)
		{
			Game game = fetchGameForNumberAtSiteInDC(gameNumber, p.getToPokerSite(), dc);
			if (game != null)
			{
				Utils.debugMessage("com.evberia.holdem: found existing game in database!");
				// `fetchGameForNumberAtSiteInDC` already ran these two calls; `initPlayerMap`
				// skips its work when the map is already filled.
				game.initPlayerMap();
				game.updateGameStatus();
				return game;
			}
			else
			{
				// The new game is registered in `dc` and becomes persistent when that context
				// commits.
				game = (Game)dc.createAndRegisterNewObject(Game.class);
				game.setGameNumber(gameNumber);
				game.setRakeAmount(new Double(0.0));
				game.setImportDate(new Date());
				game.setToPlayer(p);
				return game;
			}
		}

		public static Game createGameInDC(Player p, String gameNumber, DataContext dc)
		{
			// Unlike `gameAtSiteForPlayerAndNumberInDC`, this creates a new game without checking
			// for an existing one.
			Game game = (Game)dc.createAndRegisterNewObject(Game.class);
			game.setGameNumber(gameNumber);
			game.setRakeAmount(new Double(0.0));
			game.setImportDate(new Date());
			game.setToPlayer(p);
			return game;
		}

		public static Game fetchGameForNumberAtSiteInDC(String gameNumber, PokerSite site, DataContext dc)
		{
			Game rGame = null;

			Expression numberExp = ExpressionFactory.matchExp("gameNumber", gameNumber);
			// Matches on the site of the owning player, so the same game number at different sites
			// stays separate.
			Expression siteExp = ExpressionFactory.matchExp("toPlayer.toPokerSite", site);
			Vector eV = new Vector();
			eV.add(numberExp);
			eV.add(siteExp);
			SelectQuery query = new SelectQuery(Game.class, ExpressionFactory.joinExp(Expression.AND, eV));
			List games = dc.performQuery(query);
			if (games.size() == 1)
			{
				rGame = (Game)games.get(0);
			}
			else if (games.size() == 0)
			{
				rGame = null;
			}
			else
			{
				// With several matches, the first row is taken and a message is logged.
				Utils.logMessage("com.evberia.holdem: fetchGameForNumberAtSiteInDC() found multiple matches");
				rGame = (Game)games.get(0);
			}
			if (rGame != null)
			{
				rGame.initPlayerMap();
				rGame.updateGameStatus();
			}
			return rGame;
		}

		public static List fetchGamesWithNotesInDC(DataContext dc)
		{
			// Selects games whose notes column is not null.
			Expression gn = ExpressionFactory.noMatchExp("notes", null);
			SelectQuery query = new SelectQuery(Game.class, gn);
			return dc.performQuery(query);
		}

		public List allPlayers()
		{
			Vector v = new Vector();
			// Walks seats 1 to 10 in order, skips empty seats and collects the `Player` rather
			// than the `GamePlayer`.
			for (int x = 1; x <= 10; x++)
			{
				GamePlayer gpi = playerForSeat(x);
				if (gpi != null)
				{
					v.add(gpi.getToPlayer());
				}
			}
			return v;
		}

		/**
		 * Game can be fetched by game number and player
		 * so there can be multiple instances of the game
		 * for each player; here we create map of _all_
		 * player keys and values for 'this' Game object.
		 */
		private void initPlayerMap()
		{
			// Fills the map only while it is empty, so players already added during parsing are
			// not loaded again.
			if ((playerMap == null || playerMap.size() == 0) && getToGamePlayers() != null)
			{
				for (Iterator i = getToGamePlayers().iterator(); i.hasNext(); )
				{
					GamePlayer gp = (GamePlayer)i.next();
					playerMap.put(gp.getToPlayer().getName(), gp);
					seatedPlayers[gp.getSeatNumber().intValue()-1] = gp;
					// Takes the first stored player flagged as having won.
					if (_winner == null && gp.getWonHandFlag())
					{
						_winner = gp;
					}
				}
			}
		}

		public long elapsedHoursSincePlayed()
		{
			GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
			if (getDatePlayed() != null)
			{
				// Both times are epoch milliseconds, so the time zone does not change the
				// difference. Integer division truncates, e.g. 7,199,999 ms gives 1 hour.
				long elapsedMs = now.getTime().getTime() - getDatePlayed().getTime();
				return (elapsedMs / 1000 / 3600);
			}
			else return 0;
		}

		// derives GamePlayer information from the cached history log when incomplete

		public List getAllGamePlayers()
		{
			List gamePlayers = getToGamePlayers();
			// When fewer game players are stored than `playerCnt`, the stored history log is
			// parsed again into a separate `DataContext`. This keeps the new objects out of this
			// game's context; if parsing fails, the stored list is returned.
			if (gamePlayers == null || gamePlayers.size() < getPlayerCnt().intValue())
			{
				// re-generate the game player information for the game
				DataContext tempDC = DataContext.createDataContext();
				Player tempPlayer = Player.fetchPlayerForScreenNameAtSiteInDC(getToPlayer().getName(), toPokerSite(), tempDC);
				Game tempGame = createGameInDC(tempPlayer, getGameNumber(), tempDC);
				tempGame.setHistoryLog(getHistoryLog());
				boolean success = toPokerSite().processHandHistoryLogForPlayerAndGameInDC(tempPlayer, tempGame, tempDC);
				if (success)
				{
					gamePlayers = tempGame.getToGamePlayers();
				}
			}
			return gamePlayers;
		}

		public GamePlayer seatedPlayer(int index)
		{
			// Takes a 0-based index, unlike `playerForSeat`, which takes a seat number.
			return seatedPlayers[index];
		}


}

// End Game
