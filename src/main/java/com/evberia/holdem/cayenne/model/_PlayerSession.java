/*
 * Represents one playing session and its running statistics through Cayenne's property storage.
 * Scalar accessors cast from readProperty or record with writeProperty. Four relationships link
 * the session to its level, its player, its games and its game players, with the reverse flag set
 * on every change. Every count and amount is stored independently, so any totals have to be kept
 * consistent by the code that fills them in, since nothing here recomputes them from the linked
 * games.
 */
package com.evberia.holdem.cayenne.model;

import com.evberia.holdem.cayenne.impl.Game;
import com.evberia.holdem.cayenne.impl.GameLevel;
import com.evberia.holdem.cayenne.impl.GamePlayer;
import com.evberia.holdem.cayenne.impl.Player;

import java.util.Date;
import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public class _PlayerSession extends CayenneDataObject {

    /**
     * The counters are boxed Integer values that read back null until set. Incrementing one
     * through getFlopCnt() + 1 throws on a fresh session.
     */
    public static final String END_DATE_PROPERTY = "endDate";
    public static final String FLOP_CNT_PROPERTY = "flopCnt";
    public static final String GAME_CNT_PROPERTY = "gameCnt";
    public static final String NOTES_PROPERTY = "notes";
    public static final String PFR_CNT_PROPERTY = "pfrCnt";
    public static final String PLAYER_CNT_PROPERTY = "playerCnt";
    public static final String POT_AMOUNT_PROPERTY = "potAmount";
    public static final String PROFIT_PROPERTY = "profit";
    public static final String SEAT_NUMBER_PROPERTY = "seatNumber";
    public static final String SHARE_STATUS_PROPERTY = "shareStatus";
    public static final String SHOWDOWN_CNT_PROPERTY = "showdownCnt";
    public static final String START_DATE_PROPERTY = "startDate";
    public static final String TABLE_NAME_PROPERTY = "tableName";
    public static final String TOURNEY_BUY_IN_PROPERTY = "tourneyBuyIn";
    public static final String TOURNEY_FINISH_PLACE_PROPERTY = "tourneyFinishPlace";
    public static final String TOURNEY_PLAYER_CNT_PROPERTY = "tourneyPlayerCnt";
    public static final String TOURNEY_PRIZE_PROPERTY = "tourneyPrize";
    public static final String VPIP_CNT_PROPERTY = "vpipCnt";
    public static final String WON_CNT_PROPERTY = "wonCnt";

    public static final String TO_GAME_LEVEL_PROPERTY = "toGameLevel";
    public static final String TO_GAME_PLAYERS_PROPERTY = "toGamePlayers";
    public static final String TO_GAMES_PROPERTY = "toGames";
    public static final String TO_PLAYER_PROPERTY = "toPlayer";

    public static final String ID_PK_COLUMN = "ID";

    /**
     * No check keeps endDate at or after startDate, so a duration computed from them can come out
     * negative if they are set out of order.
     */
    public void setEndDate(Date endDate) {
        writeProperty("endDate", endDate);
    }
    public Date getEndDate() {
        return (Date)readProperty("endDate");
    }
    
    public void setFlopCnt(Integer flopCnt) {
        writeProperty("flopCnt", flopCnt);
    }
    public Integer getFlopCnt() {
        return (Integer)readProperty("flopCnt");
    }
    
    public void setGameCnt(Integer gameCnt) {
        writeProperty("gameCnt", gameCnt);
    }
    public Integer getGameCnt() {
        return (Integer)readProperty("gameCnt");
    }
    
    public void setNotes(String notes) {
        writeProperty("notes", notes);
    }
    public String getNotes() {
        return (String)readProperty("notes");
    }
    
    public void setPfrCnt(Integer pfrCnt) {
        writeProperty("pfrCnt", pfrCnt);
    }
    public Integer getPfrCnt() {
        return (Integer)readProperty("pfrCnt");
    }
    
    public void setPlayerCnt(Integer playerCnt) {
        writeProperty("playerCnt", playerCnt);
    }
    public Integer getPlayerCnt() {
        return (Integer)readProperty("playerCnt");
    }
    
    public void setPotAmount(Double potAmount) {
        writeProperty("potAmount", potAmount);
    }
    public Double getPotAmount() {
        return (Double)readProperty("potAmount");
    }
    
    /**
     * Profit is stored exactly as given, including negative values for losing sessions. It is not
     * derived from potAmount or from the tourney amounts.
     */
    public void setProfit(Double profit) {
        writeProperty("profit", profit);
    }
    public Double getProfit() {
        return (Double)readProperty("profit");
    }
    
    /**
     * seatNumber has no range check here, so any Integer including null or zero is stored.
     */
    public void setSeatNumber(Integer seatNumber) {
        writeProperty("seatNumber", seatNumber);
    }
    public Integer getSeatNumber() {
        return (Integer)readProperty("seatNumber");
    }
    
    /**
     * shareStatus is a bare Integer code, and its allowed values are not defined in this code.
     */
    public void setShareStatus(Integer shareStatus) {
        writeProperty("shareStatus", shareStatus);
    }
    public Integer getShareStatus() {
        return (Integer)readProperty("shareStatus");
    }
    
    public void setShowdownCnt(Integer showdownCnt) {
        writeProperty("showdownCnt", showdownCnt);
    }
    public Integer getShowdownCnt() {
        return (Integer)readProperty("showdownCnt");
    }
    
    public void setStartDate(Date startDate) {
        writeProperty("startDate", startDate);
    }
    public Date getStartDate() {
        return (Date)readProperty("startDate");
    }
    
    public void setTableName(String tableName) {
        writeProperty("tableName", tableName);
    }
    public String getTableName() {
        return (String)readProperty("tableName");
    }
    
    /**
     * The tourney fields sit beside the other session fields with no guard tying them to the
     * level's tourneyFlag. They read null when unset.
     */
    public void setTourneyBuyIn(Double tourneyBuyIn) {
        writeProperty("tourneyBuyIn", tourneyBuyIn);
    }
    public Double getTourneyBuyIn() {
        return (Double)readProperty("tourneyBuyIn");
    }
    
    /**
     * tourneyFinishPlace is not compared with tourneyPlayerCnt, so a place larger than the field
     * size would be stored unchanged.
     */
    public void setTourneyFinishPlace(Integer tourneyFinishPlace) {
        writeProperty("tourneyFinishPlace", tourneyFinishPlace);
    }
    public Integer getTourneyFinishPlace() {
        return (Integer)readProperty("tourneyFinishPlace");
    }
    
    public void setTourneyPlayerCnt(Integer tourneyPlayerCnt) {
        writeProperty("tourneyPlayerCnt", tourneyPlayerCnt);
    }
    public Integer getTourneyPlayerCnt() {
        return (Integer)readProperty("tourneyPlayerCnt");
    }
    
    public void setTourneyPrize(Double tourneyPrize) {
        writeProperty("tourneyPrize", tourneyPrize);
    }
    public Double getTourneyPrize() {
        return (Double)readProperty("tourneyPrize");
    }
    
    /**
     * Like the other counters, vpipCnt and wonCnt are set directly rather than recounted from
     * toGamePlayers or toGames.
     */
    public void setVpipCnt(Integer vpipCnt) {
        writeProperty("vpipCnt", vpipCnt);
    }
    public Integer getVpipCnt() {
        return (Integer)readProperty("vpipCnt");
    }
    
    public void setWonCnt(Integer wonCnt) {
        writeProperty("wonCnt", wonCnt);
    }
    public Integer getWonCnt() {
        return (Integer)readProperty("wonCnt");
    }
    
    /**
     * Links the session to a GameLevel. The true flag also updates the level's toPlayerSessions
     * side where that inverse is mapped, removing this session from the previous level.
     */
    public void setToGameLevel(GameLevel toGameLevel) {
        setToOneTarget(_PlayerSession.TO_GAME_LEVEL_PROPERTY, toGameLevel, true);
    }

    public GameLevel getToGameLevel() {
        return (GameLevel)readProperty(TO_GAME_LEVEL_PROPERTY);
    }
    

    /**
     * Adds a GamePlayer and, through the reverse flag, sets that object's link back to this
     * session when the mapping defines one.
     */
    public void addToToGamePlayers(GamePlayer obj) {
        addToManyTarget(_PlayerSession.TO_GAME_PLAYERS_PROPERTY, obj, true);
    }
    public void removeFromToGamePlayers(GamePlayer obj) {
        removeToManyTarget(_PlayerSession.TO_GAME_PLAYERS_PROPERTY, obj, true);
    }
    public List getToGamePlayers() {
        return (List)readProperty(_PlayerSession.TO_GAME_PLAYERS_PROPERTY);
    }
    

    /**
     * Adding a Game updates the game's reverse relationship as well when one is mapped. This does
     * not change gameCnt, which stays a separately stored count.
     */
    public void addToToGames(Game obj) {
        addToManyTarget(_PlayerSession.TO_GAMES_PROPERTY, obj, true);
    }
    public void removeFromToGames(Game obj) {
        removeToManyTarget(_PlayerSession.TO_GAMES_PROPERTY, obj, true);
    }
    /**
     * Raw List of Game objects, possibly a fault that Cayenne fills with a query on first access.
     * Change it only through addToToGames and removeFromToGames so both sides stay consistent.
     */
    public List getToGames() {
        return (List)readProperty(_PlayerSession.TO_GAMES_PROPERTY);
    }
    

    /**
     * Sets the owning Player, with the reverse side updated by Cayenne where mapped. null clears
     * the link.
     */
    public void setToPlayer(Player toPlayer) {
        setToOneTarget(_PlayerSession.TO_PLAYER_PROPERTY, toPlayer, true);
    }

    public Player getToPlayer() {
        return (Player)readProperty(TO_PLAYER_PROPERTY);
    }
    

}
