/*
 * View model of the SD card screen. Its binding binds no view, so the screen writes its count and
 * select-all box straight to the views; the model only takes the binding's slot.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;

public class SDCardViewModel extends BaseObservable {

    public SDCardViewModel(boolean isSelectAll, boolean isOperationVisibility) {
    }
}
