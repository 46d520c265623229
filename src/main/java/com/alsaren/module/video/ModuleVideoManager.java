/*
 * The 11 video commands, on the media manager. Requests and replies use media column names as
 * keys: counts answer {"count","size"}, lists {"list":[rows]} (new mode pages with "offset"/"count"
 * and adds "total"), a thumbnail answers the image bytes. A save puts an uploaded file ("_data")
 * into the Movies folder (new mode: the "relative_path" folder) and answers the stored row; an
 * update renames the video given by "_id" (new mode: by "_data") to "_display_name" and answers
 * the row; deletes take "ids" (new mode: "paths") and are answered by the media manager. A failure
 * is answered with a failure status.
 */
package com.alsaren.module.video;

import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.media.ModuleMediaManager;
import com.alsaren.util.BitmapUtil;
import com.alsaren.util.FileUtil;
import com.alsaren.util.ModuleUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers the PC's video commands against the device's video table through the mediaManager given
 * by setMediaManager, which must be set before commands arrive. RecvCommand parses the body once,
 * reads "_data" up front for the save, path-based update and delete cases, and switches on the
 * command. Single videos are found with row, a one-row query through mediaManager.queryList. Saves
 * and updates then answer through replyRow, which re-reads the stored row after the change.
 * Thumbnails are answered as raw bytes by getThumbnail and SendMessageByteArray rather than as
 * JSON.
 */
public class ModuleVideoManager extends DhModule {
    public static final int moduleVersion_ = Build.VERSION_CODES.GINGERBREAD;
    /**
     * Projection for list rows and single-row answers; row and the update and delete cases read
     * _ID and DATA, so both must stay here.
     */
    protected static final String[] COLUMNS = {MediaColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.DATA,
            MediaColumns.SIZE, MediaColumns.MIME_TYPE, MediaColumns.DURATION, MediaColumns.DATE_ADDED};
    protected ModuleMediaManager mediaManager;

