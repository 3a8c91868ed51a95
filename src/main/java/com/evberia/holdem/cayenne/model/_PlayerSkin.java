/*
 * A player's name on one skin site, stored as a Cayenne data object whose name and owning player
 * are read and written by property name.
 */
package com.evberia.holdem.cayenne.model;

import com.evberia.holdem.cayenne.impl.Player;

import org.apache.cayenne.CayenneDataObject;

/**
 * A skin site name under which a player plays, tied to the player.
 */
public class _PlayerSkin extends CayenneDataObject {

    public static final String NAME_PROPERTY = "name";
    public static final String TO_PLAYER_PROPERTY = "toPlayer";

    public static final String ID_PK_COLUMN = "ID";

    public void setName(String name) {
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }

    public void setToPlayer(Player toPlayer) {
        // The true argument makes Cayenne also update the reverse relationship on the player, so
        // both sides agree before a commit.
        setToOneTarget("toPlayer", toPlayer, true);
    }

    public Player getToPlayer() {
        return (Player)readProperty("toPlayer");
    }


}
