/*
 * Command-line tool that opens a ROM and writes one .mwl file per level into an output directory.
 * The constructor takes an optional "-o dir" and a file name, or reads one line from standard
 * input, then opens the ROM and creates the directory if needed. It then calls mwlCreate for
 * levels 0 to 0x1FF in order. mwlCreate follows each level's pointers to gather layer 1, layer 2,
 * sprites, the second header and a palette through a fresh Leser, hands them to an MWLAccessor and
 * writes the file. The first failing level stops the run and a failure message is printed.
 */
package solrino.snes.smw.extract;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import ixlatia.snes.generic.Locator;
import ixlatia.snes.generic.Rom;
import ixlatia.snes.generic.RomAccessor;

/**
 * target_file内のレベルデータをすべてmwlファイルに分離する。<br>
 */
public final class ExtractMWL {

	public static void main(String[] args) throws IOException {
		List<String> argList = Arrays.asList(args);

		// --help anywhere in the arguments prints usage and skips all extraction.
		if(argList.contains("--help")) {
			usage();
		}else{
			new ExtractMWL(args);
		}
	}
	static void usage() {
		System.out.println("使い方");
		System.out.println("java -jar MWLExt.jar [ファイル名] [-o outdir]");
		System.out.println("ファイル名:空白の場合は標準入力から1行読みそれをファイル名とします(改行文字は含まない)");
		System.out.println("outdir: MWLファイルを出力するディレクトリを指定. 指定しなければ\"" +
				defLocation + "\"となる. 存在しない場合は自動で作成される.");
		return;
	}

	public ExtractMWL(String[] args) throws IOException {
		String xdir = defLocation;	//-oオプションで変更できる
		boolean success;
		success = true;

		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and its
		// subList cannot be cleared.
		List<String> argList = new ArrayList<String>(Arrays.asList(args));

		//オプション処理
		int oind = argList.indexOf("-o");
		// Only the first -o counts, and only when a value follows it: ["rom.smc", "-o", "out"]
		// leaves ["rom.smc"] with xdir "out"; a trailing -o stays in the list.
		if(oind>=0&&oind<=argList.size()-2){
			xdir = argList.get(oind+1);
			argList.subList(oind, oind+2).clear();	//-oとその値を除く
		}
		File xdirFile = new File(xdir);




		//ファイル処理
		String file;
		if(argList.size() == 0) {
			System.out.print("ファイル名を指定してください>");
			file = new Scanner(System.in).nextLine();
		}
		else {
			assert argList.size() >= 1;
			// Only the first remaining argument is used as the file name; any others are ignored.
			file = argList.get(0);
			argList.remove(0);
		}


		//ROM読み取り処理

		RomAccessor ra = new Rom(file).open(false);

		//入出力処理

		if(!xdirFile.exists()) {
			boolean result = xdirFile.mkdirs();
			if(!result)throw new IOException("ディレクトリ " + xdir + " の作成に失敗しました");
		}

		System.out.println("target_file=" + file);
		System.out.println("ext_dir=" + xdir);
		System.out.println("ディレクトリ " + xdir + " にMWLファイルを作成中...");


		try{
			for(int i=0; i<Address.MAP_NUMBER; i++) {
				// Each failure is reported with its level number in hex and rethrown, so the outer
				// catch ends the loop at the first failing level.
				try{mwlCreate(ra, i, xdirFile);}
				catch(RuntimeException rtx){System.err.printf("エラー:Level %03x の処理中に実行時例外が発生しました", i);throw rtx;}
				catch(IOException iox){System.err.printf("エラー:Level %03x の処理中に入出力例外が発生しました", i);throw iox;}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			success = false;
		}finally{
			if(ra!=null)ra.close();
		}

		System.out.println(success?"MWLファイルの抽出が完了しました":"失敗しました");

		ra.close();
	}

	/**
	 * lev番のデータをMWLとして出力する
	 */
	public static void mwlCreate(RomAccessor ra, int lev, File xdir) throws IOException {
		MWLAccessor mwl = new MWLAccessor();
		Leser rl = new Leser(ra);


		int snesaddr;
		//layer1
		ra.seek(Address.SMW_MAP0_ADDR+3*lev, Locator.AddressType.PC_ADDR);
		// Layer 1 pointers are 3-byte entries, one per level, starting at SMW_MAP0_ADDR.
		snesaddr = ra.read24();
		byte[] out = rl.get_content_layer(snesaddr);
		// interpretLayerHeader must run before getPalette, which reads the palette numbers it
		// stores in rl; a null from get_content_layer makes copyOfRange throw here.
		rl.interpretLayerHeader(Arrays.copyOfRange(out, 0, 5));
		mwl.updateLayer1(snesaddr, out);


		//layer2
		int layer2_snesaddr;
		// The layer 2 table follows the 0x200 layer 1 entries: level 0x105 reads at 0x2E800 +
		// 0x30F = 0x2EB0F.
		ra.seek(Address.SMW_MAP0_ADDR+3*Address.MAP_NUMBER+3*lev, Locator.AddressType.PC_ADDR);
		layer2_snesaddr = ra.read24();
		// A bank byte of 0xFF means a background, decoded from bank 0x0C; any other bank holds
		// layer 2 objects.
		if((layer2_snesaddr>>16)!=0xff) {
			byte[] layer2 = rl.get_content_layer(layer2_snesaddr);
			mwl.updateLayer2(layer2_snesaddr,layer2);
		}else{
			//layer2 uncompressed
			int oldaddr = layer2_snesaddr;
			// Clears bits 16-17 and everything above bit 19: 0xFF8000 becomes 0x0C8000.
			layer2_snesaddr &= 0xcffff;
			byte[] layer2 = rl.get_layer2_uncompressed(layer2_snesaddr);
			// The unmasked address is the one recorded in the file.
			mwl.updateLayer2(oldaddr, layer2);
		}


		//sprites
		int sprite_addr;
		ra.seek(Address.SMW_SPRITE_ADDR+2*lev, Locator.AddressType.PC_ADDR);
		sprite_addr = ra.readUShort();
		int sprite_bank = 0x07;	//ほぼ固定
		// The 2-byte pointer becomes a bank 7 address: 0xC3A2 gives 0x07C3A2.
		int sprite_snesaddr = (sprite_bank<<16)|sprite_addr;
		byte[] sprites = rl.get_content_sprite(sprite_snesaddr, 0xff);
		mwl.updateSprite(sprite_snesaddr, sprites);


		//2nd level header
		byte[] sec_header = rl.get_2nd_level_header(lev);
		mwl.update2ndHeader(lev, sec_header);


		//palette
		byte[] palette = rl.getPalette();
		mwl.updatePalette(palette);


		//5,6,7
		mwl.update5(new byte[0]);
		mwl.update6(new byte[0]);
		mwl.update7(new byte[0]);


		//lev .mwlに基づいて出力する
		String name = Integer.toString(lev, 16)+".mwl";
		mwl.create(new File(xdir, name));
	}
	static String defLocation = "mwls/";
}
