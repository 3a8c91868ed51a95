/*
 * Cayenne data object holding one registration record: the registered version, the registration
 * date, and the e-mail, key, name and serial number strings. Each setter stores its value with
 * writeProperty and each getter casts the result of readProperty, both using the key named by the
 * matching constant. The object has no relationships and no checks, so any string, including null,
 * is stored as given. Validation, if any, has to happen before these setters are called.
 */
package com.evberia.holdem.cayenne.model;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public class _RegistrationInfo extends CayenneDataObject {

    public static final String REGISTERED_VERSION_PROPERTY = "registeredVersion";
    public static final String REGISTRATION_DATE_PROPERTY = "registrationDate";
    public static final String REGISTRATION_EMAIL_PROPERTY = "registrationEmail";
    public static final String REGISTRATION_KEY_PROPERTY = "registrationKey";
    public static final String REGISTRATION_NAME_PROPERTY = "registrationName";
    /**
     * The key keeps the capital "SN", so lookups by "registrationSn" would not find this property.
     */
    public static final String REGISTRATION_SN_PROPERTY = "registrationSN";

    /**
     * Primary key column name in lower case, unlike the "ID" used by _PlayerWinnings and
     * _PokerSite.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setRegisteredVersion(String registeredVersion) {
        writeProperty("registeredVersion", registeredVersion);
    }
    public String getRegisteredVersion() {
        return (String)readProperty("registeredVersion");
    }

    /**
     * Stored as java.util.Date; a value of another type under this key would make the getter throw
     * ClassCastException.
     */
    public void setRegistrationDate(Date registrationDate) {
        writeProperty("registrationDate", registrationDate);
    }
    public Date getRegistrationDate() {
        return (Date)readProperty("registrationDate");
    }

    public void setRegistrationEmail(String registrationEmail) {
        writeProperty("registrationEmail", registrationEmail);
    }
    public String getRegistrationEmail() {
        return (String)readProperty("registrationEmail");
    }

    public void setRegistrationKey(String registrationKey) {
        writeProperty("registrationKey", registrationKey);
    }
    public String getRegistrationKey() {
        return (String)readProperty("registrationKey");
    }

    public void setRegistrationName(String registrationName) {
        writeProperty("registrationName", registrationName);
    }
    public String getRegistrationName() {
        return (String)readProperty("registrationName");
    }

    public void setRegistrationSN(String registrationSN) {
        writeProperty("registrationSN", registrationSN);
    }
    public String getRegistrationSN() {
        return (String)readProperty("registrationSN");
    }


}
