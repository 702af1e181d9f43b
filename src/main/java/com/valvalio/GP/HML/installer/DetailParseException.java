package com.valvalio.GP.HML.installer;

/**
 * Thrown when the suite details file does not hold what MIDletSuiteDetail reads from it.
 */
public class DetailParseException extends Exception {

	public DetailParseException(String message) {
		super(message);
	}
}
