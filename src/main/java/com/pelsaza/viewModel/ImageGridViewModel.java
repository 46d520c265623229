/*
 * Holds the fixed state of one grid cell: its image, checkbox visibility and checked flag. All
 * three are set once at construction and have no setters, so a changed cell needs a new instance
 * rather than a notification.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageGridViewModel extends BaseObservable {
    private Drawable image;
    private boolean isCheckBoxVisibility;
    private boolean isChecked;

    public ImageGridViewModel(Drawable image, boolean isCheckBoxVisibility, boolean isChecked) {
        this.image = image;
        this.isCheckBoxVisibility = isCheckBoxVisibility;
        this.isChecked = isChecked;
    }

    @Bindable
    public Drawable getImage() {
        return image;
    }

    @Bindable
    public int getIsCheckBoxVisibility() {
        // true gives View.VISIBLE and false gives View.GONE, ready to bind to android:visibility.
        return isCheckBoxVisibility == true ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean getIsChecked() {
        return isChecked;
    }
}
