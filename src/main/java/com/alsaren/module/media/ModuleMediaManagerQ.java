/*
 * From Q the media store places files itself: an item is inserted with RELATIVE_PATH and its
 * bytes are written through the item uri, and a rename changes DISPLAY_NAME only.
 */
package com.alsaren.module.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.MediaColumns;

import com.alsaren.util.StreamUtil;

import java.io.File;
import java.io.IOException;

/**
 * From Q the bytes are copied through the item uri instead of to a DATA path, so there is no
 * free-name search or path check as in the base, and DATA is never set.
 */
public class ModuleMediaManagerQ extends ModuleMediaManager {
    public static final int moduleVersion_ = Build.VERSION_CODES.Q;

    @Override
    public Uri insertFile(Uri uri, File src, String relativeDir, ContentValues values, boolean bDel) {
        // The size and name come from src, because no destination file exists before the store
        // creates one.
        fillValues(values, src.getName(), src.length());
        values.put(MediaColumns.RELATIVE_PATH, relativeDir);
        ContentResolver cr = getContext().getContentResolver();
        // The row is created first; the item uri it returns is what the bytes are written to.
        Uri item = cr.insert(uri, values);
        if (item == null) {
            return null;
        }
        boolean ok = false;
        try {
            ok = StreamUtil.copyFileToOutputStream(src, cr.openOutputStream(item), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a failed copy the new row is deleted, so no empty item is left behind.
        if (!ok) {
            cr.delete(item, null, null);
            return null;
        }
        // src is removed only after a successful copy.
        if (bDel) {
            src.delete();
        }
        return item;
    }

    @Override
    public boolean rename(Uri uri, long id, String newName) {
        // Only DISPLAY_NAME is updated; no file is renamed here and DATA is not touched. The
        // result is true when at least one row changed.
        ContentValues values = new ContentValues();
        values.put(MediaColumns.DISPLAY_NAME, newName);
        return getContext().getContentResolver().update(ContentUris.withAppendedId(uri, id), values, null, null) > 0;
    }
}
