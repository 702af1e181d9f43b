/*
 * Stand-in for the Casee SDK's ad data: the advertised app's name and the link its banner opens
 * (both may be missing).
 */
package cn.casee.adsdk;

class AdInfo {
	private final String appName;
	private final String link;

	AdInfo(String appName, String link) {
		this.appName = appName;
		this.link = link;
	}

	String getAppName() {
		return appName;
	}

	String getLink() {
		return link;
	}
}
