package com.valvalio.GP.HML.jsr120;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The destination port read from a data SMS's SMS-DELIVER PDU. */
public class ModifiedSmsMessageTest {

	/** A data SMS to {@code port}: SMSC address, SMS-DELIVER with a user-data header, 3 data bytes. */
	public static byte[] dataSmsPdu(int port) {
		int[] pdu = { 0x07, 0x91, 0x21, 0x43, 0x65, 0x87, 0x09, 0xF1, // SMSC
				0x44, // SMS-DELIVER, user-data header present
				0x0B, 0x91, 0x31, 0x42, 0x53, 0x64, 0x75, 0xF6, // sender, 11 digits
				0x00, 0x04, 0x21, 0x10, 0x01, 0x12, 0x00, 0x00, 0x00, // PID, DCS 8-bit, time stamp
				0x0F, // user data length
				0x0B, 0x00, 0x03, 0x2A, 0x01, 0x01, // header: concatenation element first,
				0x05, 0x04, port >> 8, port & 0xff, 0x00, 0x00, // then 16-bit ports
				'a', 'b', 'c' };
		byte[] bytes = new byte[pdu.length];
		for (int i = 0; i < pdu.length; i++)
			bytes[i] = (byte) pdu[i];
		return bytes;
	}

	@Test
	public void portComesFromTheFirstPdusPortElement() {
		Object[] pdus = { dataSmsPdu(5000), dataSmsPdu(6000) };
		assertEquals(5000, new ModifiedSmsMessage(pdus).getPort());
	}

	@Test
	public void pduCutInsideTheHeaderHasNoPort() {
		byte[] whole = dataSmsPdu(5000);
		Object[] pdus = { Arrays.copyOf(whole, whole.length - 7) };
		assertEquals(-1, new ModifiedSmsMessage(pdus).getPort());
	}
}
