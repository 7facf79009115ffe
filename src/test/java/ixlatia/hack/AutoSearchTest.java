/*
 * Checks that AutoSearch reports each stretch of the key found in a target as an offset into the
 * target ("content"), an offset into the key ("ary") and a hex length, whether the target is a
 * byte array, a path, a File or a RandomAccessFile.
 */
package ixlatia.hack;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixlatia.snes.generic.SyntheticRom;

public class AutoSearchTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String found(Object target, String key) throws Exception {
		return new AutoSearch(target, key.getBytes()).search(8, 4).toString();
	}

	@Test
	public void findsEveryWindowOfTheKey() throws Exception {
		// For "xxABCDyy" the match starts at target offset 2, and its key offset is 0 for key
		// "ABCD" and 4 for "zzzzABCD".
		String abcd = "Search Result:\ncontent:00000002(ary:%08x),length=4:\n41 42 43 44\n";
		assertEquals(String.format(abcd, 0), found("xxABCDyy".getBytes(), "ABCD"));
		assertEquals(String.format(abcd, 4), found("..ABCD..".getBytes(), "zzzzABCD"));
		// HELLO WORLD is 11 (0xb) bytes at offset 2 of both strings, and ABCD sits at offset 15
		// (0xf) in each.
		String both = found("xxHELLO WORLDyyABCDzz".getBytes(), "..HELLO WORLD..ABCD");
		assertTrue(both, both.contains("content:00000002(ary:00000002),length=b:"));
		assertTrue(both, both.contains("content:0000000f(ary:0000000f),length=4:"));
	}

	@Test
	public void readsTargetFromFilesAndSkipsZeroRuns() throws Exception {
		File f = SyntheticRom.write(tmp.newFile(), "..ABCD..".getBytes());
		String expected = "Search Result:\ncontent:00000002(ary:0000000a),length=4:\n41 42 43 44\n";
		// Ten zero bytes ahead of ABCD put it at key offset 0x0a, while it stays at target offset
		// 2.
		byte[] key = "\0\0\0\0\0\0\0\0\0\0ABCD".getBytes();
		assertEquals(expected, new AutoSearch(f.getPath(), key).search().toString());
		assertEquals(expected, new AutoSearch(f, key).search().toString());
		assertEquals(expected, new AutoSearch(new RandomAccessFile(f, "r"), key).search().toString());
	}
}
