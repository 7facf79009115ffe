/*
 * Extends Pool with resizing: each method builds a new array and assigns it to b. The cursor pos
 * is left alone except in insert(VarPool), which moves it past the inserted bytes. After remove
 * the cursor can lie beyond the new length, where relative reads throw.
 */
package ixlatia.util;

/**
 * 可変長のPool.
 * insert挿入したときにバッファが可変長になる.
 *
 */
public class VarPool extends Pool implements Iterable<Byte>, Expansible {
	public VarPool(int s) {super(s);}
	public VarPool(byte[] a) {super(a);}


	public int expand(int newl) {
		int oldl = b.length;
		// Shrinking is refused; added bytes are zero and the return value is the growth, e.g. 6 to
		// 10 returns 4.
		if(newl < oldl)throw new IllegalArgumentException();
		byte[] newb = new byte[newl];
		System.arraycopy(b, 0, newb, 0, oldl);
		b = newb;
		return newl-oldl;
	}

	public VarPool append(Expansible xp) {
		if(xp instanceof VarPool)return append((VarPool) xp);
		else throw new ClassCastException();
	}
	public VarPool append(VarPool vp) {
		int oldl = length();
		expand(oldl+vp.length());
		System.arraycopy(vp.b,0, b,oldl,vp.length());
		return this;
	}
	/**
	 * indexの位置に
	 * vpの所有するバッファデータを挿入する
	 */
	public VarPool insert(VarPool vp, int index) {
		int oldl = length();
		// The old array is kept because expand replaces b, and the tail must be copied from the
		// old array to its shifted place.
		byte[] oldb = b;
		expand(oldl+vp.length());
		System.arraycopy(oldb, 0, b, 0, index);
		System.arraycopy(vp.b, 0, b, index, vp.length());	//0となる可能性もあり得る
		System.arraycopy(oldb, index, b, index+vp.length(), oldl-index);
		return this;
	}
	/**
	 * 現在地に追加する
	 * @see <code>insert(VarPool vp, int index)</code>
	 */
	public VarPool insert(VarPool vp) {
		insert(vp, pos);
		// The buffer has grown by vp.length(), so this skip stays in range and leaves the cursor
		// just after the inserted bytes.
		skip(vp.length());
		return this;
	}
	/**
	 * 与えられた場所からちょうどlenbyteだけ削除して内容を縮小する(折りたたみ式)
	 * 現在地は変更しない
	 * @param len 削除する数
	 * @return this
	 * @throws IndexOutOfBoundsException startsが負である/len が負である/starts+lenがバッファの範囲を超えている
	 */
	public VarPool remove(int starts, int len){
		if(starts<0||len<0||(starts+len)>length())throw new IndexOutOfBoundsException();

		int oldl = length();
		byte[] newb = new byte[oldl-len];
		System.arraycopy(b, 0, newb, 0, starts);
		// Example: length 10 with remove(3, 4) keeps bytes 0-2 and 7-9 in a 6-byte array.
		System.arraycopy(b, starts+len, newb, starts, oldl-starts-len);
		b = newb;
		return this;
	}
	/**
	 * 現在位置のlen分を縮小する(折りたたみ式)
	 */
	public VarPool remove(int len){
		remove(pos, len);
		return this;
	}
}
