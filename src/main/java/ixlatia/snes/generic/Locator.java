/*
 * Converts a ROM position between three forms: the file offset (PC), the offset past the
 * 0x200-byte header (ROM), and a SNES address whose 32 KB banks appear at 0x8000-0xFFFF. Only the
 * file offset is stored, and each other form is computed on every call.
 */
package ixlatia.snes.generic;

import static ixlatia.snes.generic.SnesConsts.HEADER_LEN;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import ixlatia.util.KConsts;

public class Locator {
	protected int pcaddr = -1;

	public enum AddressType {
		SNES_ADDR, PC_ADDR, ROM_ADDR
	};

	public Locator(int addr, AddressType type) {
		switch (type) {
		case SNES_ADDR:
			// The address must lie in the upper half of its bank.
			if ((addr & 0x8000) == 0 || addr < 0 || addr >= 0x1000200) {
				throw new IllegalArgumentException("SNESアドレスが不正です。");
			}
			int bank = addr >>> 16;
			// Banks 0xF0-0xFF fold onto 0x70-0x7F.
			if (0xF0 <= bank && bank <= 0xFF)
				bank -= 0x80;
			// Example: 0x018000 gives (1 << 15) + 0 + 0x200 = 0x8200.
			this.pcaddr = (bank << 15) + (addr & 0x7FFF) + HEADER_LEN;
			break;
		case PC_ADDR:
			this.pcaddr = addr;
			break;
		case ROM_ADDR:
			this.pcaddr = addr + HEADER_LEN;
			break;
		default:
			assert false;
			throw new IllegalArgumentException();
		}
	}

	public Locator(int pc) {
		this.pcaddr = pc;
	}

	public int get(Locator.AddressType type) {
		switch (type) {
		case SNES_ADDR:
			return getSnes();
		case PC_ADDR:
			return getPC();
		case ROM_ADDR:
			return getRom();
		default:
			throw KConsts.xia;
		}
	}

	public int getPC() {
		return pcaddr;
	}

	public int getSnes() {
		if (pcaddr < HEADER_LEN) {
			return -1;
		} else if (pcaddr < 0x380200) {
			int out = 0x8000;
			int rom = (pcaddr - HEADER_LEN);
			out += (rom >> 15) << 16;
			out += rom & 0x7FFF;
			return out;
		} else if (pcaddr < 0x400200) {
			int out = 0x808000;
			int rom = pcaddr - HEADER_LEN;
			out += (rom >> 15) << 16;
			out += rom & 0x7FFF;
			return out;
		} else {
			return -1;
		}
	}

	public int getRom() {
		return pcaddr - HEADER_LEN;
	}

	/**
	 * A position with no SNES form prints as ffffffff.
	 */
	public String toString() {
		StringBuilder sbr = new StringBuilder();
		sbr.append("PC  :0x");
		sbr.append(Integer.toHexString(this.getPC()));
		sbr.append("\r\n");
		sbr.append("SNES:0x");
		sbr.append(Integer.toHexString(this.getSnes()));
		sbr.append("\r\n");
		return sbr.toString();
	}

	/**
	 * Reads hex file offsets from standard input and prints both forms, until a negative value
	 * such as -1 is entered.
	 */
	public static void main(String[] args) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		for (boolean lasts = true; lasts;) {
			System.out.print("0x");
			String s1 = br.readLine();
			int i1 = Integer.parseInt(s1, 16);
			if (i1 < 0) {
				lasts = false;
				break;
			}
			Locator l = new Locator(i1);
			System.out.println(l);
		}
	}

	public static int pc2snes(int addr) {
		return new Locator(addr, AddressType.PC_ADDR).getSnes();
	}

	public static int snes2pc(int addr) {
		return new Locator(addr, AddressType.SNES_ADDR).getPC();
	}

}
