/*
 * Checked exception with a message, thrown when card text cannot be parsed.
 */
package com.evberia.holdem.exception;

public class PokerException extends Exception {
  public PokerException(String message) {
    super(message);
  }
}
