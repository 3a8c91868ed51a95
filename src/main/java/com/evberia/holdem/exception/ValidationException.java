/*
 * Checked exception for validation failures, with or without a message.
 */
package com.evberia.holdem.exception;

public class ValidationException extends Exception {
    public ValidationException() {
	    super();
    }

    public ValidationException(String message) {
	    super(message);
    }
}
