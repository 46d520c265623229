/*
 * The music module's level between the base and Q. It answers every command as the base does;
 * ModuleMusicManagerQ builds on it for scoped storage.
 */
package com.alsaren.module.music.o;

import android.os.Build;

import com.alsaren.module.music.ModuleMusicManager;

public class ModuleMusicManagerO extends ModuleMusicManager {
    public static final int moduleVersion_ = Build.VERSION_CODES.O;

    public ModuleMusicManagerO() {
        super();
    }
}
