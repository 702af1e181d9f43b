/*
 * Checks small helpers. Converter turns bytes to upper-case hex and back, writes an int as four
 * big-endian bytes, and returns -1 for bytes that do not form a number. CRC32BufferedOutputStream
 * writes zero-terminated strings and keeps a running checksum of exactly the bytes it passes on.
 * CommonUtility derives a develop-OS string from the version name and makes the data folder.
 */
package com.valvalio.GP.HML;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.valvalio.GP.HML.installer.CRC32BufferedOutputStream;
import com.valvalio.GP.HML.utility.Converter;
import com.valvalio.update.NemoConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.CRC32;

/** Converter, CRC32BufferedOutputStream and CommonUtility as their comments describe. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	@Test
	public void converterHexAndBigEndian() {
		assertEquals("0AFF", Converter.toHexString(new byte[] { 0x0A, (byte) 0xFF }));
		assertArrayEquals(new byte[] { 10, -1 }, Converter.toByteArray("0AFF"));
		// 258 is 0x102, so the four big-endian bytes are 0, 0, 1, 2.
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, Converter.intToByteArray(258));
		assertEquals(-1, Converter.toDEXInteger("4x".getBytes()));
	}

	@Test
	public void crcStreamChecksumsWhatItWrites() throws Exception {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		CRC32BufferedOutputStream out = new CRC32BufferedOutputStream(sink, "UTF-8");
		// An empty string writes nothing, not even the terminator, so the sink holds only "ab" and
		// one 0.
		out.writeStringWithEOF("");
		out.writeStringWithEOF("ab");
		out.flush();
		assertArrayEquals(new byte[] { 'a', 'b', 0 }, sink.toByteArray());
		CRC32 crc = new CRC32();
		crc.update(sink.toByteArray());
		// The running value equals a fresh CRC32 over the same three bytes; reset then brings it
		// back to 0.
		assertEquals(crc.getValue(), out.getValue());
		out.reset();
		assertEquals(0, out.getValue());
	}

	@Test
	public void developOsFromTheLastPartOfTheVersionName() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Only the last dotted part matters: "403" gives "15" and a one-digit "4" gives null. The
		// mapping itself is in CommonUtility.
		info.versionName = "4.0.403";
		assertEquals("15", CommonUtility.getAppDevelopOS(app));
		info.versionName = "4.0.4";
		assertNull(CommonUtility.getAppDevelopOS(app));
	}

	@Test
	public void dataDirectoryIsMadeUnlessAFileIsInTheWay() throws Exception {
		File data = new File(NemoConstant.NEMOPLAYER_DATA_FOLDER);
		// checkDataDirectory creates the folder when it is absent and returns true.
		assertTrue(CommonUtility.checkDataDirectory());
		assertTrue(data.isDirectory());
		// The empty folder is deleted so a plain file can take its name; with that file in the
		// way, the check returns false.
		data.delete();
		assertTrue(data.createNewFile());
		assertFalse(CommonUtility.checkDataDirectory());
	}
}
