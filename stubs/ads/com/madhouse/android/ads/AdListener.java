/*
 * Stand-in for com.madhouse.android.ads.AdListener of the SmartMad (Madhouse) SDK.
 * onAdEvent codes: 1 ad received, 2 ad failed.
 */
package com.madhouse.android.ads;

public interface AdListener {
	void onAdEvent(AdView adView, int event);

	void onAdFullScreenStatus(boolean fullScreen);
}
