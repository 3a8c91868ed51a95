/*
 * Holds one game player record for Cayenne: each attribute setter stores its value in the object's
 * property map under a name, and each getter reads it back with a cast to its Java type. The
 * *_PROPERTY constants hold those names so other code can name a property without spelling it, and
 * the accessors repeat them as literals, so a rename must change both places. Five to-one links
 * tie the record to its game, game level, hand rank, player and player session; they are set with
 * setToOneTarget, which keeps the reverse side of each link too.
 */
package com.evberia.holdem.cayenne.model;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.HandRank;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;

import org.apache.cayenne.CayenneDataObject;

/**
 * One player's part in one game: seat, stake, cards, the actions of each round and the result.
 * Every field is kept in the Cayenne property map and reads back null until it is set or loaded.
 */
public class _GamePlayer extends CayenneDataObject {

    /**
     * Attribute names, in alphabetical order; an ordering or query built on one, such as
     * WON_AMOUNT_PROPERTY, refers to the same slot, wonAmount, that the accessors use.
     */
    public static final String ALL_IN_BET_FLAG_PROPERTY = "allInBetFlag";
    public static final String ALL_IN_CALL_FLAG_PROPERTY = "allInCallFlag";
    public static final String BB_FLAG_PROPERTY = "bbFlag";
    public static final String BET_AMOUNT_PROPERTY = "betAmount";
    public static final String BLIND_AMOUNT_PROPERTY = "blindAmount";
    public static final String BLIND_SAW_FLOP_FLAG_PROPERTY = "blindSawFlopFlag";
    public static final String BUTTON_SEAT_PROPERTY = "buttonSeat";
    /**
     * Two Integer slots, one per card; they are set apart from holeCard1 and holeCard2, and
     * nothing here keeps the two pairs in step.
     */
    public static final String CARD_ORDER1_PROPERTY = "cardOrder1";
    public static final String CARD_ORDER2_PROPERTY = "cardOrder2";
    public static final String CONNECTOR_HAND_FLAG_PROPERTY = "connectorHandFlag";
    /**
     * The groups prefixed pf, f, t and r share a shape: an actions count, a bet amount, call and
     * raise counts, and check and fold flags. The f, t and r groups also have bet and check-raise
     * flags; the pf group has cc, limp-raise and raised-first flags instead, and pfrAction stands
     * apart from all of them.
     */
    public static final String F_ACTIONS_CNT_PROPERTY = "fActionsCnt";
    public static final String F_BET_AMOUNT_PROPERTY = "fBetAmount";
    public static final String F_BET_FLAG_PROPERTY = "fBetFlag";
    public static final String F_CALL_CNT_PROPERTY = "fCallCnt";
    public static final String F_CHECK_FLAG_PROPERTY = "fCheckFlag";
    public static final String F_CK_RAISE_FLAG_PROPERTY = "fCkRaiseFlag";
    public static final String F_FOLD_FLAG_PROPERTY = "fFoldFlag";
    public static final String F_RAISE_CNT_PROPERTY = "fRaiseCnt";
    public static final String FINAL_HAND_PROPERTY = "finalHand";
    public static final String FOLDED_TO_RIVER_BET_FLAG_PROPERTY = "foldedToRiverBetFlag";
    /**
     * Three separate string slots; writing holeCards does not change holeCard1 or holeCard2, or
     * the other way round.
     */
    public static final String HOLE_CARD1_PROPERTY = "holeCard1";
    public static final String HOLE_CARD2_PROPERTY = "holeCard2";
    public static final String HOLE_CARDS_PROPERTY = "holeCards";
    public static final String LIMP_WITH_CALLERS_FLAG_PROPERTY = "limpWithCallersFlag";
    public static final String OFF_BUTTON_CNT_PROPERTY = "offButtonCnt";
    public static final String PAIR_HAND_FLAG_PROPERTY = "pairHandFlag";
    public static final String PF_ACTIONS_CNT_PROPERTY = "pfActionsCnt";
    public static final String PF_BET_AMOUNT_PROPERTY = "pfBetAmount";
    public static final String PF_CALL_CNT_PROPERTY = "pfCallCnt";
    public static final String PF_CC_FLAG_PROPERTY = "pfCcFlag";
    public static final String PF_CHECK_FLAG_PROPERTY = "pfCheckFlag";
    public static final String PF_FOLD_FLAG_PROPERTY = "pfFoldFlag";
    public static final String PF_LIMP_RAISE_FLAG_PROPERTY = "pfLimpRaiseFlag";
    public static final String PF_RAISE_CNT_PROPERTY = "pfRaiseCnt";
    public static final String PF_RAISED_FIRST_FLAG_PROPERTY = "pfRaisedFirstFlag";
    public static final String PFR_ACTION_PROPERTY = "pfrAction";
    public static final String PLAYER_CNT_PROPERTY = "playerCnt";
    public static final String R_ACTIONS_CNT_PROPERTY = "rActionsCnt";
    public static final String R_BET_AMOUNT_PROPERTY = "rBetAmount";
    public static final String R_BET_FLAG_PROPERTY = "rBetFlag";
    public static final String R_CALL_CNT_PROPERTY = "rCallCnt";
    public static final String R_CHECK_FLAG_PROPERTY = "rCheckFlag";
    public static final String R_CK_RAISE_FLAG_PROPERTY = "rCkRaiseFlag";
    public static final String R_FOLD_FLAG_PROPERTY = "rFoldFlag";
    public static final String R_RAISE_CNT_PROPERTY = "rRaiseCnt";
    public static final String SAW_FLOP_FLAG_PROPERTY = "sawFlopFlag";
    public static final String SB_FLAG_PROPERTY = "sbFlag";
    public static final String SEAT_NUMBER_PROPERTY = "seatNumber";
    public static final String STAKE_AMOUNT_PROPERTY = "stakeAmount";
    public static final String SUITED_HAND_FLAG_PROPERTY = "suitedHandFlag";
    public static final String T_ACTIONS_CNT_PROPERTY = "tActionsCnt";
    public static final String T_BET_AMOUNT_PROPERTY = "tBetAmount";
    public static final String T_BET_FLAG_PROPERTY = "tBetFlag";
    public static final String T_CALL_CNT_PROPERTY = "tCallCnt";
    public static final String T_CHECK_FLAG_PROPERTY = "tCheckFlag";
    public static final String T_CK_RAISE_FLAG_PROPERTY = "tCkRaiseFlag";
    public static final String T_FOLD_FLAG_PROPERTY = "tFoldFlag";
    public static final String T_RAISE_CNT_PROPERTY = "tRaiseCnt";
    public static final String VPIP_FLAG_PROPERTY = "vpipFlag";
    public static final String WENT_SHOWDOWN_FLAG_PROPERTY = "wentShowdownFlag";
    public static final String WHEN_FOLDED_PROPERTY = "whenFolded";
    public static final String WON_AMOUNT_PROPERTY = "wonAmount";
    public static final String WON_HAND_FLAG_PROPERTY = "wonHandFlag";
    public static final String WON_SHOWDOWN_FLAG_PROPERTY = "wonShowdownFlag";

