package com.pelsaza.data;

import static com.pelsaza.data.FileSizeTest.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.SpannedString;

import com.pelsaza.R;
import com.pelsaza.model.AudioInfo;
import com.pelsaza.model.CleanParent;
import com.pelsaza.model.FileInfo;
import com.pelsaza.model.ImageBean;
import com.pelsaza.model.ImageInfo;
import com.pelsaza.model.VideoInfo;
import com.pelsaza.stubs.Providers;
import com.pelsaza.stubs.SystemProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** The lists of the Music, Movie, Document, Image and Clean storage screens, from store rows and files the test makes. */
@RunWith(RobolectricTestRunner.class)
public class MediaDataTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() {
        Providers.register();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
    }

    /** A file of n bytes and its store row with the given extra columns. */
    private void media(Uri uri, String path, int n, Object... columns) throws Exception {
        File file = new File(root, path);
        bytes(file, n);
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_display_name", file.getName());
        v.put("title", file.getName().substring(0, file.getName().lastIndexOf('.')));
        v.put("_size", n);
        v.put("date_modified", file.lastModified() / 1000);
        for (int i = 0; i < columns.length; i += 2)
            v.put((String) columns[i], String.valueOf(columns[i + 1]));
        context.getContentResolver().insert(uri, v);
    }

    @Test
    public void audioIsSortedByNameWithPlayTimes() throws Exception {
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        media(audio, "Music/b.mp3", 2048, "duration", 65000, "is_music", 1);
        media(audio, "Music/A.mp3", 10, "duration", 3725000, "is_music", 1);
        media(audio, "Music/c.mp3", 10, "duration", 5000, "is_music", 1);
        media(audio, "Ringtones/ring.mp3", 10, "duration", 5000, "is_music", 0);
        media(audio, "Music/gone.mp3", 10, "duration", 5000, "is_music", 1);
        new File(root, "Music/gone.mp3").delete();

        Vector<AudioInfo> list = AudioData.loadAudio(context);
        assertEquals("[A.mp3 01:02:05, b.mp3 01:05, c.mp3 00:05]", describe(list));
        assertEquals("2.00KB", list.get(1).getSize());
        assertEquals("[b.mp3 01:05]", describe(AudioData.searchAudio("b.", context)));
    }

    @Test
    public void videoListsAndSearchesAsVideo() throws Exception {
        Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        media(video, "Movies/zoo.mp4", 10, "duration", 61000);
        media(video, "Movies/clip.mp4", 10, "duration", 59000);

        Vector<VideoInfo> list = VideoData.loadVideo(context);
        assertEquals(2, list.size());
        assertEquals("clip.mp4", list.get(0).getName());
        assertEquals("00:59", list.get(0).getPlayTime());
        assertEquals("01:01", list.get(1).getPlayTime());
        Vector<VideoInfo> found = VideoData.searchVideo("zo", context);
        assertEquals("zoo.mp4", found.get(0).getName());
        assertEquals(list.get(1).getType(), found.get(0).getType());
    }

    @Test
    public void documentsComeFromTheMediaScanByType() throws Exception {
        bytes(new File(root, "Download/report.pdf"), 10);
        bytes(new File(root, "notes.txt"), 10);
        bytes(new File(root, "Documents/Page.html"), 10);
        bytes(new File(root, "Music/song.mp3"), 10);
        DataManager.scanDirAsync(context, Uri.fromFile(root));
        long end = System.currentTimeMillis() + 10000;
        Vector<FileInfo> docs = DocumentData.getDocuments(context);
        while (docs.size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            docs = DocumentData.getDocuments(context);
        }
        List<String> got = new ArrayList<String>();
        for (FileInfo f : docs)
            got.add(f.getName() + " " + f.getType());
        assertEquals("[notes.txt txt, Page.html html, report.pdf pdf]", got.toString());
        assertEquals("[report.pdf]", names(DocumentData.searchDocument("rep", context)));
        // the Document screen searches its one DocumentData again and again
        DocumentData screens = new DocumentData();
        screens.searchDocumentInLow("rep", context);
        assertEquals("[report.pdf]", names(screens.searchDocumentInLow("rep", context)));
    }

    @Test
    public void imagesAreGroupedByFolderNewestFirst() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        media(images, "DCIM/Camera/old.jpg", 10, "mime_type", "image/jpeg", "date_modified", 100);
        media(images, "DCIM/Camera/new.jpg", 10, "mime_type", "image/jpeg", "date_modified", 200);
        media(images, "Pictures/p.png", 10, "mime_type", "image/png", "date_modified", 100);
        media(images, "Pictures/Screenshots/s.png", 10, "mime_type", "image/png", "date_modified", 100);
        media(images, "Download/d.jpg", 10, "mime_type", "image/jpeg", "date_modified", 100);
        media(images, "Download/anim.gif", 10, "mime_type", "image/gif", "date_modified", 100);

        ImageData data = new ImageData();
        data.getImages(context);
        List<String> groups = new ArrayList<String>();
        for (ImageBean bean : data.subGroupOfImage())
            groups.add(bean.getFolderName() + " " + bean.getImageCounts() + " " + new File(bean.getTopImagePath()).getName());
        assertEquals("[Camera 2 new.jpg, Pictures 1 p.png, Screenshots 1 s.png, Other 1 d.jpg]", groups.toString());
        Vector<ImageInfo> camera = data.getImageList("Camera");
        assertEquals(new File(root, "DCIM/Camera/old.jpg").getPath(), camera.get(1).getPath());
    }

    @Test
    public void cleanStorageGroupsNonEmptyEntries() throws Exception {
        bytes(new File(root, "Android/data/org.example/cache/c.bin"), 2000);
        new File(root, "Android/data/org.empty").mkdirs();
        bytes(new File(root, "temp/t.tmp"), 24);
        List<CleanParent> parents = new ArrayList<CleanParent>();
        List<List<CleanParent>> childs = new ArrayList<List<CleanParent>>();
        CleanStorageData data = new CleanStorageData(parents, childs, context);
        data.loadCleanData(context);

        assertEquals(context.getString(R.string.application_garbage), parents.get(0).getName());
        assertEquals("1.95KB", parents.get(0).getSize());
        assertEquals(1, childs.get(0).size());
        assertEquals("org.example", childs.get(0).get(0).getName());
        assertEquals("24 B", childs.get(1).get(0).getSize());
        assertEquals(0, childs.get(2).size());
        assertNull(parents.get(2).getIcon());
        assertEquals(2024, data.getCleanStorage());

        CleanStorageData.clearTempFile(new File(root, "temp").getPath());
        assertEquals(2000, data.getCleanStorage());
    }

    /** The media store stand-in, keeping each cursor it hands out. */
    public static class Cursors extends SystemProvider {
        static final List<Cursor> handedOut = new ArrayList<Cursor>();

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Cursor c = super.query(uri, projection, selection, args, sort);
            handedOut.add(c);
            return c;
        }
    }

    @Test
    public void imageListClosesItsCursor() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(Cursors.class).create(info);
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/a.jpg", 10, "mime_type", "image/jpeg");
        new ImageData().getImages(context);
        assertEquals(1, Cursors.handedOut.size());
        assertTrue(Cursors.handedOut.get(0).isClosed());
    }

    @Test
    public void copiesOfNamesWithOnlyAClosingBracketGetAFreeName() throws Exception {
        bytes(new File(root, "Music/a).mp3"), 10);
        bytes(new File(root, "Movies/a).mp4"), 10);
        bytes(new File(root, "Documents/a).txt"), 10);
        bytes(new File(root, "Pictures/a).jpg"), 10);
        assertEquals("a)(1).mp3", AudioData.copyAudio(audio("Music/a).mp3"), context).getName());
        assertEquals("a)(1).mp4", VideoData.copyVideo(video("Movies/a).mp4"), context).getName());
        assertEquals("a)(1).txt", DocumentData.copyDocument(file("Documents/a).txt"), context).getName());
        ImageData images = new ImageData();
        images.getImages(context);
        assertEquals(new File(root, "Pictures/a)(1).jpg").getPath(),
                images.copyFiles(new File(root, "Pictures/a).jpg"), "Pictures", context).getPath());
    }

    @Test
    public void aFailedOrCancelledCopyGivesNothing() throws Exception {
        // the source went away after the list was shown
        assertNull(AudioData.copyAudio(audio("Music/gone.mp3"), context));
        assertNull(VideoData.copyVideo(video("Movies/gone.mp4"), context));
        assertNull(DocumentData.copyDocument(file("Documents/gone.txt"), context));

        bytes(new File(root, "Pictures/p.jpg"), 10);
        ImageData.isCancel = true;
        assertNull(new ImageData().copyFiles(new File(root, "Pictures/p.jpg"), "Pictures", context));
        assertFalse(new File(root, "Pictures/p(1).jpg").exists());
    }

    @Test
    public void renamesMediaWhoseNameHasNoExtension() throws Exception {
        VideoInfo clip = video("Movies/clip");
        AudioInfo song = audio("Music/song");
        bytes(new File(clip.getPath()), 10);
        bytes(new File(song.getPath()), 10);
        ContentValues v = new ContentValues();
        v.put("_data", clip.getPath());
        v.put("_display_name", "clip");
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        v.put("_data", song.getPath());
        v.put("_display_name", "song");
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        assertEquals("trip", VideoData.RenameVideo(context, "trip", true, clip).getName());
        assertTrue(new File(root, "Movies/trip").exists());
        assertEquals("tune", AudioData.RenameAudio(context, "tune", true, song).getName());
        assertTrue(new File(root, "Music/tune").exists());
    }

    @Test
    public void cleanStorageNamesAppDataByAStyledLabel() throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = "org.styled";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.nonLocalizedLabel = new SpannedString("Styled");
        shadowOf(context.getPackageManager()).installPackage(p);
        bytes(new File(root, "Android/data/org.styled/cache/c.bin"), 10);
        List<List<CleanParent>> childs = new ArrayList<List<CleanParent>>();
        new CleanStorageData(new ArrayList<CleanParent>(), childs, context).loadCleanData(context);
        assertEquals("Styled", childs.get(0).get(0).getName());
    }

    private AudioInfo audio(String path) {
        return new AudioInfo(path.substring(path.indexOf('/') + 1), new File(root, path).getPath(), "10 B", "00:01", "audio", "", true, true, false);
    }

    private VideoInfo video(String path) {
        return new VideoInfo(path.substring(path.indexOf('/') + 1), null, new File(root, path).getPath(), "10 B", "00:01", "video", "", true, true, false);
    }

    private FileInfo file(String path) {
        return new FileInfo(path.substring(path.indexOf('/') + 1), null, new File(root, path).getPath(), "10 B", "txt", "", true, true, false);
    }

    private static String describe(List<?> list) {
        List<String> out = new ArrayList<String>();
        for (Object o : list)
            out.add(o instanceof AudioInfo ? ((AudioInfo) o).getName() + " " + ((AudioInfo) o).getPlayTime() : o.toString());
        return out.toString();
    }

    private static String names(List<FileInfo> list) {
        List<String> out = new ArrayList<String>();
        for (FileInfo f : list)
            out.add(f.getName());
        return out.toString();
    }
}
