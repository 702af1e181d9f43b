package com.valvalio.GP.HML.jsr120;

/**
 * A data SMS as a DATA_SMS_RECEIVED broadcast delivers it: its "pdus", each a GSM SMS-DELIVER
 * TPDU behind the SMSC address. The port is the destination port of the first PDU's 16-bit
 * application port addressing element (IEI 0x05) in the user-data header; -1 when the PDU has no
 * such element or is too short to hold one.
 */
public class ModifiedSmsMessage {

	private byte[][] mPdus;
	private int mPort;

	public ModifiedSmsMessage(Object[] pdus) {
		mPdus = new byte[pdus.length][];
		for (int i = 0; i < pdus.length; i++)
			mPdus[i] = (byte[]) pdus[i];
		mPort = pdus.length > 0 ? parsePort(mPdus[0]) : -1;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int port) {
		mPort = port;
	}

	private static int parsePort(byte[] pdu) {
		try {
			int i = 1 + (pdu[0] & 0xff); // SMSC length and address
			int first = pdu[i++];
			if ((first & 0x40) == 0) // TP-UDHI: no user-data header
				return -1;
			int digits = pdu[i++] & 0xff; // TP-OA: digit count, type, BCD digits
			i += 1 + (digits + 1) / 2;
			i += 1 + 1 + 7 + 1; // TP-PID, TP-DCS, TP-SCTS, TP-UDL
			int end = i + 1 + (pdu[i] & 0xff); // TP-UDHL
			for (i++; i < end; i += 2 + (pdu[i + 1] & 0xff)) {
				if (pdu[i] == 0x05)
					return ((pdu[i + 2] & 0xff) << 8) | (pdu[i + 3] & 0xff);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return -1;
	}
}
