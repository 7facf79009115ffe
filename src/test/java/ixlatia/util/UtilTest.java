/*
 * Checks Util's little-endian conversions between ints and byte arrays, and its sub-array, insert
 * and putShort helpers.
 */
package ixlatia.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class UtilTest {
	@Test
	public void littleEndianConversions() {
		assertArrayEquals(new byte[] { 0x63, 0x01 }, Util.intToBytes(0x163, 2));
		assertArrayEquals(new byte[] { 0x63, 0x01, 0, 0 }, Util.intToBytes(0x163));
		assertEquals(0x163, Util.bytesToInt(new byte[] { 0x63, 0x01 }));
		// Only the first four bytes count, and three bytes of 0xFF give 0xFFFFFF.
		assertEquals(-1, Util.bytesToInt(new byte[] { -1, -1, -1, -1, 5 }));
		assertEquals(0xFFFFFF, Util.bytesToInt(new byte[] { -1, -1, -1 }));
		assertEquals(0x0201, Util.bytesToInt(new byte[] { 9, 1, 2, 3 }, 1, 2));
		// A length of 5 from offset 2 reads only the two bytes left, 2 and 3.
		assertEquals(0x0302, Util.bytesToInt(new byte[] { 9, 1, 2, 3 }, 2, 5));
	}

	@Test
	public void byteArrayEdits() {
		assertArrayEquals(new byte[] { 2, 3 }, Util.subBytes(new byte[] { 1, 2, 3, 4 }, 1, 2));
		assertArrayEquals(new byte[] { 1, 8, 9, 2 }, Util.insert(new byte[] { 1, 2 }, new byte[] { 8, 9 }, 1));
		byte[] buf = new byte[3];
		Util.putShort(buf, 1, 0x1234);
		assertArrayEquals(new byte[] { 0, 0x34, 0x12 }, buf);
		try {
			// Two bytes from offset 1 of a two-byte array run past its end.
			Util.subBytes(new byte[] { 1, 2 }, 1, 2);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
