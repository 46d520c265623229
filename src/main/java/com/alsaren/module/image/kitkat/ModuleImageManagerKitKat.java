/*
 * Produces a micro-kind thumbnail for an image as encoded bytes on KitKat. It first asks the media
 * store for its cached thumbnail by id, and when that yields nothing it decodes one straight from
 * the file path.
 */
package com.alsaren.module.image.kitkat;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import com.alsaren.module.image.jelly_bean.ModuleImageManagerJellyBean;
import com.alsaren.util.BitmapUtil;

public class ModuleImageManagerKitKat extends ModuleImageManagerJellyBean{
    public static final int moduleVersion_ = Build.VERSION_CODES.KITKAT;
    public ModuleImageManagerKitKat() { 
        super();
    }
    
    /**
     * Returns null when neither the store nor the file gives a bitmap; otherwise BitmapUtil turns
     * the bitmap into bytes.
     */
    @Override
    protected byte[] getThumbnail(long id, String filePath) {
        byte[] thumbnailData = null;
        ContentResolver crThumb = getContext().getContentResolver();
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        if (bitmap == null){
            //不支持此方法时，则直接加载文件
            bitmap = ThumbnailUtils.createImageThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
        }
        if (bitmap != null) {
            thumbnailData = BitmapUtil.convertBitmap2Bytes(bitmap);
        }
        return thumbnailData;
    }
    
}