    /**
     * Relationship names; their getters read like attributes, but their setters go through
     * setToOneTarget.
     */
    public static final String TO_GAME_PROPERTY = "toGame";
    public static final String TO_GAME_LEVEL_PROPERTY = "toGameLevel";
    public static final String TO_HAND_RANK_PROPERTY = "toHandRank";
    public static final String TO_PLAYER_PROPERTY = "toPlayer";
    public static final String TO_PLAYER_SESSION_PROPERTY = "toPlayerSession";

    /**
     * Names the key column, not a property: no accessor here uses it. The key is read through
     * DataObjectUtils, as MPPController does with intPKForObject.
     */
    public static final String ID_PK_COLUMN = "ID";

    /**
     * Flags are Boolean objects with three states: TRUE, FALSE and null for not set;
     * Boolean.TRUE.equals(getAllInBetFlag()) is a test that treats null as false.
     */
    public void setAllInBetFlag(Boolean allInBetFlag) {
        writeProperty("allInBetFlag", allInBetFlag);
    }
    /**
     * The cast needs the stored value to be a Boolean; a value of another type in the map fails
     * here with ClassCastException, not in the setter.
     */
    public Boolean getAllInBetFlag() {
        return (Boolean)readProperty("allInBetFlag");
    }
    
    public void setAllInCallFlag(Boolean allInCallFlag) {
        writeProperty("allInCallFlag", allInCallFlag);
    }
    public Boolean getAllInCallFlag() {
        return (Boolean)readProperty("allInCallFlag");
    }
    
    public void setBbFlag(Boolean bbFlag) {
        writeProperty("bbFlag", bbFlag);
    }
    public Boolean getBbFlag() {
        return (Boolean)readProperty("bbFlag");
    }
    
