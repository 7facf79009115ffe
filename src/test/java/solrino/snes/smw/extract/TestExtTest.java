package solrino.snes.smw.extract;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ixlatia.snes.generic.SyntheticRom;

/** Runs in surefire's working directory under target/, where TestExt looks for SMW.smc and mwls/. */
public class TestExtTest {
	@Test
	public void extractsLevel134() throws Exception {
		File rom = SyntheticRom.write(new File("SMW.smc"), SyntheticRom.build());
		File dir = new File("mwls");
		File out = new File(dir, "134.mwl");
		dir.mkdir();
		try {
			TestExt.main(new String[0]);
			ExtractMWLTest.assertLevel(Files.readAllBytes(out.toPath()), 0x134);
		} finally {
			out.delete();
			dir.delete();
			rom.delete();
		}
	}
}
