package ixlatia.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 差分一致アルゴリズムによる検索を表すクラスです。<br>
 *
 */
public class BiasedSearch{
	byte[] cont;
	/**
	 * 比較対象となる、対象データを渡します。<br>
	 * @param ary
	 * <br>
	 */
	public BiasedSearch(byte[] ary){
		this.cont=ary.clone();//cloning
	}
	/**
	 * True when every byte of ary, shifted by the same diff (mod 256), equals cont from i onward.
	 * Key {1,3} matches {11,13} with diff 10. An empty key matches anywhere, and running past the
	 * end is false.
	 */
	private boolean matches(int i /*index*/,byte[] ary){
		if(ary==null||ary.length==0)
			return true;
		int diff=cont[i]-ary[0];
		for(int j=0;j<ary.length;j++){
			if(i+j>=cont.length)
				return false;
			if(cont[i+j]!=(byte)(ary[j]+diff))
				return false;
		}
		return true;
	}
	/**
	 * 差分一致付きのバイナリ検索をします。<br>
	 * <br>
	 * @param ary There will be no effects even if you alter contents after calling this method.
	 * @return int[][]{
	 * <br>
	 * 			{index_of_content1,diff_of_content},<br>
	 * <br>
	 * 			{index_of_content2,diff_of_content},<br>
	 * <br>
	 * 			...<br>
	 * <br>
	 * 			{index_of_contentN,diff_of_content},<br>
	 * <br>
	 * 		} <br>
	 * <br>
	 */
	public int[][] search(byte[] ary){
		// Keys of 0 or 1 bytes return null, since a single byte would match at every position.
		if(ary.length<=1)
			return null;
		List<Integer> li=new ArrayList<Integer>(256);
		for(int i=0;i<=cont.length-ary.length;i++)
			if(matches(i,ary))
				li.add(i);
		int[][] res=new int[li.size()][];
		for(int i=0;i<res.length;i++){
			int addr=li.get(i);
			// The diff is reported as 0..255: cont 0x05 and key 0x10 give (5-16)&0xff = 0xf5.
			res[i]=new int[]{addr,((cont[addr]-ary[0])&0xff)};
		}
		return res;
	}
	/**
	 * その差分一致アルゴリズムによる検索結果を文字列にしたものを取得します。<br>
	 * @param ary The array which you want to search.
	 * @return 各ヒットに対し、「index:[文字列]」の出力をするSearchResultオブジェクト
	 * <br>
	 * @see SearchResult
	 * <br>
	 */
	public SearchResult detail(byte[] ary){
		int[][] res=search(ary);
		// search gives null for keys of 0 or 1 bytes; they are shown as no hits.
		return new SearchResult(res==null?new int[0][]:res,ary.clone());
	}
	public static class SearchResult{
		int[][] result;
		byte[] key;
		public SearchResult(int[][] result,byte[] key){
			this.result=result;
			this.key=key;
		}
		/**
		 * Each hit is rebuilt from key plus diff, so the printed bytes equal the content at that
		 * index.
		 */
		public String toString(){
			StringBuilder sb=new StringBuilder(16*result.length);
			for(int[] row:result){
				sb.append(String.format("%08x:",row[0]));
				for(int i=0;i<key.length;i++){
					sb.append(String.format("%02x",(key[i]+row[1])&0xff));
					if(i!=key.length -1)
						sb.append(' ');
				}
				sb.append('\n');
			}
			return sb.toString();
		}
		
	}
}
