package lib.xml.parse;

/**
 * The outcome of parsing a reply: the result code and message of its root element.
 */
public class ParseResult {

	String code;
	String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
