/*
 * Holds a ROM file path and opens it as a RomAccessor, writable unless asked otherwise, after
 * checking that the file exists.
 */
package ixlatia.snes.generic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * utility for RomAccessor
 */
public final class Rom {
	private File file = null;

	public static String version = "Version -1.0.0";

	public Rom(String name) {
		this((name == null ? null : new File(name)));
	}

	public Rom(File file) {
		this.file = file;
	}

	public RomAccessor open() throws IOException {
		return open(true);
	}
	/**
	 * A missing file raises FileNotFoundException naming the file, before any open is tried.
	 */
	public RomAccessor open(boolean writable) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(
					"ファイル\"" + file.getName() + "\"は見つかりません。");
		} else {
			return new RomAccessor(file, writable);
		}
	}

	public String getName() {
		return file.getName();
	}
}
