/*
 * Callback for reporting statistics refresh progress as completed parts out of a total.
 */
package com.evberia.holdem.fish;

public interface PlayerDelegate {
	void updateStatisticsProgress(int refreshParts, int totalParts);
}
