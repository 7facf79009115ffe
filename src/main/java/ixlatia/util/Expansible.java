package ixlatia.util;

/**
 * インスタンスの拡張が可能な機能を表すインターフェイスです。<br>
 *
 */
public interface Expansible{
	/**
	 * サイズを拡張します。 <br>
	 * @param size New size to expand
	 * @return New size that completes the resize
	 * <br>
	 */
	public int expand(int size);
	/**
	 * このオブジェクトに対して結合させます。 <br>
	 * @param ary 結合するオブジェクト
	 */
	public Expansible append(Expansible ary);

}
