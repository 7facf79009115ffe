/*
 * Opens a SNES ROM image as a random-access file, checks its length and inserts a 0x200-byte
 * header when it is missing, so every position it handles is a file offset that counts the header.
 * One cursor, pos, serves sequential reads and writes. Each of them seeks the file to pos,
 * advances pos through skip, which refuses to cross a 32 KB bank, and only then moves the bytes.
 * Addressed byte reads and writes convert through Locator and restore pos afterwards. The caller
 * must close it.
 */
package ixlatia.snes.generic;

import static ixlatia.snes.generic.SnesConsts.HEADER_LEN;
import static ixlatia.snes.generic.SnesConsts.xbo;
import static ixlatia.snes.generic.SnesConsts.xil;
import static ixlatia.snes.generic.SnesConsts.xno;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

import ixlatia.snes.generic.Locator.AddressType;
import ixlatia.util.Util;

/**
 * snesファイルを編集するためのユーティリティクラス. ヘッダ付き・無しに対応しています。
 * ヘッダ無しのファイルは開くときにヘッダが付加されます。
 */
public class RomAccessor implements Closeable, Iterable<byte[]> {
	private RandomAccessFile raf = null;
	private int pos = 0;

	/**
	 * The length must exceed 0x200 and may have only bit 9 and bits 19 and up set, so it is a
	 * multiple of 0x80000, optionally plus a 0x200 header: 0x100000 and 0x100200 pass, while
	 * 0x108000 fails.
	 */
	private boolean valid() throws IOException {
		if (!opened()) {
			return false;
		}
		if (raf.length() <= HEADER_LEN) {
			return false;
		}
		if ((((int) raf.length()) & (0x7FDFF)) != 0) {
			return false;
		}
		return true;
	}

	// ----------------------------------------------------------------------------------
	// initialize
	// ----------------------------------------------------------------------------------
	public RomAccessor(File file) throws IOException {
		this(file, true);
	}
	/**
	 * A headerless file opened read-only fails in addHeader, since "r" mode forbids setLength, and
	 * the catch below then closes it.
	 */
	public RomAccessor(File file, boolean writable) throws IOException {
		raf = new RandomAccessFile(file, writable ? "rw" : "r");
		try {
			if (!valid()) {
				throw xil;
			}
			if (!hasHeader()) {
				addHeader();
			}
		} catch (IOException iox) {
			// The file is closed before the failure reaches the caller.
			close();
			throw iox;
		}
	}
	public boolean opened() {
		if (raf != null) {
			return true;
		} else {
			return false;
		}
	}

	// ----------------------------------------------------------------------------------
	// primitives
	// ----------------------------------------------------------------------------------
	public void close() throws IOException {
		if (raf != null)
			raf.close();
		// Clearing raf makes opened() false, so a second close does nothing.
		raf = null;
		pos = 0;
	}

	/**
	 * Warns and closes when the accessor is collected while still open.
	 */
	protected void finalize() {
		if (raf != null) {
			System.err.println("RsrcLeak @ ixlaTia.snes.RomAccessor.finalize()");
			try {
				close();
			} catch (IOException iox) {
			}
		}
	}

	// ----------------------------------------------------------------------------------
	// accessors.
	//-----------------------------------------------------------------------------------
	public int tell(AddressType type) throws IOException {
		return (new Locator(tellPC(), AddressType.PC_ADDR)).get(type);
	}

	private int tellPC() throws IOException {
		if (!opened()) {
			throw xno;
		} else
			return pos;
	}
	/**
	 * Counts 32 KB banks. The 0x200 header drops out of the shift, so 0x80200 bytes give 16.
	 */
	public int banks() throws IOException {
		if (!opened()) {
			throw xno;
		} else return (int) raf.length() >> 15;
	}
	/**
	 * Adds 0x80000 bytes, which is 16 banks and keeps the length valid. Nothing happens at 64
	 * banks or more.
	 */
	public void expand() throws IOException {
		if (!valid()) {
			throw xil;
		}
		if (banks() < 64)
			raf.setLength(raf.length() + (1024 * 1024 / 2));
	}
	private boolean hasHeader() throws IOException {
		if (!valid()) {
			throw xil;
		}
		// Given a valid length, bit 9 is set only when a header is present.
		if ((raf.length() & HEADER_LEN) != 0) {
			return true;
		}
		else
			return false;
	}

	//-----------------------------------------------------------------------------------
	// I/O functions.
	//-----------------------------------------------------------------------------------

	public void seek(int p, AddressType type) throws IOException {
		seekPC(new Locator(p, type).getPC());
	}

