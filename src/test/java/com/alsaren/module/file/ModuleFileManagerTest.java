/*
 * Tests the file commands over a PcLink. They cover uploading in two chunks, downloading in both
 * the base64 and raw-body modes, filling free space up to a size cap, and emptying named public
 * folders. The path returned by the first upload is the one the later requests reuse.
 */
package com.alsaren.module.file;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.alsaren.AndroidTask;
import com.alsaren.PcLink;
import com.alsaren.util.CommandBytesStream;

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
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ModuleFileManagerTest {
    private PcLink link;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        link = PcLink.start();
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void uploadInChunksThenDownloadBothModes() throws Exception {
        // The first chunk, six bytes, is sent as base64 inside the JSON body.
        JSONObject up = new JSONObject().put("_data", "in/f.bin").put("data", Base64.encodeToString("hello ".getBytes(), Base64.NO_WRAP));
        PcLink.Reply r = link.send(kCommandTypeFileUpload, up.toString());
        assertTrue(r.finished());
        String path = r.json().getString("_data");
        // A new-mode upload body is a JSON header line ended by a newline, then raw bytes. Offset
        // 6 places "world" right after "hello" and its trailing space.
        byte[] header = (new JSONObject().put("_data", path).put("offset", 6).toString() + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[header.length + 5];
        System.arraycopy(header, 0, body, 0, header.length);
        System.arraycopy("world".getBytes(), 0, body, header.length, 5);
        // Six bytes plus five bytes give a file size of 11.
        assertEquals(11, link.send(kCommandTypeFileUploadNewMode, body).json().getLong("_size"));

        r = link.send(kCommandTypeFileDownload, new JSONObject().put("_data", path).toString());
        assertEquals(11, r.json().getLong("_size"));
        assertEquals("hello world", new String(Base64.decode(r.json().getString("data"), Base64.DEFAULT)));
        // Reading 3 bytes from offset 6 of "hello world" returns "wor" as the raw reply body, not
        // as JSON.
        r = link.send(kCommandTypeFileDownloadNewMode, new JSONObject().put("_data", path).put("offset", 6).put("length", 3).toString());
        assertTrue(r.finished());
        assertArrayEquals("wor".getBytes(), r.body);

        // A path that does not exist does not finish.
        assertFalse(link.send(kCommandTypeFileDownload, new JSONObject().put("_data", "in/none").toString()).finished());
    }

    @Test
    public void overwriteSpaceWritesAtMostTheSizeLeavesNoFillerAndStopsWhenAborted() throws Exception {
        // Asks to fill 10000 bytes, and the reply reports that same size.
        PcLink.Reply r = link.send(kCommandTypeFileOverwriteSpace, new JSONObject().put("_size", 10000).toString());
        assertTrue(r.finished());
        assertEquals(10000, r.json().getLong("_size"));
        // The external files directory is empty afterwards, so the filler data was removed.
        assertEquals(0, context.getExternalFilesDir("").list().length);
        // a task already flagged aborted, as cancel flags it, stops at once and answers with that status
        short abort = (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal();
        byte[] p = PcLink.packet(99, kCommandTypeFileOverwriteSpace.code, "{\"_size\":100000000}".getBytes());
        // The abort status is written as a short into the two bytes at offset 26 of the packet.
        System.arraycopy(CommandBytesStream.shortToBytes(abort), 0, p, 26, 2);
        link.write(p);
        // The reply keeps the abort status, and no file is left behind even though 100000000 bytes
        // were requested.
        assertEquals(abort, link.receive().status);
        assertEquals(0, context.getExternalFilesDir("").list().length);
    }

    @Test
    public void clearUserDataEmptiesTheNamedFolders() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Two entries are created under DCIM: a Camera folder holding a ten-byte photo, and an
        // empty text file.
        new File(dir, "Camera").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Camera/p.jpg"))) {
            out.write(new byte[10]);
        }
        new File(dir, "x.txt").createNewFile();
        PcLink.Reply r = link.send(kCommandTypeFileClearUserData, new JSONObject().put("dirs", new JSONArray().put("DCIM")).toString());
        // The count is 2, and DCIM ends up empty, including the Camera subfolder.
        assertEquals(2, r.json().getInt("count"));
        assertEquals(0, dir.list().length);
    }
}
