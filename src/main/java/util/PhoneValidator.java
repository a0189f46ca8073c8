package util;

/**
 * Checks what users type into phone and password fields.
 */
public class PhoneValidator {

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isValidLength(String text, int min, int max) {
		return text != null && text.length() >= min && text.length() <= max;
	}
}
