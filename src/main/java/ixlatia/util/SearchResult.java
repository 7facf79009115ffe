/*
 * Collects SearchInfo results in insertion order, dropping any entry already present, and prints
 * them under a header line.
 */
package ixlatia.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 単純な検索結果の蓄積に、<br>
 * 重複チェックや結果の出力方法を付加したもの<br>
 *
 */
public class SearchResult implements Iterable<SearchInfo> {
	private List<SearchInfo> matches = new ArrayList<SearchInfo>(32);

	/**
	 * 検索結果1件分をこのリストに追加する<br>
	 * このオブジェクトに未登録である場合だけ、登録を完了する.
	 * @param now 登録するSI
	 */
	public void add(SearchInfo now){
		if(contains(now))return;
		else matches.add(now);
	}
	/**
	 * この検索結果に（まったく同じ内容が）登録済みかを調べる.
	 */
	public boolean contains(SearchInfo s) {
		// List.contains compares entries with equals(Object).
		return matches.contains(s);
	}
	/**
	 * このリストに引数の内容を追加する.<br>
	 * 内容を参照して1つずつ追加する
	 * @param result 元となるリスト.
	 */
	public void add(SearchResult result) {
		// Each entry goes through add, so entries already here are skipped.
		for(SearchInfo si:result) {
			add(si);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		sb.append("Search Result:\n");
		for(SearchInfo si : matches) {
			// No separator is added between entries.
			sb.append(si.toString());
		}
		return sb.toString();
	}
	public Iterator<SearchInfo> iterator(){ return matches.iterator(); }

	public int matchCount() {
		return matches.size();
	}
}