	/**
	 * Accepts 0 to length minus one; the file length itself is rejected.
	 */
	private void seekPC(int p) throws IOException {
		if (p < raf.length() && p >= 0) {
			pos = p;
		} else {
			throw xil;
		}
	}

	public byte readByte() throws IOException {
		return readBytes(1)[0];
	}

	public void writeByte(int value) throws IOException {
		write(new byte[] { (byte) value });
	}

	/**
	 * skip runs before the read, so a span crossing a bank throws before any byte is read and with
	 * pos unchanged.
	 */
	public byte[] readBytes(int length) throws IOException {
		byte[] out = new byte[length];
		raf.seek(pos);
		skip(length);
		raf.read(out, 0, length);
		return out;
	}

	public void write(byte[] data) throws IOException {
		raf.seek(pos);
		skip(data.length);
		raf.write(data, 0, data.length);
	}

	//[[ Internals
	// Advances the position; crossing into a following bank is only allowed when ending exactly on its start.
	public void skip(int count) throws IOException {
		// Works on ROM offsets. From pos 0x8200 (ROM 0x8000), 0x8000 bytes end exactly on bank 2's
		// start and pass, while 0x8001 bytes throw.
		int start = (pos - HEADER_LEN);
		int end = start + count;
		if ((start >>> 15) != (end >>> 15)
				&& (end != (((start >>> 15) + 1) << 15))) {
			throw xbo;
		}
		pos = end + HEADER_LEN;
	}

	/**
	 * Only 0 to 3 bytes are allowed; 4 or more throw InternalError.
	 */
	private int readInt(int bytes) throws IOException {
		if (bytes >= 4 || bytes < 0)
			throw new InternalError();
		return Util.bytesToInt(readBytes(bytes));
	}

	private void writeInt(int val, int bytes) throws IOException {
		if (bytes >= 4 || bytes < 0)
			throw new InternalError();
		write(Util.subBytes(Util.intToBytes(val), 0, bytes));
	}

	//]] Internals

	public short readShort() throws IOException {
		return (short) readInt(2);
	}
	public int readUShort() throws IOException {
		return readInt(2);
	}
	public void writeShort(int i) throws IOException {
		writeInt(i, 2);
	}

	public int read24() throws IOException {
		return readInt(3);
	}

	public void write24(int i) throws IOException {
		writeInt(i, 3);
	}

	/**
	 * A null list gives null. Each byte is read at its own address, and pos is left as it was.
	 */
	public byte[] read(int[] poss, AddressType type) throws IOException {
		if (poss == null)
			return null;

		int len = poss.length;
		byte[] out = new byte[len];
		for (int k = 0; k < len; k++) {
			out[k] = read(poss[k], type);
		}
		return out;
	}

	public void read(byte[] buffer, int start, int length) throws IOException {
		raf.seek(pos);
		skip(length);
		raf.read(buffer, start, length);
	}

	public byte read(int p, AddressType type) throws IOException {
		return readPC(new Locator(p, type).getPC());
	}

	private byte readPC(int p) throws IOException {
		// pos is restored afterwards, so lookups don't disturb sequential access. A single byte
		// never crosses a bank, so skip cannot throw here. saved may equal the file length after
		// sequential access reached the end, so it is restored without seekPC's range check.
		int saved = tellPC();
		seekPC(p);
		byte value = readByte();
		pos = saved;
		return value;
	}

	/**
	 * The arguments are checked before any byte is written, so a bad call changes nothing.
	 */
	public void write(int[] poss, byte[] data, AddressType type) throws IOException {
		if (poss == null) {
			throw new IllegalArgumentException("write:poss==null");
		} else if (data == null) {
			throw new IllegalArgumentException("write:a==null");
		} else if (poss.length != data.length) {
			throw new IllegalArgumentException("write:poss.length!=a.length");
		} else {
			for (int k = 0; k < poss.length; k++) {
				write(poss[k], data[k], type);
			}
		}
	}

	public void write(int position, int value, AddressType type) throws IOException {
		writePC(new Locator(position, type).getPC(), (byte) value);
	}

	/**
	 * Same save-and-restore as readPC, so addressed writes leave the sequential cursor alone.
	 */
	private void writePC(int p, byte value) throws IOException {
		int saved = tellPC();
		seekPC(p);
		writeByte(value);
		pos = saved;
	}

	////////////////////////////////////////////////////////////////////////////////
	// extensions.
	////////////////////////////////////////////////////////////////////////////////

