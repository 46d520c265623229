/*
 * State of the search screen: while a search runs the loading view and its cancel button show,
 * afterwards the result list.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

public class SearchViewModel extends BaseObservable {
    private boolean isSearching;

    @Bindable
    public int getIsLoadingViewVisibility() {
        return isSearching ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getIsRecyclerViewVisibility() {
        return isSearching ? View.GONE : View.VISIBLE;
    }

    public void setIsSearching(boolean isSearching) {
        this.isSearching = isSearching;
        notifyPropertyChanged(11);
        notifyPropertyChanged(13);
    }
}
