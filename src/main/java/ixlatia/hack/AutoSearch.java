package ixlatia.hack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import ixlatia.util.ByteSearcher;
import ixlatia.util.SearchResult;

public class AutoSearch {
	private byte[] target;
	private byte[] key;

	/**
	 * Files of this size or larger are refused by loadBytes with an IOException.
	 */
	public int MAX_SIZE = 32 * 1024 * 1024; // dont cause out of mem

	/**
	 * Accepts a byte[] (returned as is), a path String, a File or a RandomAccessFile; any other
	 * type throws UnsupportedOperationException.
	 */
	private byte[] loadBytes(Object source) throws IOException {
		if (source instanceof byte[]) {
			// REFACT Use Conditional expression.
			return (byte[]) source;
		} else {
			if (source instanceof String) {
				source = new File((String) source);
				// FALL
			}
			if (source instanceof File) {
				// A file opened here is closed here, whether reading succeeds or throws.
				try (RandomAccessFile raf = new RandomAccessFile((File) source, "r")) {
					return loadBytes(raf);
				}
			}
			if (source instanceof RandomAccessFile) {
				// conversion from *File or *String goes here.
				RandomAccessFile raf = (RandomAccessFile) source;
				if (raf.length() >= MAX_SIZE) {
					throw new IOException();
				} else {
					// The length fits in an int because it is already below MAX_SIZE.
					byte[] a = new byte[(int) raf.length()];
					raf.readFully(a);
					return a;
				}

			} else {
				throw new UnsupportedOperationException();
			}
		}
	}

	public AutoSearch(Object target, Object key) throws IOException {
		this.target = loadBytes(target);
		this.key = loadBytes(key);
	}

	public SearchResult search() {
		return search(8, 4);
	}

	/**
	 * Both arguments must be positive.
	 */
	public SearchResult search(int skipCount, int searchLen) {
		// TOTO 自動的に searchLen / skipCount を選択する
		// ex. [0] => (8,4).
		if (searchLen <= 0 || skipCount <= 0) {
			throw new IllegalArgumentException();
		}

		ByteSearcher bs = new ByteSearcher(target);
		SearchResult result = new SearchResult();
		// Scan from left head.
		int kcur = 0;
		// Walks the key in windows of searchLen bytes, the last whole window included. A run of
		// zeros shorter than skipCount is searched like any other data.
		while (kcur <= key.length - searchLen) {
			SearchResult sr;
			int zeros = 0;
			while (kcur + zeros < key.length && key[kcur + zeros] == 0) {
				zeros++;
			}
			if (zeros >= skipCount) {
				// skip a long run of zero bytes
				kcur += zeros;
				continue;
			} else {
				sr = bs.greedySearch(key, kcur, kcur + searchLen);
				if (sr.matchCount() == 0) {
					// A window with no match moves on by one byte.
					kcur++;
				} else {
					result.add(sr);
					kcur += searchLen;
				}
			}
		}
		return result;
	}
}
