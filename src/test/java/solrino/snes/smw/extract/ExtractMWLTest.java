/*
 * Runs ExtractMWL on the synthetic ROM and checks the MWL files it writes, one per level. Each
 * file starts with a magic number and has sections found through an offset/length table at 0x40,
 * several of them ROM data behind an 8-byte prefix that carries the SNES address. The tests also
 * cover reading the ROM name from standard input, the help text and a missing ROM file.
 */
package solrino.snes.smw.extract;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixlatia.snes.generic.SyntheticRom;
import ixlatia.util.Console;
import ixlatia.util.Util;

public class ExtractMWLTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Section i of an MWL file, found through its 8-entry table at 0x40. */
	static byte[] section(byte[] mwl, int i) {
		// Entry i holds a 4-byte little-endian offset at 0x40 + 8i, followed by a 4-byte length.
		int at = Util.bytesToInt(mwl, 0x40 + 8 * i, 4);
		return Arrays.copyOfRange(mwl, at, at + Util.bytesToInt(mwl, 0x44 + 8 * i, 4));
	}

	static byte[] prefixed(int snesaddr, byte[] data) {
		// The prefix is four zero bytes, then the 24-bit address low byte first, then one zero
		// byte.
		return Util.insert(data, new byte[] { 0, 0, 0, 0, (byte) snesaddr, (byte) (snesaddr >> 8), (byte) (snesaddr >> 16), 0 }, 0);
	}

	/** Checks the sections of a level whose pointers are those of SyntheticRom. */
	static void assertLevel(byte[] mwl, int lev) {
		assertArrayEquals(new byte[] { 'L', 'M', 'c', 1 }, Arrays.copyOf(mwl, 4));
		byte[] header2 = section(mwl, 0);
		assertEquals(64, header2.length);
		// Bytes 0-1 are the level number, low byte first; 1, 2, 3, 4 are that level's bytes in the
		// four tables 0x200 apart that SyntheticRom fills from 0x2F200.
		assertArrayEquals(new byte[] { (byte) lev, (byte) (lev >> 8), 1, 2, 3, 4, 0 }, Arrays.copyOf(header2, 7));
		assertArrayEquals(prefixed(0x058000, SyntheticRom.LAYER1), section(mwl, 1));
		assertArrayEquals(prefixed(0x078000, SyntheticRom.SPRITES), section(mwl, 3));
		byte[] palette = section(mwl, 4);
		assertEquals(522, palette.length);
		// row 0 colour 8 comes from PC 0x3370
		assertArrayEquals(new byte[] { 0x70, 0x71 }, Arrays.copyOfRange(palette, 24, 26));
		assertEquals(8, section(mwl, 5).length);
		assertEquals(32, section(mwl, 7).length);
	}

	@Test
	public void extractsEveryLevelAndKeepsLayer2Objects() throws Exception {
		byte[] rom = SyntheticRom.build();
		// level 2: layer 2 objects at 0E:FFF0, zeros at 0C:FFF0
		SyntheticRom.put(rom, 0x2E800 + 3 * 2, new byte[] { (byte) 0xF0, (byte) 0xFF, 0x0E });
		byte[] objects = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x40, 0x11, 0x22, (byte) 0xFF };
		// 0E:FFF0 is ROM 0x77FF0, which is PC 0x781F0, where the objects are placed.
		SyntheticRom.put(rom, 0x781F0, objects);
		File file = SyntheticRom.write(tmp.newFile("rom.smc"), rom);
		File out = new File(tmp.getRoot(), "out");

		ExtractMWL.main(new String[] { file.getPath(), "-o", out.getPath() });

		// There are 0x200 levels with one file each, named by the level number in hex, from 0.mwl
		// to 1ff.mwl.
		assertEquals(0x200, out.list().length);
		byte[] level0 = Files.readAllBytes(new File(out, "0.mwl").toPath());
		assertLevel(level0, 0);
		// Level 0's layer 2 pointer FF:8000 stays in the prefix, while the bytes are the
		// background decoded from 0C:8000: 0x25 four times, then 1, 2, 3.
		assertArrayEquals(prefixed(0xFF8000, new byte[] { 0x25, 0x25, 0x25, 0x25, 1, 2, 3 }), section(level0, 2));
		assertLevel(Files.readAllBytes(new File(out, "1ff.mwl").toPath()), 0x1FF);
		byte[] level2 = Files.readAllBytes(new File(out, "2.mwl").toPath());
		// Level 2's section holds the object bytes as stored, up to and including 0xFF.
		assertArrayEquals(prefixed(0x0EFFF0, objects), section(level2, 2));
	}

	@Test
	public void readsNameFromStandardInput() throws Exception {
		File file = SyntheticRom.write(tmp.newFile("rom.smc"), SyntheticRom.build());
		File out = new File(tmp.getRoot(), "out");
		// With no ROM path among the arguments, the path is read as a line from standard input.
		Console.run(file.getPath() + "\n", () -> ExtractMWL.main(new String[] { "-o", out.getPath() }));
		assertEquals(0x200, out.list().length);
	}

	@Test
	public void helpAndMissingFile() throws Exception {
		assertTrue(Console.run("", () -> ExtractMWL.main(new String[] { "--help" })).contains("java -jar MWLExt.jar"));
		File out = new File(tmp.getRoot(), "out");
		try {
			ExtractMWL.main(new String[] { new File(tmp.getRoot(), "nosuch.smc").getPath(), "-o", out.getPath() });
			fail();
		} catch (FileNotFoundException e) {
			assertTrue(e.getMessage().contains("nosuch.smc"));
		}
		// The failed run leaves no output folder behind.
		assertFalse(out.exists());
	}
}
