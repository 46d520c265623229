/*
 * Lists the mounted storage volumes other than the primary (emulated) one, read from
 * /proc/mounts: mount points under /storage/ or /mnt/ with a removable-card file system.
 */
package com.alsaren.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageUtils {
    /**
     * File system types, the third field of a mounts line, that count as a card volume; mounts of
     * any other type are skipped.
     */
    private static final List<String> CARD_FS = Arrays.asList("vfat", "exfat", "sdfat", "fuse", "sdcardfs", "ntfs");

    public static class StorageInfo {
        public String path;

        public StorageInfo(String path) {
            this.path = path;
        }
    }

    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<>();
        // Try-with-resources closes the reader. An IOException is printed and the entries found so
        // far are returned, possibly none.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields are space separated: a line "dev /storage/ABCD vfat rw 0 0" gives mount
                // point "/storage/ABCD" and type "vfat". Lines with fewer than three fields are
                // skipped.
                String[] parts = line.split(" ");
                if (parts.length < 3) {
                    continue;
                }
                String mountPoint = parts[1];
                // Drops the emulated primary storage and the /storage/self link, and canRead drops
                // mounts this process cannot read. The same card mounted at two matching points
                // yields two entries.
                if ((mountPoint.startsWith("/storage/") || mountPoint.startsWith("/mnt/"))
                        && !mountPoint.startsWith("/storage/emulated") && !mountPoint.equals("/storage/self")
                        && CARD_FS.contains(parts[2]) && new File(mountPoint).canRead()) {
                    list.add(new StorageInfo(mountPoint));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
