/*
 * Observable state for an image-browsing screen. It covers three category thumbnails with their
 * totals, a title, operation text and colour, a select-all flag and four visibility flags. Each
 * setter stores the value and then calls notifyPropertyChanged with a fixed numeric id, so bound
 * views refresh only that property. Totals are kept as strings, so the caller decides their
 * formatting.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageViewModel extends BaseObservable {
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

    public ImageViewModel(boolean isDirectoryVisibility, boolean isOperationVisibility,
                          boolean isGridViewVisibility, boolean isSelectAllVisibility) {
        this.isDirectoryVisibility = isDirectoryVisibility;
        this.isOperationVisibility = isOperationVisibility;
        this.isGridViewVisibility = isGridViewVisibility;
        this.isSelectAllVisibility = isSelectAllVisibility;
    }

    @Bindable
    public int getIsDirectoryVisibility() {
        // false gives GONE rather than INVISIBLE, so the hidden section takes no space.
        return isDirectoryVisibility == true ? View.VISIBLE : View.GONE;
    }

    public void setIsDirectoryVisibility(boolean isDirectoryVisibility) {
        this.isDirectoryVisibility = isDirectoryVisibility;
        // Same-named properties here, in AppViewModel and in MovieViewModel pass the same ids, as
        // data binding gives one id per property name across the app.
        notifyPropertyChanged(9);
    }

    @Bindable
    public int getIsOperationVisibility() {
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
    public String getCameraTotal() {
        return cameraTotal;
    }

    /**
     * Stored as given; the caller formats it, e.g. "12" or an empty string.
     */
    public void setCameraTotal(String cameraTotal) {
        this.cameraTotal = cameraTotal;
        notifyPropertyChanged(3);
    }

    @Bindable
    public String getPictureTotal() {
        return pictureTotal;
    }

    public void setPictureTotal(String pictureTotal) {
        this.pictureTotal = pictureTotal;
        notifyPropertyChanged(23);
    }

    @Bindable
    public String getScreenshotTotal() {
        return screenshotTotal;
    }

    public void setScreenshotTotal(String screenshotTotal) {
        this.screenshotTotal = screenshotTotal;
        notifyPropertyChanged(27);
    }

    @Bindable
    public Drawable getCameraImage() {
        return cameraImage;
    }

    /**
     * The Drawable is stored by reference, so the same instance may also be shown by other views.
     */
    public void setCameraImage(Drawable cameraImage) {
        this.cameraImage = cameraImage;
        notifyPropertyChanged(2);
    }

    @Bindable
    public Drawable getPictureImage() {
        return pictureImage;
    }

    public void setPictureImage(Drawable pictureImage) {
        this.pictureImage = pictureImage;
        notifyPropertyChanged(22);
    }

    @Bindable
    public Drawable getScreenshotImage() {
        return screenshotImage;
    }

    public void setScreenshotImage(Drawable screenshotImage) {
        this.screenshotImage = screenshotImage;
        notifyPropertyChanged(26);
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

    /**
     * Setter and getter names differ (setSelectAll and getIsSelectAll), so code calling the setter
     * must use this name.
     */
    public void setSelectAll(boolean selectAll) {
        this.isSelectAll = selectAll;
        notifyPropertyChanged(16);
    }

    @Bindable
    public int getOperationColor() {
        return operationColor;
    }

    /**
     * Expects a colour int; until set it is 0, which is fully transparent.
     */
    public void setOperationColor(int operationColor) {
        this.operationColor = operationColor;
        notifyPropertyChanged(20);
    }
}
