/*
 * Keeps a working directory and an optional selected file for a text-driven file picker. children
 * lists the directory with ".." prepended, so the indexes used by selectByID and printed by
 * toString count ".." as 0. select accepts an exact name, "..", or a prefix that fits one entry
 * only, and moveState then either enters a directory, clearing the selection, or records a file as
 * selected.
 */
package ixlatia.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FileBrowser {
	private File wd;
	private File selected = null;
	public FileBrowser() throws IOException {
		this(".");
	}
	public FileBrowser(String wd) throws IOException {
		// A canonical path lets getParentFile climb to the real parent even when wd was given as
		// ".".
		this.wd = new File(wd).getCanonicalFile();
	}
	public String current() {
		return wd.getAbsolutePath();
	}
	public String[] children() {
		// File.list gives no fixed order, so an index is only good against the listing it was read
		// from.
		String[] list = wd.list();
		String[] out = new String[list.length + 1];
		out[0]="..";
		System.arraycopy(list, 0, out, 1, list.length);
		return out;
	}
	public List<String> childrenList(){
		return Arrays.asList(children());
	}
	/**
	 * ディレクトリに移動するか、選択中ファイルを変更します。
	 * @param name childrenで表示された項目のどれか、またはその先頭部分を指定できます。
	 *  フォルダの場合はそこへ移動し、ファイルの場合はselectedを変更します。
	 * @return このオブジェクト
	 * @throws IOException
	 */
	public FileBrowser select(String name) throws IOException {
		String[] children = children();
		{
			if(name.length() == 0){
				System.err.println("name is \"\"\n");
				return this;
			}else if(name.equals("..")){
				// The root has no parent, so ".." there stays at the root.
				if(wd.getParentFile() != null)wd = wd.getParentFile();
				return this;
			}else if(new File(wd, name).exists()){//nameという名前のファイルがあるときはそのまま移動
				moveState(name);
				return this;
			}
		}
		//nameが名前の一部であれば、以下のことをする
		boolean[] match= new boolean[children.length];
		int mtc = 0;
		// The ".." entry takes part too, so "." matches it like any other name.
		for(int i = 0; i < children.length;i++){
			boolean a = children[i].length() >= name.length();
			a = a && name.equals(children[i].substring(0,name.length()));
			match[i] = a;
			if(match[i])
				mtc++;
		}
		int id =- 1;
		if (mtc == 0) {
			System.out.printf("Error:No such file:%s\n",name);
			return this;
		}
		if(mtc >= 2){
			//ここでエラー
			System.err.println("Error: more than 1 file matches\n");
			return this;
			
		}else if(mtc == 1){
			id = -1;
			for(int i = 0; i < match.length;i++)if(match[i])id = i;

		}

		moveState(children[id]);
		return this;
	}
	/**
	 * idを指定してファイルやディレクトリを選択します。
	 * @param id
	 * @return 自身
	 * @throws IOException
	 */
	public FileBrowser selectByID(int id)throws IOException{
		String[] ch = children();
		if(id < 0 || id >= ch.length)
			throw new IndexOutOfBoundsException();
		moveState(ch[id]);
		return this;
	}
	private void moveState(String child) throws IOException {
		File target = new File(wd, child);
		if(target.isDirectory()){
			// Entering a directory clears any selection, so isSelecting is false right after a
			// move.
			wd = target.getCanonicalFile();
			selected = null;
		}else{
			selected = target.getCanonicalFile();
		}
	}
	public String toString() {
		StringBuilder sb = new StringBuilder(0x100);
		sb.append("current=").append(wd).append('\n');
		if(selected != null)sb.append("selected=").append(selected).append('\n');
		String[] children = children();
		for(int i = 0;i < children.length;i++){
			// "% 3d" pads the index to a width of 3.
			sb.append(String.format("% 3d:", i));
			sb.append(children[i]).append('\n');
		}
		return sb.toString();
	}
	/**
	 * ファイルが選択されているかを返します。
	 * @return ファイルが選択されているときはtrue
	 */
	public boolean isSelecting() {
		if(selected != null)
			return true;
		else
			return false;
	}
	/**
	 * 選択中ファイルを絶対パス文字列で返します。
	 * @return 選択中ファイルの絶対パス文字列。選択がない場合はnull
	 */
	public String getFileName() {
		return selected == null ? null :selected.getAbsolutePath();
	}
}
