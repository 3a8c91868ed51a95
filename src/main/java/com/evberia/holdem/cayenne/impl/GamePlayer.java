/*
 * Keeps one player's record for one poker game, persisted through Cayenne: its hole cards, blinds,
 * per-round action counts and flags, bet and win totals, and final hand.
 * gameGamePlayerForGameAndPlayerInDC returns the stored record or a new one with zeroed totals.
 * recordPlayerAction then sends each action to the handler for its betting round, and each handler
 * adds the money to that round's total and the game total. finalizeGamePlayer fills in the final
 * hand and game level, and two lazily built maps give display values that are cached once built.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._GamePlayer;
import com.evberia.holdem.fish.Hand;
import com.evberia.holdem.fish.HoldEmHand;
import com.evberia.holdem.fish.PokerStatistics;
import com.evberia.holdem.fish.StatisticsFilter;
import com.evberia.holdem.util.FormatUtils;
import com.evberia.holdem.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.cayenne.CayenneException;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.access.ResultIterator;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class GamePlayer extends _GamePlayer {

  /**
   * Evaluated seven-card hand, assigned only by determineHandRank when both hole cards and the
   * full board are known; otherwise it stays null.
   */
  private Hand hand = null;
  /**
   * Set by recordPlayerAction on every call, even when the round is unknown; it stays -1 until the
   * first action.
   */
  public int lastAction = -1;
  /**
   * Built on the first gameViewMap call and then reused, so later changes to this record or its
   * game never show up in it.
   */
  private HashMap _gameViewMap = null;
  /**
   * Cached the same way by gamePlayerViewMap; it is never rebuilt once created.
   */
  private HashMap _gpViewMap = null;


  // changing hole cards (dealing into hand)
  public void setHoleCards(HoldEmHand holeCards) {

    // Only the first two cards are read, so the HoldEmHand must hold at least two.
    String card1 = holeCards.cards()[0].toString();
    String card2 = holeCards.cards()[1].toString();

    // make sure card1 has the higher rank of the two
    if (Hand.getCardRank(card2) > Hand.getCardRank(card1)) {
      // Swap only when card2 ranks strictly higher, so equal ranks (a pocket pair) keep their
      // given order and cardOrder1 is never less than cardOrder2.
      String higher = card2;
      card2 = card1;
      card1 = higher;
    }

    // Every derived value below is taken from the ordered pair, so the holeCards string is the
    // same whichever card was dealt first; fetchGamePlayersForHoleCardsAndFiltersInDC matches on
    // that string.
    this.setHoleCard1(card1);
    this.setHoleCard2(card2);
    this.setCardOrder1(new Integer(Hand.getCardRank(card1)));
    this.setCardOrder2(new Integer(Hand.getCardRank(card2)));
    this.setPairHandFlag(new Boolean(Hand.arePocketPairs(card1, card2)));
    this.setSuitedHandFlag(new Boolean(Hand.areSuited(card1, card2)));
    this.setConnectorHandFlag(new Boolean(Hand.areConnectors(card1, card2)));
    this.setHoleCards(Hand.stringRepresentationOfHoleCards(card1, card2));

  }

  /**
   * Return a <code>Hand</code> representing the cards this player played at the end
   * of the game.
   *
   * @return the <code>Hand</code> representing the cards this player played at the end
   * of the game, or <code>null</code> if the hand could not be evaluated.
   */
  public Hand hand() {
    // A folded or unshown player leaves hand null, so each call runs determineHandRank again,
    // which rewrites finalHand each time.
    if (hand == null) {
      determineHandRank();
    }
    return hand;
  }

  /**
   * Has three outcomes: a fold description, a computed score with its HandRank, or "Not Shown". A
   * fold wins even when all seven cards are known.
   */
  public void determineHandRank() {
    if (this.getWhenFolded() != null) {
      this.setFinalHand(this.getWhenFolded());
    } else if (this.getHoleCard1() != null && this.getHoleCard2() != null &&
            this.getToGame().getFlopCard1() != null &&
            this.getToGame().getFlopCard2() != null &&
            this.getToGame().getFlopCard3() != null &&
            this.getToGame().getTurnCard() != null &&
            this.getToGame().getRiverCard() != null) {
      // The score uses the two hole cards and all five board cards, and the resulting handRank()
      // is looked up as a HandRank in this record's own DataContext, so the new relationship stays
      // within one context.
      hand = new Hand();
      this.setFinalHand(hand.computeHandScore(this.getHoleCard1(), this.getHoleCard2(),
              this.getToGame().getFlopCard1(),
              this.getToGame().getFlopCard2(),
              this.getToGame().getFlopCard3(),
              this.getToGame().getTurnCard(),
              this.getToGame().getRiverCard()));
      this.setToHandRank(HandRank.fetchHandRankForScoreInDC(hand.handRank(), this.getDataContext()));
    } else {
      // Reached when any hole or board card is missing, for example when the game ended before the
      // river or the cards were never revealed.
      this.setFinalHand("Not Shown");
    }
  }

  /**
   * Needs toGame to be set. The hand is evaluated only when no final hand is stored yet, so a
   * value already written by determineHandRank is kept.
   */
  public void finalizeGamePlayer() {

    // make sure this gameplayer has a final hand set
    if (this.getFinalHand() == null) {
      determineHandRank();
    }

    // make sure we set this record's GameLevel
    this.setToGameLevel(this.getToGame().getToGameLevel());
  }

  /**
   * With isBB false (POST_BLIND) only the amount is stored, and an earlier TRUE bbFlag is left as
   * it was.
   */
  public void setBigBlind(double amount, boolean isBB) {
    if (isBB) {
      this.setBbFlag(Boolean.TRUE);
    }
    // The blind amount replaces any earlier value instead of adding to it.
    this.setBlindAmount(new Double(amount));
  }

  public void setSmallBlind(double amount) {
    this.setSbFlag(Boolean.TRUE);
    this.setBlindAmount(new Double(amount));
  }

  /**
   * All six increment methods treat a null total as zero: null plus 2.0 stores 2.0, and then plus
   * 3.0 stores 5.0.
   */
  public void incrementPreFlopBet(double incAmt) {
    Double amt = this.getPfBetAmount();
    if (amt != null) {
      this.setPfBetAmount(new Double(amt.doubleValue() + incAmt));
    } else {
      this.setPfBetAmount(new Double(incAmt));
    }
  }

  public void incrementFlopBet(double incAmt) {
    Double amt = this.getFBetAmount();
    if (amt != null) {
      this.setFBetAmount(new Double(amt.doubleValue() + incAmt));
    } else {
      this.setFBetAmount(new Double(incAmt));
    }
  }

  public void incrementTurnBet(double incAmt) {
    Double amt = this.getTBetAmount();
    if (amt != null) {
      this.setTBetAmount(new Double(amt.doubleValue() + incAmt));
    } else {
      this.setTBetAmount(new Double(incAmt));
    }
  }

  public void incrementRiverBet(double incAmt) {
    Double amt = this.getRBetAmount();
    if (amt != null) {
      this.setRBetAmount(new Double(amt.doubleValue() + incAmt));
    } else {
      this.setRBetAmount(new Double(incAmt));
    }
  }

  /**
   * Every round handler feeds this game-wide total with the same added amount it puts into its
   * round total.
   */
  public void incrementTotalBet(double incAmt) {
    Double amt = this.getBetAmount();
    if (amt != null) {
      this.setBetAmount(new Double(amt.doubleValue() + incAmt));
    } else {
      this.setBetAmount(new Double(incAmt));
    }
  }

  /**
   * Accumulates across calls, so a player who wins more than one pot in a game gets the sum of the
   * amounts.
   */
  public void incrementTotalWon(double incAmt) {
    Double amt = this.getWonAmount();
    if (amt != null) {
      this.setWonAmount(new Double(amt.doubleValue() + incAmt));
    } else {
      this.setWonAmount(new Double(incAmt));
    }
  }

  /**
   * Get the amount won minus the amount bet in this game.
   *
   * @return the player's profit for this game.
   */
  public Double profit() {
    // Both totals must be non-null; records made by gameGamePlayerForGameAndPlayerInDC start both
    // at 0.0. Example: won 10.0 and bet 4.0 gives 6.0.
    return new Double(this.getWonAmount().doubleValue() - this.getBetAmount().doubleValue());
  }

  /**
   * Get the last action recorded for this player.
   *
   * @return the last recorded action code, or -1 if none was recorded.
   */
  public int lastAction() {
    return lastAction;
  }

  /**
   * Returns the amount actually added to the bet totals, which can be smaller than amount when
   * cumAmount converts a raise-to figure. For an unknown round it only logs, records nothing and
   * returns amount unchanged.
   */
  public double recordPlayerAction(int round, int action, double amount, boolean allIn, boolean cumAmount) {

    // remember the latest action
    lastAction = action;
    double addedAmount = amount;

    switch (round) {
      case Game.PREFLOP:
        // pre-flop
        addedAmount = recordPreFlopAction(action, amount, allIn, cumAmount);
        break;
      case Game.FLOP:
        // flop
        addedAmount = recordFlopAction(action, amount, allIn, cumAmount);
        break;
      case Game.TURN:
        // turn
        addedAmount = recordTurnAction(action, amount, allIn, cumAmount);
        break;
      case Game.RIVER:
        // river
        addedAmount = recordRiverAction(action, amount, allIn, cumAmount);
        break;
      // The blinds-and-antes round shares the pre-flop rules and the pre-flop bet total.
      case Game.BLINDS_ANTES:
        // recorded like a pre-flop action
        addedAmount = recordPreFlopAction(action, amount, allIn, cumAmount);
        break;
      default:
        Utils.logMessage("com.evberia.holdem: recordPlayerAction() unknown round=" + round);
        break;
    }

    return addedAmount;
  }

  /**
   * Updates the pre-flop counters and flags for one action, then counts it and adds any money.
   * Blind posts pass through here too, through both this round and the blinds-and-antes round.
   */
  public double recordPreFlopAction(int action, double amount, boolean allIn, boolean cumAmount) {

    double addedAmount = amount;

    switch (action) {
      // RE_RAISE differs from RAISE only in not setting pfRaisedFirstFlag.
      case Game.RE_RAISE:
        // Pre-flop raise.
        this.setPfRaiseCnt(PokerStatistics.incrementInteger(this.getPfRaiseCnt(), null));

        // A raise after any earlier pre-flop call by this player marks a limp-raise.
        if (this.getPfCallCnt() != null && this.getPfCallCnt().intValue() > 0) {
          // Pre-flop called and raised.
          this.setPfLimpRaiseFlag(Boolean.TRUE);
        }

        if (allIn) {
          this.setAllInBetFlag(Boolean.TRUE);
        }

        break;
      case Game.CALL:
        // Pre-flop call.
        this.setPfCallCnt(PokerStatistics.incrementInteger(this.getPfCallCnt(), null));

        if (Boolean.TRUE.equals(this.getSbFlag())) {
          // if player was in small blind, call only flagged cc if somebody raised before.
          if (Boolean.TRUE.equals(this.getToGame().getPfrFlag())) {
            // Pre-flop call over raise.
            this.setPfCcFlag(Boolean.TRUE);
          }

        } else {
          // only flagged while this player has not raised pre-flop
          if (this.getPfRaiseCnt() == null) {
            this.setPfCcFlag(Boolean.TRUE);
          }
        }

        if (allIn) {
          this.setAllInCallFlag(Boolean.TRUE);
        }

        break;
      // whenFolded is what determineHandRank later stores as the final hand instead of evaluating
      // cards.
      case Game.FOLD:
        // Pre-flop fold.
        this.setPfFoldFlag(Boolean.TRUE);
        this.setWhenFolded("Folded Pre-flop");
        break;
      case Game.CHECK:
        // Pre-flop check.
        this.setPfCheckFlag(Boolean.TRUE);

        break;
      case Game.RAISE:
        // First raise pre-flop.
        this.setPfRaisedFirstFlag(Boolean.TRUE);
        this.setPfRaiseCnt(PokerStatistics.incrementInteger(this.getPfRaiseCnt(), null));
        if (this.getPfCallCnt() != null && this.getPfCallCnt().intValue() > 0) {
          // Pre-flop called and raised.
          this.setPfLimpRaiseFlag(Boolean.TRUE);
        }

        if (allIn) {
          this.setAllInBetFlag(Boolean.TRUE);
        }
        break;
      // Also sets sbFlag, which changes how a later CALL sets pfCcFlag above.
      case Game.POST_SMALL_BLIND:
        // Small blind.
        this.setSmallBlind(amount);
        break;
      case Game.POST_BIG_BLIND:
        // Big blind.
        this.setBigBlind(amount, true);
        break;
      case Game.POST_BLIND:
        // Blind amount without the big blind flag.
        this.setBigBlind(amount, false);
        break;
      // Actions without a case here, such as BET or POST_ANTE, still reach the counter and money
      // steps below.
      default:
        break;
    }

    // Every action counts, including blind posts and folds.
    this.setPfActionsCnt(PokerStatistics.incrementInteger(this.getPfActionsCnt(), null));

    // A zero or negative amount adds nothing, and the method returns it unchanged.
    if (amount > 0.0) {
      // When cumAmount says a bet or raise amount is the player's total for the round, only the
      // part not already in is added. Example: with 2.0 already in from the big blind, a raise to
      // 6.0 adds 4.0. Calls are never converted, and with no earlier pre-flop money the full
      // amount is used.
      if (cumAmount &&
              (action == Game.BET || action == Game.RAISE || action == Game.RE_RAISE) &&
              this.getPfBetAmount() != null) {
        addedAmount = amount - this.getPfBetAmount();
      }

      this.incrementTotalBet(addedAmount);
      this.incrementPreFlopBet(addedAmount);

      // VPIP calculation.
      if (action != Game.POST_BIG_BLIND &&
              action != Game.POST_SMALL_BLIND &&
              action != Game.POST_BLIND &&
              action != Game.POST_ANTE) {
        this.setVpipFlag(Boolean.TRUE);
      }
    }
    return addedAmount;
  }

  /**
   * Records one flop action. A raise made after this player checked on the flop is flagged as a
   * check-raise.
   */
  public double recordFlopAction(int action, double amount, boolean allIn, boolean cumAmount) {

    double addedAmount = amount;

    switch (action) {

      case Game.FOLD:
        // Flop fold.
        this.setFFoldFlag(Boolean.TRUE);
        this.setWhenFolded("Folded on flop");
        break;

      case Game.CHECK:
        // Flop check.
        this.setFCheckFlag(Boolean.TRUE);
        break;

      case Game.BET:
        // Flop bet.
        this.setFBetFlag(Boolean.TRUE);
        if (allIn) {
          this.setAllInBetFlag(Boolean.TRUE);
        }

        break;

      case Game.RAISE:
      case Game.RE_RAISE:
        // Flop raise.
        this.setFRaiseCnt(PokerStatistics.incrementInteger(this.getFRaiseCnt(), null));
        if (Boolean.TRUE.equals(this.getFCheckFlag())) {
          this.setFCkRaiseFlag(Boolean.TRUE);
        }

        if (allIn) {
          this.setAllInBetFlag(Boolean.TRUE);
        }

        break;

      case Game.CALL:
        // Flop call.
        this.setFCallCnt(PokerStatistics.incrementInteger(this.getFCallCnt(), null));
        if (allIn) {
          this.setAllInCallFlag(Boolean.TRUE);
        }
        break;

      default:
        break;
    }

    // Stored only while pfrAction is still null, so it holds the first flop action of a player who
    // raised pre-flop and later flop actions leave it alone.
    if (this.getPfrAction() == null && this.getPfRaiseCnt() != null &&
            this.getPfRaiseCnt().intValue() > 0) {
      // First flop action of a pre-flop raiser.
      this.setPfrAction(new Integer(action));
    }

    // Any flop action, a fold included, marks the player as having seen the flop.
    this.setSawFlopFlag(Boolean.TRUE);

    if (Boolean.TRUE.equals(this.getBbFlag()) || Boolean.TRUE.equals(this.getSbFlag())) {
      // Mark blind player as having seen the flop.
      this.setBlindSawFlopFlag(Boolean.TRUE);
    }

    this.setFActionsCnt(PokerStatistics.incrementInteger(this.getFActionsCnt(), null));

    // Uses the same cumulative conversion as pre-flop, subtracting the flop total already in.
    if (amount > 0.0) {
      if (cumAmount &&
              (action == Game.BET || action == Game.RAISE || action == Game.RE_RAISE) &&
              this.getFBetAmount() != null) {
        addedAmount = amount - this.getFBetAmount();
      }

      this.incrementFlopBet(addedAmount);
      this.incrementTotalBet(addedAmount);
    }
    return addedAmount;
  }

  /**
   * Follows the flop rules for the turn: check-raise detection, a count of the action, and money
   * added to the turn and game totals.
   */
  public double recordTurnAction(int action, double amount, boolean allIn, boolean cumAmount) {

    double addedAmount = amount;

    switch (action) {
      case Game.FOLD:
        // Turn fold.
        this.setTFoldFlag(Boolean.TRUE);
        this.setWhenFolded("Folded on Turn");
        break;

      case Game.CHECK:
        // Turn check.
        this.setTCheckFlag(Boolean.TRUE);
        break;

      case Game.CALL:
        // Turn call.
        this.setTCallCnt(PokerStatistics.incrementInteger(this.getTCallCnt(), null));
        if (allIn) {
          this.setAllInCallFlag(Boolean.TRUE);
        }
        break;

      case Game.BET:
        // Turn bet.
        this.setTBetFlag(Boolean.TRUE);
        if (allIn) {
          this.setAllInBetFlag(Boolean.TRUE);
        }

        break;

      case Game.RE_RAISE:
      case Game.RAISE:
        // Turn raise.
        this.setTRaiseCnt(PokerStatistics.incrementInteger(this.getTRaiseCnt(), null));
        if (Boolean.TRUE.equals(this.getTCheckFlag())) {
          this.setTCkRaiseFlag(Boolean.TRUE);
        }

        if (allIn) {
          this.setAllInBetFlag(Boolean.TRUE);
        }

        break;

      default:
        break;
    }

    this.setTActionsCnt(PokerStatistics.incrementInteger(this.getTActionsCnt(), null));

    if (amount > 0.0) {
      if (cumAmount &&
              (action == Game.BET || action == Game.RAISE || action == Game.RE_RAISE) &&
              this.getTBetAmount() != null) {
        addedAmount = amount - this.getTBetAmount();
      }

      this.incrementTurnBet(addedAmount);
      this.incrementTotalBet(addedAmount);
    }
    return addedAmount;
  }

  /**
   * Follows the turn rules for the river, except that any river fold also sets
   * foldedToRiverBetFlag.
   */
  public double recordRiverAction(int action, double amount, boolean allIn, boolean cumAmount) {

    double addedAmount = amount;

    switch (action) {
      case Game.FOLD:
        // River fold.
        this.setRFoldFlag(Boolean.TRUE);
        this.setWhenFolded("Folded on River");
        this.setFoldedToRiverBetFlag(Boolean.TRUE);
        break;

      case Game.CHECK:
        // River check.
        this.setRCheckFlag(Boolean.TRUE);
        break;

      case Game.CALL:
        // River call.
        this.setRCallCnt(PokerStatistics.incrementInteger(this.getRCallCnt(), null));
        if (allIn) {
          this.setAllInCallFlag(Boolean.TRUE);
        }
        break;

      case Game.BET:
        // River bet.
        this.setRBetFlag(Boolean.TRUE);
        if (allIn) {
          this.setAllInBetFlag(Boolean.TRUE);
        }

        break;

      case Game.RE_RAISE:
      case Game.RAISE:
        // River raise.
        this.setRRaiseCnt(PokerStatistics.incrementInteger(this.getRRaiseCnt(), null));
        if (Boolean.TRUE.equals(this.getRCheckFlag())) {
          this.setRCkRaiseFlag(Boolean.TRUE);
        }

        if (allIn) {
          this.setAllInBetFlag(Boolean.TRUE);
        }

        break;

      default:
        break;
    }

    this.setRActionsCnt(PokerStatistics.incrementInteger(this.getRActionsCnt(), null));

    if (amount > 0.0) {
      if (cumAmount &&
              (action == Game.BET || action == Game.RAISE || action == Game.RE_RAISE) &&
              this.getRBetAmount() != null) {
        addedAmount = amount - this.getRBetAmount();
      }

      this.incrementRiverBet(addedAmount);
      this.incrementTotalBet(addedAmount);
    }
    return addedAmount;
  }

  /**
   * Returns the stored record for this game and player, or null when there is none. Callers that
   * need a record use gameGamePlayerForGameAndPlayerInDC instead.
   */
  public static GamePlayer fetchGamePlayerForGameAndPlayerInDC(Game game, Player player, DataContext dc) {

    // New objects get null without running a query.
    if (game.getPersistenceState() == PersistenceState.NEW || player.getPersistenceState() == PersistenceState.NEW) return null;

    GamePlayer rPlayer = null;

    // create expressions
    Expression playerExp, gameExp;
    // Both conditions match relationship paths and are joined with AND, so only a row tied to this
    // exact player and game qualifies.
    playerExp = ExpressionFactory.matchExp("toPlayer", player);
    gameExp = ExpressionFactory.matchExp("toGame", game);

    // and compose query
    Vector eV = new Vector();
    eV.add(playerExp);
    eV.add(gameExp);

    SelectQuery query =
            new SelectQuery(GamePlayer.class,
                    ExpressionFactory.joinExp(Expression.AND, eV));
    List players = dc.performQuery(query);

    // With several matches the first is used; the query sets no ordering, so which one comes first
    // is not fixed here.
    if (players.size() == 1) {
      rPlayer = (GamePlayer) players.get(0);
    } else if (players.size() == 0) {
      // new GamePlayer
      rPlayer = null;
    } else {
      // more than one GamePlayer for the same game and player;
      // log it and use the first one
      Utils.logMessage("com.evberia.holdem: fetchGamePlayerForGameAndPlayerInDC() found multiple matches");
      rPlayer = (GamePlayer) players.get(0);
    }
    return rPlayer;
  }


  /**
   * Builds an AND of conditions over one player's records, ordered by descending game number. A
   * non-null start gives the next page and limit caps the page size.
   */
  public static List fetchGamePlayersForHoleCardsAndFiltersInDC(Player player,
                                                                String holeCards,
                                                                PlayerSession ps,
                                                                GameLevel gl,
                                                                Vector filters,
                                                                Long start,
                                                                Integer limit,
                                                                DataContext dc) {
    // create expressions
    Expression gn = null;
    Expression hc = null;

    // get games for player
    // and compose query
    Vector eV = new Vector();

    gn = ExpressionFactory.matchExp("toPlayer", player);

    if (holeCards != null) {
      // "??" is the same text gameViewMap shows for unknown cards, so it selects records whose
      // holeCards is null. A null holeCards argument adds no card condition at all.
      if (holeCards.equals("??")) {
        hc = ExpressionFactory.matchExp("holeCards", null);
      } else {
        hc = ExpressionFactory.matchExp("holeCards", holeCards);
      }
    }

    eV.add(gn);
    if (hc != null) eV.add(hc);

    // if we are requesting this query with a GameLevel and PlayerSession
    // then only fetch games from this level and only over the given playerSession
    //
    Expression psE = null;
    Expression glE = null;
    // Optional conditions limit the results to one player session and one game level.
    if (ps != null) {
      psE = ExpressionFactory.matchExp("toPlayerSession", ps);
      eV.add(psE);
    }

    if (gl != null) {
      glE = ExpressionFactory.matchExp("toGameLevel", gl);
      eV.add(glE);
    }

    // Add the expressions of the statistics filters
    if ((filters != null) && (filters.size() > 0)) {
      Iterator i = filters.iterator();
      while (i.hasNext()) {
        StatisticsFilter sf = (StatisticsFilter) i.next();
        // Each StatisticsFilter adds its own condition to the same AND.
        eV.add(sf.sqlExpression());
      }
    }

    // also add the "<" start filter for pagination
    if (start != null) {
      // start is an exclusive upper bound that fits the descending order: if a page ended at game
      // 1200, passing 1200 returns games 1199 and below.
      eV.add(ExpressionFactory.lessExp("toGame.gameNumber", start));
    }

    SelectQuery query =
            new SelectQuery(GamePlayer.class,
                    ExpressionFactory.joinExp(Expression.AND, eV));

    // finally add ordering to query:
    // order them in descending order of their gameNumbers
    query.addOrdering("toGame.gameNumber", false);

    // query limit
    Utils.debugMessage("com.evberia.holdem: fetchGamePlayersForHoleCardsAndFiltersInDC() limit = " + limit);
    // With a limit the rows are read through an iterated query; without one the full list is
    // returned by performQuery below.
    if (limit != null) {
      query.setFetchLimit(limit.intValue());
      query.setPageSize(limit.intValue());

      ResultIterator it = null;
      Vector resultList = new Vector();

      try {
        // use iterated query to deal with results more efficiently
        it = dc.performIteratedQuery(query);

        int cnt = 0;
        // The fetch limit set above caps how many rows the iterator returns.
        while (it.hasNextRow() && (cnt++ <= limit.intValue())) {
          // converting a row into an object through DataContext
          Map row = it.nextDataRow();
          // Turns each raw row into a GamePlayer registered in dc, so callers get the same kind of
          // objects as from performQuery.
          GamePlayer nextGP = (GamePlayer) dc.objectFromDataRow(GamePlayer.class, (DataRow) row, false);

          resultList.add(nextGP);
        }

      } catch (CayenneException ex) {
        // On a query error it logs and returns the rows collected so far, which may be none,
        // instead of throwing.
        Utils.logMessage("com.evberia.holdem: fetchGamePlayersForHoleCardsAndFiltersInDC exception", ex);

      } finally {
        // The iterator holds an open result set until it is closed, so it is closed in finally. A
        // failure while closing is only logged.
        if (it != null) {
          try {
            it.close();
          } catch (CayenneException ex) {
            Utils.logMessage("com.evberia.holdem: fetchGamePlayersForHoleCardsAndFiltersInDC exception closing connection", ex);
          }
        }
      }
      return resultList;
    }
    return dc.performQuery(query);

  }

  /**
   * Get-or-create. A new record is registered in dc but is not saved until the context commits.
   * Its totals start at 0.0 so profit() works, and its blind flags start at FALSE so the view maps
   * can unbox them.
   */
  public static GamePlayer gameGamePlayerForGameAndPlayerInDC(Game game, Player player, DataContext dc) {

    GamePlayer gp = fetchGamePlayerForGameAndPlayerInDC(game, player, dc);
    if (gp != null) {
      return gp;
    } else {
      gp = (GamePlayer) dc.createAndRegisterNewObject(GamePlayer.class);
      gp.setToGame(game);
      gp.setToPlayer(player);
      gp.setWonAmount(new Double(0.0));
      gp.setBetAmount(new Double(0.0));
      gp.setBbFlag(Boolean.FALSE);
      gp.setSbFlag(Boolean.FALSE);
      gp.setWonHandFlag(Boolean.FALSE);
      return gp;
    }
  }


  /**
   * Builds the display values for this player's row in a game list. It needs toGame and
   * toGameLevel to be set; toGameLevel is set by finalizeGamePlayer.
   */
  public HashMap gameViewMap() {
    if (_gameViewMap == null) {
      _gameViewMap = new HashMap();
      
      if (this.getHoleCards() != null) {
        _gameViewMap.put("holeCards", this.getHoleCards());
        _gameViewMap.put("gpCards", this.getHoleCard1() + " " + this.getHoleCard2());
      } else {
        _gameViewMap.put("holeCards", "??");
        _gameViewMap.put("gpCards", "??");
      }
      _gameViewMap.put("gameNumber", this.getToGame().getGameNumber());
      _gameViewMap.put("gameDate", FormatUtils.formatDate(this.getToGame().getDatePlayed()));
      _gameViewMap.put("gameLevel", this.getToGameLevel().getDescriptor());
      // Only the first flop card is checked to decide whether a flop exists. The board string then
      // adds the turn and river when present, so three flop cards plus a turn card give four
      // space-separated cards.
      if (this.getToGame().getFlopCard1() != null) {
        String flopCards = this.getToGame().getFlopCard1() + " " +
                this.getToGame().getFlopCard2() + " " +
                this.getToGame().getFlopCard3();
        _gameViewMap.put("flopCards", flopCards);
				
				StringBuffer boardCards = new StringBuffer(flopCards);
				
				if (this.getToGame().getTurnCard()!=null) {
					boardCards.append(" " + this.getToGame().getTurnCard());
				}
				if (this.getToGame().getRiverCard()!=null) {
					boardCards.append(" " + this.getToGame().getRiverCard());
				}
				
				_gameViewMap.put("boardCards", boardCards.toString());
      } else {
        _gameViewMap.put("flopCards", "");
        _gameViewMap.put("boardCards", "");
      }
      _gameViewMap.put("gamePot", this.getToGame().getPotAmount());
      // Blind label precedence: SB, then BB, then PBB (a blind amount without either flag, as
      // POST_BLIND gives), then BTN. Both flags must be non-null here.
      if (this.getSbFlag()) {
        _gameViewMap.put("blindDesc", "SB");
      } else if (this.getBbFlag()) {
        _gameViewMap.put("blindDesc", "BB");
      } else if (this.getBlindAmount() != null && this.getBlindAmount() > 0) {
        _gameViewMap.put("blindDesc", "PBB");
      } else if (this.getButtonSeat() != null && this.getButtonSeat().equals(this.getSeatNumber())) {
        _gameViewMap.put("blindDesc", "BTN");
      } else {
        _gameViewMap.put("blindDesc", "");
      }
      // Stored as is, so it may be null for a player who never called pre-flop.
      _gameViewMap.put("ccFlag", this.getPfCcFlag());
      _gameViewMap.put("profit", this.profit());
      _gameViewMap.put("finalHand", this.getFinalHand());
      // winnerName is left out of the map when the game has no winner.
      if (this.getToGame().winner() != null) {
        _gameViewMap.put("winnerName", this.getToGame().winner().getToPlayer().name());
      }
      _gameViewMap.put("winnerHand", this.getToGame().getWinningHand());
    }
    return _gameViewMap;
  }

  /**
   * Builds one player's row for a single game's display. gpPFR, gpCCPF and gpSawFlop are added
   * only when set, so a missing key means no value.
   */
  public HashMap gamePlayerViewMap() {
    if (_gpViewMap == null) {
      _gpViewMap = new HashMap();
      _gpViewMap.put("playerName", this.getToPlayer().getName());
      _gpViewMap.put("gpSeat", this.getSeatNumber());
      if (this.getHoleCard1() != null && this.getHoleCard2() != null) {
        _gpViewMap.put("gpCards", this.getHoleCard1() + " " + this.getHoleCard2());
      } else {
        _gpViewMap.put("gpCards", "");
      }
      // Uses the same blind label order as gameViewMap, and likewise needs both flags to be
      // non-null.
      if (this.getSbFlag()) {
        _gpViewMap.put("blindDesc", "SB");
      } else if (this.getBbFlag()) {
        _gpViewMap.put("blindDesc", "BB");
      } else if (this.getBlindAmount() != null && this.getBlindAmount() > 0) {
        _gpViewMap.put("blindDesc", "PBB");
      } else if (this.getButtonSeat() != null && this.getButtonSeat().equals(this.getSeatNumber())) {
        _gpViewMap.put("blindDesc", "BTN");
      } else {
        _gpViewMap.put("blindDesc", "");
      }
      _gpViewMap.put("gpChips", this.getStakeAmount());
      _gpViewMap.put("profit", this.profit());
      if (this.getPfRaiseCnt() != null && this.getPfRaiseCnt().intValue() > 0) {
        _gpViewMap.put("gpPFR", Boolean.TRUE);
      }
      if (this.getPfCcFlag() != null) {
        _gpViewMap.put("gpCCPF", this.getPfCcFlag());
      }
      if (this.getSawFlopFlag() != null) {
        _gpViewMap.put("gpSawFlop", this.getSawFlopFlag());
      }
      // A player who never folded gets an empty string rather than a missing key.
      if (this.getWhenFolded() != null) {
        _gpViewMap.put("gpFolded", this.getWhenFolded());
      } else {
        _gpViewMap.put("gpFolded", "");
      }
      _gpViewMap.put("finalHand", this.getFinalHand());
    }
    return _gpViewMap;
  }
}
