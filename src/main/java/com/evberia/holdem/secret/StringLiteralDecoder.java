package com.evberia.holdem.secret;

/**
 * The program's hidden string literals: hand-history patterns, the free-hand limit of unregistered
 * players, the registration server's property name, the key separator and the encryption scheme.
 * Their encoded text and its decoder are not part of this source, and by the owner's rule they are
 * neither decoded nor replaced by plain text, so every constant is left without a value (null).
 * What that leaves undone is named in the README.
 */
public class StringLiteralDecoder {

    public static final String ALL_IN_DX_RX = null;
    public static final String BET_RX = null;
    public static final String BLIND_RX = null;
    public static final String BUTTON_RX = null;
    public static final String CHECK_RX = null;
    public static final String DEALER_RX = null;
    public static final String DESEDE_ENCRYPTION_SCHEME = null;
    public static final String END_OF_HAND_RX = null;
    public static final String FLOP_RX = null;
    public static final String FOLD_RX = null;
    public static final String GAME_DATE_RX = null;
    public static final String GAME_NUMBER_RX = null;
    public static final String GAME_TYPE_RX = null;
    public static final String GAME_TYPE_TOURNEY_RX = null;
    public static final String JOINED_RX = null;
    public static final String MAX_FREE_HANDS = null;
    public static final String MY_SEAT_RX = null;
    public static final String POT_RX = null;
    public static final String PRHP_CARD_NOCAP_RX = null;
    public static final String PRHP_CARD_RX = null;
    public static final String PRIOR_NEXT_RX = null;
    public static final String RAKE_RX = null;
    public static final String REGISTRATION_KEY_ITEM_SEPERATOR = null;
    public static final String REGISTRATION_SERVER_PROPERTY = null;
    public static final String RIVER_RX = null;
    public static final String SEAT_RX = null;
    public static final String SHOWS_RX = null;
    public static final String TABLE_NAME_RX = null;
    public static final String TOURNEY_RX = null;
    public static final String TURN_RX = null;
    public static final String WIN_RX = null;
}
