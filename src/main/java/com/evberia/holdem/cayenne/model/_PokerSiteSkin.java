/*
 * A poker site skin's name, stored as a Cayenne data object whose name and owning site are read
 * and written by property name.
 */
package com.evberia.holdem.cayenne.model;

import com.evberia.holdem.cayenne.impl.PokerSite;

import org.apache.cayenne.CayenneDataObject;

/**
 * A skin of a poker site: another site name served by the same site.
 */
public class _PokerSiteSkin extends CayenneDataObject {

    public static final String NAME_PROPERTY = "name";
    public static final String TO_POKER_SITE_PROPERTY = "toPokerSite";

    public static final String ID_PK_COLUMN = "ID";

    public void setName(String name) {
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }

    public void setToPokerSite(PokerSite toPokerSite) {
        // The true argument makes Cayenne also update the site's reverse relationship, so its list
        // of skins includes this one without a separate call.
        setToOneTarget("toPokerSite", toPokerSite, true);
    }

    public PokerSite getToPokerSite() {
        return (PokerSite)readProperty("toPokerSite");
    }


}
