package com.valvalio.GP.HML.installer.securitypolicy;

/**
 * The interaction level a domain gives a function group: the default mode and the most
 * permissive mode the user may choose. The policy file writes "allow" or "max(default)", for
 * example "blanket(session)".
 */
public class Level {

	private static final int ALLOW = 1;

	/** Mode names by number: Level(1, 1) is allow. */
	private static final String[] MODES = { "no", "allow", "blanket", "session", "oneshot" };

	private int mDefault;
	private int mMax;

	public Level(int defaultMode, int maxMode) {
		mDefault = defaultMode;
		mMax = maxMode;
	}

	/**
	 * Takes the mode names as the policy file writes them; an unknown name throws
	 * IllegalArgumentException, which the parser reports as a parse error.
	 */
	public Level(String defaultMode, String maxMode) {
		this(mode(defaultMode), mode(maxMode));
	}

	private static int mode(String name) {
		for (int i = 0; i < MODES.length; i++) {
			if (MODES[i].equals(name))
				return i;
		}
		throw new IllegalArgumentException("Unknown interaction mode: " + name);
	}

	public String toString() {
		if (mMax == ALLOW)
			return MODES[ALLOW];
		return MODES[mMax] + "(" + MODES[mDefault] + ")";
	}
}
