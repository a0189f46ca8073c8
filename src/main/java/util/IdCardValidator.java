package util;

/**
 * Checks a resident ID number: 18 characters whose last one is the check digit of the first 17,
 * or the old 15-digit form.
 */
public class IdCardValidator {

	static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	static final String CHECK_DIGITS = "10X98765432";

	public static boolean validate(String id) {
		if (id == null)
			return false;
		if (id.matches("\\d{15}"))
			return true;
		if (!id.matches("\\d{17}[\\dXx]"))
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		return Character.toUpperCase(id.charAt(17)) == CHECK_DIGITS.charAt(sum % 11);
	}
}
