/*
 * Converts between ints and little-endian byte arrays, keeping at most four bytes when reading,
 * and slices or splices byte arrays by wrapping copies in VarPool, whose bounds checks then apply
 * to the arguments.
 */
package ixlatia.util;

/**
 * 汎用ライブラリ.<br>
 */
public class Util {
	/**
	 * 数を下位優先かつリトルエンディアン形式のlenバイトのバイト列に変換する.<br>
	 * 0x163の場合、len=2なら0x63,0x01を返す.<br>
	 * @param value 変換する数
	 * @param len 変換するバイト数
	 * @returns バイト列(lenが負の場合はnull)
	 */
	public static byte[] intToBytes(int value, int len){
		if(len<0)return null;

		byte[] out = new byte[len];
		for(int i=0; i<len; i++) {
			// The unsigned shift feeds zeros once the int runs out, so intToBytes(-1, 6) gives FF
			// FF FF FF 00 00; len 0 gives an empty array.
			out[i] = (byte) (value);
			value>>>=8;
		}
		return out;
	}


	/**
	 * バイト配列を下位優先かつ
	 * [リトルエンディアンで]整数にする
	 * 内部的には4byteまで.<br>
	 * - 4byte以上ある場合は4byteまで<br>
	 * - つまり符号は付加されると考える.<br>
	 * -nullを渡せば0を返す<br>
	 */
	public static int bytesToInt(byte[] a) {
		if(a==null)return 0;

		int t=0;
		for(int k=0; k<4 && k<a.length; k++) {
			// Shifts do not overlap, so += acts like OR; a fourth byte lands in the sign bit, so
			// FF FF FF FF gives -1 while three or fewer bytes never give a negative.
			t += (a[k] & 0x000000ff)<<(8*k);
		}
		return t;
	}
	/**
	 * 第1引数の変換元バッファのstart位置から、
	 * length数だけバイトを読み取り、
	 * バイト列を下位優先かつリトルエンディアンで整数にする
	 * 内部的には4byteまで.<br>
	 * - 4byte以上ある場合は4byteまで<br>
	 * - つまり符号は付加されると考える.<br>
	 * -nullを渡せば0を返す<br>
	 */
	public static int bytesToInt(byte[] a, int start, int length){
		if(a == null)return 0;

		int t=0;
		// Stops at 4 bytes, at the array's end and at length: {1,2,3,4,5} with start 3 and length
		// 4 reads two bytes, giving 0x0504.
		for(int k=0; k<4 && k<a.length-start && k<length; k++) {
			t += (a[start + k] & 0x000000ff)<<(8*k);
		}
		return t;
	}


	/**
	 * メソッドbytesToInt() の逆. すなわち、下位優先リトルエンディアンにする<br>
	 * 引数の4byte数を返す
	 *
	 */
	public static byte[] intToBytes(int a) {
		byte[] ret = new byte[4];

		ret[0] = (byte) (a & 0xff);
		ret[1] = (byte) ((a>>8) & 0xff);
		ret[2] = (byte) ((a>>16) & 0xff);
		ret[3] = (byte) ((a>>24) & 0xff);

		return ret;
	}
	/**
	 * 配列bをoffから始めてlenの長さ取り出して返す
	 */
	public static byte[] subBytes(byte[] b, int off, int len) {
		// VarPool clones b, so the result is a fresh array; an out-of-range slice throws
		// IndexOutOfBoundsException.
		return new VarPool(b).read(off, len);
	}
	/**
	 * intoのクローンのインデックスoffの位置に
	 * insのすべてを挿入する
	 * @return 挿入後の配列.
	 */
	public static byte[] insert(byte[] into, byte[] ins, int off) {
		// into is cloned by the VarPool constructor and left unchanged.
		return new VarPool(into).insert(new VarPool(ins), off).toByteArray();
	}
	public static void putShort(byte[] buf, int place, int value) {
		// Low byte at place, next byte at place+1; higher bits of value are dropped.
		buf[place] = (byte) (value);
		buf[place+1] = (byte) (value>>>8);
	}
}
