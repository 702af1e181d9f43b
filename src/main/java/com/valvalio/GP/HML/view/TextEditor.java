/*
 * Builds a dialog that cannot be cancelled, around an edit field that takes at most maxsize
 * characters and uses a keyboard chosen from the MIDP constraints. Pressing OK passes the input
 * mode, the text length and the text to the framework, and only then calls the activity's
 * editorDone. showView and closeView show and dismiss the one dialog made in the constructor.
 */
package com.valvalio.GP.HML.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.framework.IFramework;
import com.valvalio.GP.HML.midp.BaseMIDPActivity;
import com.valvalio.GP.HML.utility.Logger;

/**
 * The editor the VM opens for a MIDlet text field (BaseMIDPActivity.createMMIEditor): a dialog with
 * the field's title that takes at most maxsize characters. Done hands the text to the framework.
 */
public class TextEditor {

	private static final String TAG = "TextEditor";

	/** MIDP TextField constraints that inputMode carries: the kind in the low bits, PASSWORD above. */
	private static final int CONSTRAINT_MASK = 0xFFFF;
	private static final int EMAILADDR = 1;
	private static final int NUMERIC = 2;
	private static final int PHONENUMBER = 3;
	private static final int URL = 4;
	private static final int DECIMAL = 5;
	private static final int PASSWORD = 0x10000;

	private BaseMIDPActivity mActivity;
	private IFramework mFramework;
	private int mInputMode;
	private EditText mEditText;
	private AlertDialog mDialog;

	public TextEditor(BaseMIDPActivity activity, int maxsize, int inputMode, String title, IFramework frameWork) {
		mActivity = activity;
		mFramework = frameWork;
		mInputMode = inputMode;

		mEditText = new EditText(activity);
		// The length filter also cuts pasted text down to maxsize characters.
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxsize) });
		mEditText.setInputType(getInputType(inputMode));

		mDialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(mEditText)
				.setCancelable(false)
				.setPositiveButton(R.string.btn_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String text = mEditText.getText().toString();
						Logger.setDebugLog(TAG, "Done text=" + text);
						// The length is counted in Java chars, so a character outside the basic
						// plane counts as two.
						mFramework.editorFinish(mInputMode, text.length(), text);
						mActivity.editorDone();
					}
				})
				.create();
	}

	private static int getInputType(int inputMode) {
		// PASSWORD is checked first, so it outranks the field kind: 0x10002 (numeric password)
		// gets a text password keyboard, not a number pad.
		if ((inputMode & PASSWORD) != 0) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		int type;
		// The mask drops PASSWORD and every other flag above the low 16 bits, so 0x20001 gives
		// kind 1 and an email keyboard.
		switch (inputMode & CONSTRAINT_MASK) {
		case EMAILADDR:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case NUMERIC:
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case PHONENUMBER:
			type = InputType.TYPE_CLASS_PHONE;
			break;
		case URL:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case DECIMAL:
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		// Kind 0, and any kind not listed above, gets plain text input.
		default:
			type = InputType.TYPE_CLASS_TEXT;
			break;
		}
		return type;
	}

	public void showView() {
		mDialog.show();
	}

	public void closeView() {
		mDialog.dismiss();
	}
}
