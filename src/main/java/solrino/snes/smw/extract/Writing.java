/*
 * Writes a byte range to a file; every overload funnels into the File, offset and length form.
 */
package solrino.snes.smw.extract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Writing {
    
    public static void write_to_file(String filename, byte[] data) throws IOException {
        write_to_file(new File(filename), data, 0, data.length);
    }
    
    public static void write_to_file(File f, byte[] data) throws IOException {
        write_to_file(f, data, 0, data.length);
    }
    
    public static void write_to_file(String filename, byte[] data, int offset, int length) throws IOException {
        write_to_file(new File(filename), data, offset, length);
    }
    
    public static void write_to_file(File f, byte[] data, int offset, int length) throws IOException {
        // FileOutputStream replaces any existing contents, and try-with-resources closes the
        // stream even when write throws.
        try (FileOutputStream fw = new FileOutputStream(f)) {
            fw.write(data, offset, length);
        }
    }
    
}
