/*
 * R step of the video chain: the Q behaviour; on R the media manager (ModuleMediaManagerR) asks
 * the user before deleting another app's videos.
 */
package com.alsaren.module.video.r;

import android.os.Build;

import com.alsaren.module.video.q.ModuleVideoManagerQ;

public class ModuleVideoManagerR extends ModuleVideoManagerQ {
    public static final int moduleVersion_ = Build.VERSION_CODES.R;
}
