/*
 * The music module from API 30 on. Storing works as on Q; deleting songs another app owns asks the
 * user first, which the R media manager passed through setMediaManager does.
 */
package com.alsaren.module.music.r;

import android.os.Build;

import com.alsaren.module.music.q.ModuleMusicManagerQ;

public class ModuleMusicManagerR extends ModuleMusicManagerQ {
    public static final int moduleVersion_ = Build.VERSION_CODES.R;

    public ModuleMusicManagerR() {
        super();
    }
}
