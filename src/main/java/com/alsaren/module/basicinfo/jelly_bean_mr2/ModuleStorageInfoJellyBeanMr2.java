/*
 * Storage info from API 18 on: the StatFs long getters, so volumes over 2^31 blocks measure right.
 */
package com.alsaren.module.basicinfo.jelly_bean_mr2;

import android.os.StatFs;

import com.alsaren.module.basicinfo.ModuleStorageInfo;

public class ModuleStorageInfoJellyBeanMr2 extends ModuleStorageInfo {
    @Override
    public long getAvailableBlocksLong(StatFs stat) {
        return stat.getAvailableBlocksLong();
    }

    @Override
    public long getBlockSizeLong(StatFs stat) {
        return stat.getBlockSizeLong();
    }

    @Override
    public long getBlockCountLong(StatFs stat) {
        return stat.getBlockCountLong();
    }
}
