/*
 * Builds the keypad as one row of buttons for each row of the two parallel tables. Each button
 * stores its key code in its tag. onTouch turns a press into onKeyDown and a release or cancel
 * into onKeyUp on the activity. initVirtualKeyboardView must run before any touch, because it sets
 * the activity that onTouch calls.
 */
package com.valvalio.GP.HML.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valvalio.GP.HML.midp.BaseMIDPActivity;

/**
 * The on-screen phone keypad (layout keyboard_panel_view): number keys, star, pound, the d-pad and
 * fire. Pressing and releasing a key reaches the activity's onKeyDown and onKeyUp as the hardware
 * key would.
 */
public class VirtualKeyboardView extends LinearLayout implements View.OnTouchListener {

	/**
	 * The loops size each row by KEY_CODES, so a label row shorter than its code row would throw.
	 */
	private static final String[][] KEY_LABELS = {
		{ "1", "2", "3" },
		{ "4", "5", "6" },
		{ "7", "8", "9" },
		{ "*", "0", "#" },
		{ "\u2190", "\u2191", "OK", "\u2193", "\u2192" },
	};

	private static final int[][] KEY_CODES = {
		{ KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3 },
		{ KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6 },
		{ KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9 },
		{ KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_POUND },
		{ KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER,
			KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT },
	};

	private BaseMIDPActivity mActivity;

	public VirtualKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initVirtualKeyboardView(BaseMIDPActivity activity) {
		mActivity = activity;
		setOrientation(VERTICAL);
		for (int row = 0; row < KEY_CODES.length; row++) {
			LinearLayout rowLayout = new LinearLayout(activity);
			for (int col = 0; col < KEY_CODES[row].length; col++) {
				Button key = new Button(activity);
				key.setText(KEY_LABELS[row][col]);
				// The key code is boxed to an Integer here and unboxed in onTouch, so every button
				// with this listener needs such a tag.
				key.setTag(KEY_CODES[row][col]);
				// Like the soft-key bar's keyboard button, keys leave the key focus with the activity.
				key.setFocusable(false);
				key.setOnTouchListener(this);
				rowLayout.addView(key);
			}
			addView(rowLayout);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		int keyCode = (Integer) v.getTag();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mActivity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			break;
		case MotionEvent.ACTION_UP:
		// A cancel also sends key up, so the activity never keeps a key down after the touch is
		// taken away.
		case MotionEvent.ACTION_CANCEL:
			mActivity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			break;
		default:
			break;
		}
		// Returning false lets the button's own touch handling run as well.
		return false;
	}
}