    /**
     * Amounts are Double; unboxing a null one, e.g. getBetAmount().doubleValue() on a record never
     * filled, throws NullPointerException, so test for null first.
     */
    public void setBetAmount(Double betAmount) {
        writeProperty("betAmount", betAmount);
    }
    public Double getBetAmount() {
        return (Double)readProperty("betAmount");
    }
    
    public void setBlindAmount(Double blindAmount) {
        writeProperty("blindAmount", blindAmount);
    }
    public Double getBlindAmount() {
        return (Double)readProperty("blindAmount");
    }
    
    public void setBlindSawFlopFlag(Boolean blindSawFlopFlag) {
        writeProperty("blindSawFlopFlag", blindSawFlopFlag);
    }
    public Boolean getBlindSawFlopFlag() {
        return (Boolean)readProperty("blindSawFlopFlag");
    }
    
    /**
     * buttonSeat and seatNumber are stored apart; nothing here relates either one to offButtonCnt.
     */
    public void setButtonSeat(Integer buttonSeat) {
        writeProperty("buttonSeat", buttonSeat);
    }
    public Integer getButtonSeat() {
        return (Integer)readProperty("buttonSeat");
    }
    
    public void setCardOrder1(Integer cardOrder1) {
        writeProperty("cardOrder1", cardOrder1);
    }
    public Integer getCardOrder1() {
        return (Integer)readProperty("cardOrder1");
    }
    
    public void setCardOrder2(Integer cardOrder2) {
        writeProperty("cardOrder2", cardOrder2);
    }
    public Integer getCardOrder2() {
        return (Integer)readProperty("cardOrder2");
    }
    
    public void setConnectorHandFlag(Boolean connectorHandFlag) {
        writeProperty("connectorHandFlag", connectorHandFlag);
    }
    public Boolean getConnectorHandFlag() {
        return (Boolean)readProperty("connectorHandFlag");
    }
    
    /**
     * Counts are Integer; writing null stores null, not zero, so a sum over these needs a null
     * test for each value.
     */
    public void setFActionsCnt(Integer fActionsCnt) {
        writeProperty("fActionsCnt", fActionsCnt);
    }
    public Integer getFActionsCnt() {
        return (Integer)readProperty("fActionsCnt");
    }
    
    public void setFBetAmount(Double fBetAmount) {
        writeProperty("fBetAmount", fBetAmount);
    }
    public Double getFBetAmount() {
        return (Double)readProperty("fBetAmount");
    }
    
    public void setFBetFlag(Boolean fBetFlag) {
        writeProperty("fBetFlag", fBetFlag);
    }
    public Boolean getFBetFlag() {
        return (Boolean)readProperty("fBetFlag");
    }
    
    public void setFCallCnt(Integer fCallCnt) {
        writeProperty("fCallCnt", fCallCnt);
    }
    public Integer getFCallCnt() {
        return (Integer)readProperty("fCallCnt");
    }
    
    public void setFCheckFlag(Boolean fCheckFlag) {
        writeProperty("fCheckFlag", fCheckFlag);
    }
    public Boolean getFCheckFlag() {
        return (Boolean)readProperty("fCheckFlag");
    }
    
    public void setFCkRaiseFlag(Boolean fCkRaiseFlag) {
        writeProperty("fCkRaiseFlag", fCkRaiseFlag);
    }
    public Boolean getFCkRaiseFlag() {
        return (Boolean)readProperty("fCkRaiseFlag");
    }
    
    public void setFFoldFlag(Boolean fFoldFlag) {
        writeProperty("fFoldFlag", fFoldFlag);
    }
    public Boolean getFFoldFlag() {
        return (Boolean)readProperty("fFoldFlag");
    }
    
    public void setFRaiseCnt(Integer fRaiseCnt) {
        writeProperty("fRaiseCnt", fRaiseCnt);
    }
    public Integer getFRaiseCnt() {
        return (Integer)readProperty("fRaiseCnt");
    }
    
    /**
     * finalHand is a free string kept apart from the toHandRank link; setting one leaves the other
     * as it was.
     */
    public void setFinalHand(String finalHand) {
        writeProperty("finalHand", finalHand);
    }
    public String getFinalHand() {
        return (String)readProperty("finalHand");
    }
    
    public void setFoldedToRiverBetFlag(Boolean foldedToRiverBetFlag) {
        writeProperty("foldedToRiverBetFlag", foldedToRiverBetFlag);
    }
    public Boolean getFoldedToRiverBetFlag() {
        return (Boolean)readProperty("foldedToRiverBetFlag");
    }
    
