/*
 * Launches a MIDlet from JAM's cover flow and reads NemoGoState to see what MidpActivity1 passes
 * on. The checks cover the machine's start with its startup strings and screen size, keys,
 * touches, soft keys and virtual-keyboard buttons as type, x and y, command menus, editor text and
 * the quit event. launch() reuses the jam field, so a second call taps the same suite and follows
 * JAM to a reactivated activity. NemoGoState counters carry over between tests, so start and event
 * counts are compared against a value read before the action.
 */
package com.valvalio.GP.HML.midp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valvalio.GP.HML.Host;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.framework.IFramework;
import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.view.CommandButton;
import com.valvalio.GP.HML.view.FrameworkView;
import com.valvalio.GP.HML.view.MenuList;
import com.valvalio.GP.HML.view.VirtualKeyboardView;
import com.valvalio.nemogo.NemoGoState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The MIDlet screen: what reaches the machine stand-in from MidpActivity1. */
@RunWith(RobolectricTestRunner.class)
public class MidpActivity1Test {
	/**
	 * Set by the first launch() or directly by a test; later launches reuse this list.
	 */
	private JAM jam;

	/** Taps the first suite in JAM's cover flow; JAM starts (or brings back) its MIDlet. */
	private MidpActivity1 launch() {
		// Only the first launch starts the app; later ones tap the same list again.
		if (jam == null)
			jam = Host.startApp();
		ViewGroup flow = jam.findViewById(R.id.cover_flow_view);
		View item = flow.getChildAt(0);
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		MidpActivity1 midlet = (MidpActivity1) Host.follow(jam);
		// The framework view gets a 240 by 300 surface, the screen size the machine is then
		// expected to report.
		Host.showSurface(frameworkView(midlet), 240, 300);
		return midlet;
	}

	private static FrameworkView frameworkView(MidpActivity1 midlet) {
		RelativeLayout main = midlet.getRootLayout();
		for (int i = 0; i < main.getChildCount(); i++)
			if (main.getChildAt(i) instanceof FrameworkView)
				return (FrameworkView) main.getChildAt(i);
		// Returns null when the root layout holds no FrameworkView.
		return null;
	}

