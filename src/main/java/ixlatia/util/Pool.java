/*
 * Wraps a fixed-length byte array with a read/write cursor, pos, and offers absolute reads and
 * writes by index plus cursor-relative ones that advance it. Each relative method does the
 * absolute operation at pos first and then calls skip, so a range error throws before pos moves.
 * Absolute methods check the whole range with checkBounds before copying, so a failing call
 * changes no byte. Multi-byte values go through Util as little-endian. VarPool replaces b to
 * resize, and the iterator and toString read b afresh on each call.
 */
package ixlatia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 読み書き位置(INT型で表される)を持ち、バイト列の読み書きを行う<br>
 * 読み書き位置が指定のバイト数進むメソッドにおいて、読み書きがバイト列の範囲を超える場合は、何も読み書きせずに例外を発生して停止する<br>
 * (10byte長のプールの読み書き位置が9にあるとき、2byte読むと何も読まずに例外を発生して、読み書き位置は9のままになる)<br>
 *
 */
public class Pool implements Iterable<Byte> {
	/**
	 * このプールが書き込み済みのユーザーデータを管理する.<br>
	 * このフィールドはnon-nullである
	 */
	protected byte[] b;
	/**
	 * プール中の読み書き位置.プール中はゼロオリジンだが、プールの端より右にある場合がある
	 */
	protected int pos;

	/**
	 * 引数の長さのプールを作成する
	 */
	public Pool(int s) {b = new byte[s];}
	/**
	 * 指定の内容のプールを作成する
	 */
	public Pool(byte[] a) {this.b = a.clone();}

	/**
	 * 読み書き位置を変更する.
	 */
	public void seek(int p) {
		// Only 0..length-1 is accepted and any other p is ignored without error, so seek cannot
		// place the cursor at the end even though skip can.
		if(p < b.length && p>=0)pos = p;
	}
	/**
	 * 読み書き位置を返す.
	 */
	public int tell() {return pos;}
	/**
	 * プールの内容の長さを返す
	 */
	public int length() {return b.length;}
	/**
	 * プールの内容のコピーを返す
	 */
	public byte[] toByteArray() {return b.clone();}

	/**
	 * 現在位置から1byte読み、読み出し位置を1増やす
	 * 一般的に1byteの読み出しを意味する.
	 */
	public byte readByte() {
		// The read checks bounds first, so at pos == length it throws and pos stays unchanged; a
		// successful read of the last byte leaves pos == length.
		byte res = read(pos);
		skip(1);
		return res;
	}
	/**
	 * 現在位置に1byte書き込み、書き込み位置を1増やす
	 * 一般的に1byteの書き込みを意味する.
	 */
	public void writeByte(byte a) {
		write(pos, a);
		skip(1);
	}
	/**
	 * 現在位置からl byte読み、読み出し位置をl増やす
	 */
	public byte[] readBytes(int l) {
		byte[] res = read(pos, l);
		skip(l);
		return res;
	}
	/**
	 * 現在位置に配列の全てを書き込み、書き込み位置をPool内書き込み数(a.length)増やす
	 */
	public int writeBytes(byte[] a) {
		// write has already checked the range, so the following skip cannot fail, and the count
		// returned is a.length.
		int s = write(pos, a);
		skip(s);
		return s;
	}
	/**
	 * 読み書き位置をi進め、
	 * 進めた数を返す.
	 * @returns 進めた数(i)
	 */
	public int skip(int i) {
		// pos + i may equal length, leaving the cursor just past the last byte; a negative i is
		// rejected, so the cursor never moves backwards here.
		if(checkBounds(pos, i)) {
			pos += i;
			return i;
		}
		else throw new IndexOutOfBoundsException();
	}
	/**
	 * リトルエンディアンで2byte読んでshort値に変換して返す.<br>
	 * @return 2byteの値をshort型にした数
	 */
	public short readS() {
		// The two bytes give 0..0xFFFF and the cast restores the sign: FE FF gives 0xFFFE, then
		// -2.
		return (short) Util.bytesToInt(readBytes(2));
	}
	/**
	 * short値のプールへの書き出し
	 * @see <code>readS()</code>
	 */
	public void writeS(short i) {
		// intToBytes sign-extends the short and only the low two bytes are kept: -2 gives FE FF FF
		// FF, then FE FF.
		writeBytes(Util.subBytes(Util.intToBytes(i), 0, 2));
	}

	/**
	 * 24bitの整数値(<code>0x000000</code>～<code>0xffffff</code>)を読んで返す.<br>
	 * 実際は3byte読み、リトルエンディアンで読んだのと同様の整数を返す.<br>
	 * @return 読んだ結果の数
	 */
	public int read24() {
		// The result is never negative: bytes 56 34 12 give 0x123456.
		return Util.bytesToInt(readBytes(3));
	}
	/**
	 * 24bit整数値(<code>read24()</code>参照)の書き込み
	 * @see <code>read24()</code>
	 */
	public void write24(int i) {
		// The top byte is dropped: 0x01ABCDEF is written as EF CD AB.
		writeBytes(Util.subBytes(Util.intToBytes(i), 0, 3));
	}


