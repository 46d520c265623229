/*
 * Row model type of the audio, document and app item bindings; no binding reads a property of it.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;

public class AudioListViewModel extends BaseObservable {
}
