/*
 * Books from API 19 on, where the public Documents folder exists: books are stored there.
 */
package com.alsaren.module.ebook.kitkat;

import android.os.Build;

import com.alsaren.module.ebook.ModuleBookManager;
import com.alsaren.util.FileUtil;

public class ModuleBookManagerKitKat extends ModuleBookManager {
    public static final int moduleVersion_ = Build.VERSION_CODES.KITKAT;

    @Override
    protected String getBookDir() {
        return FileUtil.DIRECTORY_DOCUMENTS;
    }
}
