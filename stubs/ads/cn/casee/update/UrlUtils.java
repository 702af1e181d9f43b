/*
 * Stand-in for cn.casee.update.UrlUtils of the Casee SDK.
 */
package cn.casee.update;

public class UrlUtils {
	/** The last path segment of a URL, without query or fragment; "" when there is none. */
	public static String fileNameFromUrl(String url) {
		String path = url.split("[?#]", 2)[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
