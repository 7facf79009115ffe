/*
 * ROM offsets for the level pointer tables, and the level count 0x200.
 */
package solrino.snes.smw.extract;

final class Address {
	final static int SMW_MAP0_ADDR = 0x2E200;
	//3 byteずつ占有:0x2e200-0x2e7ff(512扱い)
	final static int SMW_SPRITE_ADDR = 0x2ee00;
	//2 byteずつ占有:0x2ee00-0x2f1ff
	final static int MAP_NUMBER = 0x200;
	//stage0 - 1FF
}
