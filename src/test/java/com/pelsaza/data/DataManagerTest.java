package com.pelsaza.data;

import static com.pelsaza.data.FileSizeTest.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.pelsaza.model.FileInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** The SD card browser's file operations on real files in a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        DataManager.isCancel = false;
    }

    @Test
    public void copiesMovesRenamesMakesAndDeletes() throws Exception {
        File src = tmp.newFolder("src"), dest = tmp.newFolder("dest");
        bytes(new File(src, "a.txt"), 10);
        bytes(new File(src, "dir/inner.bin"), 5);

        FileInfo copy = DataManager.pasteFiles(context, dest.getPath(), new File(src, "dir").getPath());
        assertEquals("folder", copy.getType());
        assertEquals(5, new File(dest, "dir/inner.bin").length());
        // a second copy into the same folder gets a free name
        assertEquals("a(1).txt", DataManager.pasteFiles(context, src.getPath(), new File(src, "a.txt").getPath()).getName());
        assertEquals("dir(1)", DataManager.pasteFiles(context, dest.getPath(), new File(src, "dir").getPath()).getName());
        // never into itself or one of its sub-folders
        assertNull(DataManager.pasteFiles(context, new File(src, "dir").getPath(), src.getPath()));
        assertNull(DataManager.moveFiles(context, new File(src, "dir").getPath(), new File(src, "dir").getPath()));

        FileInfo moved = DataManager.moveFiles(context, dest.getPath(), new File(src, "a.txt").getPath());
        assertEquals(new File(dest, "a.txt").getPath(), moved.getPath());
        assertEquals("10 B", moved.getSize());
        assertFalse(new File(src, "a.txt").exists());

        assertTrue(DataManager.renameFile("b.txt", moved.getPath()));
        assertTrue(new File(dest, "b.txt").exists());
        // the new name is taken
        assertFalse(DataManager.renameFile("dir", new File(dest, "b.txt").getPath()));

        assertTrue(DataManager.mkdir("new", dest.getPath()));
        assertFalse(DataManager.mkdir("new", dest.getPath()));

        assertTrue(DataManager.delete(new File(dest, "dir").getPath()));
        assertFalse(new File(dest, "dir").exists());
        assertFalse(DataManager.delete(new File(dest, "dir").getPath()));
        assertTrue(DataManager.deleteFile(new File(dest, "b.txt").getPath()));
    }

    @Test
    public void cancelStopsTheOperations() throws Exception {
        File src = tmp.newFolder("src");
        bytes(new File(src, "a.txt"), 10);
        DataManager.isCancel = true;
        assertNull(DataManager.pasteFiles(context, tmp.getRoot().getPath(), new File(src, "a.txt").getPath()));
        assertFalse(new File(tmp.getRoot(), "a.txt").exists());
        assertNull(DataManager.moveFiles(context, tmp.getRoot().getPath(), new File(src, "a.txt").getPath()));
        assertFalse(DataManager.delete(src.getPath()));
        assertTrue(new File(src, "a.txt").exists());
    }

    @Test
    public void listsFoldersFirstWithTypes() throws Exception {
        File dir = tmp.newFolder("list");
        bytes(new File(dir, "b.PNG"), 1);
        bytes(new File(dir, "a.mp3"), 1);
        bytes(new File(dir, "noext"), 1);
        new File(dir, "Zed").mkdir();
        Vector<FileInfo> list = DataManager.getFileInfoList(dir.getPath(), context);
        assertEquals(Arrays.asList("Zed", "a.mp3", "b.PNG", "noext"), names(list));
        assertEquals("folder", list.get(0).getType());
        assertNull(list.get(0).getSize());
        assertEquals("image/png", list.get(2).getType());
        assertEquals("file", list.get(3).getType());
        assertEquals("application/pdf", DataManager.getMimeType(new File("x.pdf")));
        assertNull(DataManager.getMimeType(dir));
    }

    @Test
    public void externalCardsAreTheMountedVolumesBesideThePrimary() throws Exception {
        File storage = tmp.newFolder("storage");
        File card = new File(storage, "1A2B-3C4D"), unmounted = new File(storage, "5E6F-7A8B");
        card.mkdir();
        unmounted.mkdir();
        new File(storage, "self").mkdir();
        ShadowEnvironment.setStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        assertEquals(Collections.singletonList(card.getPath()), DataManager.getExtSDCardPath());
    }

    private static List<String> names(List<FileInfo> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = list.get(i).getName();
        return Arrays.asList(names);
    }
}
