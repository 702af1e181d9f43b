/*
 * Starts the first suite from JAM's list, finds the FrameworkView in the MidpActivity1 that
 * follows, and gives an SmsConfirm to the framework registered as that view's surface callback.
 * Ordered sms_send_action broadcasts for slot 0 then show that a multipart result leaves the
 * single-part confirm incomplete, while a single-part result fills it in.
 */
package com.valvalio.GP.HML.jsr120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valvalio.GP.HML.Host;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.framework.IFramework;
import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.midp.MidpActivity1;
import com.valvalio.GP.HML.view.FrameworkView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The send confirmation of a running MIDlet's SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsEngineTest {

	/** What the SMS service broadcasts when a message that the MIDlet in slot 0 sent has gone. */
	private static void sent(JAM jam, boolean multipart, int resultCode) {
		// Port 5000 and emulatorID 0 address the MIDlet in slot 0; multipart tells the receiver
		// which kind of send finished.
		Intent sent = new Intent("sms_send_action").putExtra("isMultipart", multipart).putExtra("port", 5000)
				.putExtra("emulatorID", 0);
		// resultCode becomes the broadcast's initial result, which the test expects to see later
		// as the confirm's statusCode.
		jam.sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
		Host.idle();
	}

	@Test
	public void sendConfirmationFillsTheRunningFrameworksConfirm() {
		JAM jam = Host.startApp();
		ViewGroup flow = jam.findViewById(R.id.cover_flow_view);
		View item = flow.getChildAt(0);
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		// DOWN at time 0 and UP at 9 ms make a tap, which starts the suite's MidpActivity1 for
		// Host.follow to pick up.
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
		RelativeLayout screen = ((MidpActivity1) Host.follow(jam)).getRootLayout();
		FrameworkView view = null;
		for (int i = 0; i < screen.getChildCount(); i++)
			if (screen.getChildAt(i) instanceof FrameworkView)
				view = (FrameworkView) screen.getChildAt(i);
		Host.showSurface(view, 240, 300);
		// the MIDlet sends a single-part message
		SmsEngine.SmsConfirm confirm = new SmsEngine.SmsConfirm();
		// The framework is the first callback registered on the view's fake surface holder.
		IFramework framework = (IFramework) shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
		framework.setSmsConfirm(confirm);

		sent(jam, true, Activity.RESULT_OK);
		assertFalse("a multipart confirmation for a single-part send", confirm.isCompleteSend);

		sent(jam, false, Activity.RESULT_OK);
		assertTrue(confirm.isCompleteSend);
		assertTrue(confirm.isFirstSend);
		assertEquals(Activity.RESULT_OK, confirm.statusCode);
	}
}
