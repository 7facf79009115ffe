package ixlatia.util;

/**
 * データ検索において、各種固有の検索結果情報を提供する.<br>
 * <br>
 * このクラス自体のインスタンスは作れない<br>
 * @see SearchResult
 *
 */
public abstract class SearchInfo {

	/**
	 * 出力するための文字列に自分自身の情報を追加する
	 */
	public abstract void addString(StringBuilder b);

	/**
	 * @return 自分と同じ情報を持つか
	 */
	public abstract boolean equals(SearchInfo si);

	/**
	 * 出力するための文字列を生成して返す.<br>
	 * 実際はaddString()で「自分の情報」を書き込んだ文字列を返す<br>
	 */
	public String toString(){
		// The text is whatever addString appends; nothing is added between or around it.
		StringBuilder sb = new StringBuilder();
		addString(sb);
		return sb.toString();
	}
}
