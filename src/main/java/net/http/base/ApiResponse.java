package net.http.base;

/**
 * What a host gets back from a request: the request object itself, which its parser has filled.
 * The server's message comes with it.
 */
public abstract class ApiResponse {

	String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
