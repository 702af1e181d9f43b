/*
 * Plugs a SmartMad AdView into AdWhirl rotation. handle first sets global AdManager values: the
 * application id from ration.key, the user age, and a gender. It then builds a view with a space
 * id from key2 (or a fixed one), an interval of four times cycleTime, and a background colour from
 * extra's RGB values. handle never adds the view to the layout; it reaches the layout only through
 * ViewAdRunnable when onAdEvent reports event 1. Event 2 detaches the listener and rolls over, and
 * full-screen status changes are forwarded to the layout.
 */
package com.adwhirl.adapters;

import android.graphics.Color;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.obj.Extra;
import com.adwhirl.obj.Ration;
import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdManager;
import com.madhouse.android.ads.AdView;

public class SmartMadAdapter extends AdWhirlAdapter implements AdListener {

	private AdView adView;

	public SmartMadAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
	}

	@Override
	public void handle() {
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			return;
		}

		Extra extra = adWhirlLayout.extra;

		// The extra colour components are combined into one opaque ARGB int; for example 0, 0, 0
		// gives black.
		int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);

		AdManager.setApplicationId(adWhirlLayout.activityReference.get(),
				ration.key);
		// The age is sent as text, so an age of 25 becomes "25".
		AdManager.setUserAge(AdWhirlTargeting.getAge() + "");
		// Every gender other than MALE, including unset values, is sent as "female".
		AdManager
				.setUserGender(AdWhirlTargeting.getGender() == AdWhirlTargeting.Gender.MALE ? "male"
						: "female");

		// key2 is the ad space id; fall back to a default one
		if (ration.key2 != null && ration.key2.length() > 0) {
			// The interval argument is four times cycleTime, so a cycleTime of 30 passes 120.
			adView = new AdView(adWhirlLayout.activityReference.get(),
					null, 0, ration.key2, 4 * extra.cycleTime, 0,
					AdWhirlTargeting.getTestMode());
		} else {
			// When key2 is null or empty, the literal space id written here is used instead.
			adView = new AdView(adWhirlLayout.activityReference.get(), null, 0,
					"YOUR_SMARTMAD_AD_SPACE_ID", 4 * extra.cycleTime, 0,
					AdWhirlTargeting.getTestMode());
		}
		adView.setBackgroundColor(bgColor);
		adView.setAnimationType(0);
		adView.setListener(this);

		adWhirlLayout.startDeamon(extra.cycleTime);
	}

	@Override
	public void onAdEvent(AdView view, int event) {
		// 1: ad received, 2: ad failed
		if (event == 1) {
			if (adWhirlLayoutReference == null) {
				return;
			}

			AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
			if (adWhirlLayout == null) {
				return;
			}

			adWhirlLayout.adWhirlManager.resetRollover();
			adWhirlLayout
					.handler
					.post(new AdWhirlLayout.ViewAdRunnable(
							adWhirlLayout, adView));
		} else if (event == 2) {
			// Clearing the listener stops this failed view from firing more events that would roll
			// over again. Event codes other than 1 and 2 fall through and do nothing.
			adView.setListener(null);
			AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
			if (adWhirlLayout == null) {
				return;
			}
			adWhirlLayout.rollover();
		}

	}

	@Override
	public void onAdFullScreenStatus(boolean fullScreen) {
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			return;
		}
		// The full-screen state is passed to the layout unchanged, so the layout decides how
		// rotation reacts.
		adWhirlLayout.onFullScreenAction(fullScreen);
	}

	@Override
	public void willDestroy() {
		super.willDestroy();
	}
}
