/*
 * Player winnings entity; it adds nothing to what _PlayerWinnings provides.
 */
package com.evberia.holdem.cayenne.impl;

import com.evberia.holdem.cayenne.model._PlayerWinnings;

public class PlayerWinnings extends _PlayerWinnings {
	
}
