/*
 * Storage info from API 21 on: besides the mounts StorageUtils finds, each volume that holds one of
 * the app's external files directories (the removable cards Android reports) is measured, keyed by
 * its root, the part of the path before "/Android/data/".
 */
package com.alsaren.module.basicinfo.lollipop;

import com.alsaren.module.basicinfo.jelly_bean_mr2.ModuleStorageInfoJellyBeanMr2;

import java.io.File;
import java.util.HashMap;

public class ModuleStorageInfoLollipop extends ModuleStorageInfoJellyBeanMr2 {
    @Override
    public HashMap<String, DiskSizeInfo> getExternalMemorySize() {
        HashMap<String, DiskSizeInfo> infosMap = super.getExternalMemorySize();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getPath();
            int index = path.indexOf("/Android/data/");
            String root = index < 0 ? path : path.substring(0, index);
            if (!infosMap.containsKey(root)) {
                try {
                    infosMap.put(root, getDiskSize(root));
                } catch (Exception e) {
                }
            }
        }
        return infosMap;
    }
}
