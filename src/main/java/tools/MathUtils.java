package tools;

import java.math.BigDecimal;

public class MathUtils {

	/**
	 * a - b in decimal arithmetic, so that 0.3 - 0.1 gives 0.2.
	 */
	public static double subtract(double a, double b) {
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	/**
	 * Whether the text reads as a number, as the amount fields are parsed; "." does not.
	 */
	public static boolean isAmount(String text) {
		try {
			Float.parseFloat(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
