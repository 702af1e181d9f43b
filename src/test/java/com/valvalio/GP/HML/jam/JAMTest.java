/*
 * Drives the JAM MIDlet list under Robolectric and checks the views, dialogs, intents and
 * MIDletControl state that follow. Most tests start the app through Host, then act on it with taps
 * and long presses on the cover flow, keys, menu clicks, activity results and files under Config's
 * paths. press turns an item index into a touch at that child's centre, and the hold time decides
 * between a tap and a long press. start drains the queue of started activities, so a later
 * started() returns only what the test itself caused. The jam field is shared by the helpers and
 * the After method, so every test must assign it before teardown runs.
 */
package com.valvalio.GP.HML.jam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.GP.HML.Host;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.installer.MIDletSuite;
import com.valvalio.GP.HML.installer.MIDletSuiteDetail;
import com.valvalio.GP.HML.utility.Config;
import com.valvalio.GP.HML.view.View_CoverFlowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

/** The MIDlet list, from Starter as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class JAMTest {
	/**
	 * Set by start(), or in externalJadOpensTheLauncher by following the external launcher.
	 */
	private JAM jam;

	/** BACK on the list ends what a test left running (MIDletControl's statics outlive it). */
	@After
	public void back() {
		jam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Looked up on each call because agentBackRebuildsTheList shows JAM replacing the cover flow
	 * view; a cached reference would still point at the old view.
	 */
	private View_CoverFlowView flow() {
		return jam.findViewById(R.id.cover_flow_view);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Touches a list item for holdMillis. */
	private void press(int item, long holdMillis) {
		View view = flow().getChildAt(item);
		// Aims at the child's centre in the cover flow's coordinates, so the touch lands on that
		// item and not on a neighbour; for example left 0 and width 240 give x 120.
		float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		flow().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper clock by holdMillis between DOWN and UP lets delayed work
		// posted on DOWN run before the release; the tests use 50 ms for a tap and 1000 ms for the
		// long press that opens the context menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		// The UP keeps t as its down time so that DOWN and UP form one gesture.
		flow().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
	}

	/** Long-presses a list item and picks a context menu entry. */
	private void choose(int item, int titleId) {
		press(item, 1000);
		// The long press must have opened an AlertDialog listing five operations; the count check
		// fails at once if that menu changes size.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(5, menu.getCount());
		// Clicks each entry whose title equals the resource string; with no match nothing is
		// clicked, and the calling test fails on its own later assertions.
		for (int i = 0; i < menu.getCount(); i++)
			if (((MenuItem) menu.getItemAtPosition(i)).getTitle().equals(jam.getString(titleId)))
				shadowOf(menu).performItemClick(i);
		Host.idle();
	}

	/**
	 * Deletes depth first because File.delete removes only empty directories; listFiles returns
	 * null for a plain file, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Starts the app; what was started before does not count. */
	private void start() {
		jam = Host.startApp();
		// Pops every start already queued, such as the ones from an earlier start() in the same
		// test, until the queue is empty.
		while (started() != null)
			;
	}

	private IntentForResult started() {
		// Returns the oldest activity started for result, or null when none is queued; each call
		// consumes one entry.
		return shadowOf(jam).getNextStartedActivityForResult();
	}

	@Test
	public void startShowsTheSuites() throws Exception {
		start();
		// Reads the suite list from the same three files the app uses, so the expected vendor,
		// version and description come from the data and are not written into the test.
		MIDletSuiteDetail detail = MIDletSuiteDetail.connect(Config.SUITEDETAIL_FILE, Config.SUITEDETAIL_BAK,
				Config.SUITEDETAIL_TEMP);
		assertEquals(5, flow().getChildCount());
		for (int i = 0; i < 5; i++) {
			MIDletSuite suite = detail.getMIDletSuiteByIndex(i);
			assertEquals(suite.getVendor(), text(flow().getChildAt(i), R.id.midlet_vendor));
			assertEquals(suite.getVersion(), text(flow().getChildAt(i), R.id.midlet_version));
			assertEquals(suite.getDescription(), text(flow().getChildAt(i), R.id.midlet_description));
		}
		// While the flow rests on item 0, the title shows the first suite's name.
		assertEquals("Puzzle Box", text(jam.getWindow().getDecorView(), R.id.title01));
		// The lower ad layout must have received at least one child view.
		assertTrue(((ViewGroup) jam.findViewById(R.id.ad_layout_down)).getChildCount() > 0);
	}

	@Test
	public void aSixthSuiteIsShownWithItsOwnName() throws Exception {
		start();
		File details = new File(Config.SUITEDETAIL_FILE);
		// Keeps the shipped bytes so the finally block can restore them even if the second start
		// throws.
		byte[] shipped = Files.readAllBytes(details.toPath());
		try {
			// Appends a sixth record in the same key: value form, then starts the app again so the
			// list is read from the changed file.
			Files.write(details.toPath(), ("\nStorage-Name: J0000006\nMIDlet-Name: Sixth Sense\n"
					+ "MIDlet-Vendor: Owl Works\nMIDlet-Version: 1.0.0\nMIDlet-Description: Guess the card.\n"
					+ "MIDlet-1: Sixth Sense, , sixth.Sixth\nMIDlet-Jar-URL: http://ota.example/midlets/J0000006.jar\n"
					+ "MIDlet-Jar-Size: 400\nDomain: operator\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
			start();
		} finally {
			Files.write(details.toPath(), shipped); // the other tests find the shipped five
		}
		// Five DPAD_RIGHT steps move the selection from index 0 to index 5, the appended suite.
		for (int i = 0; i < 5; i++)
			jam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Host.idle();
		assertEquals("Sixth Sense", text(jam.getWindow().getDecorView(), R.id.title01));
		assertEquals("Owl Works", text(flow().getChildAt(5), R.id.midlet_vendor));
	}

	@Test
	public void jadDownloadKeepsAPlainJarName() throws Exception {
		start();
		File jad = new File(Config.MIDLET_Install_PATH, "remote.jad");
		Files.write(jad.toPath(), "MIDlet-Name: Game\nMIDlet-Jar-URL: game.jar\n".getBytes(StandardCharsets.UTF_8));
		File saved = new File(Config.MIDLET_Install_PATH, "saved.jad");
		// downloadJadJar reads the JAD through a file URI, writes it to the saved path and returns
		// the jar URL as written in the JAD; the saved text shows that the space after
		// MIDlet-Jar-URL's colon is dropped.
		assertEquals("game.jar", jam.downloadJadJar(jad.toURI().toString(), saved.getPath(), true));
		assertEquals("MIDlet-Name: Game\nMIDlet-Jar-URL:game.jar\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void noSdCardSaysSoAndExits() {
		start();
		// The card directory is deleted after start, so only the resume below meets its absence;
		// the dialog's positive button must then finish JAM.
		delete(new File(Config.MIDLET_SDCARD_PATH));
		new Instrumentation().callActivityOnResume(jam);
		assertEquals(jam.getString(R.string.message_initalize_no_sd), shadowOf(dialog()).getMessage());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(jam.isFinishing());
	}

	@Test
	public void tapStartsOneMIDletAtATime() {
		start();
		// A 50 ms tap on item 1 starts MidpActivity1 for result with request code 1, and its
		// startup array holds jar path, main class, storage name and suite name.
		press(1, 50);
		IntentForResult start = started();
		assertEquals(1, start.requestCode);
		assertEquals("com.valvalio.GP.HML.midp.MidpActivity1", start.intent.getComponent().getClassName());
		assertArrayEquals(new String[] { Config.MIDLET_Install_PATH + "J0000002.jar", "starrunner.StarRunner",
				"J0000002", "Star Runner" }, start.intent.getStringArrayExtra("startup"));

		// While item 1 runs, tapping another suite shows the start error and starts nothing.
		press(0, 50);
		assertEquals(jam.getString(R.string.message_start_midlet_error), shadowOf(dialog()).getMessage());
		assertNull(started());

		// Tapping the running suite again resends the same startup array, now with isReactivate
		// set.
		press(1, 50);
		IntentForResult again = started();
		assertTrue(again.intent.getBooleanExtra("isReactivate", false));
		assertArrayEquals(start.intent.getStringArrayExtra("startup"), again.intent.getStringArrayExtra("startup"));
	}

	@Test
	public void midletResultsKeepStartPushedOrExit() {
		start();
		// MIDletControl is static state, so this one reference stays valid through all the results
		// below.
		MIDletControl control = JAM.getMCtrl();
		press(0, 50);
		Intent start = started().intent;

		// Result code 0 keeps slot 0's MIDlet object and its status.
		shadowOf(jam).receiveResult(start, 0, new Intent().putExtra("EmulatorID", 1));
		assertNotNull(control.findMidletObjectByEmulatorID(0).getInstanceStatus());

		// Result code 2 with a storage name makes JAM start that suite; afterwards J0000003 is in
		// running slot 0 and getCurrentRunningMidlet reports 1.
		shadowOf(jam).receiveResult(start, 2, new Intent().putExtra("EmulatorID", 1)
				.putExtra("storageName", "J0000003").putExtra("suiteName", "Chess Club").putExtra("midlet", "Chess Club"));
		Intent pushed = started().intent;
		assertEquals("J0000003", pushed.getStringArrayExtra("startup")[2]);
		assertEquals(0, control.getRunningIDByStorageName("J0000003"));
		assertEquals(1, control.getCurrentRunningMidlet());

		// Result code 1 clears slot 0, brings getCurrentRunningMidlet to 0 and finishes JAM.
		shadowOf(jam).receiveResult(pushed, 1, new Intent().putExtra("EmulatorID", 1));
		assertEquals(0, control.getCurrentRunningMidlet());
		assertNull(control.findMidletObjectByEmulatorID(0));
		assertTrue(jam.isFinishing());
	}

	@Test
	public void contextMenuActsOnThePressedSuite() {
		start();
		// Each choose long-presses item 1 again, so every operation acts on the Star Runner suite;
		// the information text must name its domain.
		choose(1, R.string.value_midlet_operation_show_information);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("identified_third_party"));

		choose(1, R.string.value_midlet_operation_application_settings);
		// The settings operation shows ListView01 with seven permission rows; BACK must be
		// consumed and bring back the five-item cover flow.
		ListView settings = jam.findViewById(R.id.ListView01);
		Host.idle();
		assertEquals(7, settings.getCount());
		assertEquals("net_access", text(settings.getChildAt(0), R.id.settingtitle));
		assertEquals("blanket(session)", text(settings.getChildAt(0), R.id.settingstatus));
		assertTrue(jam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Host.idle();
		assertEquals(5, flow().getChildCount());

		// Start comes before reactivate and terminate because both need a running MIDlet;
		// terminate starts an activity carrying a finish extra and leaves nothing running.
		choose(1, R.string.value_midlet_operation_start_application);
		assertEquals("J0000002", started().intent.getStringArrayExtra("startup")[2]);
		assertTrue(JAM.getMCtrl().IsRunning("Star Runner"));
		choose(1, R.string.value_midlet_operation_reactivate_application);
		assertTrue(started().intent.getBooleanExtra("isReactivate", false));
		choose(1, R.string.value_midlet_operation_terminate_application);
		assertTrue(shadowOf(jam).getNextStartedActivity().hasExtra("finish"));
		assertEquals(0, JAM.getMCtrl().getCurrentRunningMidlet());
	}

	@Test
	public void aboutShowsVersionAndDate() {
		start();
		shadowOf(jam).clickMenuItem(R.id.aboutValvaLio);
		String about = shadowOf(dialog()).getMessage().toString();
		assertTrue(about.contains(jam.getString(R.string.vm_version)) && about.contains(jam.getString(R.string.vm_date)));
	}

	@Test
	public void externalJadOpensTheLauncher() {
		// No JAM is started first here, so Host.storage() is called in place of start().
		Host.storage();
		Uri jad = Uri.parse("file:///sdcard/Download/game.jad");
		Activity external = Robolectric.buildActivity(JAMExternalLauncher.class,
				new Intent(Intent.ACTION_VIEW, jad)).setup().get();
		// Following the launcher must reach a JAMLauncher that holds the JAD URI, with
		// extenalInstallMidlet true and midletInstalled false.
		jam = (JAM) Host.follow(external);
		assertTrue(jam instanceof JAMLauncher);
		assertEquals(jad, jam.getIntent().getData());
		assertTrue(jam.getIntent().getBooleanExtra("extenalInstallMidlet", false));
		assertFalse(jam.getIntent().getBooleanExtra("midletInstalled", true));
	}

	@Test
	public void agentBackRebuildsTheList() {
		start();
		press(0, 50);
		View old = flow();
		// After a MIDlet has started, onAgentBack(1) must build a new cover flow with all five
		// suites and clear slot 0.
		jam.onAgentBack(1);
		Host.idle();
		assertNotSame(old, flow());
		assertEquals(5, flow().getChildCount());
		assertNull(JAM.getMCtrl().findMidletObjectByEmulatorID(0));
	}
}
