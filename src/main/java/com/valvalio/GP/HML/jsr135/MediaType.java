package com.valvalio.GP.HML.jsr135;

/**
 * Media kinds of the JSR 135 players.
 */
public class MediaType {

	/**
	 * One media source of the VM, kept in the framework's media table under its id.
	 */
	public static class MediaBase {
	}
}
