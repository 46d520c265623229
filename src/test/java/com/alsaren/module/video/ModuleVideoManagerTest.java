/*
 * Tests the video module over PcLink. Each video first goes up through the old upload command,
 * which embeds the bytes as Base64 in JSON, and the stored path it returns is then saved as a
 * video. The tests check count and size, listing, renaming, deletion by path, new-mode saving into
 * a given folder, paged listing, JPEG thumbnails drawn from a frame, and unfinished replies on bad
 * input.
 */
package com.alsaren.module.video;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.alsaren.PcLink;
import com.pelsaza.FrameSource;
import com.pelsaza.stubs.Providers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModuleVideoManagerTest {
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

    private String upload(String name, int size) throws Exception {
        // The bytes go as size zero bytes encoded with NO_WRAP, keeping the Base64 on one line
        // inside the JSON. The reply's _data is the stored path that the save commands consume.
        JSONObject up = new JSONObject().put("_data", name).put("data", Base64.encodeToString(new byte[size], Base64.NO_WRAP));
        return link.send(kCommandTypeFileUpload, up.toString()).json().getString("_data");
    }

    @Test
    public void saveListRenameDelete() throws Exception {
        String uploaded = upload("v.mp4", 1000);
        PcLink.Reply r = link.send(kCommandTypeDoVideoSave, new JSONObject().put("_data", uploaded).toString());
        assertTrue(r.finished());
        // A .mp4 upload is saved with the MIME type video/mp4.
        assertEquals("video/mp4", r.json().getString("mime_type"));
        // Waits for the upload to disappear, because the save removes its source after replying.
        PcLink.await(() -> new File(uploaded).exists() ? null : true);
        long id = r.json().getLong("_id");

        JSONObject counts = link.send(kCommandTypeGetVideoCountAndSize, "{}").json();
        assertEquals(1, counts.getInt("count"));
        // The size matches the 1000 uploaded bytes.
        assertEquals(1000, counts.getLong("size"));
        JSONArray list = link.send(kCommandTypeGetVideoList, "{}").json().getJSONArray("list");
        assertEquals(id, list.getJSONObject(0).getLong("_id"));

        // Renaming replies with the new name and the file's _data, and that path feeds the delete
        // below.
        r = link.send(kCommandTypeDoVideoUpdate, new JSONObject().put("_id", id).put("_display_name", "w.mp4").toString());
        assertEquals("w.mp4", r.json().getString("_display_name"));

        String path = r.json().getString("_data");
        // New-mode delete takes file paths instead of ids and counts the rows it removed.
        r = link.send(kCommandTypeDoVideoDeleteNewMode, new JSONObject().put("paths", new JSONArray().put(path)).toString());
        assertEquals(1, r.json().getInt("count"));
        assertEquals(0, link.send(kCommandTypeGetVideoCountAndSize, "{}").json().getInt("count"));
    }

    @Test
    public void newModeSavesIntoTheGivenFolderAndPagesTheList() throws Exception {
        for (int i = 0; i < 3; i++) {
            PcLink.Reply r = link.send(kCommandTypeDoVideoSaveNewMode,
                    new JSONObject().put("_data", upload(i + ".mp4", 10)).put("relative_path", "Movies/Trip").toString());
            // Each file lands under Movies/Trip with its upload name, for example
            // ".../Movies/Trip/0.mp4".
            assertTrue(r.json().getString("_data").endsWith("/Movies/Trip/" + i + ".mp4"));
        }
        // With offset 1 and count 1, the page holds only the second save, 1.mp4, while total still
        // counts all 3.
        JSONObject page = link.send(kCommandTypeGetVideoListNewMode, new JSONObject().put("offset", 1).put("count", 1).toString()).json();
        assertEquals(3, page.getInt("total"));
        assertEquals("1.mp4", page.getJSONArray("list").getJSONObject(0).getString("_display_name"));
    }

    @Test
    @Config(shadows = FrameSource.class)
    public void aSavedVideosThumbnailIsAJpegOfAFrame() throws Exception {
        long id = link.send(kCommandTypeDoVideoSave, new JSONObject().put("_data", upload("t.mp4", 10)).toString()).json().getLong("_id");
        PcLink.Reply r = link.send(kCommandTypeGetVideoThumbnailNewMode, new JSONObject().put("_id", id).toString());
        assertTrue(r.finished());
        // The bytes 0xFF then 0xD8 are the JPEG start-of-image marker, so the body must be a JPEG.
        assertEquals(0xFF, r.body[0] & 0xFF);
        assertEquals(0xD8, r.body[1] & 0xFF);
    }

    @Test
    public void failuresAreAnsweredWithFailure() throws Exception {
        // A source path that does not exist, and an id of 99 with no row for update or thumbnail,
        // must each give an unfinished reply.
        assertFalse(link.send(kCommandTypeDoVideoSave, new JSONObject().put("_data", "/none/v.mp4").toString()).finished());
        assertFalse(link.send(kCommandTypeDoVideoUpdate, new JSONObject().put("_id", 99).put("_display_name", "x").toString()).finished());
        assertFalse(link.send(kCommandTypeGetVideoThumbnailNewMode, new JSONObject().put("_id", 99).toString()).finished());
    }
}
