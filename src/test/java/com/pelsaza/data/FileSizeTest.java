package com.pelsaza.data;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

/** Sizes end in a two-character unit (the file manager splits it off); folders sum what lies below. */
public class FileSizeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatsWithTwoCharacterUnits() {
        assertEquals("0 B", FileSize.formatFileSize(0));
        assertEquals("1023 B", FileSize.formatFileSize(1023));
        assertEquals("1.00KB", FileSize.formatFileSize(1024));
        assertEquals("1.50MB", FileSize.formatFileSize(3L * 512 * 1024));
        assertEquals("2.00GB", FileSize.formatFileSize(2L << 30));
        assertEquals("1.00TB", FileSize.formatFileSize(1L << 40));
    }

    @Test
    public void sizesFilesAndWholeFolders() throws Exception {
        File dir = tmp.newFolder("a");
        new File(dir, "b").mkdir();
        bytes(new File(dir, "x"), 1000);
        bytes(new File(dir, "b/y"), 1048);
        assertEquals(1000, FileSize.getSize(new File(dir, "x").getPath()));
        assertEquals(2048, FileSize.getSize(dir.getPath()));
        assertEquals("2.00KB", FileSize.getAutoFileOrFilesSize(dir.getPath()));
        assertEquals(0, FileSize.getSize(new File(dir, "missing").getPath()));
    }

    static void bytes(File file, int n) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[n]);
        out.close();
    }
}