    public void setMediaManager(ModuleMediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    protected Uri getVideoExternalUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public boolean RecvCommand(AndroidTask task) {
        try {
            JSONObject req = ModuleUtil.body(task);
            Uri uri = getVideoExternalUri();
            // An absent "_data" gives an empty string, which matches no row and is not a file, so
            // the commands that use it fail.
            String path = req.optString(MediaColumns.DATA);
            AndroidCommand command = AndroidCommand.valueOf(task.commandType);
            switch (command) {
                case kCommandTypeGetVideoCountAndSize: {
                    long[] cs = mediaManager.getCountAndSize(uri, null, null);
                    JSONObject countAndSize = new JSONObject();
                    countAndSize.put("count", cs[0]);
                    countAndSize.put("size", cs[1]);
                    return reply(task, countAndSize);
                }
                case kCommandTypeGetVideoList:
                    JSONObject videos = new JSONObject();
                    videos.put("list", mediaManager.queryList(uri, COLUMNS, null, null, 0, -1));
                    return reply(task, videos);
                case kCommandTypeGetVideoListNewMode:
                    JSONObject videoPage = new JSONObject();
                    // "total" comes from a separate count over all videos, so the client can page
                    // through the list with "offset" and "count".
                    videoPage.put("total", mediaManager.getCountAndSize(uri, null, null)[0]);
                    videoPage.put("list", mediaManager.queryList(uri, COLUMNS, null, null, req.optInt("offset"), req.optInt("count", -1)));
                    return reply(task, videoPage);
                case kCommandTypeGetVideoThumbnailNewMode: {
                    // An absent "_id" gives an empty argument that matches nothing; row then
                    // returns null and the command fails.
                    JSONObject row = row(MediaColumns._ID + "=?", req.optString(MediaColumns._ID));
                    byte[] data = row == null ? null : getThumbnail(row.optLong(MediaColumns._ID), row.optString(MediaColumns.DATA));
                    if (data == null) {
                        break;
                    }
                    // Success is set directly because the bytes go out through
                    // SendMessageByteArray rather than reply.
                    task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                    return SendMessageByteArray(data, task);
                }
                case kCommandTypeDoVideoSave:
                case kCommandTypeDoVideoSaveNewMode: {
                    // The old mode always uses the Movies folder; the new mode takes the request's
                    // folder, or an empty string when it is absent.
                    String dir = command == AndroidCommand.kCommandTypeDoVideoSave ? FileUtil.DIRECTORY_MOVIES : req.optString(MediaColumns.RELATIVE_PATH);
                    File src = new File(path);
                    // Only an existing regular file is inserted; anything else gives null and a
                    // failure answer.
                    Uri item = src.isFile() ? mediaManager.insertFile(uri, src, dir, new ContentValues(), true) : null;
                    if (item == null) {
                        break;
                    }
                    // Answers by re-reading the row under the id parsed from the new URI.
                    return replyRow(task, MediaColumns._ID + "=?", "" + ContentUris.parseId(item));
                }
                case kCommandTypeDoVideoUpdate:
                case kCommandTypeDoVideoUpdateNewMode: {
                    // The old mode finds the video by id, the new mode by its file path.
                    JSONObject row = command == AndroidCommand.kCommandTypeDoVideoUpdate
                            ? row(MediaColumns._ID + "=?", req.optString(MediaColumns._ID)) : row(MediaColumns.DATA + "=?", path);
                    // A missing row or a failed rename ends in failure; an absent "_display_name"
                    // is passed as an empty string.
                    if (row == null || !mediaManager.rename(uri, row.optLong(MediaColumns._ID), req.optString(MediaColumns.DISPLAY_NAME))) {
                        break;
                    }
                    return replyRow(task, MediaColumns._ID + "=?", row.optString(MediaColumns._ID));
                }
                case kCommandTypeDoVideoDelete:
                case kCommandTypeDoVideoDeleteNewMode: {
                    List<Long> ids = new ArrayList<>();
                    JSONArray keys = req.optJSONArray(command == AndroidCommand.kCommandTypeDoVideoDelete ? "ids" : "paths");
                    // A missing array gives an empty id list, and keys that match no row are
                    // skipped without error.
                    for (int i = 0; keys != null && i < keys.length(); i++) {
                        JSONObject row = command == AndroidCommand.kCommandTypeDoVideoDelete
                                ? row(MediaColumns._ID + "=?", keys.optString(i)) : row(MediaColumns.DATA + "=?", keys.optString(i));
                        if (row != null) {
                            ids.add(row.optLong(MediaColumns._ID));
                        }
                    }
                    mediaManager.delete(task, uri, ids);
                    return true;
                }
                case kCommandTypeDoDeleteAllVideos:
                    mediaManager.delete(task, uri, null);
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fail(task);
    }

    private JSONObject row(String selection, String arg) {
        // Asks for at most one row; optJSONObject returns null on an empty result, which callers
        // take as "not found".
        JSONArray rows = mediaManager.queryList(getVideoExternalUri(), COLUMNS, selection, new String[]{arg}, 0, 1);
        return rows.optJSONObject(0);
    }

    private boolean replyRow(AndroidTask task, String selection, String arg) {
        JSONObject row = row(selection, arg);
        if (row == null) {
            return fail(task);
        }
        return reply(task, row);
    }

    /** The media store's micro thumbnail, else one made from the file; null when neither exists. */
    protected byte[] getThumbnail(long id, String filePath) {
        // Tries the stored micro thumbnail first; when there is none, one of the same size is made
        // from the file path.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mediaManager.getContext().getContentResolver(), id,
                MediaStore.Video.Thumbnails.MICRO_KIND, null);
        if (bitmap == null) {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
        }
        return bitmap == null ? null : BitmapUtil.convertBitmap2Bytes(bitmap);
    }
}
