/*
 * Music and playlists for the PC, on the media store's audio tables. Counting, listing, storing a
 * file and deleting go through the shared ModuleMediaManager; playlists and their members are read
 * and written here. Requests and replies are JSON keyed by media-store column names: a song is
 * named by "_id" (or several by "ids"), a file to store by "path". Replies in the new mode also
 * carry the item's content "uri". A request that names no row is answered with a failure status
 * and an empty body.
 */
package com.alsaren.module.music;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.media.ModuleMediaManager;
import com.alsaren.util.FileUtil;
import com.alsaren.util.ModuleUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers the PC's music commands against the device's audio and playlist tables. RecvCommand
 * parses the request body, takes the audio URI from an overridable getter, and switches on the
 * command code. Song counting, listing, file storing, renaming and deleting go through the
 * mediaManager given by setMediaManager, which must be set before any command arrives. Tag edits,
 * playlists and their members are written straight through the ContentResolver. Single songs are
 * answered through storagePathIntoMediaStore, queryAudioInfo and DoSaveAudioFinish, and playlists
 * through replyPlaylist and members. Every path ends in a reply, a failure answer, or a call that
 * answers the task itself.
 */
public class ModuleMusicManager extends DhModule {
    public static final int moduleVersion_ = Build.VERSION_CODES.GINGERBREAD;
    protected static final int kInfoModeOld = 0;
    protected static final int kInfoModeNew = 1;
    /**
     * Selection that keeps only rows whose is_music flag is non-zero, so other audio is left out
     * of the count, the list and delete-all.
     */
    protected static final String MUSIC = MediaStore.Audio.Media.IS_MUSIC + "!=0";
    /**
     * Projection for lists and single-song replies; queryAudioInfo walks this array, so a column
     * added here appears in every song reply.
     */
    protected static final String[] AUDIO_COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATE_ADDED};
    /**
     * The only tag columns an update writes; the display name goes through mediaManager.rename
     * instead.
     */
    private static final String[] EDITABLE = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM};
    protected ModuleMediaManager mediaManager;

    /** A stored song: its id and its columns as the list shows them. */
    public static class AudioInfo {
        /**
         * Copied from the "_id" entry of json; it stays 0 when that read fails.
         */
        public long id;
        public JSONObject json = new JSONObject();
    }

    public void setMediaManager(ModuleMediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    /**
     * All audio and playlist URIs in this class come from these two getters, so an override
     * changes every command at once.
     */
    protected Uri getAudioExternalUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    protected Uri getAudioPlaylistExternalUri() {
        return MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    }

    @Override
    public boolean RecvCommand(AndroidTask task) {
        try {
            JSONObject req = ModuleUtil.body(task);
            ContentResolver cr = context.getContentResolver();
            Uri audio = getAudioExternalUri();
            // A request without "_id" gets -1, which names no row: updates then find nothing to
            // re-read, and playlist update or delete change zero rows, so both end in failure.
            long id = req.optLong(MediaStore.Audio.Media._ID, -1);
            switch (AndroidCommand.valueOf(task.commandType)) {
                case kCommandTypeGetMusicCountAndSize:
                    // Index 0 holds the count and index 1 the size, as the reply keys show.
                    long[] countAndSize = mediaManager.getCountAndSize(audio, MUSIC, null);
                    JSONObject musicCount = new JSONObject();
                    musicCount.put("count", countAndSize[0]);
                    musicCount.put("size", countAndSize[1]);
                    return reply(task, musicCount);
                case kCommandTypeGetMusicList:
                    return reply(task, mediaManager.queryList(audio, AUDIO_COLUMNS, MUSIC, null,
                            req.optInt("offset", 0), req.optInt("count", -1)));
                case kCommandTypeDoMusicSave:
                    // The old mode passes decode 0, so no duration is read; the new mode passes 1
                    // and answers with the "uri" key too.
                    return storagePathIntoMediaStore(req.getString("path"), kInfoModeOld, 0, task);
                case kCommandTypeDoMusicSaveNewMode:
                    return storagePathIntoMediaStore(req.getString("path"), kInfoModeNew, 1, task);
                case kCommandTypeDoMusicUpdate:
                case kCommandTypeDoMusicUpdateNewMode:
                    ContentValues values = new ContentValues();
                    // Only tags present in the request are written, and the update is skipped when
                    // none are, so a rename alone issues no empty update.
                    for (String column : EDITABLE) {
                        if (req.has(column)) {
                            values.put(column, req.getString(column));
                        }
                    }
                    Uri item = ContentUris.withAppendedId(audio, id);
                    if (values.size() > 0) {
                        cr.update(item, values, null, null);
                    }
                    // Tag changes are already stored when the rename fails, and they stay stored
                    // even though the answer is a failure.
                    if (req.has(MediaStore.Audio.Media.DISPLAY_NAME)
                            && !mediaManager.rename(audio, id, req.getString(MediaStore.Audio.Media.DISPLAY_NAME))) {
                        break;
                    }
                    // Re-reads the row so the answer shows the stored values after both the tag
                    // update and the rename.
                    Cursor cur = cr.query(item, AUDIO_COLUMNS, null, null, null);
                    try {
                        if (cur != null && cur.moveToFirst()) {
                            int mode = task.commandType == AndroidCommand.kCommandTypeDoMusicUpdate.code ? kInfoModeOld : kInfoModeNew;
                            DoSaveAudioFinish(task, queryAudioInfo(cur, mode));
                            return true;
                        }
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                    break;
                case kCommandTypeDoMusicDelete:
                case kCommandTypeDoMusicDeleteNewMode:
                    // Returns true without answering here, so the answer is left to
                    // mediaManager.delete.
                    mediaManager.delete(task, audio, ids(req));
                    return true;
                case kCommandTypeDoDeleteAllMusic:
                    List<Long> all = new ArrayList<>();
                    // Collects the id of every music row and deletes them all in one call.
                    JSONArray rows = mediaManager.queryList(audio, new String[]{MediaStore.Audio.Media._ID}, MUSIC, null, 0, -1);
                    for (int i = 0; i < rows.length(); i++) {
                        all.add(rows.getJSONObject(i).getLong(MediaStore.Audio.Media._ID));
                    }
                    mediaManager.delete(task, audio, all);
                    return true;
                case kCommandTypeGetPlayList:
                    JSONArray playlists = mediaManager.queryList(getAudioPlaylistExternalUri(), new String[]{
                            MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null, 0, -1);
                    for (int i = 0; i < playlists.length(); i++) {
                        JSONObject playlist = playlists.getJSONObject(i);
                        // One member query per playlist; each "members" array lists audio ids in
                        // play order.
                        playlist.put("members", members(playlist.getLong(MediaStore.Audio.Playlists._ID)));
                    }
                    return reply(task, playlists);
                case kCommandTypeDoPlaylistSave:
                    ContentValues name = new ContentValues();
                    name.put(MediaStore.Audio.Playlists.NAME, req.getString(MediaStore.Audio.Playlists.NAME));
                    Uri playlist = cr.insert(getAudioPlaylistExternalUri(), name);
                    // A null insert result means no playlist was created, which ends in failure;
                    // otherwise the new id is parsed from the returned URI.
                    if (playlist == null) {
                        break;
                    }
                    return replyPlaylist(task, ContentUris.parseId(playlist));
                case kCommandTypeDoPlaylistUpdate:
                    ContentValues rename = new ContentValues();
                    rename.put(MediaStore.Audio.Playlists.NAME, req.getString(MediaStore.Audio.Playlists.NAME));
                    // A count above zero shows the playlist existed; zero falls through to
                    // failure.
                    if (cr.update(ContentUris.withAppendedId(getAudioPlaylistExternalUri(), id), rename, null, null) > 0) {
                        return replyPlaylist(task, id);
                    }
                    break;
                case kCommandTypeDoPlaylistDelete:
                    if (cr.delete(ContentUris.withAppendedId(getAudioPlaylistExternalUri(), id), null, null) > 0) {
                        // Member rows are removed only after the playlist row itself was deleted;
                        // the answer carries just the id.
                        cr.delete(membersUri(id), null, null);
                        JSONObject deleted = new JSONObject();
                        deleted.put(MediaStore.Audio.Playlists._ID, id);
                        return reply(task, deleted);
                    }
                    break;
                case kCommandTypeDoAddMusicToPlayList:
                    // New members go after the existing ones, in the order given.
                    int order = members(id).length();
                    for (Long audioId : toList(req.getJSONArray("ids"))) {
                        ContentValues member = new ContentValues();
                        member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
                        member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, ++order);
                        cr.insert(membersUri(id), member);
                    }
                    return replyPlaylist(task, id);
                case kCommandTypeDoRemoveMusicInPlayList:
                    for (Long audioId : toList(req.getJSONArray("ids"))) {
                        // Removes every member row holding that audio id, so a song listed twice
                        // leaves the playlist entirely.
                        cr.delete(membersUri(id), MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?",
                                new String[]{String.valueOf(audioId)});
                    }
                    return replyPlaylist(task, id);
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached by any break above or by an exception, including a missing required key or an
        // unset mediaManager.
        return fail(task);
    }

    /**
     * Stores the file at path among the public music and answers the stored song. Only a non-zero
     * decode reads the duration, by preparing the file in a MediaPlayer.
     */
    protected boolean storagePathIntoMediaStore(String path, int infoMode, int decode, AndroidTask task) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        String name = file.getName();
        // The title drops the last extension only when the dot is past the first character:
        // "a.b.mp3" gives "a.b", while ".song" stays whole.
        values.put(MediaStore.Audio.Media.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        // Marks the row as music so it falls under the MUSIC selection used by count, list and
        // delete-all.
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Cursor cur = null;
        try {
            if (decode != 0) {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(path);
                // prepare blocks until the file is decoded; a file it cannot read throws, which
                // skips the insert and leads to the failure answer.
                player.prepare();
                values.put(MediaStore.Audio.Media.DURATION, player.getDuration());
                player.release();
            }
            Uri uri = mediaManager.insertFile(getAudioExternalUri(), file, FileUtil.DIRECTORY_MUSIC, values, true);
            if (uri != null) {
                // A null projection fetches every column; queryAudioInfo keeps only those in
                // AUDIO_COLUMNS.
                cur = context.getContentResolver().query(uri, null, null, null, null);
                // On a new cursor moveToNext moves to the first row.
                if (cur != null && cur.moveToNext()) {
                    DoSaveAudioFinish(task, queryAudioInfo(cur, infoMode));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // The failure answer is built by hand here rather than through fail: a fail status, the
        // task's device id as uuid, version 1 and type 0.
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject obj = new AndroidObject();
        obj.uuid = task.deviceId;
        obj.version = 1;
        obj.type = 0;
        return sendQuickCommand(task, obj);
    }

    /** Reads the list columns of the cursor's current row; the new mode adds the content uri. */
    protected AudioInfo queryAudioInfo(Cursor cur, int infoMode) {
        AudioInfo info = new AudioInfo();
        try {
            for (String column : AUDIO_COLUMNS) {
                int index = cur.getColumnIndex(column);
                // Columns absent from the cursor or null in this row are left out, so the reply
                // lacks the key instead of holding null.
                if (index < 0 || cur.isNull(index)) {
                    continue;
                }
                int type = cur.getType(index);
                // Each value keeps its stored type: an integer column such as duration becomes a
                // JSON number, a float a double, anything else a string.
                info.json.put(column, type == Cursor.FIELD_TYPE_INTEGER ? (Object) cur.getLong(index)
                        : type == Cursor.FIELD_TYPE_FLOAT ? (Object) cur.getDouble(index) : cur.getString(index));
            }
            // Throws when "_id" was not read; the catch then leaves id at 0 and the json without
            // "uri", holding whatever columns were read.
            info.id = info.json.getLong(MediaStore.Audio.Media._ID);
            if (infoMode == kInfoModeNew) {
                // Id 42, for example, gives the audio content URI with "/42" appended.
                info.json.put("uri", ContentUris.withAppendedId(getAudioExternalUri(), info.id).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /** Answers a finished save or update with the song. */
    protected boolean DoSaveAudioFinish(AndroidTask task, AudioInfo info) {
        return reply(task, info.json);
    }

    /** Answers with the object's fields, under the task's status. */
    protected boolean sendQuickCommand(AndroidTask task, AndroidObject obj) {
        // Serialises the object's four fields; when dateStr is null, org.json's put leaves that
        // key out.
        try {
            JSONObject quick = new JSONObject();
            quick.put("uuid", obj.uuid);
            quick.put("version", obj.version);
            quick.put("type", obj.type);
            quick.put("dateStr", obj.dateStr);
            return SendMessage(quick.toString(), task);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The members table of one playlist: the playlist URI, its id, then the members directory.
     */
    private Uri membersUri(long playlistId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(getAudioPlaylistExternalUri(), playlistId),
                MediaStore.Audio.Playlists.Members.CONTENT_DIRECTORY);
    }

    private JSONArray members(long playlistId) {
        JSONArray members = new JSONArray();
        // Only AUDIO_ID is projected, which is why the loop reads column 0; sorting by play order
        // gives the playlist's sequence.
        Cursor cur = context.getContentResolver().query(membersUri(playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        // A null cursor gives an empty array.
        while (cur != null && cur.moveToNext()) {
            members.put(cur.getLong(0));
        }
        if (cur != null) {
            cur.close();
        }
        return members;
    }

    private boolean replyPlaylist(AndroidTask task, long id) throws Exception {
        Cursor cur = context.getContentResolver().query(ContentUris.withAppendedId(getAudioPlaylistExternalUri(), id),
                new String[]{MediaStore.Audio.Playlists.NAME}, null, null, null);
        try {
            // Re-reading the name proves the playlist exists; a missing row is answered with
            // failure.
            if (cur == null || !cur.moveToFirst()) {
                return fail(task);
            }
            JSONObject playlist = new JSONObject();
            playlist.put(MediaStore.Audio.Playlists._ID, id);
            playlist.put(MediaStore.Audio.Playlists.NAME, cur.getString(0));
            playlist.put("members", members(id));
            return reply(task, playlist);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /** The ids a request names: its "ids" array, or its single "_id". */
    private static List<Long> ids(JSONObject req) throws Exception {
        // "ids" wins when both keys are present, so {"_id":5} gives [5]; with neither key getLong
        // throws and RecvCommand answers failure.
        return req.has("ids") ? toList(req.getJSONArray("ids")) : Collections.singletonList(req.getLong(MediaStore.Audio.Media._ID));
    }

    private static List<Long> toList(JSONArray array) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // org.json's getLong also accepts numeric strings such as "7" and throws on other
            // values, ending the command in failure.
            ids.add(array.getLong(i));
        }
        return ids;
    }
}
