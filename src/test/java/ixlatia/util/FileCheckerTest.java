/*
 * Checks that FileChecker accepts a file whose length, SHA-1 and MD5 match the set values, and
 * throws FileCorruptException when the MD5 or the length differs.
 */
package ixlatia.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixlatia.snes.generic.SyntheticRom;
import ixlatia.util.FileChecker.FileCorruptException;

public class FileCheckerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void checksLengthAndHashes() throws Exception {
		File f = SyntheticRom.write(tmp.newFile(), "abc".getBytes());
		FileChecker fc = new FileChecker();
		fc.length = 3;
		fc.sha1 = "a9993e364706816aba3e25717850c26c9cd0d89d";
		fc.md5 = "900150983cd24fb0d6963f7d28e17f72";
		fc.check(f);
		// One changed hex digit is enough to fail, and the message names MD5.
		fc.md5 = "900150983cd24fb0d6963f7d28e17f73";
		try {
			fc.check(f);
			fail();
		} catch (FileCorruptException e) {
			assertTrue(e.getMessage().contains("MD5"));
		}
		fc.md5 = null;
		// With the MD5 cleared, a length of 4 against a 3-byte file still fails.
		fc.length = 4;
		try {
			fc.check(f);
			fail();
		} catch (FileCorruptException expected) {
		}
	}
}
