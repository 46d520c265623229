/*
 * Observable state for a screen's header and operation bar, read by data binding. Visibility flags
 * are returned as View.VISIBLE or View.GONE, while the title, operation text, select-all flag and
 * colour are returned as stored. Each setter stores the new value and then calls
 * notifyPropertyChanged with a fixed numeric id so bound views read the getter again. The
 * constructor sets the four flags without notifying, because nothing is observing yet.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AppViewModel extends BaseObservable {
    private Drawable cameraImage;
    private Drawable pictureImage;
    private Drawable screenshotImage;
    private String title;
    private String cameraTotal;
    private String pictureTotal;
    private String screenshotTotal;
    private String operateText;
    private boolean isSelectAll;
    private boolean isDirectoryVisibility;
    private boolean isOperationVisibility;
    private boolean isGridViewVisibility;
    private boolean isSelectAllVisibility;
    private int operationColor;

    public AppViewModel(boolean isDirectoryVisibility, boolean isOperationVisibility,
                        boolean isGridViewVisibility, boolean isSelectAllVisibility) {
        this.isDirectoryVisibility = isDirectoryVisibility;
        this.isOperationVisibility = isOperationVisibility;
        this.isGridViewVisibility = isGridViewVisibility;
        this.isSelectAllVisibility = isSelectAllVisibility;
    }

    @Bindable
    public int getIsOperationVisibility() {
        // Maps the flag straight to a visibility constant so a layout can bind it to
        // android:visibility; false gives GONE, which also frees the row's space.
        return isOperationVisibility == true ? View.VISIBLE : View.GONE;
    }

    public void setIsOperationVisibility(boolean isOperationVisibility) {
        // Store first, then notify: observers re-read the getter on notification, so the reverse
        // order would show the old value.
        this.isOperationVisibility = isOperationVisibility;
        notifyPropertyChanged(12);
    }

    @Bindable
    public int getIsGridViewVisibility() {
        return isGridViewVisibility == true ? View.VISIBLE : View.GONE;
    }

    public void setGridViewVisibility(boolean isGridViewVisibility) {
        this.isGridViewVisibility = isGridViewVisibility;
        notifyPropertyChanged(10);
    }

    @Bindable
    public int getIsSelectAllVisibility() {
        return isSelectAllVisibility == true ? View.VISIBLE : View.GONE;
    }

    public void setIsSelectAllVisibility(boolean isSelectAllVisibility) {
        this.isSelectAllVisibility = isSelectAllVisibility;
        notifyPropertyChanged(17);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(30);
    }

    @Bindable
    public String getOperateText() {
        return operateText;
    }

    public void setOperateText(String operateText) {
        this.operateText = operateText;
        notifyPropertyChanged(19);
    }

    @Bindable
    public boolean getIsSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.isSelectAll = selectAll;
        notifyPropertyChanged(16);
    }

    @Bindable
    public int getOperationColor() {
        // Stays 0 until set, which as a colour int is fully transparent.
        return operationColor;
    }

    public void setOperationColor(int operationColor) {
        this.operationColor = operationColor;
        notifyPropertyChanged(20);
    }
}
