/*
 * Maps one stored game record onto Cayenne's generic property storage. Each typed setter passes
 * its value to writeProperty under a fixed property name, and each getter reads it back with
 * readProperty and casts it to the declared type. The four relationships go through
 * setToOneTarget, addToManyTarget and removeToManyTarget instead, so Cayenne also updates the
 * other end of each link. Values are held in the data object's state rather than in Java fields.
 * Changes are recorded for the enclosing object context to commit, and nothing in these accessors
 * writes to the database itself.
 */
package com.evberia.holdem.cayenne.model;

import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;

import java.util.Date;
import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public class _Game extends CayenneDataObject {

    /**
     * Each PROPERTY constant must equal an attribute name in the Cayenne mapping. The accessors
     * below repeat the same strings as literals, so a rename has to change the mapping, the
     * constant and the literal together.
     */
    public static final String BIG_BLIND_AMOUNT_PROPERTY = "bigBlindAmount";
    public static final String DATE_PLAYED_PROPERTY = "datePlayed";
    public static final String FLOP_CARD1_PROPERTY = "flopCard1";
    public static final String FLOP_CARD2_PROPERTY = "flopCard2";
    public static final String FLOP_CARD3_PROPERTY = "flopCard3";
    public static final String GAME_NUMBER_PROPERTY = "gameNumber";
    public static final String HISTORY_LOG_PROPERTY = "historyLog";
    public static final String IMPORT_DATE_PROPERTY = "importDate";
    public static final String NEXT_GAME_NUMBER_PROPERTY = "nextGameNumber";
    public static final String NOTES_PROPERTY = "notes";
    public static final String PFR_FLAG_PROPERTY = "pfrFlag";
    public static final String PLAYER_CNT_PROPERTY = "playerCnt";
    public static final String POT_AMOUNT_PROPERTY = "potAmount";
    public static final String PRIOR_GAME_NUMBER_PROPERTY = "priorGameNumber";
    public static final String RAKE_AMOUNT_PROPERTY = "rakeAmount";
    public static final String RIVER_CARD_PROPERTY = "riverCard";
    public static final String SAW_FLOP_CNT_PROPERTY = "sawFlopCnt";
    public static final String SMALL_BLIND_AMOUNT_PROPERTY = "smallBlindAmount";
    public static final String TABLE_NAME_PROPERTY = "tableName";
    public static final String TURN_CARD_PROPERTY = "turnCard";
    public static final String VPIP_CNT_PROPERTY = "vpipCnt";
    public static final String WENT_SHOWDOWN_FLAG_PROPERTY = "wentShowdownFlag";
    public static final String WINNING_HAND_PROPERTY = "winningHand";

    /**
     * These four names are relationships rather than plain columns. toGameLevel, toPlayer and
     * toSession each hold one target object, while toGamePlayers holds a list.
     */
    public static final String TO_GAME_LEVEL_PROPERTY = "toGameLevel";
    public static final String TO_GAME_PLAYERS_PROPERTY = "toGamePlayers";
    public static final String TO_PLAYER_PROPERTY = "toPlayer";
    public static final String TO_SESSION_PROPERTY = "toSession";

    /**
     * Names the primary-key column, not an object property, so no accessor below reads or writes
     * it.
     */
    public static final String ID_PK_COLUMN = "ID";

    /**
     * Money amounts are boxed Double, so an unset amount reads back as null, and unboxing that
     * result into a primitive double throws NullPointerException.
     */
    public void setBigBlindAmount(Double bigBlindAmount) {
        writeProperty("bigBlindAmount", bigBlindAmount);
    }
    /**
     * The cast throws ClassCastException if some other type was stored under this name, for
     * example by a direct writeProperty call with the raw string.
     */
    public Double getBigBlindAmount() {
        return (Double)readProperty("bigBlindAmount");
    }
    
    public void setDatePlayed(Date datePlayed) {
        writeProperty("datePlayed", datePlayed);
    }
    public Date getDatePlayed() {
        return (Date)readProperty("datePlayed");
    }
    
    /**
     * Cards are plain strings with no format check, so any string, including null, is stored as
     * given.
     */
    public void setFlopCard1(String flopCard1) {
        writeProperty("flopCard1", flopCard1);
    }
    public String getFlopCard1() {
        return (String)readProperty("flopCard1");
    }
    
    public void setFlopCard2(String flopCard2) {
        writeProperty("flopCard2", flopCard2);
    }
    public String getFlopCard2() {
        return (String)readProperty("flopCard2");
    }
    
    public void setFlopCard3(String flopCard3) {
        writeProperty("flopCard3", flopCard3);
    }
    public String getFlopCard3() {
        return (String)readProperty("flopCard3");
    }
    
    /**
     * gameNumber is a String, so callers comparing or sorting games by it get text order, where
     * "10" sorts before "9".
     */
    public void setGameNumber(String gameNumber) {
        writeProperty("gameNumber", gameNumber);
    }
    public String getGameNumber() {
        return (String)readProperty("gameNumber");
    }
    
    public void setHistoryLog(String historyLog) {
        writeProperty("historyLog", historyLog);
    }
    public String getHistoryLog() {
        return (String)readProperty("historyLog");
    }
    
    public void setImportDate(Date importDate) {
        writeProperty("importDate", importDate);
    }
    public Date getImportDate() {
        return (Date)readProperty("importDate");
    }
    
    /**
     * Neighbouring games are referenced only by these string values, not through a relationship,
     * so Cayenne neither resolves them to Game objects nor keeps the two sides consistent.
     */
    public void setNextGameNumber(String nextGameNumber) {
        writeProperty("nextGameNumber", nextGameNumber);
    }
    public String getNextGameNumber() {
        return (String)readProperty("nextGameNumber");
    }
    
    public void setNotes(String notes) {
        writeProperty("notes", notes);
    }
    public String getNotes() {
        return (String)readProperty("notes");
    }
    
    /**
     * Flags are Boolean with three states: true, false, and null when never set. A test such as if
     * (getPfrFlag()) throws on null.
     */
    public void setPfrFlag(Boolean pfrFlag) {
        writeProperty("pfrFlag", pfrFlag);
    }
    public Boolean getPfrFlag() {
        return (Boolean)readProperty("pfrFlag");
    }
    
    /**
     * Counts are independent stored values. Nothing here checks that playerCnt matches the size of
     * toGamePlayers, for instance.
     */
    public void setPlayerCnt(Integer playerCnt) {
        writeProperty("playerCnt", playerCnt);
    }
    public Integer getPlayerCnt() {
        return (Integer)readProperty("playerCnt");
    }
    
    /**
     * The pot, rake and blind amounts are stored as given, with no check on sign or on how they
     * relate to each other.
     */
    public void setPotAmount(Double potAmount) {
        writeProperty("potAmount", potAmount);
    }
    public Double getPotAmount() {
        return (Double)readProperty("potAmount");
    }
    
    public void setPriorGameNumber(String priorGameNumber) {
        writeProperty("priorGameNumber", priorGameNumber);
    }
    public String getPriorGameNumber() {
        return (String)readProperty("priorGameNumber");
    }
    
    /**
     * rakeAmount has no link to potAmount in this code, so any derived value such as pot minus
     * rake is left to callers.
     */
    public void setRakeAmount(Double rakeAmount) {
        writeProperty("rakeAmount", rakeAmount);
    }
    public Double getRakeAmount() {
        return (Double)readProperty("rakeAmount");
    }
    
    public void setRiverCard(String riverCard) {
        writeProperty("riverCard", riverCard);
    }
    public String getRiverCard() {
        return (String)readProperty("riverCard");
    }
    
    public void setSawFlopCnt(Integer sawFlopCnt) {
        writeProperty("sawFlopCnt", sawFlopCnt);
    }
    public Integer getSawFlopCnt() {
        return (Integer)readProperty("sawFlopCnt");
    }
    
    public void setSmallBlindAmount(Double smallBlindAmount) {
        writeProperty("smallBlindAmount", smallBlindAmount);
    }
    public Double getSmallBlindAmount() {
        return (Double)readProperty("smallBlindAmount");
    }
    
    public void setTableName(String tableName) {
        writeProperty("tableName", tableName);
    }
    public String getTableName() {
        return (String)readProperty("tableName");
    }
    
    public void setTurnCard(String turnCard) {
        writeProperty("turnCard", turnCard);
    }
    public String getTurnCard() {
        return (String)readProperty("turnCard");
    }
    
    public void setVpipCnt(Integer vpipCnt) {
        writeProperty("vpipCnt", vpipCnt);
    }
    public Integer getVpipCnt() {
        return (Integer)readProperty("vpipCnt");
    }
    
    /**
     * Unset reads back as null, not false, so callers must treat a missing showdown flag
     * separately from a recorded false.
     */
    public void setWentShowdownFlag(Boolean wentShowdownFlag) {
        writeProperty("wentShowdownFlag", wentShowdownFlag);
    }
    public Boolean getWentShowdownFlag() {
        return (Boolean)readProperty("wentShowdownFlag");
    }
    
    public void setWinningHand(String winningHand) {
        writeProperty("winningHand", winningHand);
    }
    public String getWinningHand() {
        return (String)readProperty("winningHand");
    }
    
    /**
     * The true flag asks Cayenne to update the reverse relationship on the GameLevel side too,
     * where the mapping defines one. The previous level then drops this game and the new one gains
     * it. Passing null clears the link.
     */
    public void setToGameLevel(GameLevel toGameLevel) {
        setToOneTarget(_Game.TO_GAME_LEVEL_PROPERTY, toGameLevel, true);
    }

    /**
     * Reading a to-one relationship can make Cayenne fetch the target from the database if it is
     * not yet loaded. The result is null when no level is linked.
     */
    public GameLevel getToGameLevel() {
        return (GameLevel)readProperty(TO_GAME_LEVEL_PROPERTY);
    }
    

    /**
     * Appends obj to toGamePlayers. Because of the true flag, obj's own reverse relationship is
     * also pointed back at this game when the mapping defines one.
     */
    public void addToToGamePlayers(GamePlayer obj) {
        addToManyTarget(_Game.TO_GAME_PLAYERS_PROPERTY, obj, true);
    }
    public void removeFromToGamePlayers(GamePlayer obj) {
        removeToManyTarget(_Game.TO_GAME_PLAYERS_PROPERTY, obj, true);
    }
    /**
     * Returns a raw List of GamePlayer objects, so callers must cast each element. The list can be
     * a fault that Cayenne fills with a query on first access. Membership changes belong in the
     * add and remove methods so that the reverse side stays in step.
     */
    public List getToGamePlayers() {
        return (List)readProperty(_Game.TO_GAME_PLAYERS_PROPERTY);
    }
    

    /**
     * Sets the owning Player and, with the reverse flag, updates that player's side of the link
     * where it is mapped.
     */
    public void setToPlayer(Player toPlayer) {
        setToOneTarget(_Game.TO_PLAYER_PROPERTY, toPlayer, true);
    }

    public Player getToPlayer() {
        return (Player)readProperty(TO_PLAYER_PROPERTY);
    }
    

    /**
     * Links this game to a PlayerSession. The same reverse handling applies, so the session's
     * mapped inverse relationship is updated along with this one.
     */
    public void setToSession(PlayerSession toSession) {
        setToOneTarget(_Game.TO_SESSION_PROPERTY, toSession, true);
    }

    public PlayerSession getToSession() {
        return (PlayerSession)readProperty(TO_SESSION_PROPERTY);
    }
    

}
