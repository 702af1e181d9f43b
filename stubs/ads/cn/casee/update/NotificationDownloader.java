/*
 * Stand-in for cn.casee.update.NotificationDownloader of the Casee SDK: downloads a URL into the
 * SD card's download folder under the given file name, showing the start, the progress (done
 * text and percent) and the end in a notification. A failed download gives null.
 */
package cn.casee.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL into external storage's download folder under the name given beforehand to
 * setFileName, updating one notification, keyed by the URL's hash, at the start, at each further
 * 10 percent and at the end. On an IOException it cancels that notification, deletes the partial
 * file and returns null.
 */
public class NotificationDownloader {
	private static final String CHANNEL = "download";

	private final Context context;
	private final String startText;
	private final String progressTitle;
	private final String doneText;
	private String fileName;

	public NotificationDownloader(Context context, String startText, String progressTitle, String doneText) {
		this.context = context;
		this.startText = startText;
		this.progressTitle = progressTitle;
		this.doneText = doneText;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public File download(String url) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = url.hashCode();
		notify(manager, id, startText, 0);
		File dir = new File(Environment.getExternalStorageDirectory(), "download");
		File file = new File(dir, fileName);
		try {
			dir.mkdirs();
			URLConnection connection = new URL(url).openConnection();
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int shown = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent >= shown + 10) {
						shown = percent;
						notify(manager, id, null, percent);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			notify(manager, id, null, 100);
			return file;
		} catch (IOException e) {
			Log.e("NotificationDownloader", "download of " + url + " failed: " + e);
			manager.cancel(id);
			file.delete();
			return null;
		}
	}

	private void notify(NotificationManager manager, int id, String ticker, int percent) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL,
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(progressTitle)
				.setContentText(doneText + percent + "%").setProgress(100, percent, false);
		if (ticker != null)
			builder.setTicker(ticker);
		manager.notify(id, builder.build());
	}
}
