/*
 * Builds a level file in memory from eight byte sections and writes it out. Callers fill sections
 * through the update methods, which all end in updateContent storing a copy per index. create then
 * calls link, which emits a fixed 64-byte header, a 64-byte table of offset and length pairs from
 * makeTable, and the sections in index order.
 */
package solrino.snes.smw.extract;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixlatia.util.Util;

public final class MWLAccessor {
	
	/** 
	 * Sections of the MWL file.
	 * Index:<br>
	 * 0: secondary header<br>
	 * 1: layer 1<br>
	 * 2: layer 2<br>
	 * 3: sprites<br>
	 * 4: palette<br>
	 * 5-7: other sections<br>
	 */
	private byte[][] contents;
	
	public MWLAccessor() {
		// Eight slots, one per table entry, which stay null until set.
		contents = new byte[8][];
	}
	
	/**
	 * Section 0 is always 64 bytes: the LM value as two bytes from Util.intToBytes, then the four
	 * given bytes, then zeros.
	 */
	public void update2ndHeader(int LM, byte[] data) {
		if (data.length != 4)
			throw new IllegalArgumentException();
		byte[] result = new byte[64];
		System.arraycopy(Util.intToBytes(LM, 2), 0, result, 0, 2);
		System.arraycopy(data, 0, result, 2, 4);
		Arrays.fill(result, 6, 64, (byte) 0x0);
		updateContent(0, result, 0, result.length);
	}
	
	public void updateLayer1(int snesaddr, byte[] data) {
		byte[] content = new byte[8+data.length];
		Arrays.fill(content, (byte)0x00);
		// The 8-byte prefix keeps bytes 0-3 zero and puts the address in bytes 4-7, ahead of the
		// data.
		System.arraycopy(Util.intToBytes(snesaddr, 4), 0, content, 4, 4);
		System.arraycopy(data, 0, content, 8, data.length);
		updateContent(1, content, 0, content.length);
	}
	
	public void updateLayer2(int snesaddr, byte[] data) {
		byte[] content = new byte[8+data.length];
		Arrays.fill(content, (byte)0x00);
		System.arraycopy(Util.intToBytes(snesaddr, 4), 0, content, 4, 4);
		System.arraycopy(data, 0, content, 8, data.length);
		updateContent(2, content, 0, content.length);
	}
	
	public void updateSprite(int snesaddr, byte[] data) {
		byte[] content = new byte[8+data.length];
		Arrays.fill(content, (byte)0x00);
		System.arraycopy(Util.intToBytes(snesaddr, 4), 0, content, 4, 4);
		System.arraycopy(data, 0, content, 8, data.length);
		updateContent(3, content, 0, content.length);
	}
	
	public void updatePalette(byte[] data) {
		updateContent(4, data, 0, data.length);
	}
	
	public void update5(byte[] data) {
		byte[] content = new byte[8];
		Arrays.fill(content, (byte)0x00);
		updateContent(5, content, 0, content.length);
	}
	
	public void update6(byte[] data) {
		byte[] content = new byte[8];
		Arrays.fill(content, (byte)0x00);
		updateContent(6, content, 0, content.length);
	}
	
	/**
	 * 32 bytes of 0xFF, except the first two, which are set to 0x01 and 0x00.
	 */
	public void update7(byte[] data) {
		byte[] content = new byte[32];
		Arrays.fill(content, (byte)0xFF);
		content[0] = 0x01;
		content[1] = 0x00;
		updateContent(7, content, 0, content.length);
	}
	
	public void updateContent(int num, byte[] data, int pos, int len) {
		if (num <= -1 || num >= 8)
			throw new IllegalArgumentException();
		// Stores a copy, so later changes to the caller's array don't reach the file; a pos+len
		// past the array's end pads the copy with zeros.
		contents[num] = Arrays.copyOfRange(data, pos, pos+len);
	}
	
	public void create(File f) throws IOException {
		byte[] out = link();
		Writing.write_to_file(f, out);
	}
	
	private byte[] link() {
		//RULES: decides header, makes table, and connect all 8 byte arrays
		
		//missing sections are replaced with empty arrays
		for (int i=0; i<contents.length; ++i) {
			// An empty array gives a table entry of length 0 whose offset equals the next
			// section's; the replacement stays in contents after create.
			if (contents[i] == null) {
				assert false;
				contents[i] = new byte[0];
			}
		}
		
		ArrayList<Byte> buffer = new ArrayList<>();
		
		//makes header (64 bytes)
		byte[] header = new byte[] {
			// 0x00-0x03: "LMc", 1
			(byte) 'L',
			(byte) 'M',
			(byte) 'c',
			(byte) 1,
			// 0x04-0x07
			(byte) 0x40, (byte) 0, (byte) 0, (byte) 0,
			// 0x08-0x0F
			(byte) 0x40, (byte) 0, (byte) 0, (byte) 0,
			(byte) 0, (byte) 0, (byte) 0, (byte) 0,
			// 0x10-0x3F: signature text
			(byte) 'L', (byte) 'u', (byte) 'n', (byte) 'a', (byte) 'r', (byte) ' ', (byte) 'M', (byte) 'a',
			(byte) 'g', (byte) 'i', (byte) 'c', (byte) ' ', (byte) '1', (byte) '.', (byte) '6', (byte) '3',
			(byte) 0x20, (byte) 0x20, (byte) 0xA9, (byte) 0x32, (byte) 0x30, (byte) 0x30, (byte) 0x35, (byte) 0x20,
			(byte) 0x46, (byte) 0x75, (byte) 0x53, (byte) 0x6F, (byte) 0x59, (byte) 0x61, (byte) 0x20, (byte) 0x20,
			(byte) 0x44, (byte) 0x65, (byte) 0x66, (byte) 0x65, (byte) 0x6E, (byte) 0x64, (byte) 0x65, (byte) 0x72,
			(byte) 0x20, (byte) 0x6F, (byte) 0x66, (byte) 0x20, (byte) 0x52, (byte) 0x65, (byte) 0x6C, (byte) 0x6D,
		};
		
		addArray(buffer, header);
		addArray(buffer, makeTable());
		// Sections must be appended in the same index order makeTable used, or the table's offsets
		// would point at the wrong data.
		for (byte[] section : contents)
			addArray(buffer, section);
		return toArray(buffer);
	}
	
	private byte[] makeTable() {
		byte[] MWLTable = new byte[8*8];
		assert MWLTable.length == 8*contents.length;
		// starts from 0x80 (128)
		// each entry: position (4 bytes), length (4 bytes)
		int cursor = 0x80;
		for (int i=0; i<contents.length; ++i) {
			int len = contents[i].length;
			System.arraycopy(Util.intToBytes(cursor, 4), 0, MWLTable, i*8, 4);
			System.arraycopy(Util.intToBytes(len, 4), 0, MWLTable, i*8+4, 4);
			cursor += len;
		}
		return MWLTable;
	}
	
	private static void addArray(ArrayList<Byte> dest, byte[] array) {
		// Reserves room once so that adding each byte does not regrow the list repeatedly.
		dest.ensureCapacity(dest.size() + array.length);
		for (byte b : array)
			dest.add(b);
	}
	
	private static byte[] toArray(List<Byte> src) {
		byte[] result = new byte[src.size()];
		for (int i=0; i<result.length; ++i)
			result[i] = src.get(i);
		return result;
	}
	
}
