/*
 * Row model type of the video item binding; no binding reads a property of it.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;

public class VideoListViewModel extends BaseObservable {
}
