/*
 * The 17 image commands. Requests and replies use media column names as keys: a list answers
 * {"list":[rows]} (new mode pages it with "offset"/"count" and adds "total"), counts answer
 * {"count","size"}, a thumbnail answers the image bytes. Albums are the folders holding images
 * ({"path","name","count","size"}); camera images are those under DCIM/Camera. A save stores an
 * uploaded file ("_data") at "dest" (new mode: decoded and written as "_display_name" into the
 * "relative_path" folder) and answers the stored row; copy/move answer {"count"}; deletes are
 * answered by the media manager. A failure is answered with a failure status.
 */
package com.alsaren.module.image;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.media.ModuleMediaManager;
import com.alsaren.util.BitmapUtil;
import com.alsaren.util.FileUtil;
import com.alsaren.util.ModuleUtil;
import com.alsaren.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes each image command in RecvCommand and sends it either to the shared media manager or to
 * the helpers below. setMediaManager must be called before commands arrive. Until then, any case
 * that uses mediaManager throws a NullPointerException, which the catch in RecvCommand turns into
 * a failure reply.
 */
public class ModuleImageManager extends DhModule {
    public static final int moduleVersion_ = Build.VERSION_CODES.GINGERBREAD;
    /**
     * This is the projection for every list and row. queryImageUri reads _ID and _data from it, so
     * those two columns must stay in it.
     */
    protected static final String[] COLUMNS = {MediaColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.DATA,
            MediaColumns.SIZE, MediaColumns.MIME_TYPE, MediaColumns.WIDTH, MediaColumns.HEIGHT, MediaColumns.DATE_ADDED};
    /**
     * Null until setMediaManager is called. Lists, counts, renames, deletes and album copies all
     * go through it.
     */
    protected ModuleMediaManager mediaManager;

    /**
     * What queryImageUri returns: the row as JSON plus its id and file path. path is null when the
     * row has no _data value.
     */
    public static class ImageInfo {
        public long id;
        public String path;
        public JSONObject row;
    }

