/*
 * Lists storage that can be cleaned as an expandable list of groups and their files, lets the user
 * check single files or whole groups, and deletes the checked files on an IO thread while a modal
 * dialog counts progress. initData runs the load through CleanStorageData on an IO thread, then on
 * the main thread fills the adapter and the total-size label. The click handlers keep parents,
 * childs and selectFiles in step, and selectFiles is cleared once a clean ends or is cancelled.
 * One subscription field holds whichever load or clean started last, and both the cancel button
 * and onDestroy unsubscribe it.
 */
package com.pelsaza.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsaza.R;
import com.pelsaza.data.CleanStorageData;
import com.pelsaza.data.FileSize;
import com.pelsaza.model.CleanParent;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.StorageAdapter;

import java.util.List;
import java.util.Vector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CleanStorageActivity extends BaseActivity {
    private TextView cleanText;
    private View loadingView;
    private long cleanStorage;
    private ExpandableListView listView;
    private Button cleanButton;

    private ImageButton backButton;

    private StorageAdapter mAdapter;

    /**
     * One entry per group; childs holds that group's files at the same index, so position g in
     * parents pairs with childs.get(g).
     */
    private List<CleanParent> parents = new Vector<CleanParent>();
    private List<List<CleanParent>> childs = new Vector<List<CleanParent>>();
    private CleanStorageData cleanStorageData;
    /**
     * Checked files waiting to be deleted; the click handlers avoid adding the same entry twice.
     */
    private List<CleanParent> selectFiles = new Vector<CleanParent>();

    private ProgressBar operationProgressBar;
    private Dialog progressDialog;
    private Button progressCancelButton;

    /**
     * Number of files deleted so far in the current clean run, compared with the progress bar's
     * max to detect the end.
     */
    private int currentProgress;

    /**
     * Reassigned by each load and each clean, so it only ever refers to the most recent run.
     */
    private Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_storage);

        cleanText = (TextView) findViewById(R.id.clean_storage);
        loadingView = findViewById(R.id.loading);
        listView = (ExpandableListView) findViewById(R.id.expand_list);
        cleanButton = (Button) findViewById(R.id.clean);

        backButton = (ImageButton) findViewById(R.id.back);

        mAdapter = new StorageAdapter(getApplicationContext());

        progressDialog = new Dialog(this,R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        // Not cancelable, so during a clean the dialog closes only through the cancel button or
        // when the last file is done.
        progressDialog.setCancelable(false);

        operationProgressBar = (ProgressBar) progressDialog.findViewById(R.id.progress);

        progressCancelButton = (Button) progressDialog.findViewById(R.id.progress_cancel);

        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the dialog is showing, this is the clean run started by the clean button;
                // unsubscribing stops further deletions and progress ticks.
                if (!subscription.isUnsubscribed()){
                    subscription.unsubscribe();
                }
                progressDialog.dismiss();
                // Files deleted before the cancel are gone, so the list is read again.
                mAdapter.clearData();
                initData();
                mAdapter.notifyDataSetChanged();
                selectFiles.clear();
            }
        });

        // The same parents and childs lists that the click handlers read are handed to the loader
        // here.
        cleanStorageData = new CleanStorageData(parents,childs,getApplicationContext());

        mAdapter.setOnSelectAll(new StorageAdapter.onSelectAll() {
            @Override
            public void onCheckBoxClick(int groupPosition) {
                // Toggles the group and copies its new state to every child, so a checked group
                // selects all its files and an unchecked one deselects them all.
                CleanParent parent = parents.get(groupPosition);
                parent.setCheck(!parent.isCheck());

                for (CleanParent clean:childs.get(groupPosition)){
                    clean.setCheck(parent.isCheck());
                }

                if (parent.isCheck()){
                    // drop children already selected one by one so none is listed twice
                    selectFiles.removeAll(childs.get(groupPosition));
                    selectFiles.addAll(childs.get(groupPosition));
                }else {
                    selectFiles.removeAll(childs.get(groupPosition));
                }


                mAdapter.notifyDataSetChanged();
            }
        });

        // Hides the default expand arrow.
        listView.setGroupIndicator(null);
        listView.setAdapter(mAdapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                Log.i("=========","select");
                // Returning false keeps the default expand and collapse behaviour.
                return false;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Toggles one file, then re-syncs the whole group with selectFiles: checked
                // children are added if absent and unchecked ones removed. The group is checked
                // only when every child is, e.g. with 3 files and 2 checked it stays unchecked,
                // and checking the third checks it.
                CleanParent clicked = childs.get(groupPosition).get(childPosition);

                clicked.setCheck(!clicked.isCheck());

                int count = 0;

                for (CleanParent child:childs.get(groupPosition)){
                    if (child.isCheck()){
                        ++count;
                        if (!selectFiles.contains(child)){
                            selectFiles.add(child);
                        }
                    }else {
                        selectFiles.remove(child);
                    }
                }

                if (count == childs.get(groupPosition).size()){
                    parents.get(groupPosition).setCheck(true);
                }else {
                    parents.get(groupPosition).setCheck(false);
                }

                mAdapter.notifyDataSetChanged();
                return false;
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected only a centred toast appears and no deletion starts.
                if (selectFiles.size() == 0){
                    Toast toast = Toast.makeText(CleanStorageActivity.this,getResources().getString(R.string.select_hint),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else {
                    currentProgress = 0;

                    // The bar's max is the number of files to delete, so each deleted file moves
                    // it one step.
                    operationProgressBar.setMax(selectFiles.size());
                    operationProgressBar.setProgress(currentProgress);

                    progressDialog.show();
                    // Each selected file is emitted in turn and deleted inside map on an IO
                    // thread; the null result only serves as a tick delivered on the main thread
                    // to advance the bar.
                    subscription = Observable.from(selectFiles).map(new Func1<CleanParent, Object>() {
                        @Override
                        public Object call(CleanParent cleanParent) {
                            CleanStorageData.clearTempFile(cleanParent.getPath());
                            return null;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            ++currentProgress;
                            operationProgressBar.setProgress(currentProgress);
                            // Completion is found by counting ticks against the max, e.g. 4
                            // selected files close the dialog on the fourth tick. After a cancel
                            // no further ticks arrive; the cancel button reloads the list.
                            if (currentProgress == operationProgressBar.getMax()){
                                // Reloading after the last tick lists what is left on disk;
                                // selectFiles is cleared because its entries refer to files just
                                // deleted.
                                mAdapter.clearData();
                                progressDialog.dismiss();
                                initData();
                                mAdapter.notifyDataSetChanged();
                                selectFiles.clear();
                            }
                        }
                    });

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initData();
    }

    /**
     * Can be called again after a clean; it replaces the subscription field with the new load.
     */
    public void initData(){
        cleanStorage = 0;

        // A one-item stream runs loadCleanData once off the main thread so scanning storage does
        // not block the UI.
        subscription = Observable.just("").map(new Func1<String, Object>() {
            @Override
            public Object call(String s) {
                cleanStorageData.loadCleanData(getApplicationContext());
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Runs on the main thread after the load finishes, so the total and the adapter
                // data reflect the fresh scan before the loading view is hidden.
                cleanText.setText(FileSize.formatFileSize(cleanStorageData.getCleanStorage()));
                mAdapter.setData(CleanStorageData.getCleanParent(),CleanStorageData.getCleanChild());

                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A load or clean still running would report to this closed screen.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroy();
    }
}
