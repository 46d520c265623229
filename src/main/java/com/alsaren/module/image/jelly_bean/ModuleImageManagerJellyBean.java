/*
 * JELLY_BEAN step of the image chain: the base behaviour; KitKat builds its thumbnails on it.
 */
package com.alsaren.module.image.jelly_bean;

import android.os.Build;

import com.alsaren.module.image.ModuleImageManager;

public class ModuleImageManagerJellyBean extends ModuleImageManager {
    public static final int moduleVersion_ = Build.VERSION_CODES.JELLY_BEAN;

    public ModuleImageManagerJellyBean() {
        super();
    }
}
