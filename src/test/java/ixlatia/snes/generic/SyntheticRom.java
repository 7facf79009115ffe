package ixlatia.snes.generic;

import java.io.File;
import java.io.IOException;

import solrino.snes.smw.extract.Writing;

/**
 * Builds the headered 0x80200-byte test image of ../shared/jobs.md: every level points at the same
 * layer 1 data (05:8000), a background (FF:8000, decoded from 0C:8000) and sprites (07:8000).
 */
public final class SyntheticRom {
	public static final int LENGTH = 0x80200;
	/** Layer 1 data: header, a 4-byte screen exit, a 3-byte object of size 0, a 3-byte object, 0xFF. */
	public static final byte[] LAYER1 = { 0x21, 0x42, 0x13, 0x5A, (byte) 0x83,
			0x05, 0x01, 0x00, 0x02, 0x05, 0x10, 0x00, 0x20, 0x05, 0x31, (byte) 0xFF };
	/** Background: 4 times 0x25, then 01 02 03. */
	public static final byte[] BACKGROUND = { (byte) 0x83, 0x25, 0x02, 1, 2, 3, (byte) 0xFF, (byte) 0xFF };
	public static final byte[] SPRITES = { 0x00, 0x10, 0x20, 0x30, (byte) 0xFF };
	/** Two uploads (3 bytes to 0x0500, 2 bytes to 0xFFFE), then size 0. */
	public static final byte[] MUSIC = { 3, 0, 0x00, 0x05, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC,
			2, 0, (byte) 0xFE, (byte) 0xFF, 0x11, 0x22, 0, 0 };

	public static byte[] build() {
		byte[] rom = new byte[LENGTH];
		rom[0] = 0x40;
		for (int lev = 0; lev < 0x200; lev++) {
			put(rom, 0x2E200 + 3 * lev, new byte[] { 0x00, (byte) 0x80, 0x05 });
			put(rom, 0x2E800 + 3 * lev, new byte[] { 0x00, (byte) 0x80, (byte) 0xFF });
			put(rom, 0x2EE00 + 2 * lev, new byte[] { 0x00, (byte) 0x80 });
			for (int i = 0; i < 4; i++)
				rom[0x2F200 + i * 0x200 + lev] = (byte) (i + 1);
		}
		for (int k = 0x32B0; k < 0x38C0; k++)
			rom[k] = (byte) k;
		put(rom, 0x28200, LAYER1);
		put(rom, 0x60200, BACKGROUND);
		put(rom, 0x38200, SPRITES);
		put(rom, 0x70200, MUSIC);
		return rom;
	}

	public static void put(byte[] rom, int pc, byte[] data) {
		System.arraycopy(data, 0, rom, pc, data.length);
	}

	public static File write(File f, byte[] data) throws IOException {
		Writing.write_to_file(f, data);
		return f;
	}
}
