/*
 * Builds RATS tags, which are "STAR", a 16-bit value low byte first and then that value's
 * complement, and wraps data in one. It also adds 16 banks to a ROM of at most 16 banks and sets
 * two fixed file bytes to 0x0A.
 */
package ixlatia.snes.generic;

import java.io.IOException;

// Miscellaneous common functions.
public final class Common {
	public static byte[] STAR(int length) {
		byte x = (byte) length;
		byte y = (byte) (length >> 8);
		return new byte[] { 'S', 'T', 'A', 'R', // *
				x, y, (byte) ~x, (byte) ~y // *
		};
	}

	public static byte[] ratsGuard(byte[] guarded) {
		byte[] out = new byte[guarded.length + 8];
		// The tag holds length minus one, so 5 data bytes give 0x0004.
		System.arraycopy(STAR(guarded.length - 1), 0, out, 0, 8);
		System.arraycopy(guarded, 0, out, 8, guarded.length);
		return out;
	}

	public static void lunarExpand(RomAccessor ra) throws IOException {
		if (ra.banks() > 16) {
			return;
		}
		ra.expand();
		assert ra.banks() == 32;
		ra.write(0x81D7, 0x0A, Locator.AddressType.PC_ADDR);
		ra.write(0x101D7, 0x0A, Locator.AddressType.PC_ADDR);
	}
}
