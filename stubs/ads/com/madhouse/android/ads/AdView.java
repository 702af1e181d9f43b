/*
 * Stand-in for com.madhouse.android.ads.AdView of the SmartMad (Madhouse) SDK: a banner
 * placeholder with the network's name. Once made it asks for its ad space: with an ad space id it
 * shows and reports onAdEvent 1, without one onAdEvent 2. It shows one banner, without animation:
 * AdWhirl's rotation brings the next, so the refresh time is unused.
 */
package com.madhouse.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs, int defStyle, final String adSpaceId,
			int refreshTime, int animation, final boolean testMode) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adSpaceId == null || adSpaceId.length() == 0) {
					if (listener != null)
						listener.onAdEvent(AdView.this, 2);
					return;
				}
				setTextColor(Color.WHITE);
				setText("SmartMad" + (testMode ? " (test)" : ""));
				if (listener != null)
					listener.onAdEvent(AdView.this, 1);
			}
		});
	}

	public void setAnimationType(int type) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}
}
