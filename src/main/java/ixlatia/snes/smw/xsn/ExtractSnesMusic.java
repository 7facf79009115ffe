/*
 * Copies length-prefixed blocks out of a ROM image into a 0x10100-byte output file, putting each
 * block at its target address plus 0x100, and logs each block's range to the console and to
 * log.txt. main walks the block chain from ROM offset 0x70200 until it reads a size of 0 or
 * 0xffff. Trans2Hex formats the logged numbers.
 */
package ixlatia.snes.smw.xsn;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ExtractSnesMusic {
	public static void main(String []arg)throws IOException{
		if(arg.length==0){
			System.out.println("引数を指定してください。");
			return;
		}
		File orig=new File(arg[0]);//元ROMファイル
		File out=new File("test.spc."+orig.getName()+".bina");//出力先ファイル(作業ディレクトリ)
		RandomAccessFile ra=new RandomAccessFile(orig,"r"),
						 raout=new RandomAccessFile(out,"rw");
		RandomAccessFile log=new RandomAccessFile("log.txt","rw");
		if(ra.length()!=0x80200)//サイズが元ROMと異なる場合は警告のみ
			System.out.println(arg[0]+"は改造済みです。");
		int start=0x70200;//ROM内の転送データ開始地点
		ra.seek(start);//転送開始
		raout.write(new byte[0x10100]);//空白を作る
		log.seek(log.length());
		byte[] bin;//一度に読み込むバイナリ片
		boolean bl=false;//終了フラグ。サイズが0か0xffffになったら終了
		while(!bl){
			byte a=ra.readByte(),b=ra.readByte();
			// Size is little-endian: a=0x34, b=0x12 give 0x1234.
			int size=((b&0xff)<<8)+((a&0xff));
			if(size==0||size==0xffff){
				bl=true;
				break;
			}
			a=ra.readByte();b=ra.readByte();
			bin=new byte[size];
			for(int i=0;i<bin.length;i++){
				bin[i]=ra.readByte();
			}
			// The target address is read the same way, so address 0x0500 lands at file position
			// 0x0600; a block that runs past 0x10100 lengthens the file.
			raout.seek(((b&0xff)<<8)+((a&0xff))+0x100);
			raout.write(bin);//出力
			// end is the file pointer after the write, one past the block's last byte.
			String str="start:"+Trans2Hex(((b&0xff)<<8)+((a&0xff))+0x100)+"(PC),end:"+
				Trans2Hex((int)raout.getFilePointer())+"(PC),length:"+Trans2Hex(size)+(char)0x0D+(char)0x0A;
			log.write(str.getBytes());
			System.out.print(str);
		}
		ra.close();
		raout.close();
		log.close();
	}
	public static String Trans2Hex(int arg){
		byte[] bin=new byte[8];
		for(int i=0;i<8;i++) {
			// The low nibble comes first, so bin runs from least to most significant and hex
			// reverses it: 0x1a2 becomes "000001a2".
			bin[i]=(byte)(arg&15);
			arg>>>=4;
		}
		byte[] hex=new byte[8];
		for(int i=0;i<8;i++){
			if(bin[i]<10)
				hex[7-i]=(byte)('0'+bin[i]);
			else
				hex[7-i]=(byte)('a'+bin[i]-10);
		}
		return new String(hex);
	}
}