    public void setMediaManager(ModuleMediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    protected Uri getImageExternalUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    protected Uri getThumbnailExternalUri() {
        return MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    }

    @Override
    public boolean RecvCommand(AndroidTask task) {
        // Any exception, including a body that fails to parse, ends in fail(task) at the bottom,
        // so each case only needs to reply on success or break.
        try {
            JSONObject req = ModuleUtil.body(task);
            Uri uri = getImageExternalUri();
            // A LIKE pattern: the % at both ends lets any path containing the DCIM/Camera folder
            // pair match, including files in deeper subfolders.
            String camera = "%/" + FileUtil.DIRECTORY_DCIM + "/" + FileUtil.DIRECTORY_CAMERA + "/%";
            // An empty string when the request has no _data; the album cases below build on it.
            String path = req.optString(MediaColumns.DATA);
            switch (AndroidCommand.valueOf(task.commandType)) {
                case kCommandTypeGetImageCountAndSize:
                    return replyCount(task, null, null);
                case kCommandTypeGetCameraImageCountAndSize:
                    return replyCount(task, MediaColumns.DATA + " LIKE ?", new String[]{camera});
                case kCommandTypeGetImageList:
                    JSONObject images = new JSONObject();
                    // Offset 0 and count -1 give the same query as the new-mode case gets when its
                    // request carries no "count", because optInt falls back to -1.
                    images.put("list", mediaManager.queryList(uri, COLUMNS, null, null, 0, -1));
                    return reply(task, images);
                case kCommandTypeGetCameraImageList:
                    JSONObject cameraImages = new JSONObject();
                    cameraImages.put("list",
                            mediaManager.queryList(uri, COLUMNS, MediaColumns.DATA + " LIKE ?", new String[]{camera}, 0, -1));
                    return reply(task, cameraImages);
                case kCommandTypeGetImageListNewMode:
                    JSONObject imagePage = new JSONObject();
                    // The total is counted over all images separately from the page, so the PC can
                    // tell how many pages remain.
                    imagePage.put("total", mediaManager.getCountAndSize(uri, null, null)[0]);
                    imagePage.put("list", mediaManager.queryList(uri, COLUMNS, null, null, req.optInt("offset"), req.optInt("count", -1)));
                    return reply(task, imagePage);
                case kCommandTypeGetImageThumbnailNewMode: {
                    // Passing false means nothing is sent here; the row is only needed for its id
                    // and path.
                    ImageInfo info = queryImageUri(Uri.withAppendedPath(uri, req.optString(MediaColumns._ID)), task, false);
                    // A missing row or a thumbnail that cannot be produced both give null, which
                    // breaks out to the failure reply.
                    byte[] data = info == null ? null : getThumbnailBytes(info.id, info.path);
                    if (data == null) {
                        break;
                    }
                    // Raw bytes carry no JSON status, so the Finish status is set on the task
                    // before sending.
                    task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                    return SendMessageByteArray(data, task);
                }
                case kCommandTypeGetImageAlbumList:
                    JSONObject albumsReply = new JSONObject();
                    albumsReply.put("list", albumList());
                    return reply(task, albumsReply);
                case kCommandTypeGetImageListInAlbum: {
                    // Album keys come from File.getParent(). Wrapping the request path in File
                    // normalises it, so "/sdcard/Pictures/" becomes "/sdcard/Pictures" and matches
                    // its key.
                    JSONArray list = albums().get(new File(path).getPath());
                    JSONObject albumImages = new JSONObject();
                    // An unknown folder is answered with an empty list rather than a failure.
                    albumImages.put("list", list == null ? new JSONArray() : list);
                    return reply(task, albumImages);
                }
                case kCommandTypeDoCreatePhotoAlbum: {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(FileUtil.DIRECTORY_PICTURES),
                            req.optString(MediaColumns.DISPLAY_NAME));
                    // mkdirs returns false when the folder already exists, so the isDirectory
                    // check accepts an existing album. Only a folder that neither exists nor could
                    // be made fails.
                    if (!dir.mkdirs() && !dir.isDirectory()) {
                        break;
                    }
                    JSONObject created = new JSONObject();
                    created.put(MediaColumns.DATA, dir.getPath());
                    return reply(task, created);
                }
                case kCommandTypeDoImageSave: {
                    String dest = req.optString("dest");
                    // bDel is true, so the uploaded file is moved rather than copied. The MIME
                    // type is taken from the extension of the destination, not of the upload.
                    return storagePathIntoMediaStore(path, true, dest, FileUtil.getMimeTypeFromExtension(FileUtil.getFileExtension(dest)), task, true);
                }
                case kCommandTypeDoImageSaveNewMode: {
                    String name = req.optString(MediaColumns.DISPLAY_NAME);
                    // This object is the body of the failure answer sent by sendQuickCommand.
                    AndroidObject obj = new AndroidObject();
                    obj.uuid = task.deviceId;
                    obj.version = 1;
                    obj.type = 0;
                    obj.dateStr = req.optString(MediaColumns.DATE_ADDED, null);
                    // The upload is deleted right after decoding, whether decoding worked or not;
                    // only the decoded bitmap is kept.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    new File(path).delete();
                    // Clearing dateStr leaves the date out of the failure body, because putting
                    // null removes the key.
                    if (bitmap == null) {
                        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
                        obj.dateStr = null;
                        return sendQuickCommand(task, obj);
                    }
                    return storageBitmapIntoMediaStore(task, obj, bitmap, name,
                            FileUtil.getMimeTypeFromExtension(FileUtil.getFileExtension(name)), req.optString(MediaColumns.RELATIVE_PATH));
                }
                case kCommandTypeDoImageUpdate: {
                    long id = req.optLong(MediaColumns._ID);
                    // A rename that fails breaks to the failure reply; on success, the renamed row
                    // is the answer.
                    if (!mediaManager.rename(uri, id, req.optString(MediaColumns.DISPLAY_NAME))) {
                        break;
                    }
                    // queryImageUri sends the row itself when it finds one. The || means
                    // fail(task) runs only when the row has vanished.
                    return queryImageUri(Uri.withAppendedPath(uri, "" + id), task, true) != null || fail(task);
                }
                case kCommandTypeDoImageDelete:
                    // Returns true without replying, because the media manager answers these
                    // deletes.
                    mediaManager.delete(task, uri, ids(req.optJSONArray("ids")));
                    return true;
                case kCommandTypeDoImageDeleteNewMode:
                    // Paths are first mapped to row ids. A path matching several rows contributes
                    // every one of them.
                    mediaManager.delete(task, uri, idsOfPaths(req.optJSONArray("paths")));
                    return true;
                case kCommandTypeDoDeleteAllImages:
                    // Passes null where the other deletes pass an id list; the media manager
                    // answers this one too.
                    mediaManager.delete(task, uri, null);
                    return true;
                case kCommandTypeDoCopyImagesToAlbum:
                case kCommandTypeDoMoveImagesToAlbum: {
                    // Copy and move share one loop; only this flag tells them apart.
                    boolean move = task.commandType == AndroidCommand.kCommandTypeDoMoveImagesToAlbum.code;
                    // The media manager's insert answers nothing itself and takes the album relative to the storage root.
                    String album = path.substring(Environment.getExternalStoragePublicDirectory("").getPath().length() + 1);
                    // Counts only the images whose insert succeeded. For example, three ids where
                    // one row is gone answer {"count":2}.
                    int n = 0;
                    for (long id : ids(req.optJSONArray("ids"))) {
                        // A cancel is checked before each image. Images already copied or moved
                        // stay so, and the task is answered with its status as it stands.
                        if (aborted(task)) {
                            return SendMessage("", task);
                        }
                        ImageInfo info = queryImageUri(Uri.withAppendedPath(uri, "" + id), task, false);
                        if (info != null && mediaManager.insertFile(uri, new File(info.path), album, new ContentValues(), move) != null) {
                            n++;
                            // The old row is deleted only after the insert succeeded, so a failed
                            // move leaves the original row in place.
                            if (move) {
                                getContext().getContentResolver().delete(Uri.withAppendedPath(uri, "" + id), null, null);
                            }
                        }
                    }
                    JSONObject copied = new JSONObject();
                    copied.put("count", n);
                    return reply(task, copied);
                }
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fail(task);
    }

    /**
     * The first element of the manager's result is sent as the count and the second as the size. A
     * null selection covers all images.
     */
    private boolean replyCount(AndroidTask task, String selection, String[] args) throws JSONException {
        long[] cs = mediaManager.getCountAndSize(getImageExternalUri(), selection, args);
        JSONObject countAndSize = new JSONObject();
        countAndSize.put("count", cs[0]);
        countAndSize.put("size", cs[1]);
        return reply(task, countAndSize);
    }

    /**
     * A null array gives an empty list. An entry that is not a number becomes 0 through optLong.
     */
    protected static List<Long> ids(JSONArray array) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optLong(i));
        }
        return ids;
    }

    /**
     * Each path is matched exactly against _data, one query per path.
     */
    private List<Long> idsOfPaths(JSONArray paths) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; paths != null && i < paths.length(); i++) {
            JSONArray rows = mediaManager.queryList(getImageExternalUri(), new String[]{MediaColumns._ID},
                    MediaColumns.DATA + "=?", new String[]{paths.optString(i)}, 0, -1);
            for (int j = 0; j < rows.length(); j++) {
                ids.add(rows.optJSONObject(j).optLong(MediaColumns._ID));
            }
        }
        return ids;
    }

    /** Images grouped by the folder holding them, in order of first appearance. */
    private Map<String, JSONArray> albums() {
        // Reads every image row in one query; albumList and the album-images case each rebuild
        // this map on every call.
        JSONArray rows = mediaManager.queryList(getImageExternalUri(), COLUMNS, null, null, 0, -1);
        Map<String, JSONArray> albums = new LinkedHashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            // getParent() is null for a bare name or an empty _data, so those rows belong to no
            // album and are skipped.
            String parent = new File(rows.optJSONObject(i).optString(MediaColumns.DATA)).getParent();
            if (parent != null) {
                // LinkedHashMap keeps each folder where its first image appeared in the queried
                // order.
                if (!albums.containsKey(parent)) {
                    albums.put(parent, new JSONArray());
                }
                albums.get(parent).put(rows.optJSONObject(i));
            }
        }
        return albums;
    }

    /**
     * Sums each folder's image sizes. Two images of 100 and 250 bytes in /x/Pictures give
     * {"_data":"/x/Pictures","_display_name":"Pictures","count":2,"_size":350}.
     */
    private JSONArray albumList() throws JSONException {
        JSONArray res = new JSONArray();
        for (Map.Entry<String, JSONArray> album : albums().entrySet()) {
            long size = 0;
            for (int i = 0; i < album.getValue().length(); i++) {
                size += album.getValue().optJSONObject(i).optLong(MediaColumns.SIZE);
            }
            JSONObject row = new JSONObject();
            row.put(MediaColumns.DATA, album.getKey());
            row.put(MediaColumns.DISPLAY_NAME, new File(album.getKey()).getName());
            row.put("count", album.getValue().length());
            row.put(MediaColumns.SIZE, size);
            res.put(row);
        }
        return res;
    }

    /** A stored thumbnail file first, else getThumbnail. */
    private byte[] getThumbnailBytes(long id, String path) {
        // Looks up a stored thumbnail by the image's id and takes the first matching row's file.
        Cursor cur = getContext().getContentResolver().query(getThumbnailExternalUri(), new String[]{MediaColumns.DATA},
                MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{"" + id}, null);
        String thumb = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                thumb = cur.getString(0);
            }
            cur.close();
        }
        // Used only if that file still exists. A missing file or a read error falls through to
        // getThumbnail.
        if (thumb != null && new File(thumb).isFile()) {
            try (InputStream in = new FileInputStream(thumb)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int len; (len = in.read(buf)) > 0; ) {
                    out.write(buf, 0, len);
                }
                return out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return getThumbnail(id, path);
    }

    /**
     * Here the id is unused; the thumbnail is decoded from the image file alone.
     */
    protected byte[] getThumbnail(long id, String filePath) {
        return decodeThumbnail(filePath);
    }

    /** A 96x96 thumbnail decoded from the file itself, or null. */
    protected byte[] decodeThumbnail(String filePath) {
        // decodeFile gives null for an unreadable file, and extractThumbnail then returns null
        // too. Otherwise the image is scaled and centre-cropped to 96x96.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 96, 96);
        return bitmap == null ? null : BitmapUtil.convertBitmap2Bytes(bitmap);
    }

    /** Reads the stored row; with replyWithRow it is the reply to the task. */
    protected ImageInfo queryImageUri(Uri uri, AndroidTask task, boolean replyWithRow) {
        // Asks for at most one row at offset 0, since the uri already names a single image.
        JSONArray rows = mediaManager.queryList(uri, COLUMNS, null, null, 0, 1);
        if (rows.length() == 0) {
            return null;
        }
        ImageInfo info = new ImageInfo();
        info.row = rows.optJSONObject(0);
        info.id = info.row.optLong(MediaColumns._ID);
        info.path = info.row.optString(MediaColumns.DATA, null);
        if (replyWithRow) {
            // The result of reply is ignored; the caller gets the info either way.
            reply(task, info.row);
        }
        return info;
    }

    /**
     * The date key is left out when dateStr is null, because JSONObject.put with a null value
     * removes the key.
     */
    protected boolean sendQuickCommand(AndroidTask task, AndroidObject obj) {
        try {
            JSONObject quick = new JSONObject();
            quick.put("uuid", obj.uuid);
            quick.put("version", obj.version);
            quick.put("type", obj.type);
            quick.put("date", obj.dateStr);
            return SendMessage(quick.toString(), task);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * DATE_ADDED is stored in seconds, so 12,345 ms becomes 12. The row is then re-read to confirm
     * it and, with replyWithRow, sent as the answer.
     */
    private boolean insertPath(File file, String mimeType, AndroidTask task, boolean replyWithRow) {
        ContentValues values = new ContentValues();
        values.put(MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaColumns.SIZE, file.length());
        values.put(MediaColumns.DATE_ADDED, StringUtils.getNowDateMilliSecond() / 1000);
        values.put(MediaColumns.DATA, file.getPath());
        Uri uri = getContext().getContentResolver().insert(getImageExternalUri(), values);
        return uri != null && queryImageUri(uri, task, replyWithRow) != null;
    }

    /** Writes the bitmap into the public folder dstPath and adds its row. */
    protected boolean storageBitmapIntoMediaStore(AndroidTask task, AndroidObject obj, Bitmap bitmap, String display_name, String mimeType, String dstPath) {
        // dstPath names a public folder under external storage. The result of mkdirs is ignored,
        // and a folder that could not be made surfaces as an IOException when the file is opened.
        File dir = Environment.getExternalStoragePublicDirectory(dstPath);
        dir.mkdirs();
        File file = new File(FileUtil.getIncrementFileName(new File(dir, display_name).getPath()));
        try (OutputStream os = new FileOutputStream(file)) {
            // Quality is 100 and the format follows the display name's extension. Both the
            // compression and the row insert must succeed.
            if (bitmap.compress(BitmapUtil.getCompressFormat(FileUtil.getFileExtension(display_name)), 100, os)
                    && insertPath(file, mimeType, task, true)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Failure is answered like an undecodable upload: with the fail status and no date.
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        obj.dateStr = null;
        return sendQuickCommand(task, obj);
    }

    /**
     * Delegates unchanged to storagePathIntoMediaStore, with the same move-on-bDel behaviour.
     */
    protected boolean copyPathIntoMediaStore(String srcPath, boolean bDel, String destPath, String mimeType, AndroidTask task, boolean replyWithRow) {
        return storagePathIntoMediaStore(srcPath, bDel, destPath, mimeType, task, replyWithRow);
    }

    /** Copies srcPath to destPath (moves it with bDel) and adds the row of destPath. */
    protected boolean storagePathIntoMediaStore(String srcPath, boolean bDel, String destPath, String mimeType, AndroidTask task, boolean replyWithRow) {
        // A null destPath registers the source file where it already lies.
        File dest = new File(destPath == null ? srcPath : destPath);
        // When source and destination are the same path, nothing is copied or deleted; only the
        // row is added.
        boolean ok = dest.getPath().equals(srcPath);
        if (!ok) {
            dest.getParentFile().mkdirs();
            ok = FileUtil.copyFile(srcPath, dest.getPath());
            // The source is deleted only after a successful copy, so a failed copy never loses the
            // upload.
            if (ok && bDel) {
                new File(srcPath).delete();
            }
        }
        if (ok && insertPath(dest, mimeType, task, replyWithRow)) {
            return true;
        }
        // Unlike fail(task), this always returns false after sending the empty failure body.
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        SendMessage("", task);
        return false;
    }
}
