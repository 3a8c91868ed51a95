/*
 * Holds a hand rank as a descriptor string and an Integer handID, read and written through
 * Cayenne's property storage. Getters return null for unset values.
 */
package com.evberia.holdem.cayenne.model;

import org.apache.cayenne.CayenneDataObject;

public class _HandRank extends CayenneDataObject {

    public static final String DESCRIPTOR_PROPERTY = "descriptor";
    public static final String HAND_ID_PROPERTY = "handID";

    public static final String ID_PK_COLUMN = "ID";

    public void setDescriptor(String descriptor) {
        writeProperty("descriptor", descriptor);
    }
    public String getDescriptor() {
        return (String)readProperty("descriptor");
    }
    
    /**
     * handID is a separate stored value, distinct from the ID primary-key column.
     */
    public void setHandID(Integer handID) {
        writeProperty("handID", handID);
    }
    public Integer getHandID() {
        return (Integer)readProperty("handID");
    }
    

}
