package org.cj.exception;

/**
 * Thrown when no logged-in user is at hand.
 */
public class LocationException extends Exception {

	public LocationException(String message) {
		super(message);
	}
}
