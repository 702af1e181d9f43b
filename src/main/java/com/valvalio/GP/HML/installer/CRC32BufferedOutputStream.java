package com.valvalio.GP.HML.installer;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class CRC32BufferedOutputStream extends BufferedOutputStream{

	private String mEncoding;
	private byte[] eofBytes;
	private CRC32 crc32;

	public CRC32BufferedOutputStream(OutputStream out, String encoding) throws UnsupportedEncodingException  {
		super(out,8192);
		mEncoding = encoding;
		eofBytes = "\u0000".getBytes(mEncoding);
		crc32 =  new CRC32();
		crc32.reset();
	}

	public CRC32BufferedOutputStream(OutputStream out, int size, String encoding){
		super(out, size);
		mEncoding = encoding;
		try {
			eofBytes = "\u0000".getBytes(mEncoding);
		} catch (UnsupportedEncodingException e) {
			// fall back to a single zero byte
			eofBytes = new byte[] { 0 };
		}
		crc32 = new CRC32();
	}

	public void reset(){
		crc32.reset();
	}

	public long getValue(){
		return crc32.getValue();
	}

	public void writeStringWithEOF(String in) throws IOException {
		if (in != null && in.length()>0) {
			byte[] buffer = in.getBytes(mEncoding);
			write(buffer);
			write(eofBytes);
		}
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException{
		crc32.update(b, off, len);
		super.write(b, off, len);
	}

	public synchronized void write(int b) throws IOException{
		crc32.update(b);
		super.write(b);
	}	
}
