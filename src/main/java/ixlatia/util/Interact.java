/*
 * Runs a console file picker on the given stream: it prints the current directory's entries with
 * indexes and reads a line. ".." climbs one level, and a prefix that fits one entry enters that
 * directory or returns that file's absolute path. With several matches it lists the candidates and
 * reads a number among them. An empty line or end of input leaves the loop with an IOException.
 */
package ixlatia.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.Scanner;

public final class Interact{
	public static String browseFile()throws IOException{
		return browseFile(System.in);
	}
	public static String browseFile(InputStream is)throws IOException{
		// The picker starts from the canonical working directory, so ".." climbs real parents.
		File wd = new File(".").getAbsoluteFile().getCanonicalFile();
		Scanner stdin = new Scanner(new BufferedReader(new InputStreamReader(is)));
		EVENT:while(true){
			String[] children = wd.list();
			System.out.printf("Current Dir:%s\n",wd);
			for(int i = 0;i < children.length;i++){
				System.out.print(i + ":" + children[i] + "\n");
			}
			String line;//入力用変数
			try{
				line = stdin.nextLine();
			}catch(NoSuchElementException nse){//EOFの入力時(CTRL+D)はここ
				break;
			}
			// An empty line would prefix-match every entry, so it is taken as a request to quit.
			if(line.length() ==0){//空入力
				break;//改行のみの入力
			}else if(line.equals("..")){
				// The root has no parent, so ".." there stays at the root.
				if(wd.getParentFile() != null)wd = wd.getParentFile();
				continue;
			}
			{
				//lineが名前の一部であれば、以下のことをする
				boolean[] match= new boolean[children.length];
				int mtc = 0;
				for(int i = 0;i < children.length;i++){
					boolean a = children[i].length() >= line.length();
					// Whole names are matched as prefixes too, so "a" next to "ab" is ambiguous
					// and goes to the candidate list.
					a=a&&line.equals(children[i].substring(0, line.length()));
					match[i] = a;
					if(match[i])mtc++;
				}
				int id =- 1;
				if (mtc == 0){
					System.out.printf("Error:No such file:%s\n", line);
					continue EVENT;
				}
				if(mtc >= 2){
					// uniq maps each shown candidate number to its index in children: matches at 2
					// and 5 are shown as 0 and 1.
					int[] uniq =new int[match.length];
					System.out.printf("Cannot infer the filename from \"%s\"\n",line);
					System.out.println("Candidates are:");
					int counter = 0;
					for(int i = 0;i < match.length;i++){
						if(match[i]){
							System.out.printf("% 3d:%s\n", counter,children[i]);
							uniq[counter]= i;
							counter++;
						}
					}
					System.out.println("Input the id of the file/directory you would like to specify>");
					try{
						int num = Integer.parseInt(stdin.nextLine());
						if(num <0 || num >= counter){
							System.err.println(new ArrayIndexOutOfBoundsException(num).getMessage());
							continue EVENT;
						}
						id = uniq[num];
					}catch(Exception e){//NoSuchElementException or NumberFormatException
						System.err.println("Error:on inputing a number");
						continue EVENT;
					}
				}else if(mtc == 1){
					id = -1;
					for(int i = 0;i < match.length;i++)if(match[i])id = i;
				}
				File target = new File(wd, children[id]);
				if(target.isDirectory()){
					wd = target;
					continue EVENT;
				}else
					return target.getAbsolutePath();
			}
		}
		throw new IOException("Error:No files were specified.");
	}
	public static void main(String[] args)throws IOException{
		System.out.println("Browse:"+Interact.browseFile());
	}
}