	private static <T> T child(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++)
			if (type.isInstance(group.getChildAt(i)))
				return type.cast(group.getChildAt(i));
		return null;
	}

	private static void assertLastEvent(int type, int x, int y) {
		assertArrayEquals(new int[] { type, x, y }, NemoGoState.lastEvent());
	}

	private static String text(MidpActivity1 midlet, int id) {
		return ((Button) midlet.findViewById(id)).getText().toString();
	}

	@Test
	public void launchStartsTheMachineWithTheStartupStrings() {
		int starts = NemoGoState.startCount();
		jam = Host.startApp();
		// Slot 0 is checked as not running before the tap, so the true check after launch shows
		// that the launch itself filled it.
		assertFalse(BaseMIDPActivity.checkRunning(0)); // its slot not built yet
		MidpActivity1 midlet = launch();
		assertTrue(BaseMIDPActivity.checkRunning(0));
		String[] startup = midlet.getIntent().getStringArrayExtra("startup");
		assertEquals(startup[3], midlet.getMIDletSuiteName());
		// The jar path ends with the storage name plus .jar, and only the first three startup
		// strings reach the machine.
		assertTrue(startup[0].endsWith(startup[2] + ".jar"));
		assertEquals(starts + 1, NemoGoState.startCount());
		assertArrayEquals(new String[] { startup[0], startup[1], startup[2] }, NemoGoState.startupArgs());
		assertArrayEquals(new int[] { 240, 300 }, NemoGoState.screen());
		assertTrue(NemoGoState.usable());
		assertEquals(240, midlet.getContainnerWidth());
	}

	@Test
	public void keysTouchesAndBackReachTheMachine() {
		MidpActivity1 midlet = launch();
		midlet.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		// Key DOWN sends type 1 and UP sends type 2; KEYCODE_5 maps to 5, DPAD_UP to 13, and a
		// click on the left soft key sends up with 10.
		assertLastEvent(1, 5, 0);
		midlet.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertLastEvent(2, 13, 0);
		((Button) midlet.findViewById(R.id.left_softkey)).performClick();
		assertLastEvent(2, 10, 0);
		// Touch y is measured from the root layout's top, so each event adds top; DOWN arrives as
		// type 4, MOVE as 7 and UP as 5, with x and y relative to the layout.
		int top = midlet.getRootLayout().getTop();
		midlet.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, top + 40, 0));
		assertLastEvent(4, 30, 40);
		midlet.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, top + 40, 0));
		assertLastEvent(7, 90, 40);
		midlet.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, top + 40, 0));
		assertLastEvent(5, 90, 40);
		int count = NemoGoState.eventCount();
		// y 320 lies below the 300-pixel screen, so no event may be counted.
		midlet.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 230, top + 320, 0));
		assertEquals("outside the machine's screen", count, NemoGoState.eventCount());
		// BACK is not consumed, and it sends event 30.
		assertFalse(midlet.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertLastEvent(30, 0, 0);
	}

	@Test
	public void optionsMenuTogglesTheVirtualKeyboard() {
		MidpActivity1 midlet = launch();
		shadowOf(midlet).clickMenuItem(R.id.virtualKeyboard);
		VirtualKeyboardView keyboard = child(midlet.getRootLayout(), VirtualKeyboardView.class);
		// The button in row 2, first column, must be 7; the button in row 4, third column, sends
		// key 12.
		Button seven = (Button) ((ViewGroup) keyboard.getChildAt(2)).getChildAt(0);
		assertEquals("7", seven.getText().toString());
		seven.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertLastEvent(1, 7, 0);
		seven.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertLastEvent(2, 7, 0);
		Button fire = (Button) ((ViewGroup) keyboard.getChildAt(4)).getChildAt(2);
		fire.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertLastEvent(1, 12, 0);
		// A second click on the same menu item removes the keyboard.
		shadowOf(midlet).clickMenuItem(R.id.virtualKeyboard);
		assertNull(child(midlet.getRootLayout(), VirtualKeyboardView.class));
	}

	@Test
	public void commandsLabelTheSoftKeysAndTheMenuSendsTheChosenOne() {
		MidpActivity1 midlet = launch();
		CommandButton back = new CommandButton(midlet, "Back", "", 1);
		CommandButton ok = new CommandButton(midlet, "OK", "Okay", 2);
		CommandButton help = new CommandButton(midlet, "Help", "", 3);
		// Each soft key shows the command's second constructor argument when that is non-empty,
		// else the first; one command fills only the left key, two fill both keys, and three put
		// Menu on the right.
		midlet.addCommandButtons(new CommandButton[] { ok });
		assertEquals("Okay", text(midlet, R.id.left_softkey));
		assertEquals("", text(midlet, R.id.right_softkey));
		midlet.addCommandButtons(new CommandButton[] { back, ok });
		assertEquals("Back", text(midlet, R.id.left_softkey));
		assertEquals("Okay", text(midlet, R.id.right_softkey));
		midlet.addCommandButtons(new CommandButton[] { back, ok, help });
		assertEquals("Menu", text(midlet, R.id.right_softkey));

		((Button) midlet.findViewById(R.id.right_softkey)).performClick();
		assertLastEvent(2, 11, 0);
		MenuList menu = child(midlet.getRootLayout(), MenuList.class);
		ListView list = menu.findViewById(R.id.menu_list_view);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Help", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		assertLastEvent(CommandButton.EVENT_COMMAND, 3, 0);
		assertNull(child(midlet.getRootLayout(), MenuList.class));
	}

	@Test
	public void aReactivatedMidletGetsItsButtonsBack() {
		MidpActivity1 midlet = launch();
		midlet.addCommandButtons(new CommandButton[] { new CommandButton(midlet, "Back", "", 1),
				new CommandButton(midlet, "OK", "", 2), new CommandButton(midlet, "Help", "", 3) });
		// leaving the screen keeps the machine alive and ends the activity
		new Instrumentation().callActivityOnSaveInstanceState(midlet, new Bundle());
		assertTrue(midlet.isFinishing());
		assertTrue(NemoGoState.closed());
		int starts = NemoGoState.startCount();

		// The second launch taps the same suite, carries isReactivate and starts the machine once
		// more, and the three commands return, so menu position 0 is OK with id 2.
		MidpActivity1 again = launch();
		assertTrue(again.getIntent().getBooleanExtra("isReactivate", false));
		assertEquals(starts + 1, NemoGoState.startCount());
		assertEquals("Back", text(again, R.id.left_softkey));
		assertEquals("Menu", text(again, R.id.right_softkey));
		((Button) again.findViewById(R.id.right_softkey)).performClick();
		ListView list = (ListView) child(again.getRootLayout(), MenuList.class).findViewById(R.id.menu_list_view);
		list.performItemClick(null, 0, 0);
		assertLastEvent(CommandButton.EVENT_COMMAND, 2, 0);
	}

	@Test
	public void editorDoneHandsTheTextToTheMachine() {
		MidpActivity1 midlet = launch();
		IFramework framework = (IFramework) shadowOf(frameworkView(midlet)).getFakeSurfaceHolder().getCallbacks().iterator().next();
		// With 5 as the second argument, the eleven-letter text reaches the machine as its first
		// five letters, Robol.
		midlet.createMMIEditor("Name", 5, 0, framework);
		AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Name", shadowOf(editor).getTitle().toString());
		EditText field = (EditText) shadowOf(editor).getView();
		field.setText("Robolectric");
		editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("Robol", NemoGoState.editorText());
		assertFalse(editor.isShowing());
	}

	@Test
	public void finishPostsQuitAndReturnsToJam() {
		launch();
		// BACK on JAM while the MIDlet runs makes JAM start MidpActivity1 with a finish extra;
		// that activity sends quit event 30 and finishes with result 1, and returning that result
		// to JAM finishes JAM.
		jam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MidpActivity1 finisher = (MidpActivity1) Host.follow(jam);
		assertTrue(finisher.getIntent().hasExtra("finish"));
		assertLastEvent(30, 0, 0);
		assertTrue(finisher.isFinishing());
		assertEquals(1, shadowOf(finisher).getResultCode());
		Host.returnResult(jam, finisher);
		assertTrue(jam.isFinishing());
	}

	@Test
	public void theMachineEndingTheMidletReturnsToJam() {
		MidpActivity1 midlet = launch();
		// After sendRequestAndBack and the pause, stop and destroy calls, the result code is 1;
		// returned to JAM, this clears slot 0 and finishes JAM.
		midlet.sendRequestAndBack(); // as the machine does when the MIDlet exits
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(midlet);
		host.callActivityOnStop(midlet);
		host.callActivityOnDestroy(midlet);
		assertEquals(1, shadowOf(midlet).getResultCode());
		Host.returnResult(jam, midlet);
		assertNull(JAM.getMCtrl().findMidletObjectByEmulatorID(0));
		assertTrue(jam.isFinishing());
	}
}
