/*
 * Stand-in for com.adwo.adsdk.AdwoAdView of the Adwo SDK: a banner placeholder with the network's
 * name. Once made it asks for its ad: with a publisher id it shows and reports onReceiveAd,
 * without one it reports onFailedToReceiveAd with the error code. It shows one banner: AdWhirl's
 * rotation brings the next, so the refresh time is unused.
 */
package com.adwo.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdwoAdView extends TextView {
	private AdListener listener;

	public AdwoAdView(Context context, final String pid, final boolean testMode, int refreshTime) {
		super(context);
		setGravity(Gravity.CENTER);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (pid == null || pid.length() == 0) {
					if (listener != null)
						listener.onFailedToReceiveAd(AdwoAdView.this, new ErrorCode(1, "no publisher id"));
					return;
				}
				setBackgroundColor(Color.rgb(0xc0, 0x39, 0x2b));
				setTextColor(Color.WHITE);
				setText("Adwo" + (testMode ? " (test)" : ""));
				if (listener != null)
					listener.onReceiveAd(AdwoAdView.this);
			}
		});
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}
}