	// Searches the banks from 0x10 on for a free run of the given size, skipping RATS-protected areas.
	public int getBlank(int size) throws IOException {
		// Sizes beyond one bank yield -1, and zero yields 0x80200, the file offset of bank 0x10.
		// Any other result is a file offset.
		if (size < 0 || size > 0x8000) {
			return -1;
		} else if (size == 0) {
			return 0x80200;
		} else {
			int bankCount = this.banks();
			int res = -1;
			boolean lasts = true;
			byte[] star = ("STAR").getBytes();
			// Each bank starts a fresh run and a fresh tag match, so a run never spans banks.
			// Banks below 0x10 are never searched.
			for (int k = 0x10; k < bankCount && lasts; k++) {
				raf.seek(k * 0x8000 + HEADER_LEN);
				int count = 0;
				int bl = 0;
				for (int x, i = 0; i < 0x8000 && lasts; i++) {
					x = raf.readByte();
					// Bytes that continue "STAR" in order are not counted. Any other byte counts
					// as free whatever its value, and a byte that breaks the sequence starts it anew.
					if (x != star[count])
						count = 0;
					if (x == star[count]) {
						if (++count >= star.length) {
							int len = raf.readUnsignedByte();
							len += (raf.readUnsignedByte()) << 8;
							int check = raf.readUnsignedByte();
							check += (raf.readUnsignedByte()) << 8;
							i += 4;
							// A tag whose length and complement add to 0xFFFF skips its block (the
							// tag stores length minus one) and restarts the run. Any other tag
							// counts its 8 bytes as free. i counts the skipped bytes too, so the
							// scan ends at the bank's end.
							if ((len + check) == 0xFFFF) {
								raf.seek(raf.getFilePointer() + len + 1);
								i += len + 1;
								bl = count = 0;
							} else {
								bl += 8;
							}
							count = 0;
						}
					} else // 誤データなら
					{
						if (++bl >= size) {
							lasts = false;
							// The file pointer sits just past the last free byte, so subtracting
							// size gives the run's start: size 0x10 ending at 0x80210 gives
							// 0x80200.
							res = (int) raf.getFilePointer() - size;
						}
					}
				}
			}
			return res;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	//Internals
	////////////////////////////////////////////////////////////////////////////////

	private void addHeader() throws IOException {
		int oldLength;
		if (hasHeader())
			return;
		else
			oldLength = (int) raf.length();

		// The image moves toward the end, so 256-byte blocks are copied from last to first and no
		// block is overwritten before it is read. A valid length is a multiple of 0x100, so the
		// blocks line up with offset 0.
		raf.setLength(oldLength + HEADER_LEN);

		// shift the whole image back by the header length
		for (int k = oldLength - 0x100; k >= 0; k -= 0x100) {
			raf.seek(k);
			byte[] buf = new byte[0x100];
			raf.read(buf);
			raf.seek(k + HEADER_LEN);
			raf.write(buf);
		}
		byte[] header = new byte[HEADER_LEN];
		for (int k = 1; k < HEADER_LEN; k++)
			header[k] = 0;
		// The header is all zero except its first byte, 0x40.
		header[0] = 0x40;
		raf.seek(0);
		raf.write(header);
	}

	/**
	 * The file length in the requested form; ROM_ADDR gives the length minus 0x200.
	 */
	public int size(AddressType type) throws IOException {
		return new Locator((int) raf.length(), AddressType.PC_ADDR).get(type);
	}

	/**
	 * Walks the banks from 0 up using the accessor's own cursor, so iterating moves pos.
	 */
	private class BankIterator implements Iterator<byte[]> {
		private int bank;

		public BankIterator() {
			bank = 0;
		}

		/**
		 * Reading a whole bank ends exactly on the next bank's start, which skip allows. The end
		 * of the banks or an I/O error gives null instead of an exception.
		 */
		public byte[] next() {
			try {
				if (hasNext()) {
					byte[] out;
					seek(bank * 0x8000, AddressType.ROM_ADDR);
					out = readBytes(0x8000);
					bank++;
					return out;
				} else
					return null;
			} catch (IOException iox) {
				return null;
			}
		}

		public boolean hasNext() {
			try {
				if (bank < banks())
					return true;
				else
					return false;
			} catch (IOException iox) {
				return false;
			}
		}

		public void remove() {
			throw new UnsupportedOperationException("BankIterator.remove() is not supported.");
		}
	}

	public Iterator<byte[]> iterator() {
		return new BankIterator();
	}

	/**
	 * Same seek, skip, write order as write(byte[]), applied to a slice of data.
	 */
	public void write(byte[] data, int start, int length) throws IOException {
		raf.seek(pos);
		skip(length);
		raf.write(data, start, length);
	}
}
