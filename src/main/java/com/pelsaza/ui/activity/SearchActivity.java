package com.pelsaza.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelsaza.R;
import com.pelsaza.data.DataManager;
import com.pelsaza.data.SearchFile;
import com.pelsaza.databinding.ActivitySearchBinding;
import com.pelsaza.model.FileInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.FileAdapter;
import com.pelsaza.ui.viewGroup.DividerItemDecoration;
import com.pelsaza.viewModel.SearchViewModel;

import java.io.File;
import java.util.Vector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Searches the names of the files and folders under the storage root, in every sub-folder, and
 * lists what matches: folders first, then files. Tapping a file opens it.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ActivitySearchBinding binding;
    private SearchViewModel viewModel;
    private FileAdapter mAdapter;
    private Vector<FileInfo> mFiles = new Vector<>();
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search);
        viewModel = new SearchViewModel();
        binding.setViewModel(viewModel);
        binding.gifview.setMovieResource(R.mipmap.running);
        binding.back.setOnClickListener(this);
        binding.searchButton.setOnClickListener(this);
        binding.searchCancel.setOnClickListener(this);

        binding.recyclerview.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new FileAdapter(this);
        mAdapter.setItems(mFiles);
        mAdapter.setOnItemClickLitener(new FileAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                FileInfo file = mFiles.get(position);
                if (!"folder".equals(file.getType())) {
                    DataManager.openFile(new File(file.getPath()), getApplicationContext());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // The row's slide-out button deletes that file or folder.
        mAdapter.setmOnClickLitener(new FileAdapter.OnClickLitener() {
            @Override
            public void onClick(View view, int position) {
                DataManager.isCancel = false;
                if (DataManager.delete(mFiles.get(position).getPath())) {
                    mAdapter.removeItem(position);
                }
            }
        });
        binding.recyclerview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_button:
                String key = binding.searchText.getText().toString();
                if (key.isEmpty()) {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.input_hint), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                mAdapter.clearItem();
                viewModel.setIsSearching(true);
                final SearchFile searchFile = new SearchFile(getApplicationContext());
                subscription = Observable.just(key).map(new Func1<String, Vector<FileInfo>>() {
                    @Override
                    public Vector<FileInfo> call(String s) {
                        search(searchFile, s, Environment.getExternalStorageDirectory());
                        return searchFile.getSearchResult();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Vector<FileInfo>>() {
                            @Override
                            public void call(Vector<FileInfo> fileInfos) {
                                mFiles = fileInfos;
                                mAdapter.setItems(fileInfos);
                                viewModel.setIsSearching(false);
                            }
                        });
                break;
            case R.id.search_cancel:
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                viewModel.setIsSearching(false);
                break;
        }
    }

    /**
     * Collects the matches in dir and in each of its sub-folders.
     */
    private void search(SearchFile searchFile, String key, File dir) {
        searchFile.searchFile(key, dir.getPath());
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                search(searchFile, key, file);
            }
        }
    }
}
