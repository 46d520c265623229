/*
 * Tests the e-book commands through a PcLink against stub providers: saving a file from the cache
 * directory as a book, listing, counting and sizing books, and deleting them by id. file() writes
 * zero-filled files of a given size, and path() wraps a file's path in the JSON body that the save
 * commands take. A saved epub lands under Documents in external storage, and both its row and its
 * file disappear on delete. A file that is not a book is refused.
 */
package com.alsaren.module.ebook;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.alsaren.PcLink;
import com.pelsaza.stubs.Providers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ModuleBookManagerTest {
    private PcLink link;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Providers.register();
        link = PcLink.start();
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void saveListDelete() throws Exception {
        // A 300-byte epub is saved; its size is checked later through the count-and-size reply.
        PcLink.Reply r = link.send(kCommandTypeDoBookSaveNewMode, path(file("Novel.epub", 300)));
        assertTrue(r.finished());
        long id = r.json().getLong("_id");
        assertEquals("application/epub+zip", r.json().getString("mime_type"));
        // The MIME type follows the .epub extension, and the book goes to Documents/.
        assertEquals("Documents/", r.json().getString("relative_path"));
        // The returned content uri ends with the new row's id.
        assertTrue(r.json().getString("uri").endsWith("/" + id));

        JSONArray list = new JSONArray(link.send(kCommandTypeGetBookList, "").text());
        assertEquals(1, list.length());
        assertEquals("Novel.epub", list.getJSONObject(0).getString("_display_name"));
        assertEquals(300, link.send(kCommandTypeGetBookCountAndSize, "").json().getLong("size"));
        File stored = new File(Environment.getExternalStorageDirectory(), "Documents/Novel.epub");
        assertTrue(stored.exists());

        // Delete takes an ids array and also removes the stored file.
        assertEquals(1, link.send(kCommandTypeDoDeleteBook, "{\"ids\":[" + id + "]}").json().getInt("count"));
        assertFalse(stored.exists());
        assertEquals(0, new JSONArray(link.send(kCommandTypeGetBookList, "").text()).length());
        // A body with _id instead of ids, naming a row that is already gone, does not finish.
        assertFalse(link.send(kCommandTypeDoDeleteBook, "{\"_id\":" + id + "}").finished());
    }

    @Test
    public void aFileThatIsNoBookIsRefused() throws Exception {
        // The older save command refuses a .jpg, so nothing is counted afterwards.
        assertFalse(link.send(kCommandTypeDoBookSave, path(file("photo.jpg", 10))).finished());
        assertEquals(0, link.send(kCommandTypeGetBookCountAndSize, "").json().getInt("count"));
    }

    private File file(String name, int size) throws Exception {
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is all zero bytes; only the size matters.
            out.write(new byte[size]);
        }
        return f;
    }

    private static String path(File f) throws Exception {
        return new JSONObject().put("path", f.getPath()).toString();
    }
}
