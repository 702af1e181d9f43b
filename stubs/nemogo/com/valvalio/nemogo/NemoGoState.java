package com.valvalio.nemogo;

/**
 * Test-side reader of what the native machine stand-in (nemogo.c, standing in for
 * libnemoGO_ICS.so) was told. Used by tests alone; the app never calls it.
 */
public final class NemoGoState {

	static {
		System.loadLibrary("nemoGO_ICS");
	}

	private NemoGoState() {
	}

	/** How many times startFramework was called. */
	public static native int startCount();

	/** isUsable: true after a start, false once closeFramework ran. */
	public static native boolean usable();

	/** The startup strings of the last start. */
	public static native String[] startupArgs();

	/** Width and height of the last start. */
	public static native int[] screen();

	/** The SD card path of the last start. */
	public static native String sdcardPath();

	/** Type, x and y of the last event posted; type -1 before any. */
	public static native int[] lastEvent();

	/** How many events were posted. */
	public static native int eventCount();

	/** The text of the last notifyMMIEditorDone, or null. */
	public static native String editorText();

	/** The id of the last alarm push, -1 before any. */
	public static native int alarmId();

	/** Whether closeFramework ran since the last start. */
	public static native boolean closed();
}