    public void setHoleCard1(String holeCard1) {
        writeProperty("holeCard1", holeCard1);
    }
    public String getHoleCard1() {
        return (String)readProperty("holeCard1");
    }
    
    public void setHoleCard2(String holeCard2) {
        writeProperty("holeCard2", holeCard2);
    }
    public String getHoleCard2() {
        return (String)readProperty("holeCard2");
    }
    
    public void setHoleCards(String holeCards) {
        writeProperty("holeCards", holeCards);
    }
    public String getHoleCards() {
        return (String)readProperty("holeCards");
    }
    
    public void setLimpWithCallersFlag(Boolean limpWithCallersFlag) {
        writeProperty("limpWithCallersFlag", limpWithCallersFlag);
    }
    public Boolean getLimpWithCallersFlag() {
        return (Boolean)readProperty("limpWithCallersFlag");
    }
    
    /**
     * Stored as given; the setter does not compute it from the two seat values.
     */
    public void setOffButtonCnt(Integer offButtonCnt) {
        writeProperty("offButtonCnt", offButtonCnt);
    }
    public Integer getOffButtonCnt() {
        return (Integer)readProperty("offButtonCnt");
    }
    
    public void setPairHandFlag(Boolean pairHandFlag) {
        writeProperty("pairHandFlag", pairHandFlag);
    }
    public Boolean getPairHandFlag() {
        return (Boolean)readProperty("pairHandFlag");
    }
    
    public void setPfActionsCnt(Integer pfActionsCnt) {
        writeProperty("pfActionsCnt", pfActionsCnt);
    }
    public Integer getPfActionsCnt() {
        return (Integer)readProperty("pfActionsCnt");
    }
    
    public void setPfBetAmount(Double pfBetAmount) {
        writeProperty("pfBetAmount", pfBetAmount);
    }
    public Double getPfBetAmount() {
        return (Double)readProperty("pfBetAmount");
    }
    
    public void setPfCallCnt(Integer pfCallCnt) {
        writeProperty("pfCallCnt", pfCallCnt);
    }
    public Integer getPfCallCnt() {
        return (Integer)readProperty("pfCallCnt");
    }
    
    public void setPfCcFlag(Boolean pfCcFlag) {
        writeProperty("pfCcFlag", pfCcFlag);
    }
    public Boolean getPfCcFlag() {
        return (Boolean)readProperty("pfCcFlag");
    }
    
    public void setPfCheckFlag(Boolean pfCheckFlag) {
        writeProperty("pfCheckFlag", pfCheckFlag);
    }
    public Boolean getPfCheckFlag() {
        return (Boolean)readProperty("pfCheckFlag");
    }
    
    public void setPfFoldFlag(Boolean pfFoldFlag) {
        writeProperty("pfFoldFlag", pfFoldFlag);
    }
    public Boolean getPfFoldFlag() {
        return (Boolean)readProperty("pfFoldFlag");
    }
    
    public void setPfLimpRaiseFlag(Boolean pfLimpRaiseFlag) {
        writeProperty("pfLimpRaiseFlag", pfLimpRaiseFlag);
    }
    public Boolean getPfLimpRaiseFlag() {
        return (Boolean)readProperty("pfLimpRaiseFlag");
    }
    
    public void setPfRaiseCnt(Integer pfRaiseCnt) {
        writeProperty("pfRaiseCnt", pfRaiseCnt);
    }
    public Integer getPfRaiseCnt() {
        return (Integer)readProperty("pfRaiseCnt");
    }
    
    public void setPfRaisedFirstFlag(Boolean pfRaisedFirstFlag) {
        writeProperty("pfRaisedFirstFlag", pfRaisedFirstFlag);
    }
    public Boolean getPfRaisedFirstFlag() {
        return (Boolean)readProperty("pfRaisedFirstFlag");
    }
    
    public void setPfrAction(Integer pfrAction) {
        writeProperty("pfrAction", pfrAction);
    }
    public Integer getPfrAction() {
        return (Integer)readProperty("pfrAction");
    }
    
    /**
     * Each record of a game holds its own copy of playerCnt, so changing one record leaves the
     * others as they were.
     */
    public void setPlayerCnt(Integer playerCnt) {
        writeProperty("playerCnt", playerCnt);
    }
    public Integer getPlayerCnt() {
        return (Integer)readProperty("playerCnt");
    }
    
