/*
 * From Q videos live on the VOLUME_EXTERNAL collection and thumbnails come from loadThumbnail,
 * falling back to one made from the file.
 */
package com.alsaren.module.video.q;

import android.content.ContentUris;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import com.alsaren.module.video.ModuleVideoManager;
import com.alsaren.util.BitmapUtil;

import java.io.File;

public class ModuleVideoManagerQ extends ModuleVideoManager {
    /**
     * Holds API level Q. The R subclass declares its own field of the same name, which hides this
     * one rather than overriding it.
     */
    public static final int moduleVersion_ = Build.VERSION_CODES.Q;

    @Override
    protected Uri getVideoExternalUri() {
        return MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
    }

    @Override
    protected byte[] getThumbnail(long id, String filePath) {
        // Both the media store thumbnail and the file fallback are requested at 96×96. Either
        // bitmap is then encoded by BitmapUtil as JPEG at quality 100.
        Size size = new Size(96, 96);
        try {
            // Appends id to the external video collection to get the item's content Uri. Any
            // exception moves on to the file, including one raised when a null bitmap reaches the
            // JPEG conversion.
            return BitmapUtil.convertBitmap2Bytes(mediaManager.getContext().getContentResolver().loadThumbnail(
                    ContentUris.withAppendedId(getVideoExternalUri(), id), size, null));
        } catch (Exception e) {
            try {
                // Falls back to a frame decoded from the file on disk. A failure here as well,
                // including a null filePath, makes the method return null.
                return BitmapUtil.convertBitmap2Bytes(ThumbnailUtils.createVideoThumbnail(new File(filePath), size, null));
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
