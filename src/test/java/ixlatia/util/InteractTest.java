/*
 * Drives Interact.main through standard input. Folder names move down and up, an ambiguous prefix
 * lists candidates that a number then picks, and an empty line with nothing chosen ends in an
 * IOException.
 */
package ixlatia.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs in surefire's working directory under target/, which Interact lists. */
public class InteractTest {
	@Test
	public void picksFileByPrefixAndCandidateNumber() throws Exception {
		File dir = new File("interact");
		File sub = new File(dir, "sub");
		File[] files = { new File(dir, "rom1.smc"), new File(dir, "rom2.smc") };
		sub.mkdirs();
		try {
			List<String> roms = new ArrayList<String>();
			for (File f : files)
				f.createNewFile();
			// Names are collected in dir.list() order, so the expected pick follows the order the
			// file system reports.
			for (String name : dir.list())
				if (name.startsWith("rom"))
					roms.add(name);
			// The input enters interact, enters sub and leaves it, types the ambiguous "rom", then
			// picks candidate 1, which is roms.get(1), the second name.
			String out = Console.run("interact\nsub\n..\nrom\n1\n", () -> Interact.main(new String[0]));
			assertTrue(out, out.contains("Candidates are:"));
			assertTrue(out, out.endsWith("Browse:" + new File(dir, roms.get(1)).getCanonicalPath() + "\n"));
		} finally {
			for (File f : files)
				f.delete();
			sub.delete();
			dir.delete();
		}
	}

	@Test
	public void emptyLineEnds() throws Exception {
		// ".." once more than the working directory is deep stays at the root
		StringBuilder up = new StringBuilder("..\n");
		// One ".." is added for each parent above the working directory.
		for (File f = new File(".").getCanonicalFile(); f.getParentFile() != null; f = f.getParentFile())
			up.append("..\n");
		try {
			Console.run(up + "\n", () -> Interact.main(new String[0]));
			fail();
		} catch (IOException e) {
			assertEquals("Error:No files were specified.", e.getMessage());
		}
	}
}
