/*
 * Walks FileBrowser through a temporary tree, selecting entries by unique name prefix, by exact
 * name, by ".." and by index in the children list, and checks that going above a file system root
 * stays at that root.
 */
package ixlatia.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBrowserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void selectsByNamePrefixParentAndId() throws Exception {
		File data = tmp.newFolder("data");
		File rom = new File(data, "rom.smc");
		rom.createNewFile();
		new File(data, "rom2.smc").createNewFile();
		new File(data, "notes.txt").createNewFile();
		String root = tmp.getRoot().getCanonicalPath();
		FileBrowser fb = new FileBrowser(root);
		fb.select("da");
		assertEquals(data.getCanonicalPath(), fb.current());
		// "ro" matches both rom.smc and rom2.smc.
		fb.select("ro");
		assertFalse(fb.isSelecting());
		// The exact name picks the file even though it shares a prefix with rom2.smc.
		fb.select("rom.smc");
		assertEquals(rom.getCanonicalPath(), fb.getFileName());
		// With a file picked, a prefix still selects a sibling in the same folder.
		fb.select("no");
		assertTrue(fb.getFileName().endsWith("notes.txt"));
		fb.select("..");
		assertEquals(root, fb.current());
		fb.selectByID(fb.childrenList().indexOf("data"));
		assertEquals(data.getCanonicalPath(), fb.current());
		assertFalse(fb.isSelecting());
		// Index 0 moves back up to the root, as ".." does.
		fb.selectByID(0);
		assertEquals(root, fb.current());
	}

	@Test
	public void parentOfRootIsRoot() throws Exception {
		FileBrowser fb = new FileBrowser(File.listRoots()[0].getPath());
		fb.select("..");
		assertEquals(File.listRoots()[0].getPath(), fb.current());
		assertEquals("..", fb.children()[0]);
	}
}
