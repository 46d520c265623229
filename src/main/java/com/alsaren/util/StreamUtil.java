/*
 * Stream helpers for the modules that copy files into MediaStore items.
 */
package com.alsaren.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    /** Copies the file into out, closing out afterwards when close is true. */
    public static boolean copyFileToOutputStream(File src, OutputStream out, boolean close) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } finally {
            if (close) {
                out.close();
            }
        }
    }
}
