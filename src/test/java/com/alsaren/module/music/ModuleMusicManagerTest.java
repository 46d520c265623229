package com.alsaren.module.music;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ModuleMusicManagerTest {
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
        // The title in the reply is this file name without its extension, "Song One".
        File song = new File(context.getCacheDir(), "Song One.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[1000]);
        }
        // Registers a 180000 ms duration for this exact path, so a MediaPlayer opened on it
        // reports that duration for the reply to carry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        PcLink.Reply r = link.send(kCommandTypeDoMusicSave, new JSONObject().put("path", song.getPath()).toString());
        assertTrue(r.finished());
        long id = r.json().getLong("_id");
        assertEquals("Song One", r.json().getString("title"));
        assertEquals(180000, r.json().getInt("duration"));
        // The save replies before it deletes its source.
        PcLink.await(() -> song.exists() ? null : true);

        JSONArray list = new JSONArray(link.send(kCommandTypeGetMusicList, "{}").text());
        assertEquals(1, list.length());
        assertEquals(id, list.getJSONObject(0).getLong("_id"));
        JSONObject countAndSize = link.send(kCommandTypeGetMusicCountAndSize, "{}").json();
        assertEquals(1, countAndSize.getInt("count"));
        // The size matches the 1000 bytes written to the song file.
        assertEquals(1000, countAndSize.getLong("size"));
        // a new name that another file holds can't be moved to: the update fails and the file stays
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        assertTrue(new File(music, "Taken.mp3").createNewFile());
        // Taken.mp3 already exists there, so the rename must fail and leave Song One.mp3 in place.
        assertFalse(link.send(kCommandTypeDoMusicUpdate, new JSONObject().put("_id", id).put("_display_name", "Taken.mp3").toString()).finished());
        assertTrue(new File(music, "Song One.mp3").exists());

        // Delete takes a single _id and replies with a count of 1. The list is then empty.
        r = link.send(kCommandTypeDoMusicDelete, new JSONObject().put("_id", id).toString());
        assertEquals(1, r.json().getInt("count"));
        assertEquals(0, new JSONArray(link.send(kCommandTypeGetMusicList, "{}").text()).length());
    }

    @Test
    public void playlistMembership() throws Exception {
        // Playlist members are bare audio rows with only a title and IS_MUSIC, and no files behind
        // them.
        long a = insertSong("a"), b = insertSong("b");
        long pid = link.send(kCommandTypeDoPlaylistSave, "{\"name\":\"Fav\"}").json().getLong("_id");
        JSONObject playlist = link.send(kCommandTypeDoAddMusicToPlayList,
                new JSONObject().put("_id", pid).put("ids", new JSONArray().put(a).put(b)).toString()).json();
        // Adding replies with the members in the order their ids were given.
        assertEquals("[" + a + "," + b + "]", playlist.getJSONArray("members").toString());
        link.send(kCommandTypeDoRemoveMusicInPlayList, new JSONObject().put("_id", pid).put("ids", new JSONArray().put(a)).toString());
        link.send(kCommandTypeDoPlaylistUpdate, new JSONObject().put("_id", pid).put("name", "Best").toString());
        JSONObject listed = new JSONArray(link.send(kCommandTypeGetPlayList, "{}").text()).getJSONObject(0);
        assertEquals("Best", listed.getString("name"));
        // After removing a and renaming the playlist, it is listed as "Best" with only b as a
        // member.
        assertEquals("[" + b + "]", listed.getJSONArray("members").toString());

        assertTrue(link.send(kCommandTypeDoPlaylistDelete, new JSONObject().put("_id", pid).toString()).finished());
        assertEquals(0, new JSONArray(link.send(kCommandTypeGetPlayList, "{}").text()).length());
        // Updating a playlist id that was just deleted must fail.
        assertFalse(link.send(kCommandTypeDoPlaylistUpdate, new JSONObject().put("_id", pid).put("name", "x").toString()).finished());
    }

    /**
     * Returns the id parsed from the URI of the inserted row.
     */
    private long insertSong(String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }
}
