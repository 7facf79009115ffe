/*
 * Holds the 0x200-byte header length and shared IOException instances for: already open, bad
 * length, not open, and a bank overrun.
 */
package ixlatia.snes.generic;

import java.io.IOException;

/**
 * Environment parameters of SNES.
 */
public class SnesConsts {
	public static final int HEADER_LEN = 0x200;
	// //////////////////////////
	//errors.
	////////////////////////////
	public static final IOException xao = new IOException("すでに開かれています。");
	public static final IOException xil = new IOException("長さが不正です。");
	public static final IOException xno = new IOException("開かれていません。");
	public static final IOException xbo = new IOException("バンクをオーバーしました。");
}
