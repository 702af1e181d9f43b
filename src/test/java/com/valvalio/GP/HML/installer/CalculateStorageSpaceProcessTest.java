/*
 * Runs the install-size step through a Control on the started JAM. StatFs is faked to give a
 * chosen free space in the install folder. A main-looper handler records the what of each message
 * the step sends. A sufficient size is stored in KB, rounded up, and passed on as step 6 with no
 * new alert. Short storage or a missing URL shows an alert, sends no step, and a short-storage
 * failure leaves the size at 0.
 */
package com.valvalio.GP.HML.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.valvalio.GP.HML.Host;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.installer.Control.InstallType;
import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.utility.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The install size step, run through a Control, in KB, with its storage alert. */
@RunWith(RobolectricTestRunner.class)
public class CalculateStorageSpaceProcessTest {
	private JAM jam;
	private final List<Integer> steps = new ArrayList<Integer>();
	private AlertDialog before;

	@Before
	public void start() {
		jam = Host.startApp();
		// The alert current before the step, so a successful run can prove that it raised no new
		// one.
		before = ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the step with freeKB kilobytes free in the install folder. */
	private Control run(InstallType type, String jadUrl, long jadSize, String jarUrl, long jarSize, long freeKB) {
		// StatFs reports 4096-byte blocks, so freeKB / 4 blocks give freeKB kilobytes; 4096 KB is
		// 1024 blocks out of 1 << 20.
		ShadowStatFs.registerStats(Config.MIDLET_Install_PATH, 1 << 20, (int) (freeKB / 4), (int) (freeKB / 4));
		// Messages are recorded only when Host.idle runs the looper after the step.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> steps.add(msg.what));
		Control control = new Control(jam, handler, type, jadUrl, jadSize, jarUrl, jarSize, 0L);
		new CalculateStorageSpaceProcess().runProgram(control);
		Host.idle();
		return control;
	}

	private String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void jadInstallIsCountedInKbAndHandedToStep6() {
		// 2 * 1000 + 3 * 10 + 2000 + 4096 = 8126 bytes, 7.9 KB
		Control control = run(InstallType.JAD, "http://a/", 1000, null, 2000, 4096);
		// 8126 bytes / 1024 = 7.94, rounded up to 8.
		assertEquals(8, control.getMidletSuiteSize());
		assertEquals(Arrays.asList(6), steps);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void jarInstallRoundsUp() {
		// 1 + 1024 + 4096 = 5121 bytes, just over 5 KB
		assertEquals(6, run(InstallType.JAR, null, 0, "x", 1024, 4096).getMidletSuiteSize());
	}

	@Test
	public void shortStorageAlertsResetsAndStops() {
		// The same jar that fits with 4096 KB free is refused with 1020 KB, so the step needs room
		// between those two amounts.
		Control control = run(InstallType.JAR, null, 0, "x", 1024, 1020);
		assertEquals(jam.getString(R.string.MESSAGE_901_INFO_INSUFFICIENT_MEM_MSG), alert());
		// The suite size is reset to 0 and no step message is sent.
		assertEquals(0, control.getMidletSuiteSize());
		assertEquals(0, steps.size());
	}

	@Test
	public void missingUrlAlertsAndStops() {
		// A JAR install with a null jarUrl cannot be sized and gives the calculate-memory error.
		run(InstallType.JAR, null, 0, null, 1024, 4096);
		assertEquals(jam.getString(R.string.message_error_install_calculate_memory_exception), alert());
		assertEquals(0, steps.size());
	}
}
