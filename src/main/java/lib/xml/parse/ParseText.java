package lib.xml.parse;

/**
 * A parse result that keeps the raw reply text it came from.
 */
public class ParseText extends ParseResult {

	final String text;

	public ParseText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
