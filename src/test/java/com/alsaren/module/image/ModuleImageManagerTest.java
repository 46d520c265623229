package com.alsaren.module.image;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.alsaren.AndroidCommand;
import com.alsaren.PcLink;
import com.pelsaza.AppHost;
import com.pelsaza.stubs.Providers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ModuleImageManagerTest {
    /**
     * The external-volume images collection: addImage inserts into it, and column and the deletion
     * test build per-row URIs by appending an id to it.
     */
    private static final Uri IMAGES = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
    private PcLink link;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // As on a device, the public folders lie in the external storage root that the provider stand-in uses.
        AppHost.sharedStorage();
        // Registered before the link starts, so every command the link handles finds the providers
        // already in place.
        Providers.register();
        // Each test gets its own link, and tearDown closes it.
        link = PcLink.start();
    }

    @After
    public void tearDown() {
        // Closing here keeps a link from one test from carrying over into the next test's setUp.
        link.close();
    }

    /**
     * Serialises the body with toString and sends it as the command's text. The raw-bytes upload
     * calls link.send directly instead.
     */
    private PcLink.Reply send(AndroidCommand command, JSONObject body) throws Exception {
        return link.send(command, body.toString());
    }

    /**
     * The name may carry subfolders, as in "Trip/a.png". An empty dir, used for r.jpg, resolves to
     * the storage root itself, because new File(parent, "") takes the parent's path.
     */
    private static File publicFile(String dir, String name) {
        return new File(Environment.getExternalStoragePublicDirectory(dir), name);
    }

    /** A legacy row with _data, and its file. */
    private long addImage(File f, String owner) throws Exception {
        // Creates nested folders such as A/sub. The result is ignored because the folder may
        // already exist from an earlier call.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes 100 zero bytes to match SIZE below, so two files in one album add up to the
            // _size of 200 that the album test expects.
            out.write(new byte[100]);
        }
        ContentValues v = new ContentValues();
        v.put(MediaColumns.DATA, f.getPath());
        v.put(MediaColumns.DISPLAY_NAME, f.getName());
        v.put(MediaColumns.SIZE, 100);
        // A null owner marks the test's own image. "other.app" marks one the deletion test needs
        // the user's consent to remove.
        v.put(MediaColumns.OWNER_PACKAGE_NAME, owner);
        // insert returns the new row's URI, and parseId takes the id from its last segment.
        return ContentUris.parseId(context.getContentResolver().insert(IMAGES, v));
    }

    /**
     * Returns the column as a string, or null when no row has this id. Tests use this to assert
     * that a row is gone, for example assertNull on _ID.
     */
    private String column(long id, String column) {
        try (Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(IMAGES, id), new String[]{column}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void uploadSaveListAlbumDelete() throws Exception {
        byte[] bytes = "image bytes".getBytes();
        // New-mode upload frames one JSON header line ending in a newline, followed by the raw
        // bytes. The header's _data names the upload, and the reply's _data is where it was
        // stored, which the save then consumes.
        String header = new JSONObject().put("_data", "up/a.png").toString() + "\n";
        PcLink.Reply r = link.send(kCommandTypeFileUploadNewMode, concat(header.getBytes(), bytes));
        assertTrue(r.finished());
        String uploaded = r.json().getString("_data");

        // Saving into Pictures/Trip must give the row the RELATIVE_PATH "Pictures/Trip/", with a
        // trailing slash.
        File dest = publicFile(Environment.DIRECTORY_PICTURES, "Trip/a.png");
        r = send(kCommandTypeDoImageSave, new JSONObject().put("_data", uploaded).put("dest", dest.getPath()));
        assertTrue(r.finished());
        long id = r.json().getLong("_id");
        assertEquals("Pictures/Trip/", column(id, MediaColumns.RELATIVE_PATH));
        // Polls until the uploaded source is gone. The save replies before it removes its source,
        // so checking immediately would race the deletion.
        PcLink.await(() -> new File(uploaded).exists() ? null : true);

        JSONArray list = send(kCommandTypeGetImageList, new JSONObject()).json().getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("a.png", list.getJSONObject(0).getString("_display_name"));
        // The only album is named after its folder, Trip, and counts the one saved image.
        JSONObject album = send(kCommandTypeGetImageAlbumList, new JSONObject()).json().getJSONArray("list").getJSONObject(0);
        assertEquals("Trip", album.getString("_display_name"));
        assertEquals(1, album.getInt("count"));
        // Renaming through update also moves the file on disk: b.png appears and a.png no longer
        // exists.
        assertTrue(send(kCommandTypeDoImageUpdate, new JSONObject().put("_id", id).put("_display_name", "b.png")).finished());
        assertTrue(publicFile(Environment.DIRECTORY_PICTURES, "Trip/b.png").exists());
        assertFalse(dest.exists());

        // Delete takes an array of ids and replies with how many rows it removed, after which the
        // total count is 0.
        r = send(kCommandTypeDoImageDelete, new JSONObject().put("ids", new JSONArray().put(id)));
        assertEquals(1, r.json().getInt("count"));
        assertEquals(0, send(kCommandTypeGetImageCountAndSize, new JSONObject()).json().getInt("count"));
    }

    /**
     * Builds a new array with a followed by b. Here the header {"_data":"up/a.png"} plus its
     * newline is 21 bytes and "image bytes" is 11, so c has 32 bytes and the body starts at offset
     * 21.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    @Test
    public void albumsGroupByFolderAndCameraIsDcimCamera() throws Exception {
        addImage(publicFile(Environment.DIRECTORY_PICTURES, "A/1.jpg"), null);
        addImage(publicFile(Environment.DIRECTORY_PICTURES, "A/2.jpg"), null);
        addImage(publicFile(Environment.DIRECTORY_PICTURES, "A/sub/3.jpg"), null);
        addImage(publicFile(Environment.DIRECTORY_DCIM, "Camera/4.jpg"), null);

        JSONArray albums = send(kCommandTypeGetImageAlbumList, new JSONObject()).json().getJSONArray("list");
        assertEquals(3, albums.length());
        assertEquals(2, albums.getJSONObject(0).getInt("count"));
        // Two 100-byte images give the album a _size of 200.
        assertEquals(200, albums.getJSONObject(0).getLong("_size"));
        String a = albums.getJSONObject(0).getString("_data");
        // An album's _data is its folder path. Passing it back lists only the images directly
        // inside that folder, so A/sub/3.jpg is left out and the result is 2.
        assertEquals(2, send(kCommandTypeGetImageListInAlbum, new JSONObject().put("_data", a)).json().getJSONArray("list").length());
        // The camera count and list cover only DCIM/Camera, so just 4.jpg is counted.
        JSONObject camera = send(kCommandTypeGetCameraImageCountAndSize, new JSONObject()).json();
        assertEquals(1, camera.getInt("count"));
        assertEquals("4.jpg", send(kCommandTypeGetCameraImageList, new JSONObject()).json().getJSONArray("list").getJSONObject(0).getString("_display_name"));
    }

    @Test
    public void copyAndMoveToAlbum() throws Exception {
        long one = addImage(publicFile(Environment.DIRECTORY_PICTURES, "A/1.jpg"), null);
        long two = addImage(publicFile(Environment.DIRECTORY_PICTURES, "A/2.jpg"), null);
        // Creating the album replies with its folder path, and the folder already exists on disk
        // when the reply arrives.
        String album = send(kCommandTypeDoCreatePhotoAlbum, new JSONObject().put("_display_name", "B")).json().getString("_data");
        assertTrue(new File(album).isDirectory());
        // This image keeps its row but loses its file, so copying it to the album must fail.
        long gone = addImage(publicFile(Environment.DIRECTORY_PICTURES, "A/3.jpg"), null);
        publicFile(Environment.DIRECTORY_PICTURES, "A/3.jpg").delete();
        // the item that can't be copied gets no answer of its own: the count is the one answer
        assertEquals(1, send(kCommandTypeDoCopyImagesToAlbum, new JSONObject().put("ids", new JSONArray().put(one).put(gone)).put("_data", album)).json().getInt("count"));
        // Moving removes the original row, which the assertNull below checks, and the album gets a
        // row of its own for the moved image.
        assertEquals(1, send(kCommandTypeDoMoveImagesToAlbum, new JSONObject().put("ids", new JSONArray().put(two)).put("_data", album)).json().getInt("count"));
        assertNull(column(two, MediaColumns._ID));
        // Traces to 4: rows one, two and gone make 3; the copy adds 1 for 4; the move drops two's
        // row and adds one, leaving 4.
        assertEquals(4, send(kCommandTypeGetImageCountAndSize, new JSONObject()).json().getInt("count"));
        // Album B holds the copy of one and the moved image.
        assertEquals(2, send(kCommandTypeGetImageListInAlbum, new JSONObject().put("_data", album)).json().getJSONArray("list").length());
    }

    @Test
    public void thumbnailIsTheStoredOneElseMadeFromTheFile() throws Exception {
        long id = addImage(publicFile(Environment.DIRECTORY_PICTURES, "t.jpg"), null);
        PcLink.Reply r = send(kCommandTypeGetImageThumbnailNewMode, new JSONObject().put("_id", id));
        assertTrue(r.finished());
        assertTrue(r.body.length > 0);
        File thumb = new File(context.getCacheDir(), "thumb.jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            out.write("stored".getBytes());
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Thumbnails.IMAGE_ID, id);
        v.put(MediaColumns.DATA, thumb.getPath());
        // A Thumbnails row whose IMAGE_ID points at this image makes its file the thumbnail, so
        // the next reply must be exactly the bytes "stored".
        context.getContentResolver().insert(MediaStore.Images.Thumbnails.getContentUri(MediaStore.VOLUME_EXTERNAL), v);
        assertArrayEquals("stored".getBytes(), send(kCommandTypeGetImageThumbnailNewMode, new JSONObject().put("_id", id)).body);
        // An id with no image row gets an unfinished reply.
        assertFalse(send(kCommandTypeGetImageThumbnailNewMode, new JSONObject().put("_id", id + 1)).finished());
    }

    /**
     * ModuleImageManagerQ: private folder and public DCIM/Pictures by RELATIVE_PATH, other public folders
     * by DATA; a file right in the private root has an empty RELATIVE_PATH (the provider stand-in writes "/").
     */
    @Test
    public void qSavePlacesByRelativePathOrDataAndFailsOutsideStorage() throws Exception {
        // Each pair is a destination path and its expected RELATIVE_PATH, or null when placement
        // is checked through DATA instead. Shots/p.jpg in the private folder expects "Shots/", and
        // DCIM/Camera/d.jpg expects "DCIM/Camera/". Downloads/x.jpg and the root's r.jpg expect
        // DATA to equal the path, and q.jpg in the private root expects "/".
        String[][] cases = {
                {new File(context.getExternalFilesDir(""), "Shots/p.jpg").getPath(), "Shots/"},
                {publicFile(Environment.DIRECTORY_DCIM, "Camera/d.jpg").getPath(), "DCIM/Camera/"},
                {publicFile(Environment.DIRECTORY_DOWNLOADS, "x.jpg").getPath(), null},
                {publicFile("", "r.jpg").getPath(), null},
                {new File(context.getExternalFilesDir(""), "q.jpg").getPath(), "/"}};
        for (String[] c : cases) {
            // Each save gets a fresh source named like its destination, because a save deletes its
            // source.
            PcLink.Reply r = send(kCommandTypeDoImageSave, new JSONObject().put("_data", source(c[0])).put("dest", c[0]));
            // Passing the path as the message makes a failing case name itself.
            assertTrue(c[0], r.finished());
            long id = r.json().getLong("_id");
            if (c[1] != null) {
                assertEquals(c[1], column(id, MediaColumns.RELATIVE_PATH));
            } else {
                assertEquals(c[0], column(id, MediaColumns.DATA));
            }
        }
        // A destination outside storage must reply with status 6 and add no row, so the count
        // stays at the five saves above.
        PcLink.Reply r = send(kCommandTypeDoImageSave, new JSONObject().put("_data", source("o.jpg")).put("dest", "/outside/o.jpg"));
        assertEquals(6, r.status);
        assertEquals(5, send(kCommandTypeGetImageCountAndSize, new JSONObject()).json().getInt("count"));
    }

    /** A fresh upload per save: the save replies before it deletes its source. */
    private String source(String dest) throws Exception {
        File src = new File(context.getCacheDir(), new File(dest).getName());
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(new byte[10]);
        }
        return src.getPath();
    }

    @Test
    public void failedSaveIsAnsweredWithFailure() throws Exception {
        File missing = new File(context.getCacheDir(), "missing.jpg");
        PcLink.Reply r = send(kCommandTypeDoImageSave, new JSONObject().put("_data", missing.getPath())
                .put("dest", publicFile(Environment.DIRECTORY_PICTURES, "m.jpg").getPath()));
        assertFalse(r.finished());
        assertTrue(r.json().isNull("date"));
        // the copy fails (a folder holds the name): the uploaded source stays for another try
        File taken = publicFile(Environment.DIRECTORY_PICTURES, "s.jpg");
        // mkdirs turns s.jpg into a directory, so the copy cannot write a file at that path.
        taken.mkdirs();
        String src = source("s.jpg");
        assertFalse(send(kCommandTypeDoImageSave, new JSONObject().put("_data", src).put("dest", taken.getPath())).finished());
        assertTrue(new File(src).exists());
        // Neither failed save may leave a row behind.
        assertEquals(0, send(kCommandTypeGetImageCountAndSize, new JSONObject()).json().getInt("count"));
    }

    /** ModuleMediaManagerR: another app's image is deleted only after the user allows it on the home screen. */
    @Test
    public void deletingAnotherAppsImageAsksTheUser() throws Exception {
        long own = addImage(publicFile(Environment.DIRECTORY_PICTURES, "own.jpg"), null);
        long other = addImage(publicFile(Environment.DIRECTORY_PICTURES, "other.jpg"), "other.app");
        long taskId = link.write(kCommandTypeDoDeleteAllImages, "{}");
        ShadowActivity.IntentSenderRequest request = PcLink.await(() -> shadowOf(link.home).getLastIntentSenderRequest());
        ClipData asked = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent().getParcelableExtra("clip_data");
        assertEquals(1, asked.getItemCount());
        assertEquals(ContentUris.withAppendedId(IMAGES, other), asked.getItemAt(0).getUri());
        context.getContentResolver().delete(asked.getItemAt(0).getUri(), null, null);
        shadowOf(link.home).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        PcLink.Reply r = link.receive();
        assertEquals(taskId, r.taskId);
        assertTrue(r.finished());
        assertEquals(2, r.json().getInt("count"));
        assertNull(column(own, MediaColumns._ID));
    }
}
