/*
 * Plugs a DomobAdView into AdWhirl rotation. handle sets DomobAdManager's global test flag from
 * AdWhirlTargeting, builds a "320x50" view for the ration key, adds it filling the layout and
 * starts the daemon. A received ad resets rollover and posts the view for display. A failed ad
 * detaches the listener from the view that failed and rolls over. The two landing-page callbacks
 * do nothing, so opening or closing a landing page never affects rotation.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import cn.domob.android.ads.DomobAdListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.obj.Extra;
import com.adwhirl.obj.Ration;

class DomobAdapter extends AdWhirlAdapter implements DomobAdListener {

	private DomobAdView adView;

	public DomobAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
	}

	@Override
	public void handle() {
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			return;
		}

		Activity activity = adWhirlLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		// The test flag is global to DomobAdManager and is set before the view is constructed.
		DomobAdManager.setIsTestMode(AdWhirlTargeting.getTestMode());

		// The size string is fixed and does not depend on the screen.
		adView = new DomobAdView(activity, ration.key, "320x50");
		Extra extra = adWhirlLayout.extra;

		adView.setOnAdListener(this);
		LinearLayout.LayoutParams adLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		adWhirlLayout.addView(adView, adLayout);
		adWhirlLayout.startDeamon(extra.cycleTime);
	}

	@Override
	public void onLandingPageClose() {
	}

	@Override
	public void onLandingPageOpening() {
	}

	@Override
	public void onFailedToReceiveFreshAd(DomobAdView view) {
		Log.d("AdWhirl SDK", "Domob failure");
		// The callback's own view is detached here, not the field, so this works even if the field
		// has since been replaced.
		view.setOnAdListener(null);
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			return;
		}
		adWhirlLayout.rollover();
	}

	@Override
	public void onReceivedFreshAd(DomobAdView view) {
		Log.d("AdWhirl SDK", "Domob success");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			return;
		}

		adWhirlLayout.adWhirlManager.resetRollover();
		// The same view that reported success is the one handed to ViewAdRunnable for display.
		adWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(adWhirlLayout, view));
	}

	@Override
	public void willDestroy() {
		super.willDestroy();
	}
}
