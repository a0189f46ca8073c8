package util;

/**
 * Signs the parameters of a page address: the MD5 hex digest of the data followed by the key.
 */
public class SignUtil {

	public static String sign(String data, String key) {
		return CryptoUtil.encrypt(data + key);
	}
}
