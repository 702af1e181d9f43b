/*
 * Stand-in for com.google.ads.AdView of the AdMob SDK: a banner placeholder of the ad size.
 * Loading an ad with an ad unit id shows the network's name; with none it stays empty.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		setWidth((int) (adSize.width * density));
		setHeight((int) (adSize.height * density));
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		if (adUnitId != null && adUnitId.length() > 0) {
			setBackgroundColor(Color.rgb(0x34, 0x7d, 0xc1));
			setTextColor(Color.WHITE);
			setText("AdMob");
		}
	}
}
