/*
 * Reads the parts of one level through a RomAccessor: fixed-size tables by PC address, and
 * variable-length layer and sprite lists by SNES address, scanned up to a 0xFF terminator. Layer 2
 * background data is run-length decoded. interpretLayerHeader splits the five header bytes into
 * fields kept in the object, and getPalette then uses three of these palette numbers to pick
 * colour rows, so the header must be interpreted first on the same instance. Each method seeks the
 * shared accessor before reading.
 */
package solrino.snes.smw.extract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixlatia.snes.generic.Locator;
import ixlatia.snes.generic.RomAccessor;

class Leser {
	private RomAccessor ra;

	Leser(RomAccessor ra){ this.ra = ra; }

	byte[] get_2nd_level_header(int num) throws IOException {
		byte[] out = new byte[4];
		for(int i=0; i<4; i++) {
			// Four tables of MAP_NUMBER bytes each, one byte per level: for level 0x105, byte 2 is
			// at 0x2F200 + 0x400 + 0x105 = 0x2F705.
			out[i] = ra.read(0x2F200+i*Address.MAP_NUMBER+num, Locator.AddressType.PC_ADDR);
		}
		return out;
	}


	/**
	 * Layer1用のコンテント取得メソッド<br>
	 * delimiterで指定された値が出て終了する<br>
	 * @param snesaddr	 SNES変換済みアドレス
	 * @return 範囲のデータを切り取ったバイト配列
	 */
	byte[] get_content_layer(int snesaddr){
		int delimiter = 0xff;
		int BMAX = 1024;

		byte[] content = new byte[BMAX];
		int pointer = 5;
		byte b;
		try {
			ra.seek(snesaddr, Locator.AddressType.SNES_ADDR);
			// The five header bytes come first and are not checked for the terminator.
			ra.read(content, 0, 5);
			// The loop runs while a 4-byte segment still fits in the 1024-byte buffer; without a
			// terminator the result ends wherever the buffer fills.
			while(pointer <= content.length-4) {	// segment is 3 or 4 byte
				b = ra.readByte();
				content[pointer] = b;
				pointer++;
				// The terminator is stored before the break, so the result ends with 0xFF: a
				// header, one 3-byte object and 0xFF give 9 bytes.
				if(b == (byte) delimiter) break;
				ra.read(content, pointer, 2);
				pointer+=2;
				// Top three bits of the first byte, top four bits of the second (object number 0)
				// and the third byte clear means one extra byte follows.
				boolean newscreen = (b&0xE0) == 0 && (content[pointer-2]&0xF0) == 0 && (content[pointer-1] == 0);	//check newscreen mode
				int len = newscreen?4:3;
				ra.read(content, pointer, len-3);
				pointer+=len-3;
			}
		}catch(IOException iox) {
			// A read error gives null rather than a partial list.
			return null;
		}
		return Arrays.copyOfRange(content, 0, pointer);
	}
	/**
	 *
	 * @param snesaddr byte0が始まるSNESアドレス
	 * @param delimiter 区切ると判断した値(いつも0xff)
	 * @return byte0から終了までデータ
	 */
	byte[] get_content_sprite(int snesaddr, int delimiter){
		int BMAX = 1024;
		delimiter = 0xff;

		byte[] content = new byte[BMAX];
		int pointer = 1;
		byte b;
		try {
			ra.seek(snesaddr, Locator.AddressType.SNES_ADDR);
			ra.read(content, 0, 1);
			// One leading byte, then 3-byte entries until a 0xFF first byte, which is kept in the
			// result.
			while(pointer <= content.length-3) {	// segment is 3 byte
				b = ra.readByte();
				content[pointer] = b;
				pointer++;
				if(b == (byte) delimiter) break;
				ra.read(content, pointer, 2);
				pointer+=2;
			}
		}catch(IOException iox) {
			return null;
		}
		return Arrays.copyOfRange(content, 0, pointer);
	}