    public void setRActionsCnt(Integer rActionsCnt) {
        writeProperty("rActionsCnt", rActionsCnt);
    }
    public Integer getRActionsCnt() {
        return (Integer)readProperty("rActionsCnt");
    }
    
    public void setRBetAmount(Double rBetAmount) {
        writeProperty("rBetAmount", rBetAmount);
    }
    public Double getRBetAmount() {
        return (Double)readProperty("rBetAmount");
    }
    
    public void setRBetFlag(Boolean rBetFlag) {
        writeProperty("rBetFlag", rBetFlag);
    }
    public Boolean getRBetFlag() {
        return (Boolean)readProperty("rBetFlag");
    }
    
    public void setRCallCnt(Integer rCallCnt) {
        writeProperty("rCallCnt", rCallCnt);
    }
    public Integer getRCallCnt() {
        return (Integer)readProperty("rCallCnt");
    }
    
    public void setRCheckFlag(Boolean rCheckFlag) {
        writeProperty("rCheckFlag", rCheckFlag);
    }
    public Boolean getRCheckFlag() {
        return (Boolean)readProperty("rCheckFlag");
    }
    
    public void setRCkRaiseFlag(Boolean rCkRaiseFlag) {
        writeProperty("rCkRaiseFlag", rCkRaiseFlag);
    }
    public Boolean getRCkRaiseFlag() {
        return (Boolean)readProperty("rCkRaiseFlag");
    }
    
    public void setRFoldFlag(Boolean rFoldFlag) {
        writeProperty("rFoldFlag", rFoldFlag);
    }
    public Boolean getRFoldFlag() {
        return (Boolean)readProperty("rFoldFlag");
    }
    
    public void setRRaiseCnt(Integer rRaiseCnt) {
        writeProperty("rRaiseCnt", rRaiseCnt);
    }
    public Integer getRRaiseCnt() {
        return (Integer)readProperty("rRaiseCnt");
    }
    
    /**
     * sawFlopFlag and blindSawFlopFlag are separate slots; neither setter changes the other.
     */
    public void setSawFlopFlag(Boolean sawFlopFlag) {
        writeProperty("sawFlopFlag", sawFlopFlag);
    }
    public Boolean getSawFlopFlag() {
        return (Boolean)readProperty("sawFlopFlag");
    }
    
    public void setSbFlag(Boolean sbFlag) {
        writeProperty("sbFlag", sbFlag);
    }
    public Boolean getSbFlag() {
        return (Boolean)readProperty("sbFlag");
    }
    
    public void setSeatNumber(Integer seatNumber) {
        writeProperty("seatNumber", seatNumber);
    }
    public Integer getSeatNumber() {
        return (Integer)readProperty("seatNumber");
    }
    
    public void setStakeAmount(Double stakeAmount) {
        writeProperty("stakeAmount", stakeAmount);
    }
    public Double getStakeAmount() {
        return (Double)readProperty("stakeAmount");
    }
    
    public void setSuitedHandFlag(Boolean suitedHandFlag) {
        writeProperty("suitedHandFlag", suitedHandFlag);
    }
    public Boolean getSuitedHandFlag() {
        return (Boolean)readProperty("suitedHandFlag");
    }
    
    public void setTActionsCnt(Integer tActionsCnt) {
        writeProperty("tActionsCnt", tActionsCnt);
    }
    public Integer getTActionsCnt() {
        return (Integer)readProperty("tActionsCnt");
    }
    
    public void setTBetAmount(Double tBetAmount) {
        writeProperty("tBetAmount", tBetAmount);
    }
    public Double getTBetAmount() {
        return (Double)readProperty("tBetAmount");
    }
    
    public void setTBetFlag(Boolean tBetFlag) {
        writeProperty("tBetFlag", tBetFlag);
    }
    public Boolean getTBetFlag() {
        return (Boolean)readProperty("tBetFlag");
    }
    
    public void setTCallCnt(Integer tCallCnt) {
        writeProperty("tCallCnt", tCallCnt);
    }
    public Integer getTCallCnt() {
        return (Integer)readProperty("tCallCnt");
    }
    
    public void setTCheckFlag(Boolean tCheckFlag) {
        writeProperty("tCheckFlag", tCheckFlag);
    }
    public Boolean getTCheckFlag() {
        return (Boolean)readProperty("tCheckFlag");
    }
    
    public void setTCkRaiseFlag(Boolean tCkRaiseFlag) {
        writeProperty("tCkRaiseFlag", tCkRaiseFlag);
    }
    public Boolean getTCkRaiseFlag() {
        return (Boolean)readProperty("tCkRaiseFlag");
    }
    
