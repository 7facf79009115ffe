/*
 * Manual entry point that opens a fixed ROM file and has ExtractMWL write level 0x134 into mwls,
 * plus a hex dump helper.
 */
package solrino.snes.smw.extract;

import java.io.File;
import java.io.IOException;

import ixlatia.snes.generic.Rom;

public class TestExt {
    
    public static void main(String[] args) throws IOException {
        new TestExt("SMW.smc", 0x134);
    }
    
    TestExt(String filename, int lm_level_number) throws IOException {
        Rom rom = new Rom(filename);
        ExtractMWL.mwlCreate(rom.open(false), lm_level_number, new File("mwls/"));
    }
    
    public static void dump(byte[] src, int pos, int len) {
        for (int i=0; i<len; ++i) {
            // Rows hold 16 bytes, each labelled with its address pos+i, and a newline precedes
            // every row but the first. The mask prints negative bytes as two hex digits.
            if (i%0x10 == 0) {
                if (i >= 0x10)
                    System.out.println();
                System.out.printf("%6x: ", pos+i);
            }
            System.out.printf("%02x ", src[pos+i]&0xFF);
        }
        System.out.println();
    }
    
    
}
