/*
 * Contract for turning raw hand-history text into processed text and reporting two
 * unavailable-data conditions.
 */
package com.evberia.holdem.fish;

import java.io.IOException;

public interface HandHistoryPreprocessor
{
  String processHistoryData(String handHistoryData) throws IOException;

  boolean handNotAvailable();

  boolean playerNotAtTable();
}
