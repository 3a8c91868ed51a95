/*
 * Represents a player record in Cayenne's property storage. Typed accessors cast values from
 * readProperty and record new ones with writeProperty for the object context to commit. Three
 * to-one links (site, site skin, registration info) and one to-many list of skins are changed
 * through Cayenne's relationship helpers with the reverse flag set, so mapped inverse
 * relationships stay in step.
 */
package com.evberia.holdem.cayenne.model;

import com.evberia.holdem.cayenne.impl.PlayerSkin;
import com.evberia.holdem.cayenne.impl.PokerSite;
import com.evberia.holdem.cayenne.impl.PokerSiteSkin;
import com.evberia.holdem.cayenne.impl.RegistrationInfo;

import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public class _Player extends CayenneDataObject {

    /**
     * Each flag is a Boolean that reads back null when unset, so callers must handle three states
     * before unboxing.
     */
    public static final String ME_FLAG_PROPERTY = "meFlag";
    public static final String NAME_PROPERTY = "name";
    public static final String NOTES_PROPERTY = "notes";
    public static final String PLAYER_TYPE_PROPERTY = "playerType";
    public static final String RING_FLAG_PROPERTY = "ringFlag";
    public static final String TOURNEY_FLAG_PROPERTY = "tourneyFlag";

    public static final String TO_POKER_SITE_PROPERTY = "toPokerSite";
    public static final String TO_POKER_SITE_SKIN_PROPERTY = "toPokerSiteSkin";
    public static final String TO_REGISTRATION_INFO_PROPERTY = "toRegistrationInfo";
    public static final String TO_SKINS_PROPERTY = "toSkins";

    public static final String ID_PK_COLUMN = "ID";

    public void setMeFlag(Boolean meFlag) {
        writeProperty("meFlag", meFlag);
    }
    public Boolean getMeFlag() {
        return (Boolean)readProperty("meFlag");
    }
    
    /**
     * Name is stored as given; nothing here checks it for uniqueness or emptiness.
     */
    public void setName(String name) {
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }
    
    public void setNotes(String notes) {
        writeProperty("notes", notes);
    }
    public String getNotes() {
        return (String)readProperty("notes");
    }
    
    /**
     * playerType is a bare Integer code with no range check or named values in this code.
     */
    public void setPlayerType(Integer playerType) {
        writeProperty("playerType", playerType);
    }
    public Integer getPlayerType() {
        return (Integer)readProperty("playerType");
    }
    
    public void setRingFlag(Boolean ringFlag) {
        writeProperty("ringFlag", ringFlag);
    }
    public Boolean getRingFlag() {
        return (Boolean)readProperty("ringFlag");
    }
    
    public void setTourneyFlag(Boolean tourneyFlag) {
        writeProperty("tourneyFlag", tourneyFlag);
    }
    public Boolean getTourneyFlag() {
        return (Boolean)readProperty("tourneyFlag");
    }
    
    /**
     * Setting the site with the true flag also updates the site's mapped reverse relationship.
     * null unlinks it.
     */
    public void setToPokerSite(PokerSite toPokerSite) {
        setToOneTarget(_Player.TO_POKER_SITE_PROPERTY, toPokerSite, true);
    }

    public PokerSite getToPokerSite() {
        return (PokerSite)readProperty(TO_POKER_SITE_PROPERTY);
    }
    

    /**
     * The site skin is a separate link from toPokerSite, and nothing here checks that the two
     * agree.
     */
    public void setToPokerSiteSkin(PokerSiteSkin toPokerSiteSkin) {
        setToOneTarget(_Player.TO_POKER_SITE_SKIN_PROPERTY, toPokerSiteSkin, true);
    }

    public PokerSiteSkin getToPokerSiteSkin() {
        return (PokerSiteSkin)readProperty(TO_POKER_SITE_SKIN_PROPERTY);
    }
    

    /**
     * Attaches or replaces the registration info, with Cayenne updating the reverse side where
     * mapped.
     */
    public void setToRegistrationInfo(RegistrationInfo toRegistrationInfo) {
        setToOneTarget(_Player.TO_REGISTRATION_INFO_PROPERTY, toRegistrationInfo, true);
    }

    public RegistrationInfo getToRegistrationInfo() {
        return (RegistrationInfo)readProperty(TO_REGISTRATION_INFO_PROPERTY);
    }
    

    /**
     * Adds a PlayerSkin to toSkins and, with the true flag, points the skin's reverse relationship
     * at this player when the mapping defines one.
     */
    public void addToToSkins(PlayerSkin obj) {
        addToManyTarget(_Player.TO_SKINS_PROPERTY, obj, true);
    }
    public void removeFromToSkins(PlayerSkin obj) {
        removeToManyTarget(_Player.TO_SKINS_PROPERTY, obj, true);
    }
    /**
     * Raw List of PlayerSkin objects that may be resolved from the database on first access. Use
     * the add and remove methods to change it.
     */
    public List getToSkins() {
        return (List)readProperty(_Player.TO_SKINS_PROPERTY);
    }
    

}
