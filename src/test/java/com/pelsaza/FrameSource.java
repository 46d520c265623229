package com.pelsaza;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The phone's frame source, a plain stand-in and not its decoder: any file the app opens reads as a
 * three-minute video of one plain 80x60 frame, dark blue, which it gives at any time asked.
 */
@Implements(MediaMetadataRetriever.class)
public class FrameSource extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(0, 0, 128));
        return frame;
    }
}
