/*
 * Tests of the Casee ad SDK pieces under Robolectric. The config loader fetches a callback-wrapped
 * JSON answer from the URL in the static CaseeAdView.configUrl and stores each list entry's
 * app_key and app_value in AdConfigStore. The download listener saves an APK link under download/
 * on external storage and then starts an install activity for the saved file. A DownloadTask whose
 * source is missing removes its URL from the shared downloadingUrls set and starts nothing. The
 * download tests call Host.storage first so the SD card folder exists.
 */
package cn.casee.adsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.valvalio.GP.HML.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The Casee config loader, download listener and download task. */
@RunWith(RobolectricTestRunner.class)
public class CaseeDownloadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void configLoaderStoresTheListFromTheAnswer() throws Exception {
		File answer = folder.newFile("config");
		Files.write(answer.toPath(), "cb({\"list\":[{\"app_key\":\"ad_name\",\"app_value\":\"Word Hunt\"}]});"
				.getBytes(StandardCharsets.UTF_8));
		// configUrl is static and shared by every loader, so the finally block clears it even when
		// run throws; otherwise later tests would see this file's URL.
		CaseeAdView.configUrl = answer.toURI().toString();
		try {
			new AdConfigLoader(app, "adwhirl-key-1", "0").run();
		} finally {
			CaseeAdView.configUrl = null;
		}
		assertEquals("Word Hunt", AdConfigStore.getInstance(app).get("ad_name"));
	}

	/** Hands the link to the listener and waits for the install intent of the saved file. */
	private File download(String link) throws InterruptedException {
		new DownloadStartListener(new AdDownloadManager(app, null)).onDownloadStart(
				link, null, null, "application/vnd.android.package-archive", 0);
		Intent install = null;
		// The install intent is not yet there when onDownloadStart returns, so this polls up to
		// 200 times at 20 ms, about 4 seconds. If none arrives, install stays null and the next
		// line throws NullPointerException.
		for (int i = 0; i < 200 && install == null; i++) {
			Thread.sleep(20);
			install = shadowOf(app).getNextStartedActivity();
		}
		return new File(install.getData().getPath());
	}

	@Test
	public void adLinkIsDownloadedUnderItsAdNameOrFileNameAndInstalled() throws Exception {
		Host.storage();
		byte[] apk = { 'P', 'K', 3, 4, 42 };
		File source = folder.newFile("game.apk");
		Files.write(source.toPath(), apk);
		File saved = new File(Environment.getExternalStorageDirectory(), "download/Chess Club");
		// The adname query value, decoded from "Chess%20Club" to "Chess Club", names the saved
		// file, with no extension added.
		assertEquals(saved, download(source.toURI() + "?adname=Chess%20Club"));
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		// Without adname, the link's last path segment, game.apk, names the file in the same
		// download folder.
		assertEquals(new File(saved.getParentFile(), "game.apk"), download(source.toURI().toString()));
	}

	@Test
	public void failedDownloadIsDroppedFromTheDownloadingUrls() {
		Host.storage();
		String url = new File(folder.getRoot(), "missing.apk").toURI().toString();
		// The URL is added first, so its removal by the failing task can be seen.
		AdDownloadManager.downloadingUrls.add(url);
		// run is called on the test thread, so the failed download is complete before the
		// assertions; the missing source file makes it fail.
		new DownloadTask(new AdDownloadManager(app, null), url, "Star Runner").run();
		assertFalse(AdDownloadManager.downloadingUrls.contains(url));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
