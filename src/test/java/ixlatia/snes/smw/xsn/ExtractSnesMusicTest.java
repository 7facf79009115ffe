/*
 * Runs ExtractSnesMusic on the synthetic ROM and checks its 0x10100-byte output, where each upload
 * lands at its destination address plus 0x100, along with the lines it prints and logs. With no
 * argument it prints a request for one.
 */
package ixlatia.snes.smw.xsn;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ixlatia.snes.generic.SyntheticRom;
import ixlatia.util.Console;

/** Runs in surefire's working directory under target/, where the program writes its files. */
public class ExtractSnesMusicTest {
	@Test
	public void writesEachUploadAtItsAddress() throws Exception {
		new File("roms").mkdir();
		File rom = SyntheticRom.write(new File("roms", "music.smc"), SyntheticRom.build());
		File out = new File("test.spc.music.smc.bina");
		File log = new File("log.txt");
		// Deleting any old log first makes the compared contents those of this run.
		log.delete();
		try {
			String printed = Console.run("", () -> ExtractSnesMusic.main(new String[] { rom.getPath() }));
			byte[] spc = Files.readAllBytes(out.toPath());
			assertEquals(0x10100, spc.length);
			// The 3 bytes for 0x0500 land at 0x600 with zero bytes on either side, and the 2 bytes
			// for 0xFFFE fill the last two bytes of the file.
			assertArrayEquals(new byte[] { 0, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0 }, java.util.Arrays.copyOfRange(spc, 0x5FF, 0x604));
			assertArrayEquals(new byte[] { 0x11, 0x22 }, java.util.Arrays.copyOfRange(spc, 0x100FE, 0x10100));
			String lines = "start:00000600(PC),end:00000603(PC),length:00000003\r\n"
					+ "start:000100fe(PC),end:00010100(PC),length:00000002\r\n";
			assertEquals(lines, printed);
			assertEquals(lines, new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		} finally {
			rom.delete();
			rom.getParentFile().delete();
			out.delete();
			log.delete();
		}
	}

	@Test
	public void asksForAnArgument() throws Exception {
		assertEquals("引数を指定してください。\n", Console.run("", () -> ExtractSnesMusic.main(new String[0])));
	}
}
