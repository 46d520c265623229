/*
 * Observable state for a movie screen's title, operation text and colour, select-all flag and bar
 * visibilities, read by data binding. Visibility getters turn booleans into View.VISIBLE or
 * View.GONE. Every setter stores and then notifies with the same numeric id the other view models
 * use for that property, so a layout bound to any of them refreshes the same way.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MovieViewModel extends BaseObservable {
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

    public MovieViewModel(boolean isDirectoryVisibility, boolean isOperationVisibility,
                          boolean isGridViewVisibility, boolean isSelectAllVisibility) {
        this.isDirectoryVisibility = isDirectoryVisibility;
        this.isOperationVisibility = isOperationVisibility;
        this.isGridViewVisibility = isGridViewVisibility;
        this.isSelectAllVisibility = isSelectAllVisibility;
    }

    @Bindable
    public int getIsOperationVisibility() {
        // false gives GONE, so the operation bar takes no space while hidden.
        return isOperationVisibility == true ? View.VISIBLE : View.GONE;
    }

    public void setIsOperationVisibility(boolean isOperationVisibility) {
        this.isOperationVisibility = isOperationVisibility;
        notifyPropertyChanged(12);
    }

    @Bindable
    public int getIsGridViewVisibility() {
        return isGridViewVisibility == true ? View.VISIBLE : View.GONE;
    }

    /**
     * Named without the "Is" prefix used by its getter, so callers must use this exact name.
     */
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
        // Raw boolean for a checkbox-style binding, unlike the visibility getters.
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.isSelectAll = selectAll;
        notifyPropertyChanged(16);
    }

    @Bindable
    public int getOperationColor() {
        return operationColor;
    }

    public void setOperationColor(int operationColor) {
        // Notifies after storing so a bound view reading the colour sees the new value; 0 before
        // the first call means transparent.
        this.operationColor = operationColor;
        notifyPropertyChanged(20);
    }
}
