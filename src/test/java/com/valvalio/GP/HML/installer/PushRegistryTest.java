package com.valvalio.GP.HML.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valvalio.GP.HML.Host;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.jsr120.ModifiedSmsMessageTest;
import com.valvalio.GP.HML.jsr120.SmsEngine;
import com.valvalio.GP.HML.midp.MidpActivity1;
import com.valvalio.GP.HML.view.FrameworkView;
import com.valvalio.nemogo.NemoGoState;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Alarm and SMS pushes reaching JAM while a suite runs. Puzzle Box (J0000001) is
 * registered for sms://:5000 in the shipped PRConnection.config.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistryTest {
	private JAM jam;

	/** BACK on the list ends what a test left running (MIDletControl's statics outlive it). */
	@After
	public void back() {
		jam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Starts the app and taps the suite at that place in the list; its MIDlet screen. */
	private MidpActivity1 startWithRunning(int item) {
		jam = Host.startApp();
		ViewGroup flow = jam.findViewById(R.id.cover_flow_view);
		View view = flow.getChildAt(item);
		float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
		MidpActivity1 midlet = (MidpActivity1) Host.follow(jam);
		while (shadowOf(jam).getNextStartedActivity() != null)
			;
		return midlet;
	}

	private MidpActivity1 startWithPuzzleBoxRunning() {
		MidpActivity1 midlet = startWithRunning(0);
		assertEquals(0, JAM.getMCtrl().getRunningIDByStorageName("J0000001"));
		return midlet;
	}

	/** Brings the running JAM to the front with the intent (FLAG_ACTIVITY_REORDER_TO_FRONT). */
	private void bringToFront(Intent intent) {
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(jam);
		host.callActivityOnNewIntent(jam, intent);
		host.callActivityOnResume(jam);
		Host.idle();
	}

	/** JAM brings itself to the front after a push; the question it then asks, or null. */
	private AlertDialog followPush() {
		Intent trigger = shadowOf(jam).getNextStartedActivity();
		if (trigger == null)
			return null;
		assertEquals(JAM.class.getName(), trigger.getComponent().getClassName());
		bringToFront(trigger);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Hands a broadcast to JAM's receiver as Android does: a receiver that an activity registered
	 * gets the activity as its context (Robolectric would hand it the sender's base context).
	 */
	private void broadcast(Intent intent) {
		for (BroadcastReceiver receiver : shadowOf(jam.getApplication()).getReceiversForIntent(intent))
			receiver.onReceive(jam, intent);
		Host.idle();
	}

	/** The alarm as JAM's onResume passes on an alarm intent that reaches it. */
	private AlertDialog alarm() {
		broadcast(new Intent("J2MEPushAlarm").putExtra("pushRegistry", "alarm").putExtra("run", 5)
				.putExtra("handle", 7).putExtra("suiteName", "Puzzle Box").putExtra("midlet", "Puzzle Box")
				.putExtra("storageName", "J0000001").putExtra("startAgent", "MidpActivity1"));
		AlertDialog question = followPush();
		assertEquals(jam.getString(R.string.message_push_registry_alarm) + " Puzzle Box ?",
				shadowOf(question).getMessage().toString());
		return question;
	}

	private void sms(int port) {
		broadcast(new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:" + port))
				.putExtra("pdus", new Object[] { ModifiedSmsMessageTest.dataSmsPdu(port) }));
	}

	/** The messages JAM's SmsEngine holds for the MIDlets (no member of the app reads them). */
	private int queued() throws Exception {
		Field queue = SmsEngine.class.getDeclaredField("mMsgQueue");
		queue.setAccessible(true);
		return ((List<?>) queue.get(jam.getSMSEngine())).size();
	}

	@Test
	public void alarmYesRecallsTheRunningMIDletThenStartsThePushedSuite() {
		MidpActivity1 midlet = startWithPuzzleBoxRunning();
		// to the background: the activity keeps the machine and finishes
		new Instrumentation().callActivityOnSaveInstanceState(midlet, new Bundle());
		alarm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		IntentForResult recall = shadowOf(jam).getNextStartedActivityForResult();
		assertEquals(JAM.PUSH_REGISTRY_BACK, recall.requestCode);
		assertTrue(recall.intent.hasExtra("resume"));
		MidpActivity1 recalled = (MidpActivity1) Host.build(recall.intent);
		assertEquals(7, NemoGoState.alarmId());
		assertTrue(((ViewGroup) recalled.findViewById(R.id.ad_layout_down)).getChildCount() > 0);

		recalled.sendRequestAndBack(); // the machine, done with the alarm
		assertEquals(JAM.PUSH_REGISTRY_BACK, shadowOf(recalled).getResultCode());
		Host.returnResult(jam, recalled);
		assertEquals("J0000001", shadowOf(jam).getNextStartedActivity().getStringArrayExtra("startup")[2]);
	}

	@Test
	public void alarmNoResumesTheRunningMIDlet() {
		startWithPuzzleBoxRunning();
		alarm().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		IntentForResult resume = shadowOf(jam).getNextStartedActivityForResult();
		assertEquals("com.valvalio.GP.HML.midp.MidpActivity1", resume.intent.getComponent().getClassName());
		assertTrue(resume.intent.getBooleanExtra("isReactivate", false));
		assertEquals("J0000001", resume.intent.getStringArrayExtra("startup")[2]);
	}

	@Test
	public void smsToARegisteredPortAsksToStartItsMIDlet() throws Exception {
		startWithPuzzleBoxRunning();
		int before = queued();
		sms(5000);
		assertEquals(before + 1, queued());
		AlertDialog question = followPush();
		assertEquals(jam.getString(R.string.message_push_registry_sms) + " Puzzle Box ?",
				shadowOf(question).getMessage().toString());
	}

	/** The machine behind the MIDlet screen: the callback of its FrameworkView's surface. */
	private static Object machine(MidpActivity1 midlet) {
		ViewGroup main = midlet.getRootLayout();
		for (int i = 0; i < main.getChildCount(); i++)
			if (main.getChildAt(i) instanceof FrameworkView)
				return shadowOf((FrameworkView) main.getChildAt(i)).getFakeSurfaceHolder().getCallbacks().iterator().next();
		return null;
	}

	@Test
	public void smsYesRecallsTheRunningMIDletOnItsMachine() {
		MidpActivity1 midlet = startWithPuzzleBoxRunning();
		Object machine = machine(midlet);
		// to the background: the activity keeps the machine and finishes
		new Instrumentation().callActivityOnSaveInstanceState(midlet, new Bundle());
		sms(5000);
		followPush().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MidpActivity1 recalled = (MidpActivity1) Host.follow(jam);
		assertEquals("Puzzle Box", recalled.getTitle().toString());
		assertSame(machine, machine(recalled));
	}

	@Test
	public void smsYesWhileAnotherSuiteRunsSaysOnlyOneMayRun() {
		startWithRunning(1);
		sms(5000);
		followPush().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(jam.getString(R.string.message_start_midlet_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(jam).getNextStartedActivity());
	}

	@Test
	public void smsToAPortNobodyListensOnIsDropped() throws Exception {
		startWithPuzzleBoxRunning();
		int before = queued();
		sms(5999);
		assertNull(followPush());
		assertEquals(before, queued());
	}
}
