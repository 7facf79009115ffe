/*
 * Tests RomAccessor, opened through Rom on temporary files, mostly on the 16-bank synthetic image.
 * It covers the header added to headerless images, reads and writes by PC, ROM or SNES address,
 * the refusal to cross a bank, and expansion and free-space search around RATS-guarded blocks.
 * Failures arrive as the shared SnesConsts exception instances, checked by identity.
 */
package ixlatia.snes.generic;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixlatia.snes.generic.Locator.AddressType;

public class RomAccessorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private RomAccessor open(byte[] image) throws IOException {
		return new Rom(SyntheticRom.write(tmp.newFile(), image)).open();
	}

	@Test
	public void headerlessRomGetsHeader() throws Exception {
		byte[] image = new byte[0x80000];
		image[0] = 0x12;
		image[0x7FFFF] = 0x34;
		RomAccessor ra = open(image);
		// The 0x80000-byte image gains a 0x200-byte header, so the PC size is 0x80200 while the
		// ROM size stays 0x80000, and the header's first byte reads 0x40.
		assertEquals(0x80200, ra.size(AddressType.PC_ADDR));
		assertEquals(0x80000, ra.size(AddressType.ROM_ADDR));
		assertEquals(0x40, ra.read(0, AddressType.PC_ADDR));
		// SNES 00:8000 is ROM 0, the image's first byte.
		assertEquals(0x12, ra.read(0x008000, AddressType.SNES_ADDR));
		assertEquals(0x34, ra.read(0x7FFFF, AddressType.ROM_ADDR));
		ra.close();
	}

	@Test
	public void readOnlyOpenRefusesHeaderlessRom() throws Exception {
		File f = SyntheticRom.write(tmp.newFile(), new byte[0x80000]);
		try {
			new Rom(f).open(false);
			fail();
		} catch (IOException expected) {
		}
		try {
			// A 0x8000-byte image is rejected with the same xil instance that a seek past the file
			// end throws.
			new Rom(SyntheticRom.write(tmp.newFile(), new byte[0x8000])).open();
			fail();
		} catch (IOException expected) {
			assertSame(SnesConsts.xil, expected);
		}
	}

	@Test
	public void readsAndWritesAtEachAddressType() throws Exception {
		RomAccessor ra = open(SyntheticRom.build());
		ra.seek(0x018000, AddressType.SNES_ADDR);
		// Three plus two bytes written from SNES 01:8000 leave the position at 01:8005, which is
		// PC 0x8205 and ROM 0x8005.
		ra.write24(0x123456);
		ra.writeShort(0x89AB);
		assertEquals(0x018005, ra.tell(AddressType.SNES_ADDR));
		ra.seek(0x8200, AddressType.PC_ADDR);
		assertEquals(0x123456, ra.read24());
		// readShort sign-extends 0x89AB, while readUShort at ROM 0x8003, the same byte, returns it
		// unsigned.
		assertEquals((short) 0x89AB, ra.readShort());
		ra.seek(0x8003, AddressType.ROM_ADDR);
		assertEquals(0x89AB, ra.readUShort());
		// A write given its own address leaves the position where readUShort left it.
		ra.write(0x8000, 0x77, AddressType.ROM_ADDR);
		assertEquals(0x8205, ra.tell(AddressType.PC_ADDR));
		// 0x77 was written at ROM 0x8000, which is PC 0x8200, and PC 0x8203 holds the low byte of
		// 0x89AB.
		assertArrayEquals(new byte[] { 0x77, (byte) 0xAB }, ra.read(new int[] { 0x8200, 0x8203 }, AddressType.PC_ADDR));
		ra.close();
	}

	@Test
	public void accessStopsAtBankEnd() throws Exception {
		RomAccessor ra = open(SyntheticRom.build());
		ra.seek(0x7FFE, AddressType.ROM_ADDR);
		// Two bytes from ROM 0x7FFE end exactly at the bank boundary, which is allowed.
		ra.readBytes(2);
		assertEquals(0x8000, ra.tell(AddressType.ROM_ADDR));
		ra.seek(0x7FFE, AddressType.ROM_ADDR);
		try {
			// Three bytes would cross into the next bank, so the read fails with xbo and the
			// position does not move.
			ra.read24();
			fail();
		} catch (IOException e) {
			assertSame(SnesConsts.xbo, e);
		}
		assertEquals(0x7FFE, ra.tell(AddressType.ROM_ADDR));
		try {
			// PC 0x80200 equals the file length, one past the last byte.
			ra.seek(0x80200, AddressType.PC_ADDR);
			fail();
		} catch (IOException e) {
			assertSame(SnesConsts.xil, e);
		}
		ra.close();
	}

	@Test
	public void iteratesBanks() throws Exception {
		RomAccessor ra = open(SyntheticRom.build());
		int banks = 0;
		for (Iterator<byte[]> it = ra.iterator(); it.hasNext(); banks++) {
			byte[] bank = it.next();
			assertEquals(0x8000, bank.length);
			if (banks == 0xE)
				assertArrayEquals(new byte[] { 3, 0 }, new byte[] { bank[0], bank[1] });
		}
		// 0x80000 ROM bytes make 16 banks of 0x8000; bank 0xE starts at PC 0x70200, where the
		// music data begins with 3, 0.
		assertEquals(16, banks);
		// a lookup after the iteration reached the end of the file restores that position
		assertEquals(3, ra.read(0x70200, AddressType.PC_ADDR));
		ra.close();
	}

	@Test
	public void lunarExpandDoublesSixteenBanks() throws Exception {
		RomAccessor ra = open(SyntheticRom.build());
		Common.lunarExpand(ra);
		assertEquals(32, ra.banks());
		// After expansion both PC 0x81D7 and PC 0x101D7, which are 0x8000 apart, read 0x0A, and a
		// second call still leaves 32 banks.
		assertEquals(0x0A, ra.read(0x81D7, AddressType.PC_ADDR));
		assertEquals(0x0A, ra.read(0x101D7, AddressType.PC_ADDR));
		Common.lunarExpand(ra);
		assertEquals(32, ra.banks());
		ra.close();
	}

	@Test
	public void getBlankSkipsRatsProtectedBlock() throws Exception {
		RomAccessor ra = open(SyntheticRom.build());
		Common.lunarExpand(ra);
		// 0x8001 bytes exceed one 0x8000-byte bank, so no place is found.
		assertEquals(-1, ra.getBlank(0x8001));
		int b = ra.getBlank(0x100);
		// The first free run is at PC 0x80200, the start of bank 0x10, the first bank added by
		// expansion.
		assertEquals(0x80200, b);
		ra.seek(b, AddressType.PC_ADDR);
		ra.write(Common.ratsGuard(new byte[0x100]));
		// The guarded block takes an 8-byte tag plus 0x100 bytes, so the next free byte is 0x80200
		// + 8 + 0x100 = 0x80308.
		assertEquals(0x80308, ra.getBlank(0x100));
		// a tag whose check does not match protects nothing, and its 8 bytes count as free
		ra.write(0x80206, 0x01, AddressType.PC_ADDR);
		assertEquals(0x80200, ra.getBlank(0x100));
		// free bytes after a block at the end of bank 0x10 and at the start of 0x11 are two runs
		ra.seek(0x80200, AddressType.PC_ADDR);
		ra.write(Common.ratsGuard(new byte[0x7000]));
		// The block ends at 0x80200 + 8 + 0x7000 = 0x87208, which leaves only 0xFF8 bytes before
		// bank 0x11 at PC 0x88200, too few for 0x1000, so the search moves on to 0x88200.
		assertEquals(0x88200, ra.getBlank(0x1000));
		ra.close();
	}
}
