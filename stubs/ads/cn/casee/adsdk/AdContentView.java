/*
 * Stand-in for cn.casee.adsdk.AdContentView of the Casee SDK: the ad's content, a banner
 * placeholder with the network's name and the advertised app. When the ad has a link, a tap
 * hands it to its DownloadStartListener as the SDK's web content hands a download link.
 */
package cn.casee.adsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class AdContentView extends TextView {
	AdContentView(Context context, final AdInfo adData, CaseeAdView adView) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(adView.bgColor);
		setTextColor(adView.textColor);
		setText(adData.getAppName() == null ? "Casee" : "Casee: " + adData.getAppName());
		if (adData.getLink() != null) {
			final DownloadStartListener downloadListener = new DownloadStartListener(
					new AdDownloadManager(context, adData));
			setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					downloadListener.onDownloadStart(adData.getLink(), null, null,
							"application/vnd.android.package-archive", 0);
				}
			});
		}
	}
}
