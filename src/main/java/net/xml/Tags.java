package net.xml;

/**
 * Element names of the server's replies.
 */
public final class Tags {

	/** The root element of every reply; it carries rc, msg and the reply-wide attributes. */
	public static final String ROOT = "resp";

	private Tags() {
	}
}
