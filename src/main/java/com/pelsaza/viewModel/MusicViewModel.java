/*
 * Observable state of the music, movie and document screens: title, operation text and colour,
 * select-all flag and bar visibilities, read by their bindings with the shared numeric ids.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

public class MusicViewModel extends BaseObservable {
    private String title;
    private String operateText;
    private boolean isSelectAll;
    private boolean isOperationVisibility;
    private boolean isSelectAllVisibility;
    private int operationColor;

    public MusicViewModel(boolean isDirectoryVisibility, boolean isOperationVisibility,
                          boolean isGridViewVisibility, boolean isSelectAllVisibility) {
        this.isOperationVisibility = isOperationVisibility;
        this.isSelectAllVisibility = isSelectAllVisibility;
    }

    @Bindable
    public int getIsOperationVisibility() {
        return isOperationVisibility ? View.VISIBLE : View.GONE;
    }

    public void setIsOperationVisibility(boolean isOperationVisibility) {
        this.isOperationVisibility = isOperationVisibility;
        notifyPropertyChanged(12);
    }

    @Bindable
    public int getIsSelectAllVisibility() {
        return isSelectAllVisibility ? View.VISIBLE : View.GONE;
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
        return operationColor;
    }

    public void setOperationColor(int operationColor) {
        this.operationColor = operationColor;
        notifyPropertyChanged(20);
    }
}
