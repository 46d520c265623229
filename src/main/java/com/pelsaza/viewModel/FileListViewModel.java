/*
 * Wraps one FileInfo for a list row. The name, icon and checked state are recomputed from the
 * FileInfo on every getter call, while the row number and checkbox visibility are fixed at
 * construction. No setters notify, so the row only changes when it is bound again.
 */
package com.pelsaza.viewModel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelsaza.model.FileInfo;

import java.io.File;

public class FileListViewModel extends BaseObservable {
    private Context context;
    private String name;
    private String position;
    private FileInfo fileInfo;
    private Drawable icon;
    private boolean isChecked;
    private boolean isCheckBoxVisibility;

    public FileListViewModel(Context context, FileInfo fileInfo, int position, boolean isCheckBoxVisibility) {
        this.context = context;
        this.fileInfo = fileInfo;
        // Stored as its decimal string exactly as passed, with no 1-based shift.
        this.position = position + "";
        this.isCheckBoxVisibility = isCheckBoxVisibility;
    }

    @Bindable
    public String getName() {
        // For a "folder" the direct child count is appended, e.g. "Music" with 12 entries gives
        // "Music(12)", and the disk is listed on each call. If the path does not exist, name is
        // not reassigned and the previous value is returned, which is null on the first call.
        if (fileInfo.getType().equals("folder")) {
            File file = new File(fileInfo.getPath());
            if (file.exists()) {
                File[] files = file.listFiles();
                // listFiles() returns null for unreadable folders
                if (files != null) {
                    name = fileInfo.getName() + "(" + files.length + ")";
                } else {
                    name = fileInfo.getName();
                }
            }
        } else {
            name = fileInfo.getName();
        }
        return name;
    }

    @Bindable
    public Drawable getIcon() {
        icon = fileInfo.getImage();
        return icon;
    }

    @Bindable
    public boolean getIsChecked() {
        // Reads the FileInfo field on each call, so a checked state changed elsewhere shows after
        // the next bind.
        isChecked = fileInfo.isChecked;
        return isChecked;
    }

    @Bindable
    public String getPosition() {
        return position;
    }

    public int getCheckBoxVisibility() {
        return isCheckBoxVisibility == true ? View.VISIBLE : View.GONE;
    }
}