	/**
	 * 圧縮されたレイヤ2データを展開する.<br>
	 * 制御バイトのbit7が1なら次の1byteを(下位7bit+1)回繰り返し、<br>
	 * 0なら続く(下位7bit+1)byteをそのまま読む.<br>
	 * 0xff 0xffで終了する.<br>
	 * @param snesaddr 読み始めのアドレス（無効なアドレスのチェックなし）
	 * @return 展開されたデータ
	 * @throws IOException 入出力エラー時 <br>
	 */
	public byte[] get_layer2_uncompressed(int snesaddr) throws IOException{
		final int LINE_MAX = 16384;

		int linecount = 0;

		List<Byte> content = new ArrayList<Byte>(1000);
		ra.seek(snesaddr, Locator.AddressType.SNES_ADDR);
		// LINE_MAX caps the number of control bytes, so data without the terminator stops after
		// 16384 runs.
		while(linecount<LINE_MAX) {
			int start = ra.readByte()&0xff;
			// Example: 83 20 gives four 0x20 bytes; 02 a b c copies three bytes.
			int length = (start&0x7f)+1;
			if((start&0x80)!=0) {
				int rep = ra.readByte()&0xff;
				// Only 0xFF followed by 0xFF ends the data and adds nothing; 0xFF with any other
				// byte repeats that byte 128 times.
				if(start==0xff&&rep==0xff)break;
				for(int i=0; i<length; i++)content.add((byte) rep);
			}else {
				for(int i=0; i<length; i++) {
					byte b = ra.readByte();
					content.add(b);
				}
			}
			linecount++;
		}
		byte[] result = new byte[content.size()];
		for(int i=0; i<result.length; i++)result[i] = content.get(i).byteValue();
		return result;
	}

	public void get_table(byte[] buffer, int pcaddr) throws IOException {
		ra.seek(pcaddr, Locator.AddressType.PC_ADDR);
		// Fills the whole buffer from the given PC address.
		ra.read(buffer, 0, buffer.length);
	}



	void interpretLayerHeader(byte[] head) {
		assert head.length == 5;
		// head bytes are signed, but each mask clears the sign bits before the shift: 0xA3 gives
		// bgPal 5 and screenLen 3.
		bgPal = (head[0]&0xE0)>>5;
		screenLen = (head[0]&0x1F);
		bgColor = (head[1]&0xE0)>>5;
		levelMode = (head[1]&0x1F);
		l3pri = (head[2]&0x80)>>7;
		music = (head[2]&0x70)>>4;
		spriteSet=head[2]&0xF;
		time = (head[3]&0xC0)>>6;
		spritePal = (head[3]&0x38)>>3;
		fgPal = (head[3]&0x07);
		itemMem = (head[4]&0xC0)>>6;
		verticalScroll = (head[4]&0x30)>>4;
		tileSet = head[4]&0x0F;

		// These range checks run only when assertions are enabled.
		assert incl(bgPal, 0, 8);	//0-7
		assert incl(screenLen, 0, 32); 	//	0-0x1f
		assert incl(bgColor, 0, 8);	//	0-7
		assert incl(levelMode, 0, 32);	//	0-0x1f
		assert incl(l3pri, 0,2);
		assert incl(music, 0,8);
		assert incl(spriteSet, 0,16);
		assert incl(time, 0,4);
		assert incl(spritePal, 0,8);
		assert incl(fgPal, 0,8);
		assert incl(itemMem, 0,4);
		assert incl(verticalScroll, 0,4);
		assert incl(tileSet, 0,16);
	}
	private int bgPal;
	private int screenLen;
	private int bgColor;
	private int levelMode;
	private int l3pri;
	private int music;
	private int spriteSet;
	private int time;
	private int spritePal;
	private int fgPal;
	private int itemMem;
	private int verticalScroll;
	private int tileSet;

