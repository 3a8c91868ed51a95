/*
 * Cayenne data object for a poker site with an abbreviation, a name and to-many relationships to
 * players and site skins. Scalar values go through writeProperty and readProperty under the
 * *_PROPERTY keys. Relationship changes go through addToManyTarget and removeToManyTarget with the
 * reverse flag set, so the other side of each link is updated as well.
 */
package com.evberia.holdem.cayenne.model;

import com.evberia.holdem.cayenne.impl.Player;
import com.evberia.holdem.cayenne.impl.PokerSiteSkin;

import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public class _PokerSite extends CayenneDataObject {

    public static final String ABBREV_PROPERTY = "abbrev";
    public static final String NAME_PROPERTY = "name";
    public static final String TO_PLAYERS_PROPERTY = "toPlayers";
    public static final String TO_SKINS_PROPERTY = "toSkins";

    public static final String ID_PK_COLUMN = "ID";

    public void setAbbrev(String abbrev) {
        writeProperty("abbrev", abbrev);
    }
    public String getAbbrev() {
        return (String)readProperty("abbrev");
    }

    public void setName(String name) {
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }

    /**
     * Adds the player to the toPlayers list; with the flag true, the reverse relationship on the
     * Player is also set.
     */
    public void addToToPlayers(Player obj) {
        addToManyTarget("toPlayers", obj, true);
    }
    public void removeFromToPlayers(Player obj) {
        removeToManyTarget("toPlayers", obj, true);
    }
    /**
     * Returns the raw, untyped List that Cayenne keeps for the relationship, so callers must cast
     * each element to Player.
     */
    public List getToPlayers() {
        return (List)readProperty("toPlayers");
    }


    public void addToToSkins(PokerSiteSkin obj) {
        addToManyTarget("toSkins", obj, true);
    }
    public void removeFromToSkins(PokerSiteSkin obj) {
        removeToManyTarget("toSkins", obj, true);
    }
    /**
     * Elements are PokerSiteSkin objects; the list is the relationship's own list.
     */
    public List getToSkins() {
        return (List)readProperty("toSkins");
    }


}
