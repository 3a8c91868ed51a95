/*
 * Cayenne data object holding a single version number string, read and written under the
 * "versionNumber" key.
 */
package com.evberia.holdem.cayenne.model;

import org.apache.cayenne.CayenneDataObject;

public class _VersionInfo extends CayenneDataObject {

    public static final String VERSION_NUMBER_PROPERTY = "versionNumber";

    /**
     * Primary key column name, lower case.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setVersionNumber(String versionNumber) {
        writeProperty("versionNumber", versionNumber);
    }
    public String getVersionNumber() {
        return (String)readProperty("versionNumber");
    }


}