	/**
	 * レイヤヘッダのパレット番号に基づいて、522byteのパレットデータを生成して返す.
	 * @throws IOException 入出力エラー時
	 */
	byte[] getPalette() throws IOException  {
		final boolean customPalette = false;

		byte[] result;
		if(!customPalette) {
			// 8 leading bytes, then 16 palettes of 16 two-byte colours, placed by putColor.
			result = new byte[522];
			assert result.length == 522;
			Arrays.fill(result, 0, 8, (byte) 0);	//先頭8byte
			for(int i=0; i<0x10; i++) {
				PaletteUtil.putColor(result, i, 0, 0);			//透明色
			}

			for(int i=0; i<0x08; i++) {
				PaletteUtil.putColor(result, i, 1, 0x7FDD);
				PaletteUtil.putColor(result, i+0x08, 1, 0x7FFF);	//白色
			}
			for(int i=0xC; i<0x10; i++) {
				for(int j=0x8; j<0x10; j++)
					PaletteUtil.putColor(result, i, j, 0);
			}
			//読み込み部分
			paletteRead0(result, 0x32B0, bgPal	, 2, 0, 6, 2);
			paletteRead0(result, 0x3370, 0		, 8, 0, 8, 2);
			paletteRead0(result, 0x3390, fgPal	, 2, 2, 6, 2);
			paletteRead0(result, 0x3518, spritePal	, 2, 6+8, 6, 2);
			paletteRead0(result, 0x3450, 0		, 2, 4, 6, 0x0a);
			paletteRead0(result, 0x34c8, 0		, 6, 8, 10, 1);
			paletteRead0(result, 0x3752, 0		, 9, 5, 7, 0x03);
			// This and the next read copy the same block into palettes 2-4 and 9-11, colours 9-15.
			paletteRead0(result, 0x3874, 0		, 9, 2, 7, 3);
			paletteRead0(result, 0x3874, 0		, 9, 0x09, 7, 3);

		}else {
			throw new UnsupportedOperationException();
		}


		return result;
	}

	/**
	 * startpcからpalnum番目の(width×height色分の)色データを読み、
	 * パレットの(x,y)を左上として配置する
	 * @param result 書き込み先のパレットデータ
	 * @param startpc 色データ表の先頭のPCアドレス
	 * @param palnum パレット番号
	 */
	private void paletteRead0(byte[] result, int startpc, int palnum, int x, int y, int width, int height) throws IOException {
		// Each palette number selects a block of width×height colours: bgPal 3 with a 6×2 block
		// reads 24 bytes at 0x32B0 + 72.
		final int palSize = 2 * width * height;
		ra.seek(startpc + palnum * palSize, Locator.AddressType.PC_ADDR);
		byte[] palette = ra.readBytes(palSize);
		for(int i=0; i<height; i++) {
			for(int j=0; j<width; j++) {
				int offset = 2*(width*i + j);
				// The high byte is sign-extended by the shift, so masking with 0xffff keeps 16
				// bits: 00 80 gives 0x8000.
				int color = (palette[offset]&0xff) | (palette[offset+1]<<8);
				PaletteUtil.putColor(result, y+i, x+j, color&0xffff);
			}
		}
	}

	String paletteInfo() {	//パレット情報の文字列
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("Back Area Color:%d\n", bgColor));
		sb.append(String.format("BG Pal:%d\n", bgPal));
		sb.append(String.format("FG Pal:%d\n", fgPal));
		sb.append(String.format("Sprite Pal:%d\n", spritePal));
		return sb.toString();
	}
	private static boolean incl(int val, int a, int b) {
		// Half-open range: a is included, b is not.
		if(val >= a && val < b)return true;
		else return false;
	}

	static class PaletteUtil {
		static void putColor(byte[] dat, int pal, int num, int col) {
			assert incl(pal, 0, 0x10) && incl(num, 0, 0x10);
			// pal picks a row of 16 colours and num a colour in it: pal 2, num 5 lands at 8 + 2*37
			// = 82.
			int addr = 8 + 2 * (pal * 0x10 + num);
			dat[addr] = (byte) col;
			dat[addr+1] = (byte) (col>>8);
		}
	}
}
