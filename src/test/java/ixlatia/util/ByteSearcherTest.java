/*
 * Tests ByteSearcher's exact, partial, shifted and greedy searches over one ten-byte array, plus
 * its bounded dump and copy helpers; results print as hex offsets followed by the matched bytes.
 */
package ixlatia.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ByteSearcherTest {
	private final ByteSearcher bs = new ByteSearcher(new byte[] { 1, 2, 3, 4, 1, 2, 9, 4, 0x11, 0x12 });

	@Test
	public void simpleSearchFindsWholeKeys() {
		assertEquals("Search Result:\n00000000:01 02\n00000004:01 02\n", bs.simpleSearch(new byte[] { 1, 2 }).toString());
		// With the second argument, this search yields one of the two hits.
		assertEquals(1, bs.simpleSearch(new byte[] { 1, 2 }, 1).matchCount());
		// 0x12 is the last byte, so the two-byte key cannot match there.
		assertEquals(0, bs.simpleSearch(new byte[] { 0x12, 0x13 }).matchCount());
		assertNull(bs.simpleSearch(new byte[0]));
	}

	@Test
	public void partialSearchCountsEqualBytes() {
		SearchResult r = bs.partialSearch(new byte[] { 1, 2, 3, 4 }, 0.75);
		// Offset 4 holds 1 2 9 4, which is three of the four key bytes, so the 0.75 threshold is
		// met exactly.
		assertEquals("Search Result:\n00000000:01 02 03 04\n00000004:01 02 09 04\n", r.toString());
		// the last position is tried though the key runs past the end
		assertEquals(1, bs.partialSearch(new byte[] { 0x12, 0x55 }, 0.5).matchCount());
	}

	@Test
	public void biasedSearchShiftsTheKey() {
		// The pairs that rise by one are 1 2, 2 3, 3 4, 1 2 and 0x11 0x12, five in all.
		assertEquals(5, bs.biasedSearch(new byte[] { 5, 6 }).matchCount());
		// With the limit 2, only the first two of those five are reported.
		assertEquals("Search Result:\n00000000:01 02\n00000001:02 03\n", bs.biasedSearch(new byte[] { (byte) 0xFE, (byte) 0xFF }, 2).toString());
		assertNull(bs.biasedSearch(new byte[] { 5 }));
		assertNull(bs.biasedSearch(new byte[] { 5, 6 }, -1));
	}

	@Test
	public void greedySearchGrowsTheMatch() {
		byte[] key = { 7, 3, 4, 1, 2, 8 };
		SearchResult r = bs.greedySearch(key, 3, 4);
		// 01 02 equals key bytes 3 and 4, and 03 04 01 02 equals key bytes 1 to 4.
		assertEquals("Search Result:\ncontent:00000000(ary:00000003),length=2:\n01 02\n"
				+ "content:00000002(ary:00000001),length=4:\n03 04 01 02\n", r.toString());
		assertNull(bs.greedySearch(key, 4, 4));
	}

	@Test
	public void dumpAndGetContentStayInBounds() {
		assertEquals("03 04", bs.dump(2, 2));
		// Offset 9 leaves only one byte for a two-byte dump, which gives an empty string.
		assertEquals("", bs.dump(9, 2));
		assertArrayEquals(new byte[] { 9, 4 }, bs.getContent(6, 2));
		assertNull(bs.getContent(-1, 2));
	}
}
