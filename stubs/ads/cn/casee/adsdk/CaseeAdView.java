/*
 * Stand-in for cn.casee.adsdk.CaseeAdView of the Casee SDK: the banner view. Once made it loads
 * the app's config (AdConfigLoader, in the background, into AdConfigStore) and asks for its ad:
 * with an app id the ad is what the stored config names (ad_name, ad_link; a plain Casee banner
 * without them), put in by AddAdViewTask, and onReceiveAd is reported; without an app id,
 * onFailedToReceiveAd. It asks once: AdWhirl's rotation brings the next ad, so the refresh
 * interval and the refresh callbacks are unused.
 */
package cn.casee.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class CaseeAdView extends RelativeLayout {
	public interface AdListener {
		void onReceiveAd(CaseeAdView adView);

		void onReceiveRefreshAd(CaseeAdView adView);

		void onFailedToReceiveAd(CaseeAdView adView);

		void onFailedToReceiveRefreshAd(CaseeAdView adView);
	}

	static class AdViewHolder {
		final CaseeAdView adView;

		AdViewHolder(CaseeAdView adView) {
			this.adView = adView;
		}
	}

	/** Address of the Casee config service; none here (there is no Casee server to ask). */
	public static String configUrl;

	final int bgColor;
	final int textColor;
	final int adWidth;
	final int adHeight;
	AdInfo adData;
	AdContentView currentAdView;

	private final String appId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public CaseeAdView(Activity context, String appId, boolean testMode, int refreshInterval,
			int bgColor, int textColor, boolean useLocation) {
		super(context);
		this.appId = appId;
		this.bgColor = bgColor;
		this.textColor = textColor;
		float density = context.getResources().getDisplayMetrics().density;
		adWidth = (int) (320 * density);
		adHeight = (int) (50 * density);
		setBackgroundColor(bgColor);
		new Thread(new AdConfigLoader(context.getApplicationContext(), appId, testMode ? "1" : "0")).start();
		handler.post(new Runnable() {
			public void run() {
				requestAd();
			}
		});
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	private void requestAd() {
		if (appId == null || appId.length() == 0) {
			if (listener != null)
				listener.onFailedToReceiveAd(this);
			return;
		}
		AdConfigStore store = AdConfigStore.getInstance(getContext());
		adData = new AdInfo(store.get("ad_name"), store.get("ad_link"));
		handler.post(new AddAdViewTask(new AdViewHolder(this)));
		if (listener != null)
			listener.onReceiveAd(this);
	}

	/** Shows the new content in place of the old. */
	void switchAdView(AdContentView oldView, AdContentView newView) {
		newView.setVisibility(VISIBLE);
		if (oldView != null)
			removeView(oldView);
	}

	/** The config service's answer for the app, or "" when there is no service to ask. */
	static String fetchConfig(Context context, String appId, String configParam) throws IOException {
		if (configUrl == null)
			return "";
		URL url = new URL(configUrl + "?appid=" + URLEncoder.encode(appId, "UTF-8") + "&cr="
				+ configParam + "&pkg=" + context.getPackageName());
		InputStream in = url.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
