package com.valvalio.GP.HML.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valvalio.GP.HML.Host;
import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.jam.JAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing the MIDlet list: drag, fling and arrow keys move the selection; the title follows. */
@RunWith(RobolectricTestRunner.class)
public class View_CoverFlowViewTest {
	private static void touch(View_CoverFlowView flow, long down, int action, float x, long after) {
		flow.dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x, flow.getHeight() / 2f, 0));
	}

	@Test
	public void dragFlingAndKeysMoveTheSelection() {
		JAM jam = Host.startApp();
		View_CoverFlowView flow = jam.findViewById(R.id.cover_flow_view);
		TextView title = jam.findViewById(R.id.title01);
		assertEquals("Puzzle Box", title.getText().toString());

		// a slow drag of 90 px to the left: one item on
		long t = SystemClock.uptimeMillis();
		touch(flow, t, MotionEvent.ACTION_DOWN, 240, 0);
		touch(flow, t, MotionEvent.ACTION_MOVE, 200, 100);
		touch(flow, t, MotionEvent.ACTION_MOVE, 150, 200);
		assertEquals("Star Runner", title.getText().toString());
		touch(flow, t, MotionEvent.ACTION_CANCEL, 150, 300);

		// a fast 180 px: the drag moves two items, the fling the rest of the way
		t = SystemClock.uptimeMillis();
		touch(flow, t, MotionEvent.ACTION_DOWN, 240, 0);
		touch(flow, t, MotionEvent.ACTION_MOVE, 180, 10);
		touch(flow, t, MotionEvent.ACTION_MOVE, 120, 20);
		touch(flow, t, MotionEvent.ACTION_MOVE, 60, 30);
		touch(flow, t, MotionEvent.ACTION_UP, 60, 30);
		assertEquals("Word Hunt", title.getText().toString());

		jam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals("Snake Trail", title.getText().toString());
	}
}
