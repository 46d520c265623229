/*
 * What the image, music and video modules share through setMediaManager: counts and sizes, row
 * lists, putting a file into the media store, renaming and deleting items. It is never passed to
 * AddModule, so its context is the manager's. It is Connected to the communicate module, so delete
 * answers the task itself: {"count":n} with Finish, or an empty body with Fail, or with Abort once
 * cancelled. This base addresses files through the DATA column, as before Q.
 */
package com.alsaren.module.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.util.FileUtil;
import com.alsaren.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModuleMediaManager extends DhModule {
    public static final int moduleVersion_ = Build.VERSION_CODES.GINGERBREAD;

    @Override
    public Context getContext() {
        init(DhModuleManager.getInstance().context);
        return context;
    }

    /** {row count, sum of SIZE} */
    public long[] getCountAndSize(Uri uri, String selection, String[] args) {
        long[] res = new long[2];
        Cursor cur = getContext().getContentResolver().query(uri, new String[]{MediaColumns.SIZE}, selection, args, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                res[0]++;
                res[1] += cur.getLong(0);
            }
            cur.close();
        }
        return res;
    }

    /** Rows ordered by _id from offset, at most count of them (all when count < 0). */
    public JSONArray queryList(Uri uri, String[] projection, String selection, String[] args, int offset, int count) {
        JSONArray list = new JSONArray();
        Cursor cur = getContext().getContentResolver().query(uri, projection, selection, args, MediaColumns._ID);
        if (cur == null) {
            return list;
        }
        try {
            if (cur.moveToPosition(offset)) {
                do {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cur.getColumnCount(); i++) {
                        int type = cur.getType(i);
                        if (type == Cursor.FIELD_TYPE_INTEGER) {
                            row.put(cur.getColumnName(i), cur.getLong(i));
                        } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                            row.put(cur.getColumnName(i), cur.getDouble(i));
                        } else if (type == Cursor.FIELD_TYPE_STRING) {
                            row.put(cur.getColumnName(i), cur.getString(i));
                        }
                    }
                    list.put(row);
                } while (list.length() != count && cur.moveToNext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cur.close();
        }
        return list;
    }

    /**
     * Copies src into the public directory relativeDir (a free name is taken when one exists) and
     * adds its row with DATA. Returns the item uri, or null when the copy or the insert fails.
     */
    public Uri insertFile(Uri uri, File src, String relativeDir, ContentValues values, boolean bDel) {
        File dest = new File(Environment.getExternalStoragePublicDirectory(relativeDir), src.getName());
        if (!dest.equals(src)) {
            dest.getParentFile().mkdirs();
            dest = new File(FileUtil.getIncrementFileName(dest.getPath()));
            if (!FileUtil.copyFile(src.getPath(), dest.getPath())) {
                return null;
            }
            if (bDel) {
                src.delete();
            }
        }
        fillValues(values, dest.getName(), dest.length());
        values.put(MediaColumns.DATA, dest.getPath());
        return getContext().getContentResolver().insert(uri, values);
    }

    protected static void fillValues(ContentValues values, String name, long size) {
        if (!values.containsKey(MediaColumns.DISPLAY_NAME)) {
            values.put(MediaColumns.DISPLAY_NAME, name);
        }
        if (!values.containsKey(MediaColumns.MIME_TYPE)) {
            values.put(MediaColumns.MIME_TYPE, FileUtil.getMimeTypeFromExtension(FileUtil.getFileExtension(name)));
        }
        if (!values.containsKey(MediaColumns.DATE_ADDED)) {
            values.put(MediaColumns.DATE_ADDED, StringUtils.getNowDateMilliSecond() / 1000);
        }
        values.put(MediaColumns.SIZE, size);
    }

    /** Renames the file beside itself and updates DISPLAY_NAME and DATA. */
    public boolean rename(Uri uri, long id, String newName) {
        Uri item = ContentUris.withAppendedId(uri, id);
        ContentValues values = new ContentValues();
        values.put(MediaColumns.DISPLAY_NAME, newName);
        String path = queryPath(item);
        if (path != null) {
            File file = new File(path);
            File renamed = new File(file.getParent(), newName);
            if (!file.renameTo(renamed)) {
                return false;
            }
            values.put(MediaColumns.DATA, renamed.getPath());
        }
        return getContext().getContentResolver().update(item, values, null, null) > 0;
    }

    /** Deletes the items (every row of uri when ids is null) and answers the task. */
    public void delete(AndroidTask task, Uri uri, List<Long> ids) {
        ContentResolver cr = getContext().getContentResolver();
        int n = 0;
        for (Uri item : items(uri, ids)) {
            if (aborted(task)) {
                break;
            }
            n += deleteItem(cr, item);
        }
        answerDelete(task, n, true);
    }

    protected List<Uri> items(Uri uri, List<Long> ids) {
        List<Uri> items = new ArrayList<>();
        if (ids == null) {
            ids = new ArrayList<>();
            Cursor cur = getContext().getContentResolver().query(uri, new String[]{MediaColumns._ID}, null, null, null);
            while (cur != null && cur.moveToNext()) {
                ids.add(cur.getLong(0));
            }
            if (cur != null) {
                cur.close();
            }
        }
        for (long id : ids) {
            items.add(ContentUris.withAppendedId(uri, id));
        }
        return items;
    }

    /** The file goes with its row; a provider that removes it itself finds it gone. */
    protected int deleteItem(ContentResolver cr, Uri item) {
        String path = queryPath(item);
        if (path != null) {
            new File(path).delete();
        }
        return cr.delete(item, null, null);
    }

    protected boolean answerDelete(AndroidTask task, int count, boolean ok) {
        if (aborted(task)) {
            return SendMessage("", task);
        }
        try {
            if (ok) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                JSONObject deleted = new JSONObject();
                deleted.put("count", count);
                return SendMessage(deleted.toString(), task);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fail(task);
    }

    protected String queryString(Uri item, String column) {
        String res = null;
        Cursor cur = getContext().getContentResolver().query(item, new String[]{column}, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                res = cur.getString(0);
            }
            cur.close();
        }
        return res;
    }

    protected String queryPath(Uri item) {
        return queryString(item, MediaColumns.DATA);
    }
}
