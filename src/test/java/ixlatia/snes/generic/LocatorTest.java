/*
 * Exercises Locator's mapping between file offsets with a 0x200-byte header (PC), headerless
 * offsets (ROM) and SNES bank:address values, and its console loop that reads hex input.
 */
package ixlatia.snes.generic;

import static org.junit.Assert.*;

import org.junit.Test;

import ixlatia.snes.generic.Locator.AddressType;
import ixlatia.util.Console;

public class LocatorTest {
	@Test
	public void mainPrintsBothFormsUntilNegative() throws Exception {
		// Input 8200 is read as PC 0x8200 and printed with its SNES form; the second "0x" is the
		// prompt shown before -1 ends the loop.
		String out = Console.run("8200\n-1\n", () -> Locator.main(new String[0]));
		assertEquals("0xPC  :0x8200\r\nSNES:0x18000\r\n\n0x", out);
	}

	@Test
	public void convertsAddresses() {
		// PC 0x8323 minus the header is ROM 0x8123, which is bank 1, address 0x8000 + 0x123.
		assertEquals(0x018123, Locator.pc2snes(0x8323));
		assertEquals(0x8323, Locator.snes2pc(0x018123));
		assertEquals(0x8123, new Locator(0x018123, AddressType.SNES_ADDR).get(AddressType.ROM_ADDR));
		assertEquals(0x300, new Locator(0x100, AddressType.ROM_ADDR).getPC());
		// banks 70-7F are shown as F0-FF, and F0-FF fold back
		assertEquals(0xF08000, Locator.pc2snes(0x380200));
		assertEquals(0x380200, Locator.snes2pc(0xF08000));
		assertEquals(0x380200, Locator.snes2pc(0x708000));
		// PC 0x100 lies inside the header, and PC 0x400200 is ROM 0x400000, bank 0x80, so both
		// give -1.
		assertEquals(-1, Locator.pc2snes(0x100));
		assertEquals(-1, Locator.pc2snes(0x400200));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsLowHalfOfBank() {
		Locator.snes2pc(0x017FFF);
	}
}
