/*
 * E-books for the PC: files of the media store whose MIME type is one of the book types (txt,
 * epub, pdf, mobi). Requests and replies are JSON keyed by media-store column names: a book is
 * named by "_id" (or several by "ids"), a file to store by "path". A save moves the file the PC
 * sent into the public book folder and answers the stored book (in the new mode with its content
 * "uri" too); a delete answers {"count":n}. A file that is not a book, or a request that names no
 * book, is answered with a failure status and an empty body.
 */
package com.alsaren.module.ebook;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.FileUtil;
import com.alsaren.util.ModuleUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

public class ModuleBookManager extends DhModule {
    public static final int moduleVersion_ = Build.VERSION_CODES.GINGERBREAD;
    private static final String[] EXTENSIONS = {"txt", "epub", "pdf", "mobi"};
    protected static final String[] MIME_TYPES = {"text/plain", "application/epub+zip", "application/pdf",
            "application/x-mobipocket-ebook"};
    protected static final String BOOKS = FileColumns.MIME_TYPE + " IN (?,?,?,?)";

    protected Uri getBookExternalUri() {
        return MediaStore.Files.getContentUri("external");
    }

    protected String[] getBookColumns() {
        return new String[]{FileColumns._ID, FileColumns.DISPLAY_NAME, FileColumns.TITLE, FileColumns.SIZE,
                FileColumns.MIME_TYPE, FileColumns.DATE_ADDED, FileColumns.DATA};
    }

    /** The public folder books are stored in. */
    protected String getBookDir() {
        return FileUtil.DIRECTORY_DOWNLOADS;
    }

    /** Copies src into the book folder and adds its row; returns the row's uri, or null. */
    protected Uri storeBook(File src, ContentValues values) throws Exception {
        File dest = new File(Environment.getExternalStoragePublicDirectory(getBookDir()), src.getName());
        dest.getParentFile().mkdirs();
        if (!FileUtil.copyFile(src.getPath(), dest.getPath())) {
            return null;
        }
        values.put(FileColumns.DATA, dest.getPath());
        return context.getContentResolver().insert(getBookExternalUri(), values);
    }

    /** Deletes the book's row and its file; returns whether the row went. */
    protected boolean deleteBook(long id) {
        Uri uri = ContentUris.withAppendedId(getBookExternalUri(), id);
        Cursor cur = context.getContentResolver().query(uri, new String[]{FileColumns.DATA}, BOOKS, MIME_TYPES, null);
        String path = cur != null && cur.moveToFirst() ? cur.getString(0) : null;
        if (cur != null) {
            cur.close();
        }
        if (path != null) {
            new File(path).delete();
        }
        return context.getContentResolver().delete(uri, BOOKS, MIME_TYPES) > 0;
    }

    @Override
    public boolean RecvCommand(AndroidTask task) {
        try {
            JSONObject req = ModuleUtil.body(task);
            AndroidCommand command = AndroidCommand.valueOf(task.commandType);
            switch (command) {
                case kCommandTypeGetBookCountAndSize:
                    JSONArray books = query(null);
                    long size = 0;
                    for (int i = 0; i < books.length(); i++) {
                        size += books.getJSONObject(i).optLong(FileColumns.SIZE);
                    }
                    JSONObject countAndSize = new JSONObject();
                    countAndSize.put("count", books.length());
                    countAndSize.put("size", size);
                    return reply(task, countAndSize);
                case kCommandTypeGetBookList:
                    return reply(task, query(null));
                case kCommandTypeDoBookSave:
                case kCommandTypeDoBookSaveNewMode:
                    File src = new File(req.getString("path"));
                    String name = src.getName();
                    int type = Arrays.asList(EXTENSIONS).indexOf(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                    if (type < 0 || !src.isFile()) {
                        break;
                    }
                    ContentValues values = new ContentValues();
                    values.put(FileColumns.DISPLAY_NAME, name);
                    values.put(FileColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
                    values.put(FileColumns.MIME_TYPE, MIME_TYPES[type]);
                    values.put(FileColumns.SIZE, src.length());
                    values.put(FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                    Uri uri = storeBook(src, values);
                    src.delete();
                    if (uri == null) {
                        break;
                    }
                    JSONArray saved = query(ContentUris.parseId(uri));
                    if (saved.length() == 0) {
                        break;
                    }
                    if (command == AndroidCommand.kCommandTypeDoBookSaveNewMode) {
                        saved.getJSONObject(0).put("uri", uri.toString());
                    }
                    return reply(task, saved.get(0));
                case kCommandTypeDoDeleteBook:
                    JSONArray ids = req.has("ids") ? req.getJSONArray("ids") : new JSONArray().put(req.getLong(FileColumns._ID));
                    int count = 0;
                    for (int i = 0; i < ids.length(); i++) {
                        if (deleteBook(ids.getLong(i))) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        break;
                    }
                    JSONObject deleted = new JSONObject();
                    deleted.put("count", count);
                    return reply(task, deleted);
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fail(task);
    }

    /** The books (or the one book id names, when id is not null), each keyed by column name. */
    private JSONArray query(Long id) throws Exception {
        JSONArray books = new JSONArray();
        String[] columns = getBookColumns();
        Uri uri = id == null ? getBookExternalUri() : ContentUris.withAppendedId(getBookExternalUri(), id);
        Cursor cur = context.getContentResolver().query(uri, columns, BOOKS, MIME_TYPES, FileColumns._ID);
        while (cur != null && cur.moveToNext()) {
            JSONObject book = new JSONObject();
            for (int i = 0; i < columns.length; i++) {
                if (cur.isNull(i)) {
                    continue;
                }
                book.put(columns[i], cur.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cur.getLong(i) : cur.getString(i));
            }
            books.put(book);
        }
        if (cur != null) {
            cur.close();
        }
        return books;
    }
}
