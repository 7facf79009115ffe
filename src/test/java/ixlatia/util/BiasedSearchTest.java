/*
 * Checks BiasedSearch, which finds the places where the data equals the key plus one constant,
 * taken modulo 256.
 */
package ixlatia.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class BiasedSearchTest {
	@Test
	public void findsKeyAtAnyDifference() {
		BiasedSearch s = new BiasedSearch(new byte[] { 11, 13, 0, 5, 7, (byte) 0xFF, 1 });
		int[][] hits = s.search(new byte[] { 1, 3 });
		// Each hit is [offset, bias]: 11-1 = 13-3 = 10, 5-1 = 7-3 = 4, and 0xFF-1 = 1-3 = 0xFE as
		// a byte.
		assertArrayEquals(new int[][] { { 0, 10 }, { 3, 4 }, { 5, 0xFE } }, hits);
		assertEquals("00000000:0b 0d\n00000003:05 07\n00000005:ff 01\n", s.detail(new byte[] { 1, 3 }).toString());
		assertNull(s.search(new byte[] { 1 }));
		assertEquals("", s.detail(new byte[] { 1 }).toString());
	}
}