	/**
	 * 指定された各位置の1byteを読んで配列で返す
	 */
	public byte[] read(int[] poss) {
		// A null array gives null; each index is read on its own, and one bad index throws and
		// discards the bytes read so far.
		if(poss == null)return null;

		byte[] out = new byte[poss.length];
		for(int k=0; k<poss.length; k++) {
			out[k] = read(poss[k]);
		}
		return out;
	}
	/**
	 * 指定地点の1byteを読んで返す.(読み出し位置は変更しない)
	 */
	public byte read(int pos) {
		return read(pos, 1)[0];
	}
	/**
	 * 読み書きバッファの範囲内か調べる
	 */
	private boolean checkBounds(int st, int l) {
		// A range [st, st+l) is valid when it fits inside b; l == 0 at st == length passes, so an
		// empty read at the end returns an empty array.
		if(st<0 || l<0 || (st+l)>length())return false;
		else return true;
	}


	/**
	 * 指定の場所から連続して読み出す
	 * IndexOutOfBoundExceptionを発生する場合がある.<br>
	 * <b>プール内の異常なので復旧できない.</b>
	 * @param starts 読み出し開始位置
	 * @param len 読み出し数
	 */
	public byte[] read(int starts, int len) {
		if(!checkBounds(starts, len))throw new IndexOutOfBoundsException();
		byte[] out = new byte[len];
		System.arraycopy(b, starts, out, 0, len);
		return out;
	}

	/**
	 * starts位置から連続して(srcの内容と同じバイト数)書き込む.
	 * @param starts 書き込み開始位置
	 * @param src 書き込み内容
	 * @returns 読み書き位置は動かさず、実際に書き込んだ数を返す
	 * @throws IndexOutOfBoundsException プールの範囲を超えて書き込もうとした場合
	 * 	この場合一切書き込まない
	 * 	<b>プールの異常なので復旧できない</b>
	 */
	public int write(int starts, byte[] src) {
		if(!checkBounds(starts, src.length))throw new IndexOutOfBoundsException();
		System.arraycopy(src,0, b,starts, src.length);
		return src.length;
	}

	/**
	 * placeにvalを書き込む
	 */
	public void write(int place, byte val) {
		write(place, new byte[] {val});
	}

	/**
	 * 各kについてwrite(poss[k], a[k])を行う
	 */
	public void write(int[] poss, byte[] a) {
		// Null or unequal-length arrays make the call do nothing; writes go one byte at a time, so
		// a bad index stops the loop with the earlier bytes already written.
		if(poss == null || a == null || poss.length != a.length)return;
		for(int k=0; k<a.length; k++) {
			write(poss[k], a[k]);
		}
	}

	/**
	 * プールを順方向にイテレートするイテレータを返す
	 */
	public Iterator<Byte> iterator(){
		return new Iterator<Byte>() {
			/**
			 * 読み位置はターゲットの読み位置から独立して持つ
			 */
			int ptr = 0;
			public boolean hasNext() {
				if(ptr < b.length)return true;
				else return false;
			}
			public Byte next() {
				if(hasNext()) {
					ptr++;
					return b[ptr-1];
				}else throw new NoSuchElementException();
			}
			public void remove() throws UnsupportedOperationException {
				throw new UnsupportedOperationException();
			}
		};
	}

	public String toString() {
		String res = "";
		for(int k=0; k<b.length; k++) {
			// Each byte becomes two lowercase hex digits and a space; a CRLF follows indices 15,
			// 31, 47 and so on, giving 16 bytes per line.
			res += b2str(b[k]) + " " + ((k&0x0f)==0x0f?"\r\n":"");
		}
		return res;
	}
	private static final String b2str(byte b) {
		final String digit = "0123456789abcdef";
		// (b&0xff)>>>4 takes the high nibble without sign extension: byte -1 gives "ff".
		return new StringBuilder(2).append(digit.charAt((b&0xff) >>> 4)).append(digit.charAt(b & 0x0f)).toString();
	}



	/**
	 * "hambur" with the cursor at 5 gets "urge" inserted there, giving "hambuurger" and p.pos=9.
	 */
	public static void main(String[] args) {
		VarPool p; System.out.println(p = new VarPool("hambur".getBytes()));
		VarPool q = new VarPool("urge".getBytes());
		p.seek(5);
		p.insert(q);
		System.out.println(q + "\r\n" + p + "\r\np.pos=" + p.tell());
	}
}
