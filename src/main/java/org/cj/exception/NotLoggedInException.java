package org.cj.exception;

/**
 * Thrown when no logged-in user is at hand.
 */
public class NotLoggedInException extends Exception {

	public NotLoggedInException(String message) {
		super(message);
	}
}
