/*
 * From R thumbnails come from the media store's loadThumbnail (what KitKat's
 * Thumbnails.getThumbnail does there too), else from the file itself.
 */
package com.alsaren.module.image.r;

import android.content.ContentUris;
import android.os.Build;
import android.util.Size;

import com.alsaren.module.image.q.ModuleImageManagerQ;
import com.alsaren.util.BitmapUtil;

public class ModuleImageManagerR extends ModuleImageManagerQ {
    public static final int moduleVersion_ = Build.VERSION_CODES.R;

    public ModuleImageManagerR() {
        super();
    }

    @Override
    protected byte[] getThumbnail(long id, String filePath) {
        try {
            return BitmapUtil.convertBitmap2Bytes(getContext().getContentResolver().loadThumbnail(
                    ContentUris.withAppendedId(getImageExternalUri(), id), new Size(96, 96), null));
        } catch (Exception e) {
            return decodeThumbnail(filePath);
        }
    }
}
