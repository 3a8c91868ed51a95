/*
 * Cayenne data object for one winnings record of a player against an opponent in a session. Each
 * scalar accessor reads or writes CayenneDataObject's property store under the same string as its
 * matching *_PROPERTY constant, so a renamed constant or literal must change in both places. The
 * plain id attributes and the toPlayer, toOpponent and toSession relationships are stored under
 * separate keys, and no setter here keeps them in step. Getters cast whatever is stored, so a
 * value of another type under a key makes the getter throw ClassCastException.
 */
package com.evberia.holdem.cayenne.model;

import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PlayerSession;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public class _PlayerWinnings extends CayenneDataObject {

    /**
     * Property keys that queries and expressions use; each must equal the literal used by its
     * accessor below.
     */
    public static final String DATE_PLAYED_PROPERTY = "datePlayed";
    public static final String ID_OPPONENT_PROPERTY = "idOpponent";
    public static final String ID_PLAYER_PROPERTY = "idPlayer";
    public static final String ID_SESSION_PROPERTY = "idSession";
    public static final String WON_AMOUNT_PROPERTY = "wonAmount";
    public static final String WON_CNT_PROPERTY = "wonCnt";
    public static final String TO_OPPONENT_PROPERTY = "toOpponent";
    public static final String TO_PLAYER_PROPERTY = "toPlayer";
    public static final String TO_SESSION_PROPERTY = "toSession";

    /**
     * Primary key column name, written in upper case here while _RegistrationInfo and _VersionInfo
     * use lower case.
     */
    public static final String ID_PK_COLUMN = "ID";

    public void setDatePlayed(Date datePlayed) {
        writeProperty("datePlayed", datePlayed);
    }
    public Date getDatePlayed() {
        return (Date)readProperty("datePlayed");
    }

    public void setIdOpponent(Integer idOpponent) {
        writeProperty("idOpponent", idOpponent);
    }
    public Integer getIdOpponent() {
        return (Integer)readProperty("idOpponent");
    }

    public void setIdPlayer(Integer idPlayer) {
        writeProperty("idPlayer", idPlayer);
    }
    public Integer getIdPlayer() {
        return (Integer)readProperty("idPlayer");
    }

    public void setIdSession(Integer idSession) {
        writeProperty("idSession", idSession);
    }
    public Integer getIdSession() {
        return (Integer)readProperty("idSession");
    }

    /**
     * Amount is held as a Double, so sums of many records carry floating-point rounding.
     */
    public void setWonAmount(Double wonAmount) {
        writeProperty("wonAmount", wonAmount);
    }
    public Double getWonAmount() {
        return (Double)readProperty("wonAmount");
    }

    public void setWonCnt(Integer wonCnt) {
        writeProperty("wonCnt", wonCnt);
    }
    public Integer getWonCnt() {
        return (Integer)readProperty("wonCnt");
    }

    /**
     * Passing true to setToOneTarget makes Cayenne also update the reverse relationship on the
     * Player side.
     */
    public void setToOpponent(Player toOpponent) {
        setToOneTarget("toOpponent", toOpponent, true);
    }

    public Player getToOpponent() {
        return (Player)readProperty("toOpponent");
    }


    public void setToPlayer(Player toPlayer) {
        setToOneTarget("toPlayer", toPlayer, true);
    }

    public Player getToPlayer() {
        return (Player)readProperty("toPlayer");
    }


    /**
     * Same reverse-updating rule as the player relationships, here for the PlayerSession side.
     */
    public void setToSession(PlayerSession toSession) {
        setToOneTarget("toSession", toSession, true);
    }

    public PlayerSession getToSession() {
        return (PlayerSession)readProperty("toSession");
    }


}
