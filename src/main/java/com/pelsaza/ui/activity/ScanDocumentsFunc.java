/*
 * Rx mapping step that ignores its string input and loads the document list through the activity's
 * shared DocumentData, reaching the activity through a ScanSdReceiver.
 */
package com.pelsaza.ui.activity;

import com.pelsaza.model.FileInfo;

import java.util.Vector;

import rx.functions.Func1;

class ScanDocumentsFunc implements Func1<String, Vector<FileInfo>> {
    final DocumentActivity.ScanSdReceiver receiver;
    ScanDocumentsFunc(DocumentActivity.ScanSdReceiver receiver){
        this.receiver = receiver;
    }

    @Override
    public Vector<FileInfo> call(String it) {
        return receiver.activity.documentData.getDocumentsInLow(receiver.activity.getApplicationContext());
    }
}
