/*
 * The music module from API 30 on. Storing works as on Q; deleting songs another app owns asks the
 * user first, which the R media manager passed through setMediaManager does.
 */
package com.alsaren.module.music.r;

import com.alsaren.module.music.q.ModuleMusicManagerQ;

public class ModuleMusicManagerR extends ModuleMusicManagerQ {
    public static final int moduleVersion_ = 30;

    public ModuleMusicManagerR() {
        super();
    }
}
