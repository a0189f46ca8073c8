package org.cj.exception;

/**
 * Thrown when the server answered with an error code; the message is the server's.
 */
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}
}
