/*
 * Stand-in for cn.domob.android.ads.DomobAdView of the Domob SDK: a banner placeholder with the
 * network's name and size. Once made it asks for its ad: with a publisher id it shows the banner
 * and reports onReceivedFreshAd, without one it reports onFailedToReceiveFreshAd.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class DomobAdView extends TextView {
	private DomobAdListener listener;

	public DomobAdView(Context context, final String publisherId, final String size) {
		super(context);
		setGravity(Gravity.CENTER);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (publisherId == null || publisherId.length() == 0) {
					if (listener != null)
						listener.onFailedToReceiveFreshAd(DomobAdView.this);
					return;
				}
				setBackgroundColor(Color.rgb(0xf0, 0x8c, 0x00));
				setTextColor(Color.WHITE);
				setText("Domob " + size + (DomobAdManager.testMode ? " (test)" : ""));
				if (listener != null)
					listener.onReceivedFreshAd(DomobAdView.this);
			}
		});
	}

	public void setOnAdListener(DomobAdListener listener) {
		this.listener = listener;
	}
}
