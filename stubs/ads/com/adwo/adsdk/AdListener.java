/*
 * Stand-in for com.adwo.adsdk.AdListener of the Adwo SDK.
 */
package com.adwo.adsdk;

public interface AdListener {
	void onReceiveAd(AdwoAdView adView);

	void onFailedToReceiveAd(AdwoAdView adView);

	void onFailedToReceiveAd(AdwoAdView adView, ErrorCode errorCode);

	void onFailedToReceiveRefreshedAd(AdwoAdView adView);
}
