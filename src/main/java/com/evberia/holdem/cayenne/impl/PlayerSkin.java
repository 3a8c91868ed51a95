/*
 * Player skin entity; it adds nothing to what _PlayerSkin provides.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._PlayerSkin;

public class PlayerSkin extends _PlayerSkin {

}
