/*
 * Holds a byte array, read whole from a file or taken from the caller, and searches it four ways:
 * exact match, match of a share of positions, match with a constant byte offset between key and
 * data, and an exact key slice widened outward. Each search scans content positions from 0 upward
 * and stops after maxResult hits (0x64 by default, 0x32 for greedySearch). Hits go into a
 * SearchResult as inner SearchInfo objects, which print themselves through dump and so read the
 * enclosing instance's content.
 */
package ixlatia.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class ByteSearcher {
	private byte[] content;
	/**
	 * A file of this many bytes or more is refused before anything is read.
	 */
	public final int MAX_SIZE = 0x10000000;

	/**
	 * ファイルを指定して検索するための同クラスのインスタンスを作成します。<br>
	 * @param filename The filename to search
	 * @throws java.io.IOException
	 */
	public ByteSearcher(String filename) throws IOException {
		this(new File(filename));
	}

	/**
	 * ファイルを指定して検索するための同クラスのインスタンスを作成します。<br>
	 * @param file The filesource to search
	 * @throws java.io.IOException
	 */
	public ByteSearcher(File file) throws IOException {
		RandomAccessFile ra = new RandomAccessFile(file, "r");
		try {
			long size = ra.length();
			if(size >= MAX_SIZE) {
				throw new RuntimeException("file is too large @" + ByteSearcher.class.getName());
			}
			content = new byte[(int)size];
			ra.readFully(content);
		} finally {
			ra.close();
		}
	}

	/**
	 * バイト配列を渡して検索するためのインスタンスを作成します。<br>
	 * This instance may directly use the given byte[].<br>
	 * If you don't want this class to refer directly, you should use static factory method createCopying(byte[]).<br>
	 * @param data data to search (passed array will not be cloned)
	 */
	public ByteSearcher(byte[] data) {
		content = data;
	}
	
	/**
	 * Static factory method received data to be searched.<br>
	 * The received array cloned by this method.<br>
	 * @param data Array object received for directly search.
	 * @return ByteSearcher object of copying data
	 */
	public static ByteSearcher createCopying(byte[] data) {
		return new ByteSearcher(data.clone());
	}

	public SearchResult simpleSearch(byte []ary) {
		return simpleSearch(ary, 0x64);
	}

	public SearchResult simpleSearch(byte []ary, int maxResult) {
		int cnt = 0;
		if(ary.length == 0) {
			return null;//空の配列は検索できない
		}
		SearchResult result = new SearchResult();
		// The bound content.length - ary.length keeps i+j inside content; a key longer than the
		// data runs no iterations and yields an empty result.
		for(int i = 0; i <= content.length - ary.length && cnt < maxResult; i++) {
			boolean matches = true;
			for(int j = 0; matches && j < ary.length; j++) {
				matches = content[i+j] == ary[j];
			}

			if(matches){
				result.add(new SimpleSearchInfo(i, ary.length));
				cnt++;
			}
		}
		return result;
	}
	/**
	 * Compares byte by byte and stops at content's end, so a key that hangs past the end still
	 * matches if enough leading bytes agree. Key length 5 with ratio 0.6 needs ceil(3.0)=3 equal
	 * bytes; a ratio of 0 or less makes every position a hit.
	 */
	private boolean partialMatch(byte []ary, double ratio, int pos) {
		int matches = 0;
		int l = content.length - pos;
		for(int i = 0; i < ary.length && i < l; i++) {
			if(content[pos + i] == ary[i]) {
				matches ++;
			}
		}
		return matches >= Math.ceil(ary.length*ratio);
	}
	public SearchResult partialSearch(byte []ary, double ratio) {
		return partialSearch(ary, ratio, 0x64);
	}

	public SearchResult partialSearch(byte []ary, double ratio, int maxResult) {
		SearchResult result = new SearchResult();
		int cnt = 0;
		// Unlike the other searches, this one tries every position up to the last byte.
		for(int i = 0; i < content.length && cnt < maxResult; i++) {
			if(partialMatch(ary, ratio, i)) {
				result.add(new SimpleSearchInfo(i, ary.length));
				cnt++;
			}
		}
		return result;
	}

	private boolean biasedMatch(byte []ary, int pos) {
		if(ary.length <= 1)
			return false;
		// diff comes from the first byte, so that byte always fits; each later byte must equal the
		// key byte plus diff, wrapped to a byte. Key 10 20 against data 15 25 gives diff 5 and a
		// match.
		int diff=content[pos] - ary[0];
		boolean matches=true;
		for(int j = 1; matches && j < ary.length; j++) {
			matches = (byte)(diff+ary[j])==content[pos+j];
		}
		return matches;
	}

	public SearchResult biasedSearch(byte []ary) {
		return biasedSearch(ary, 0x64);
	}

	public SearchResult biasedSearch(byte []ary, int maxResult) {
		if(maxResult < 0)
			return null;
		// A key shorter than 2 bytes returns null, since any single byte would match with some
		// diff.
		if(ary.length <= 1)
			return null;
		int cnt = 0;
		SearchResult result = new SearchResult();
		for(int i = 0; i <= content.length - ary.length && cnt < maxResult; i++) {
			if(biasedMatch(ary, i)) {
				result.add(new SimpleSearchInfo(i, ary.length));
				cnt++;
			}
		}
		return result;
	}

	/**
	 * pos is the content position of ary[start]. Returns null unless key bytes start..end-1 match
	 * there exactly, then moves ms left and me right while neighbouring bytes still agree, bounded
	 * by both arrays' ends, and returns the widened key range {ms, me}.
	 */
	private int[] greedyMatch(byte []ary, int start, int end, int pos) {
		if(pos < 0 || start < 0 || start >= end || start > ary.length || pos + end - start > content.length) {
			return null;
		}
		{//check start-end matches.
			for(int i = start; i < end; i++) {
				if(content[pos - start + i]!= ary[i])
					return null;
			}
		}
		int ms = start, me=end;//{mstart,mend}
		while(true){
			if(ms<=0||pos-start+ms<=0||content[pos-start+ms-1]!=ary[ms-1])
				break;//stop
			ms--;
		}
		while(true){
			if(me>=ary.length||pos-start+me>=content.length||content[pos-start+me]!=ary[me])
				break;//stop
			me++;
		}
		return new int[]{ms,me};
	}

	public SearchResult greedySearch(ByteSearcher ary, int start, int end) {
		return greedySearch(ary.content, start, end, 0x32);
	}
	public SearchResult greedySearch(byte[]ary, int start, int end) {
		return greedySearch(ary, start, end, 0x32);
	}

	public SearchResult greedySearch(ByteSearcher ary, int start, int end, int maxResult) {
		return greedySearch(ary.content, start, end, maxResult);
	}

	public SearchResult greedySearch(byte[] ary, int start, int end, int maxResult) {
		if(start < 0 || end > ary.length || start >= end)
			return null;
		int cnt = 0;
		SearchResult result = new SearchResult();
		// The bound keeps the slice [start,end) inside content for every i.
		for(int i = 0;i <= content.length + start - end && cnt < maxResult; i++) {
			int[] range=greedyMatch(ary, start, end, i);
			if(range!=null){
				// The hit is reported at the content position of ary[ms]: start=4, end=8 matched
				// at i=100 and widened to ms=2, me=10 gives place 98, key offset 2, length 8.
				result.add(new DualSearchInfo(i + range[0] - start, range[0], range[1] - range[0]));
				cnt++;
			}
		}
		return result;
	}

	public String dump(int start, int length) {
		// An out-of-range request yields an empty string rather than an exception.
		if(start < 0 || length < 0 || (start + length) > content.length)
			return "";
		StringBuilder sb = new StringBuilder(256);
		for(int i = 0; i < length; i++) {
			sb.append(String.format("%02x", content[start + i]));
			// Spaces go only between bytes, so there is no trailing space.
			if(i <= length - 2) {
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	public byte[] getContent(int start, int length) {
		// An out-of-range request yields null; otherwise the bytes are copied, so changes to the
		// result do not reach content.
		if(start < 0 || length < 0 || start + length > content.length)
			return null;
		byte[] ret = new byte[length];
		System.arraycopy(content, start, ret, 0, length);
		return ret;
	}

	public class SimpleSearchInfo extends SearchInfo {
		private int p, l;
		SimpleSearchInfo(int p, int l) {
			this.p = p;
			this.l = l;
		}

		public void addString(StringBuilder sb) {
			sb.append(String.format("%08x:", p));
			sb.append(dump(p, l));
			// Hits longer than 0x10 bytes get a trailing " ..." after the dump.
			if (l > 0x10)
				sb.append(" ...");
			sb.append('\n');
		}

		public boolean equals(Object o) {
			if (o instanceof SimpleSearchInfo)
				return equals((SimpleSearchInfo) o);
			else
				return false;
		}

		/**
		 * The Object and SearchInfo overloads route to the typed equals, so two hits are equal
		 * only when both are SimpleSearchInfo with the same position and length.
		 */
		public boolean equals(SearchInfo si) {
			if (si instanceof SimpleSearchInfo)
				return equals((SimpleSearchInfo) si);
			else
				return false;
		}

		public boolean equals(SimpleSearchInfo dsi) {
			if (p == dsi.p && l == dsi.l)
				return true;
			else
				return false;
		}
	}
	public class DualSearchInfo extends SearchInfo{
		/**
		 * Holds {content position, key position, length} as built by greedySearch.
		 */
		private int[] p;
		DualSearchInfo(int place,int arypl,int length){
			p=new int[]{place,arypl,length};
		}
		public void addString(StringBuilder sb){
			sb.append(String.format("content:%08x(ary:%08x),length=%x:\n",p[0],p[1],p[2]));
			sb.append(dump(p[0],p[2]));
			if (p[2] > 0x10)
				sb.append(" ...");
			sb.append('\n');
		}
		
		public boolean equals(Object o){
			if(o instanceof DualSearchInfo)
				return equals((DualSearchInfo)o);
			return false;
		}
		
		public boolean equals(SearchInfo si) {
			if(si instanceof DualSearchInfo)
				return equals((DualSearchInfo)si);
			else
				return false;
		}
		
		public boolean equals(DualSearchInfo dsi)
		{
			if(Arrays.equals(p,dsi.p))
				return true;
			else
				return false;
		}
	}
}
