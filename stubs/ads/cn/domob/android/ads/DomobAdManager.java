/*
 * Stand-in for cn.domob.android.ads.DomobAdManager of the Domob SDK: whether Domob ads are test ads.
 */
package cn.domob.android.ads;

public class DomobAdManager {
	static boolean testMode;

	public static void setIsTestMode(boolean isTestMode) {
		testMode = isTestMode;
	}
}
