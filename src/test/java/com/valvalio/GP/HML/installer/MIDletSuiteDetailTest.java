/*
 * Reads suite details through MIDletSuiteDetail.connect, which takes a main file, a backup and a
 * third path. The third path is missing in every test here. When the main file cannot be read or
 * parsed, connect reads the backup instead. It throws DetailParseException when the backup does
 * not parse, and IOException when neither file can be read. The shipped raw file is the source of
 * five suites.
 */
package com.valvalio.GP.HML.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The suite details reader: the shipped file, the fall back to the backup, files it can't use. */
public class MIDletSuiteDetailTest {
	/**
	 * This is relative to the project root, where the tests run.
	 */
	private static final String SHIPPED = "src/main/res/raw/suitesdetail_utf";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String file(String name, String text) throws IOException {
		File f = dir.newFile(name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	/** The shipped details less their first Domain line: a block without a key. */
	private String truncated() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(SHIPPED)), "UTF-8");
		// Text is kept only up to the first "Domain:" line, so the first suite block lacks its
		// domain key and fails to parse.
		return file("main", text.substring(0, text.indexOf("Domain:")));
	}

	private String missing() {
		return new File(dir.getRoot(), "missing").getPath();
	}

	@Test
	public void readsTheSuitesInOrder() throws Exception {
		MIDletSuiteDetail detail = MIDletSuiteDetail.connect(SHIPPED, missing(), missing());
		assertEquals(5, detail.getMIDletSuiteIndex().length);
		assertEquals("Chess Club", detail.getMIDletSuiteIndex()[2].getMIDletName());
		// Index 1 is the second suite, whose storage root is J0000002.
		MIDletSuite suite = detail.getMIDletSuiteByIndex(1);
		assertEquals("J0000002", suite.getRoot());
		assertEquals("Northwind Mobile", suite.getVendor());
		assertEquals("2.1.0", suite.getVersion());
		assertEquals("identified_third_party", suite.getDomain());
		assertEquals("starrunner.StarRunner", suite.getMIDletClass());
	}

	@Test
	public void unparsableMainFileFallsBackToBackup() throws Exception {
		assertEquals(5, MIDletSuiteDetail.connect(truncated(), SHIPPED, missing()).getMIDletSuiteIndex().length);
	}

	@Test
	public void unreadableMainFileFallsBackToBackup() throws Exception {
		assertEquals(5, MIDletSuiteDetail.connect(missing(), SHIPPED, missing()).getMIDletSuiteIndex().length);
	}

	@Test
	public void neitherFileGivesTheDetails() throws Exception {
		try {
			// The main file fails to parse and the backup holds only a storage-name line, so no
			// fallback succeeds and the parse error comes out.
			MIDletSuiteDetail.connect(truncated(), file("bak", "Storage-Name J0000001\n"), missing());
			fail("parsed");
		} catch (DetailParseException e) {
		}
		try {
			// All three paths are missing, so reading fails with IOException rather than a parse
			// error.
			MIDletSuiteDetail.connect(missing(), missing(), missing());
			fail("read");
		} catch (IOException e) {
		}
	}
}
