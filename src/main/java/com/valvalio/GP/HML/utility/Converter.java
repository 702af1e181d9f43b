/*
 * Converts between bytes and text or numbers: uppercase hex strings, big-endian two- and four-byte
 * forms, and ASCII decimal digits.
 */
package com.valvalio.GP.HML.utility;

import java.io.ByteArrayOutputStream;

public class Converter
{
	public static String toHexString(byte[] basearray)
	{
		StringBuilder hexstr = new StringBuilder();
		for(int count=0; count < basearray.length; count++)
		{
			// Each byte yields two digits, with negative bytes shown unsigned: {-1, 10} becomes
			// "FF0A". An empty array gives an empty string.
			hexstr.append(String.format("%1$02x", basearray[count]).toUpperCase());
		}
		return hexstr.toString();
	}
	
	public static byte[] toByteArray(String str)
	{
		ByteArrayOutputStream streamofhex = new ByteArrayOutputStream();

	    for(int count=0; count < str.length(); count+=2)
	    {
	    	// Reads two characters at a time, so an odd-length string throws
	    	// StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
	    	String temp = str.substring(count, count+2);
	    	int byteval = Integer.parseInt(temp, 16);
	        streamofhex.write(byteval & 0xff);
	    }
	    return streamofhex.toByteArray();
	}
	
	public static byte[] shortToByteArray(short number)
    {
        byte[] byteArray = new byte[2];
        byteArray[0] = (byte)((number & 0xFF00) >> 8);
        byteArray[1] = (byte)(number & 0xFF);
        return byteArray;
    }

    public static int toDEXInteger(byte[] b){
    	// -1 is returned for any failure, including non-digit bytes, so a failure cannot be told
    	// apart from a parsed "-1".
    	int value = -1;
    	try{
    		String tmp = new String(b, "ASCII");
    		value = Integer.parseInt(tmp);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return value;
    	
    }
    public static byte[] intToByteArray(int src) {
        byte[] rs = new byte[4];
        // Most significant byte first: 258 gives {0, 0, 1, 2}.
        rs[0] = (byte) ((src >> 24) & 0xFF);
        rs[1] = (byte) ((src >> 16) & 0xFF);
        rs[2] = (byte) ((src >> 8) & 0xFF);
        rs[3] = (byte) (src & 0xFF);
        return rs;
    }
}
