/*
 * Every public logging method has an empty body and ByteToHex returns an empty string, so calls
 * produce no output.
 */
package com.valvalio.GP.HML.utility;

/**
 * Logging helper; all log output is currently disabled.
 */
public class Logger {

    public static final String PROJECT_NAME = "ExampleVM-Android";

    private static StringBuilder buffer = new StringBuilder();

	public static String ByteToHex(byte[] myB) 
	{ 
		return "";
	}

    public static void setDebugLog(String... debugMessage) {
    }

    public static void setErrorLog(String errorTag, String errorMessage) {
    }

    private static synchronized String createLog(String... msg) {
        // The shared buffer is cleared and reused on each call, which is why the method is
        // synchronized. {"A", "b", "c"} gives "[A] bc", and calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        buffer.setLength(0);

        // append class name into buffer
        buffer.append("[").append(msg[0]).append("] ");
        // append whole message
        for (int counter=1; counter < msg.length; counter++) {
            buffer.append(msg[counter]);
        }

        return buffer.toString();
    }
    
    public static void setInformationLog(String... informationMessage) {
    }
}