    public void setTFoldFlag(Boolean tFoldFlag) {
        writeProperty("tFoldFlag", tFoldFlag);
    }
    public Boolean getTFoldFlag() {
        return (Boolean)readProperty("tFoldFlag");
    }
    
    public void setTRaiseCnt(Integer tRaiseCnt) {
        writeProperty("tRaiseCnt", tRaiseCnt);
    }
    public Integer getTRaiseCnt() {
        return (Integer)readProperty("tRaiseCnt");
    }
    
    /**
     * vpipFlag is written on its own; the setter does not check it against the pf flags.
     */
    public void setVpipFlag(Boolean vpipFlag) {
        writeProperty("vpipFlag", vpipFlag);
    }
    public Boolean getVpipFlag() {
        return (Boolean)readProperty("vpipFlag");
    }
    
    public void setWentShowdownFlag(Boolean wentShowdownFlag) {
        writeProperty("wentShowdownFlag", wentShowdownFlag);
    }
    public Boolean getWentShowdownFlag() {
        return (Boolean)readProperty("wentShowdownFlag");
    }
    
    /**
     * whenFolded is a string, unlike the Boolean fold flag of each group; both are stored as
     * given.
     */
    public void setWhenFolded(String whenFolded) {
        writeProperty("whenFolded", whenFolded);
    }
    public String getWhenFolded() {
        return (String)readProperty("whenFolded");
    }
    
    /**
     * wonAmount, wonHandFlag and wonShowdownFlag are set separately; e.g. a positive wonAmount
     * does not set wonHandFlag.
     */
    public void setWonAmount(Double wonAmount) {
        writeProperty("wonAmount", wonAmount);
    }
    public Double getWonAmount() {
        return (Double)readProperty("wonAmount");
    }
    
    public void setWonHandFlag(Boolean wonHandFlag) {
        writeProperty("wonHandFlag", wonHandFlag);
    }
    public Boolean getWonHandFlag() {
        return (Boolean)readProperty("wonHandFlag");
    }
    
    public void setWonShowdownFlag(Boolean wonShowdownFlag) {
        writeProperty("wonShowdownFlag", wonShowdownFlag);
    }
    public Boolean getWonShowdownFlag() {
        return (Boolean)readProperty("wonShowdownFlag");
    }
    
    /**
     * The true argument makes Cayenne update the reverse relationship on the Game as well, so no
     * second call is needed; passing null unlinks the record.
     */
    public void setToGame(Game toGame) {
        setToOneTarget(_GamePlayer.TO_GAME_PROPERTY, toGame, true);
    }

    /**
     * Returns the linked Game, which Cayenne may fetch from the database on first read; null when
     * no game is linked.
     */
    public Game getToGame() {
        return (Game)readProperty(TO_GAME_PROPERTY);
    }
    
    /**
     * The game level and session links are independent of toGame; setting the game does not set
     * them.
     */
    public void setToGameLevel(GameLevel toGameLevel) {
        setToOneTarget(_GamePlayer.TO_GAME_LEVEL_PROPERTY, toGameLevel, true);
    }

    public GameLevel getToGameLevel() {
        return (GameLevel)readProperty(TO_GAME_LEVEL_PROPERTY);
    }
    
    /**
     * Set the same way as the other links, with the reverse side kept by the true argument.
     */
    public void setToHandRank(HandRank toHandRank) {
        setToOneTarget(_GamePlayer.TO_HAND_RANK_PROPERTY, toHandRank, true);
    }

    public HandRank getToHandRank() {
        return (HandRank)readProperty(TO_HAND_RANK_PROPERTY);
    }
    
    public void setToPlayer(Player toPlayer) {
        setToOneTarget(_GamePlayer.TO_PLAYER_PROPERTY, toPlayer, true);
    }

    /**
     * MPPController.switchToGameDetailTab reads this link to choose whose game detail is shown.
     */
    public Player getToPlayer() {
        return (Player)readProperty(TO_PLAYER_PROPERTY);
    }
    
    /**
     * With true, the session's side sees this record at once, without a separate call on the
     * session.
     */
    public void setToPlayerSession(PlayerSession toPlayerSession) {
        setToOneTarget(_GamePlayer.TO_PLAYER_SESSION_PROPERTY, toPlayerSession, true);
    }

    public PlayerSession getToPlayerSession() {
        return (PlayerSession)readProperty(TO_PLAYER_SESSION_PROPERTY);
    }
    
}
