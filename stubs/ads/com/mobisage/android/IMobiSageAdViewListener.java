/*
 * Stand-in for com.mobisage.android.IMobiSageAdViewListener of the MobiSage SDK.
 */
package com.mobisage.android;

public interface IMobiSageAdViewListener {
	void onMobiSageAdViewShow(Object adView);

	void onMobiSageAdViewUpdate(Object adView);

	void onMobiSageAdViewHide(Object adView);

	void onMobiSageAdViewError(Object error);
}
