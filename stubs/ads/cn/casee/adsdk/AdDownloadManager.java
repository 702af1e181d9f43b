/*
 * Stand-in for cn.casee.adsdk.AdDownloadManager of the Casee SDK: downloads the apps that ads
 * link to. Each URL is downloaded once (downloadingUrls), by a DownloadTask on its own thread;
 * a downloaded file is opened in the package installer. An ad that names its app hands its
 * download to the manager's handler (message 1), which names the file after the app.
 */
package cn.casee.adsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

class AdDownloadManager {
	static final Set<String> downloadingUrls = Collections.synchronizedSet(new HashSet<String>());

	final Context context;
	final AdInfo adInfo;
	final boolean handleByMessage;
	private String downloadUrl;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				startDownload(downloadUrl, adInfo.getAppName());
		}
	};

	AdDownloadManager(Context context, AdInfo adInfo) {
		this.context = context.getApplicationContext();
		this.adInfo = adInfo;
		handleByMessage = adInfo != null && adInfo.getAppName() != null && adInfo.getAppName().length() > 0;
	}

	/** The query parameters of a URL, not decoded. */
	static HashMap<String, String> parseQueryString(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		int start = url.indexOf('?');
		if (start == -1)
			return params;
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return params;
	}

	void setDownloadUrl(String url) {
		downloadUrl = url;
	}

	void startDownload(String url, String name) {
		if (!downloadingUrls.add(url)) {
			showMessage(name + "\t已在下载列表中");
			return;
		}
		new Thread(new DownloadTask(this, url, name)).start();
	}

	/** The SD card's folder, or null when there is none to write to. */
	String getSdCardPath() {
		File sdCard = android.os.Environment.getExternalStorageDirectory();
		return sdCard.isDirectory() && sdCard.canWrite() ? sdCard.getPath() : null;
	}

	void showMessage(final String message) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	void onFileDownloaded(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
