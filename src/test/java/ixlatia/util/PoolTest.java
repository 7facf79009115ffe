/*
 * Tests Pool's fixed-size buffer and VarPool's resizable one. It covers reads and writes at the
 * current position or at given indices, little-endian 16- and 24-bit values, out-of-range reads,
 * and insert, append and remove.
 */
package ixlatia.util;

import static org.junit.Assert.*;

import java.util.Iterator;

import org.junit.Test;

public class PoolTest {
	@Test
	public void mainInsertsIntoHambur() throws Exception {
		String out = Console.run("", () -> Pool.main(new String[0]));
		// Six bytes plus four inserted make ten, and the position ends at 9.
		assertEquals("68 61 6d 62 75 72 \n75 72 67 65 \r\n68 61 6d 62 75 75 72 67 65 72 \r\np.pos=9\n", out);
	}

	@Test
	public void singleByteReads() {
		VarPool p = new VarPool("abcdef".getBytes());
		p.seek(2);
		assertEquals('c', p.readByte());
		assertEquals(3, p.tell());
		// Reading by index leaves the position at 3.
		assertEquals('e', p.read(4));
		assertEquals(3, p.tell());
		assertArrayEquals(new byte[] { 'a', 'f' }, p.read(new int[] { 0, 5 }));
		p.seek(5);
		p.readByte();
		try {
			p.readByte();
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		// The failed read leaves the position at the end, 6.
		assertEquals(6, p.tell());
	}

	@Test
	public void positionedReadsAndWrites() {
		Pool p = new Pool(10);
		p.write24(0x078000);
		p.writeS((short) 0x8123);
		p.seek(0);
		assertEquals(0x078000, p.read24());
		assertEquals((short) 0x8123, p.readS());
		p.seek(9);
		try {
			p.readBytes(2);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		assertEquals(9, p.tell());
		p.write(new int[] { 0, 9 }, new byte[] { 1, 2 });
		Iterator<Byte> it = p.iterator();
		assertEquals(1, (byte) it.next());
		// 0x078000 is stored as 00 80 07 and 0x8123 as 23 81, and the indexed write then set bytes
		// 0 and 9.
		assertEquals("01 80 07 23 81 00 00 00 00 02 ", p.toString());
	}

	@Test
	public void varPoolGrowsAndShrinks() {
		VarPool p = new VarPool("abcdef".getBytes());
		p.append(new VarPool("gh".getBytes()));
		p.remove(1, 2);
		p.seek(1);
		// remove(1, 2) dropped "bc", and remove(1) at position 1 drops "d".
		p.remove(1);
		assertArrayEquals("aefgh".getBytes(), p.toByteArray());
		// Growing from 5 to 7 bytes returns the 2 bytes added, and asking for a smaller size
		// throws.
		assertEquals(2, p.expand(7));
		assertEquals(7, p.length());
		try {
			p.expand(6);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
