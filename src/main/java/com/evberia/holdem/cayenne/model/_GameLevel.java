/*
 * Stores the descriptive settings of a game level through Cayenne's property storage. Getters cast
 * whatever readProperty returns, and setters record changes for the object context to commit. The
 * one to-many relationship is kept consistent on both sides by passing true to addToManyTarget and
 * removeToManyTarget.
 */
package com.evberia.holdem.cayenne.model;

import com.evberia.holdem.cayenne.impl.PlayerSession;

import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public class _GameLevel extends CayenneDataObject {

    /**
     * Bet sizes are boxed Double, so null means unset. No check keeps smallBet below bigBet.
     */
    public static final String BIG_BET_PROPERTY = "bigBet";
    public static final String DESCRIPTOR_PROPERTY = "descriptor";
    public static final String LIMIT_TYPE_PROPERTY = "limitType";
    public static final String REAL_MONEY_FLAG_PROPERTY = "realMoneyFlag";
    public static final String SMALL_BET_PROPERTY = "smallBet";
    public static final String TOURNEY_FLAG_PROPERTY = "tourneyFlag";

    public static final String TO_PLAYER_SESSIONS_PROPERTY = "toPlayerSessions";

    public static final String ID_PK_COLUMN = "ID";

    public void setBigBet(Double bigBet) {
        writeProperty("bigBet", bigBet);
    }
    public Double getBigBet() {
        return (Double)readProperty("bigBet");
    }
    
    public void setDescriptor(String descriptor) {
        writeProperty("descriptor", descriptor);
    }
    public String getDescriptor() {
        return (String)readProperty("descriptor");
    }
    
    /**
     * limitType is a bare Integer code, and no set of allowed values is defined or enforced here.
     */
    public void setLimitType(Integer limitType) {
        writeProperty("limitType", limitType);
    }
    public Integer getLimitType() {
        return (Integer)readProperty("limitType");
    }
    
    /**
     * Both flags can be true, false or null independently; nothing ties realMoneyFlag to
     * tourneyFlag.
     */
    public void setRealMoneyFlag(Boolean realMoneyFlag) {
        writeProperty("realMoneyFlag", realMoneyFlag);
    }
    public Boolean getRealMoneyFlag() {
        return (Boolean)readProperty("realMoneyFlag");
    }
    
    public void setSmallBet(Double smallBet) {
        writeProperty("smallBet", smallBet);
    }
    public Double getSmallBet() {
        return (Double)readProperty("smallBet");
    }
    
    public void setTourneyFlag(Boolean tourneyFlag) {
        writeProperty("tourneyFlag", tourneyFlag);
    }
    public Boolean getTourneyFlag() {
        return (Boolean)readProperty("tourneyFlag");
    }
    

    /**
     * Adds obj to toPlayerSessions and, with the true flag, also sets the session's reverse
     * relationship where one is mapped.
     */
    public void addToToPlayerSessions(PlayerSession obj) {
        addToManyTarget(_GameLevel.TO_PLAYER_SESSIONS_PROPERTY, obj, true);
    }
    public void removeFromToPlayerSessions(PlayerSession obj) {
        removeToManyTarget(_GameLevel.TO_PLAYER_SESSIONS_PROPERTY, obj, true);
    }
    /**
     * Raw List of PlayerSession objects that Cayenne may load lazily on first access. Change
     * membership through the add and remove methods, not the list.
     */
    public List getToPlayerSessions() {
        return (List)readProperty(_GameLevel.TO_PLAYER_SESSIONS_PROPERTY);
    }
    

}
