/*
 * Stand-in for com.mobisage.android.MobiSageAdBanner of the MobiSage SDK: a banner placeholder
 * with the network's name. Once made it asks for its ad: with a publisher id it shows and reports
 * onMobiSageAdViewShow; without one it reports the error and hides (onMobiSageAdViewHide).
 * It shows one banner: AdWhirl's rotation brings the next, so refresh and animation are unused.
 */
package com.mobisage.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class MobiSageAdBanner extends TextView {
	private IMobiSageAdViewListener listener;

	public MobiSageAdBanner(Activity activity, int adSize, final String publisherId, String keyword,
			String searchWord) {
		super(activity);
		setGravity(Gravity.CENTER);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (publisherId == null || publisherId.length() == 0) {
					if (listener != null) {
						listener.onMobiSageAdViewError(new IllegalArgumentException("no publisher id"));
						listener.onMobiSageAdViewHide(MobiSageAdBanner.this);
					}
					return;
				}
				setBackgroundColor(Color.rgb(0x2e, 0x9e, 0x4f));
				setTextColor(Color.WHITE);
				setText("MobiSage");
				if (listener != null)
					listener.onMobiSageAdViewShow(MobiSageAdBanner.this);
			}
		});
	}

	public void setAdRefreshInterval(int interval) {
	}

	public void setAnimeType(int type) {
	}

	public void setMobiSageAdViewListener(IMobiSageAdViewListener listener) {
		this.listener = listener;
	}
}
