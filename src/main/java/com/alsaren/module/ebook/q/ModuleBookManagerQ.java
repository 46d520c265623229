/*
 * Books from API 29 on, under scoped storage: a book is stored by inserting its row with a
 * RELATIVE_PATH in the Documents folder and writing its bytes through the row's uri; rows carry
 * that relative path instead of a file path, and deleting a row deletes the file with it.
 */
package com.alsaren.module.ebook.q;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import com.alsaren.module.ebook.kitkat.ModuleBookManagerKitKat;
import com.alsaren.util.StreamUtil;

import java.io.File;

public class ModuleBookManagerQ extends ModuleBookManagerKitKat {
    public static final int moduleVersion_ = Build.VERSION_CODES.Q;

    @Override
    protected Uri getBookExternalUri() {
        return MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
    }

    @Override
    protected String[] getBookColumns() {
        return new String[]{FileColumns._ID, FileColumns.DISPLAY_NAME, FileColumns.TITLE, FileColumns.SIZE,
                FileColumns.MIME_TYPE, FileColumns.DATE_ADDED, FileColumns.RELATIVE_PATH};
    }

    @Override
    protected Uri storeBook(File src, ContentValues values) throws Exception {
        ContentResolver cr = context.getContentResolver();
        values.put(FileColumns.RELATIVE_PATH, getBookDir());
        Uri uri = cr.insert(getBookExternalUri(), values);
        if (uri != null && !StreamUtil.copyFileToOutputStream(src, cr.openOutputStream(uri), true)) {
            cr.delete(uri, null, null);
            return null;
        }
        return uri;
    }

    @Override
    protected boolean deleteBook(long id) {
        return context.getContentResolver().delete(ContentUris.withAppendedId(getBookExternalUri(), id), BOOKS, MIME_TYPES) > 0;
    }
}
