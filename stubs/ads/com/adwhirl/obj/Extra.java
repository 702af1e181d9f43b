/*
 * Stand-in for com.adwhirl.obj.Extra of the AdWhirl SDK: the layout settings the server would
 * send, here AdWhirl's defaults (a 30 second cycle, black background).
 */
package com.adwhirl.obj;

public class Extra {
	public int cycleTime = 30;
	public int bgRed = 0;
	public int bgGreen = 0;
	public int bgBlue = 0;
}
