/*
 * Main-thread subscriber for a loaded document list: it puts the same Vector into the adapter and
 * the activity's fileList, shows the count in the title, and hides the loading view and refresh
 * spinner, whether or not a search is showing.
 */
package com.pelsaza.ui.activity;

import android.view.View;

import com.pelsaza.R;
import com.pelsaza.model.FileInfo;

import java.util.Vector;

import rx.functions.Action1;

class ScanFinishAction implements Action1<Vector<FileInfo>> {
    final DocumentActivity.ScanSdReceiver receiver;
    ScanFinishAction(DocumentActivity.ScanSdReceiver receiver){
        this.receiver = receiver;
    }
    @Override
    public void call(Vector<FileInfo> files) {
        receiver.activity.mAdapter.setItems(files);
        receiver.activity.fileList = files;
        receiver.activity.musicViewModel.setTitle(receiver.activity.getResources().getString(R.string.document) + " ( " + files.size() + " )");
        receiver.activity.loadView.setVisibility(View.GONE);
        receiver.activity.mRefreshLayout.setRefreshing(false);
    }
}
