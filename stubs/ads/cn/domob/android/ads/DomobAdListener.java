/*
 * Stand-in for cn.domob.android.ads.DomobAdListener of the Domob SDK.
 */
package cn.domob.android.ads;

public interface DomobAdListener {
	void onReceivedFreshAd(DomobAdView adView);

	void onFailedToReceiveFreshAd(DomobAdView adView);

	void onLandingPageOpening();

	void onLandingPageClose();
}
