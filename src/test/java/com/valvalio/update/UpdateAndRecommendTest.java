/*
 * Runs the app's update check and its recommended-apps screen against an UpdateServer started
 * inside the test on a loopback port, with the address passed through the vas.server system
 * property. serve writes the server's package lines and a 3000-byte APK into a temporary folder.
 * The After method stops the server and clears the property, so no test sees another test's
 * address. startChecked stamps the last update time so that only the menu starts a check.
 * awaitCheck joins the check thread, and update makes AsyncTasks run inline so the ProgressDialog
 * is final when it is read.
 */
package com.valvalio.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.valvalio.GP.HML.Host;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.recommend.RecommendView;
import com.valvalio.vas.UpdateServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

/** The update check and download, and the recommended apps, against the update-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndRecommendTest {
	/**
	 * Shared by all tests and filled with x in serve, so the install check can compare the served
	 * file byte for byte.
	 */
	private static final byte[] APK = new byte[3000];

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private UpdateServer server;

	/** Starts the stand-in on a free port of 127.0.0.1 with these data lines and points the app at it. */
	private void serve(String... lines) throws Exception {
		// Each line holds a package name, a version and an APK file name; the APK goes in an apk
		// folder beside the data file.
		File data = folder.newFile("packages.txt");
		Files.write(data.toPath(), Arrays.asList(lines));
		Arrays.fill(APK, (byte) 'x');
		Files.write(new File(folder.newFolder("apk"), "new.apk").toPath(), APK);
		// Port 0 lets the server take a free port, which getPort then reports.
		server = UpdateServer.start(0, data);
		System.setProperty("vas.server", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stop() {
		if (server != null)
			server.stop();
		System.clearProperty("vas.server");
	}

	private static SharedPreferences settings() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getString(R.string.general_preferences_name), Context.MODE_PRIVATE);
	}

	/** Starts the app with its update check just done, so the 14-day check at start stays off. */
	private static JAM startChecked() {
		settings().edit().putLong(RuntimeEnvironment.getApplication().getString(R.string.last_update_time_key),
				System.currentTimeMillis()).commit();
		return Host.startApp();
	}

	/** Waits for JAM's update-check thread and runs what it posted. */
	private static void awaitCheck() throws InterruptedException {
		// Finds the check thread by its class's simple name and waits at most ten seconds for it;
		// when no such thread runs, only Host.idle() remains.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getSimpleName().equals("CheckUpdateThread"))
				thread.join(10000);
		Host.idle();
	}

	private static AlertDialog checkFromMenu(JAM jam) throws InterruptedException {
		shadowOf(jam).clickMenuItem(R.id.check_update);
		awaitCheck();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Answers the offer with Update; the download runs at once. */
	private static ProgressDialog update(AlertDialog offer) {
		// With the executor running tasks inline, the download has ended by the time the click
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void menuCheckOffersUpdateThatDownloadsWithProgressAndInstalls() throws Exception {
		serve("com.valvalio.GP.HML 42 new.apk");
		JAM jam = startChecked();
		AlertDialog offer = checkFromMenu(jam);
		// Version 42 is offered as an update, while 41 in menuCheckWithNewestVersionSaysNoUpdate
		// is not.
		assertEquals(jam.getString(R.string.update_content), message(offer));

		ProgressDialog download = update(offer);
		assertEquals(jam.getString(R.string.downloaded), message(download));
		assertEquals(100, download.getProgress());
		assertTrue(download.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

		// Clears earlier starts so that the next started activity is the install intent.
		shadowOf(jam).clearNextStartedActivities();
		download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent install = shadowOf(jam).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must hold exactly the served APK bytes.
		assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void downloadOfMissingApkSaysItFailedOnTheListMadeAgain() throws Exception {
		serve("com.valvalio.GP.HML 42 gone.apk");
		// A first list starts a download that fails; a new JAM then checks again, and its progress
		// dialog must belong to the new JAM, show download_fail, disable the install button and
		// offer close.
		update(checkFromMenu(startChecked()));
		JAM jam = startChecked(); // the list made anew, as after a rotation
		ProgressDialog download = update(checkFromMenu(jam));
		assertSame(jam, ((ContextWrapper) download.getContext()).getBaseContext());
		assertEquals(jam.getString(R.string.download_fail), message(download));
		assertFalse(download.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		assertEquals(jam.getString(R.string.close), download.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void menuCheckWithNewestVersionSaysNoUpdate() throws Exception {
		serve("com.valvalio.GP.HML 41 new.apk");
		JAM jam = startChecked();
		AlertDialog answer = checkFromMenu(jam);
		assertEquals(jam.getString(R.string.update_content_none), message(answer));
		assertEquals(jam.getString(R.string.title_Information), shadowOf(answer).getTitle().toString());
	}

	@Test
	public void unreachableServerOffersNothingFromMenuOrAtStart() throws Exception {
		// Binding and then closing a loopback socket leaves a port with nothing listening, so the
		// check cannot connect and the menu reports no update.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("vas.server", "http://127.0.0.1:" + closed.getLocalPort());
		closed.close();
		JAM jam = startChecked();
		AlertDialog answer = checkFromMenu(jam);
		assertEquals(jam.getString(R.string.update_content_none), message(answer));
		answer.cancel();
		Host.idle();

		// Clearing the preferences removes the last update time, so the next start runs its own
		// check; the answer cancelled above must not be shown again.
		settings().edit().clear().commit(); // next start is due for the 14-day check
		Host.startApp();
		awaitCheck();
		assertFalse(answer.isShowing()); // nor shown again by the new JAM
	}

	@Test
	public void recommendTapOpensLatestApkOfItsPackage() throws Exception {
		JAM jam = startChecked();
		RecommendView recommend = Robolectric.buildActivity(RecommendView.class).setup().get();
		// The package name is entry 2 of the recommendation row for JAM's MIDlet index, and it is
		// served with version 7 so the tap on grid item 2 can find it.
		String item = recommend.getString(RecommendView.recom_imgPack[jam.getMidletIndx()][2]);
		serve(item + " 7 new.apk");
		GridView grid = recommend.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent open = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The opened URL is the server address followed by /apk/ and the APK name from the data
		// line.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/apk/new.apk", open.getDataString());

		grid.performItemClick(grid.getChildAt(3), 3, 3); // a package that the server does not hold
		assertNull(shadowOf(recommend).getNextStartedActivity());
	}
}
