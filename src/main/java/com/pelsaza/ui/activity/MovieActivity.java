/*
 * Lists video files from device storage and lets the user open, delete, copy, rename, inspect and
 * search them. Loading goes through a media scan and then VideoData, and results fill fileList,
 * which backs the VideoAdapter rows. A selection mode, toggled by the delete or copy entry,
 * collects rows into selectFiles, and runOperation later acts on them; a long press opens a
 * one-file menu instead. Search, rename, delete and copy run on RxJava's io scheduler and report
 * back on the main thread, where they update the adapter, the progress dialog and the view model's
 * title and counters. init, run from onCreate, builds every view, dialog and listener, so it must
 * finish before onStart calls loadData.
 */
package com.pelsaza.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import android.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelsaza.R;
import com.pelsaza.data.DataManager;
import com.pelsaza.data.MyMediaScanner;
import com.pelsaza.data.VideoData;
import com.pelsaza.databinding.ActivityMusicBinding;
import com.pelsaza.model.VideoInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.VideoAdapter;
import com.pelsaza.ui.viewGroup.DividerItemDecoration;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.ui.viewGroup.OperationText;
import com.pelsaza.viewModel.MusicViewModel;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the click and touch listener for the toolbar, selection and search controls, and tells
 * them apart in onClick and onTouch by view id.
 */
public class MovieActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener {
    /**
     * Rows on screen, replaced wholesale by each load and search result; adapter positions are
     * used directly as indices into it.
     */
    private Vector<VideoInfo> fileList = new Vector<>();
    private RecyclerView mRecyclerView;
    /**
     * Files queued for the next delete or copy, filled by row taps in selection mode, by selectAll
     * or by the one-file menu, and cleared when a job ends or is cancelled.
     */
    private Vector<VideoInfo> selectFiles = new Vector<>();
    /**
     * Row index of the last long press in normal mode, read by the menu handler and by rename.
     */
    private int pos;
    private View operationView;
    /**
     * True while in selection mode, where a tap or long press toggles a row's check instead of
     * opening the file or the menu.
     */
    private boolean isCheckBoxVisibility = false;
    private ImageButton backButton;
    private ImageButton deleteButton;
    private ImageButton copyButton;
    private View deleteView;
    private View copyView;
    private ImageButton cancelButton;
    private Button cancleButton;
    private Button operation;
    private CheckBox selectAllButton;
    /**
     * Tracks whether every row is checked; the select-all checkbox flips it and row toggles
     * recompute it.
     */
    private boolean isSelectAll;
    private ImageButton searchButton;
    /**
     * All four dialogs are built once in init and reused for every file.
     */
    private Dialog renameDialog,deleteDialog,progressDialog,fileInfoDialog;
    private EditText renameText;
    private Button renameOkButton,renameCancelButton;
    private Button detailOkButton;
    private Button deleteOkButton,deleteCancelButton;
    /**
     * Long-press menu; each builder.show() call creates and shows a fresh dialog from it.
     */
    private AlertDialog.Builder builder;

    private ImageButton searchBackButton;
    private Button searchCancelButton;
    private Button search;
    private EditText searchText;
    private View topMenuView,searchMenuView;
    /**
     * True from opening the search bar until search back; while true, loadData results do not
     * replace the list.
     */
    private boolean isSearch = false;
    /**
     * Set by swipe refresh so loadData leaves the loading view alone; loadData resets it when the
     * load finishes.
     */
    private boolean isRefresh = false;
    private View loadView;
    private SwipeRefreshLayout mRefreshLayout;
    private GifView gifView;
    /**
     * Marks the current selection or dialog as a delete flow, so finishing or cancelling a delete
     * also leaves selection mode through cancel().
     */
    private boolean isDeletes;
    /**
     * Count of results handled by the running delete or copy; when it equals the progress bar
     * maximum the job is treated as finished.
     */
    private int currentProgress;
    /**
     * This holds only the last started job (search, rename, delete or copy; the list load keeps
     * out of it). Each new job replaces it, so the cancel buttons reach only that job.
     */
    private Subscription subscription;
    /**
     * The bar and cancel button inside progressDialog, shared by delete and copy.
     */
    private ProgressBar operationProgressBar;
    private Button progressCancelButton;
    /**
     * Fields of the detail dialog, filled from one VideoInfo by the menu's detail entry.
     */
    private ImageView fileImage;
    private TextView fileName;
    private TextView filePath;
    private TextView fileSize;
    private TextView fileType;
    private TextView fileModify;
    private TextView fileReadable;
    private TextView fileWriteable;
    private TextView renameFilePath;
    /**
     * Holds the operation label and selected count; its display text feeds the view model and its
     * label picks what runOperation does.
     */
    private OperationText operationText;
    private VideoAdapter mAdapter;
    private MusicViewModel musicViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, or Android throws, so
        // requestWindowFeature comes before setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityMusicBinding activityMusicBinding = DataBindingUtil.setContentView(this, R.layout.activity_music);
        // The bound view model drives the title, the counter text, the operation color and the
        // visibility of the select-all and operation controls.
        musicViewModel = new MusicViewModel(false,false,false,false);
        activityMusicBinding.setViewModel(musicViewModel);
        musicViewModel.setTitle(getResources().getString(R.string.movie));
        init();
    }


    /**
     * Looks up views, attaches listeners, creates the adapter, builds the dialogs and the
     * long-press menu, then shows the loading view until the first load completes.
     */
    public void init(){
        topMenuView = findViewById(R.id.top_menu);
        searchMenuView = findViewById(R.id.search_menu);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        inflater.inflate(R.layout.rename_dialog, null);
        inflater.inflate(R.layout.progress_dialog, null);
        inflater.inflate(R.layout.file_info_dialog, null);
        operationView = findViewById(R.id.operation_view);
        backButton = findViewById(R.id.back);
        deleteView = findViewById(R.id.delete);
        copyView = findViewById(R.id.copy);
        deleteButton = findViewById(R.id.deletebutton);
        copyButton = findViewById(R.id.copybutton);
        cancelButton = findViewById(R.id.cancel);
        cancleButton = findViewById(R.id.cancle);
        searchButton = findViewById(R.id.search);
        selectAllButton = findViewById(R.id.select_all);
        operation = findViewById(R.id.operation);
        searchBackButton = findViewById(R.id.search_back);
        searchCancelButton = findViewById(R.id.search_cancel);
        searchText = findViewById(R.id.search_text);
        search = findViewById(R.id.search_button);
        inflater.inflate(R.layout.delete_dialog, null);
        gifView = findViewById(R.id.gifview);
        loadView = findViewById(R.id.loading);
        gifView.setMovieResource(R.mipmap.running);
        mRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        deleteView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        operation.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        search.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);

        // These views get touch feedback in onTouch; since onTouch returns false, their click
        // listeners still run.
        deleteView.setOnTouchListener(this);
        deleteButton.setOnTouchListener(this);
        copyView.setOnTouchListener(this);
        copyButton.setOnTouchListener(this);
        backButton.setOnTouchListener(this);
        search.setOnTouchListener(this);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
        // The adapter starts on the same Vector as fileList, with checkboxes hidden.
        mAdapter = new VideoAdapter(this,fileList);
        mAdapter.setItems(fileList);
        mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);
        mRecyclerView.setAdapter(mAdapter);

        // A row's own delete control queues that one file and opens the delete dialog, with
        // isDeletes set so the end of the delete runs cancel().
        mAdapter.setmOnClickLitener(new VideoAdapter.OnClickLitener() {
            @Override
            public void onClick(View view, int position) {
                selectFiles.add(fileList.get(position));
                deleteDialog.show();
                isDeletes = true;
            }
        });

        // Starts with no label and a zero count; the label is set when delete or copy mode is
        // entered.
        operationText = new OperationText(null,0);
        mAdapter.setOnItemClickLitener(new VideoAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // In normal mode a tap opens the file; in selection mode it flips the row's check
                // and keeps selectFiles in step.
                if(!isCheckBoxVisibility){
                    VideoInfo info = fileList.get(position);
                    DataManager.openFile(new File(info.getPath()),getApplicationContext());
                }else{
                    VideoInfo info = fileList.get(position);
                    info.setChecked(!info.getIsChecked());
                    mAdapter.updateItem(info,position);
                    if(info.getIsChecked()){
                        selectFiles.add(info);
                    }else{
                        selectFiles.remove(info);
                    }

                    operationText.setOperationSum(selectFiles.size());
                    musicViewModel.setOperateText(operationText.getOperationText());

                    // Example: with 5 rows and 4 already checked, checking the fifth makes both
                    // sizes 5, so select-all shows as checked; unchecking any row clears it again.
                    if(selectFiles.size() == fileList.size()){
                        isSelectAll = true;
                    }else{
                        isSelectAll = false;
                    }
                    musicViewModel.setSelectAll(isSelectAll);

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press in normal mode records the row for the menu; in selection mode it
                // acts exactly like a tap.
                if(!isCheckBoxVisibility){
                    pos = position;
                    builder.show();
                }else{
                    VideoInfo info = fileList.get(position);
                    info.setChecked(!info.getIsChecked());
                    mAdapter.updateItem(info,position);
                    if(info.getIsChecked()){
                        selectFiles.add(info);
                    }else{
                        selectFiles.remove(info);
                    }

                    operationText.setOperationSum(selectFiles.size());
                    musicViewModel.setOperateText(operationText.getOperationText());

                    if(selectFiles.size() == fileList.size()){
                        isSelectAll = true;
                    }else{
                        isSelectAll = false;
                    }
                    musicViewModel.setSelectAll(isSelectAll);

                }
            }
        });

        //下拉时触发
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is disabled and emptied while reloading; loadData refills it and
                // enables it again.
                mRecyclerView.setEnabled(false);
                isRefresh = true;
                mAdapter.clearItem();
                loadData();
            }
        });

        // Not cancelable, so only its cancel button or the end of a job closes it.
        progressDialog = new Dialog(this, R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        operationProgressBar = progressDialog.findViewById(R.id.progress);
        progressCancelButton = progressDialog.findViewById(R.id.progress_cancel);
        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops only the last started job; files already deleted or copied stay that way,
                // and the screen then leaves selection mode.
                if(!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                progressDialog.dismiss();
                cancel();
            }
        });


        fileInfoDialog = new Dialog(this, R.style.aboutDialog);
        fileInfoDialog.setContentView(R.layout.file_info_dialog);
        fileInfoDialog.setCancelable(false);
        fileName = fileInfoDialog.findViewById(R.id.filename);
        fileImage = fileInfoDialog.findViewById(R.id.fileimage);
        filePath = fileInfoDialog.findViewById(R.id.filepathtext);
        fileSize = fileInfoDialog.findViewById(R.id.filesizetext);
        fileType = fileInfoDialog.findViewById(R.id.filetypetext);
        fileModify = fileInfoDialog.findViewById(R.id.filemodifytext);
        fileReadable = fileInfoDialog.findViewById(R.id.filereadabletext);
        fileWriteable = fileInfoDialog.findViewById(R.id.filewriteabletext);
        detailOkButton = fileInfoDialog.findViewById(R.id.detail_ok);

        detailOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileInfoDialog.dismiss();
            }
        });

        // Rename dialog; the menu's rename entry fills the text with the name minus its extension.
        renameDialog = new Dialog(this, R.style.aboutDialog);
        renameDialog.setContentView(R.layout.rename_dialog);
        renameDialog.setCancelable(false);
        renameText = renameDialog.findViewById(R.id.editname);
        renameCancelButton = renameDialog.findViewById(R.id.rename_cancel);
        renameOkButton = renameDialog.findViewById(R.id.rename_ok);
        renameCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
            }
        });
        renameOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and the rename itself runs off the main thread.
                renameDialog.dismiss();
                // pos is kept as OK is pressed, since a long press meanwhile changes it.
                final int position = pos;

                // just reads the typed text at once on the main thread; the row lookup and
                // VideoData.RenameVideo then run on an io thread.
                subscription = Observable.just(renameText.getText().toString())
                        .map(new Func1<String, VideoInfo>() {
                            @Override
                            public VideoInfo call(String s) {
                                VideoInfo info = fileList.get(position);
                                return VideoData.RenameVideo(getApplicationContext(),s,true,info);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<VideoInfo>() {
                            @Override
                            public void call(VideoInfo info) {
                                // A non-null result replaces the row at the saved position; null
                                // is reported with a centered toast.
                                if(info!= null){
                                    mAdapter.updateItem(info,position);
                                }else{
                                    Toast toast = Toast.makeText(MovieActivity.this,getResources().getString(R.string.folderrename_hint), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }

                            }
                        });

            }
        });


        deleteDialog = new Dialog(this, R.style.aboutDialog);
        deleteDialog.setContentView(R.layout.delete_dialog);
        deleteDialog.setCancelable(false);
        deleteCancelButton = deleteDialog.findViewById(R.id.delete_cancel);
        deleteOkButton = deleteDialog.findViewById(R.id.delete_ok);
        // Cancelling clears the queued files; only a delete flow also leaves selection mode.
        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                deleteDialog.dismiss();
                selectFiles.clear();
                if(isDeletes){
                    cancel();
                }
            }
        });
        deleteOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // Progress counts files, so with 3 selected the bar runs 0, 1, 2, 3 as each delete
                // result arrives.
                operationProgressBar.setMax(selectFiles.size());
                currentProgress = 0;
                operationProgressBar.setProgress(currentProgress);

                progressDialog.show();
                // Observable.from emits the selected files in order; each is deleted on an io
                // thread, and a file that fails to delete maps to null.
                subscription = Observable.from(selectFiles)
                        .map(new Func1<VideoInfo, VideoInfo>() {
                            @Override
                            public VideoInfo call(VideoInfo info) {
                               boolean isdelete = VideoData.RemoveVideo(getApplicationContext(),info.getPath(),true);
                               if(isdelete){
                                   return info;
                               }else{
                                   return null;
                               }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<VideoInfo>() {
                            @Override
                            public void call(VideoInfo info) {
                                // Only a deleted file loses its row, found by indexOf in fileList;
                                // a failed one stays but still counts toward progress.
                                if(info != null){
                                    mAdapter.removeItem(fileList.indexOf(info));
                                }
                                currentProgress ++;
                                operationProgressBar.setProgress(currentProgress);
                                // Example: 3 files with one failing still give 3 callbacks, so the
                                // count reaches the maximum of 3 and the dialog closes with 2 rows
                                // removed.
                                if(currentProgress == operationProgressBar.getMax()){
                                    progressDialog.dismiss();
                                    selectFiles.clear();
                                    if(isDeletes){
                                        cancel();
                                    }
                                    // After the last result the whole list is redrawn, so every
                                    // row matches the removals and the cleared checks.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        });
        builder = new AlertDialog.Builder(this);
        // Menu order sets the 'which' index: 0 delete, 1 copy, 2 rename, 3 detail.
        String[] menuItems = new String[]{getResources().getString(R.string.delete),getResources().getString(R.string.copy),getResources().getString(R.string.rename),getResources().getString(R.string.detail)};
        // 设置内容
        builder.setItems(menuItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The row is read from the position saved on the long press.
                        final VideoInfo info = fileList.get(pos);
                        switch (which){
                            // One-file delete goes through the same confirm dialog and delete job
                            // as a batch delete.
                            case 0:
                                selectFiles.add(info);
                                deleteDialog.show();
                                isDeletes = true;
                                break;

                            // One-file copy starts at once with a progress maximum of 1 and adds
                            // the new copy as a row when it is returned.
                            case 1:
                                selectFiles.add(info);
                                progressDialog.show();
                                operationProgressBar.setMax(selectFiles.size());
                                currentProgress = 0;
                                operationProgressBar.setProgress(currentProgress);

                                subscription = Observable.from(selectFiles)
                                        .map(new Func1<VideoInfo, VideoInfo>() {
                                            @Override
                                            public VideoInfo call(VideoInfo info) {
                                                return VideoData.copyVideo(info,getApplicationContext());
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<VideoInfo>() {
                                            @Override
                                            public void call(VideoInfo info) {
                                                // A failed copy gives null and adds no row.
                                                if (info != null)
                                                    mAdapter.addItem(info);
                                                currentProgress ++;
                                                operationProgressBar.setProgress(currentProgress);
                                                if(currentProgress == operationProgressBar.getMax()){
                                                    progressDialog.dismiss();
                                                    selectFiles.clear();
                                                    // The title is refreshed with the row count, which
                                                    // the added copies have raised.
                                                    musicViewModel.setTitle(getResources().getString(R.string.movie) + " ( " + fileList.size() + " )");
                                                }
                                            }
                                        });
                                break;

                            case 2:
                                renameText.setFocusable(true);
                                String name = info.getName();
                                int dotIndex = name.lastIndexOf(".");
                                // Example: 'clip.mp4' gives 'clip', 'a.b.mkv' gives 'a.b' (last
                                // dot only), and a name with no dot is kept whole.
                                String renameName = dotIndex >= 0 ? name.substring(0,dotIndex) : name;
                                renameText.setText(renameName);
                                // The whole prefilled name is selected on focus, so typing
                                // replaces it.
                                renameText.setSelectAllOnFocus(true);
                                renameDialog.show();
                                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInputFromInputMethod(renameText.getWindowToken(), 0);
                                // The keyboard request is repeated after 100 ms, giving the dialog
                                // window time to appear and take focus after show(). The earlier
                                // call alone may not open it. The task cancels its timer, which
                                // ends the timer's thread.
                                final Timer renameTimer = new Timer();
                                renameTimer.schedule(new TimerTask() {
                                    public void run() {
                                        InputMethodManager inputManager =
                                                (InputMethodManager) renameText.getContext().
                                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.showSoftInput(renameText, 0);
                                        renameTimer.cancel();
                                    }
                                }, 100);
                                break;

                            case 3:
                                fileName.setText(info.getName());
                                // The detail dialog always shows the movie icon; the other fields
                                // come from the VideoInfo.
                                fileImage.setImageResource(R.mipmap.movie);
                                filePath.setText(info.getPath());
                                fileSize.setText(info.getSize());
                                fileType.setText(info.getType());
                                fileModify.setText(info.getLastModifyDate());
                                // Readable and writeable flags are shown as the localized yes or
                                // no strings.
                                fileReadable.setText(info.getReadable()? getResources().getString(R.string.yes) : getResources().getString(R.string.no));
                                fileWriteable.setText(info.getWriteable()? getResources().getString(R.string.yes) : getResources().getString(R.string.no));
                                fileInfoDialog.show();
                                break;
                        }
                    }
                });
        // Shown until loadData's first result arrives; loadData hides it unless a swipe refresh is
        // running.
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded every time the activity becomes visible, including on return from a
        // file opened with DataManager.openFile.
        loadData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.cancle:
                cancel();
                break;
            // Enters delete selection mode by flipping isCheckBoxVisibility, turning off swipe
            // refresh and hiding back and search until cancel() restores them.
            case R.id.delete:
            case R.id.deletebutton:
                mRefreshLayout.setEnabled(false);
                isDeletes = true;
                isCheckBoxVisibility = !isCheckBoxVisibility;
                mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);
                musicViewModel.setIsSelectAllVisibility(true);
                musicViewModel.setIsOperationVisibility(false);
                musicViewModel.setTitle(getResources().getString(R.string.delete));
                operationView.setVisibility(View.VISIBLE);
                operationText.setOperationText(getResources().getString(R.string.delete));
                musicViewModel.setOperateText(operationText.getOperationText());
                // Delete mode colors the operation control with this red-pink; copy mode uses
                // white.
                musicViewModel.setOperationColor(Color.rgb(244,133,127));
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                break;
            // Same as the delete entry but without isDeletes, so the label is copy and
            // runOperation copies.
            case R.id.copy:
            case R.id.copybutton:
                mRefreshLayout.setEnabled(false);
                isCheckBoxVisibility = !isCheckBoxVisibility;
                mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);
                musicViewModel.setIsSelectAllVisibility(true);
                musicViewModel.setIsOperationVisibility(false);
                operationView.setVisibility(View.VISIBLE);
                musicViewModel.setTitle(getResources().getString(R.string.copy));
                operationText.setOperationText(getResources().getString(R.string.copy));
                musicViewModel.setOperateText(operationText.getOperationText());
                musicViewModel.setOperationColor(Color.WHITE);
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                break;
            case R.id.select_all:
                // The flag is flipped before selectAll, so each press alternates between checking
                // all rows and none.
                isSelectAll = !isSelectAll;
                selectAll(isSelectAll);
                break;
            case R.id.operation:
                // The label stored when the mode was entered decides whether this deletes or
                // copies.
                runOperation(operationText.getOperationStr());
                break;
            // Opens the search bar and empties the visible list until a search result arrives.
            case R.id.search:
                isSearch = true;
                searchMenuView.setVisibility(View.VISIBLE);
                topMenuView.setVisibility(View.GONE);
                mAdapter.clearItem();
                searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                searchText.requestFocus();
                searchText.setFocusable(true);
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInputFromInputMethod(searchText.getWindowToken(), 0);
                // The same delayed keyboard request as in rename, aimed at the search field.
                final Timer searchTimer = new Timer();
                searchTimer.schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager inputManager =
                                (InputMethodManager) searchText.getContext().
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(searchText, 0);
                        searchTimer.cancel();
                    }
                }, 100);
                break;
            case R.id.search_back:
                // Leaving search clears the query, restores the toolbar, and reloads the full
                // list, since isSearch is now false.
                searchText.setText("");
                isSearch = false;
                searchMenuView.setVisibility(View.GONE);
                topMenuView.setVisibility(View.VISIBLE);
                hideKeyboard();
                loadData();
                break;

            case R.id.search_button:
                // An empty query only shows a hint toast and starts nothing.
                if(searchText.getText().toString().isEmpty()){
                    Toast toast = Toast.makeText(this,getResources().getString(R.string.input_hint), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    // Back and the query field are locked and search swaps for cancel while the
                    // search runs, so only search cancel can stop it.
                    mAdapter.clearItem();
                    fileList.clear();
                    searchBackButton.setEnabled(false);
                    loadView.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);
                    searchCancelButton.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    searchText.setEnabled(false);
                    subscription = Observable.just(searchText.getText().toString())
                            .map(new Func1<String, Vector<VideoInfo>>() {
                                @Override
                                public Vector<VideoInfo> call(String s) {
                                    return VideoData.searchVideo(s,getApplicationContext());
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Vector<VideoInfo>>() {
                                @Override
                                public void call(Vector<VideoInfo> filelist) {
                                    // The result Vector becomes fileList itself, so later taps
                                    // index into the search results.
                                    fileList = filelist;
                                    mAdapter.setItems(fileList);
                                    search.setVisibility(View.VISIBLE);
                                    searchCancelButton.setVisibility(View.GONE);
                                    searchText.setEnabled(true);
                                    searchBackButton.setEnabled(true);
                                    loadView.setVisibility(View.GONE);
                                }
                            });
                }
                break;

            case R.id.search_cancel:
                // An already finished job makes this a no-op; otherwise it stops the job and
                // restores the same controls as a finished search.
                if(!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                    searchBackButton.setEnabled(true);
                    search.setVisibility(View.VISIBLE);
                    searchCancelButton.setVisibility(View.GONE);
                    loadView.setVisibility(View.GONE);
                    searchText.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.back:
                if(event.getAction()== event.ACTION_DOWN){
                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_pressed));
                }else if(event.getAction()== event.ACTION_UP){
                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_normal));
                }
                break;
            case R.id.delete:
            case R.id.deletebutton:
                if(event.getAction()== event.ACTION_DOWN){
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pressed));
                }else if(event.getAction()== event.ACTION_UP){
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_normal));
                }
                break;
            case R.id.copy:
            case R.id.copybutton:
                if(event.getAction()== event.ACTION_DOWN){
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_pressed));
                }else if(event.getAction()== event.ACTION_UP){
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_normal));
                }
                break;
            case R.id.cancel:
                if(event.getAction()== event.ACTION_DOWN){
                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_pressed));
                }else if(event.getAction()== event.ACTION_UP){
                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_normal));
                }
                break;
            case R.id.search:
                if(event.getAction()== event.ACTION_DOWN){
                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_pressed));
                }else if(event.getAction()== event.ACTION_UP){
                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_normal));
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }


    /**
     * Sets every row's check to the flag and rebuilds selectFiles from it; with 4 rows, true
     * leaves 4 selected and false leaves 0, and the counter shows that count.
     */
    public void selectAll(boolean isSelectAll){
        // Clearing first prevents duplicates when rows were already selected one by one.
        selectFiles.clear();
        musicViewModel.setSelectAll(isSelectAll);
        for(VideoInfo video:fileList){
            video.setChecked(isSelectAll);
            if(video.isChecked){
                selectFiles.add(video);
            }
        }
        // One full redraw updates every checkbox after the loop.
        mAdapter.notifyDataSetChanged();
        operationText.setOperationSum(selectFiles.size());
        musicViewModel.setOperateText(operationText.getOperationText());

    }

    public void runOperation(String str){
        // With nothing selected, only a hint toast appears.
        if(!selectFiles.isEmpty()){
            // The label is matched against the localized delete and copy strings; any other label
            // does nothing.
            if(str.equals(getResources().getString(R.string.delete))){
                // Delete still needs confirming, and the delete dialog's OK button runs the job.
                deleteDialog.show();
            }else if(str.equals(getResources().getString(R.string.copy))){
                progressDialog.show();
                operationProgressBar.setMax(selectFiles.size());
                currentProgress = 0;
                operationProgressBar.setProgress(0);

                // Copies run one after another on an io thread, each result adding a row on the
                // main thread.
                subscription = Observable.from(selectFiles)
                        .map(new Func1<VideoInfo, VideoInfo>() {
                            @Override
                            public VideoInfo call(VideoInfo info) {
                                return VideoData.copyVideo(info,getApplicationContext());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<VideoInfo>() {
                            @Override
                            public void call(VideoInfo info) {
                                // A failed copy gives null and adds no row.
                                if (info != null)
                                    mAdapter.addItem(info);
                                currentProgress ++;
                                operationProgressBar.setProgress(currentProgress);
                                // When every file is counted, the dialog closes and cancel()
                                // leaves selection mode and updates the title's row count.
                                if(currentProgress == operationProgressBar.getMax()){
                                    progressDialog.dismiss();
                                    cancel();
                                }
                            }
                        });
            }
        }else{
            Toast toast = Toast.makeText(this,getResources().getString(R.string.select_hint), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    public void hideKeyboard(){
        InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        inputmanger.hideSoftInputFromWindow(searchText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        // Also empties the visible rows; both callers then refill them, by reload or by search
        // result.
        mAdapter.clearItem();
    }

    public void loadData(){
        String[] folder = new String[2];
        // The scan covers the primary external storage root.
        folder[0] = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(DataManager.getExtSDCardPath().size() != 0){
            folder[1] = DataManager.getExtSDCardPath().get(0);
        }
        new MyMediaScanner(MovieActivity.this,folder[0], new MyMediaScanner.ScanListener() {
            @Override
            public void onScanFinish() {
                // just takes a ready value, so loadVideo runs here on the thread that calls
                // onScanFinish; the schedulers then decide only where the result is delivered,
                // which is the main thread.
                Observable.just(VideoData.loadVideo(getApplicationContext()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Vector<VideoInfo>>() {
                            @Override
                            public void call(Vector<VideoInfo> filelist) {
                                // A search that has taken the list keeps its results.
                                if(!isSearch){
                                    mAdapter.setItems(filelist);
                                    fileList = filelist;
                                }
                                // The title shows the row count, e.g. the movie title followed by
                                // ' ( 12 )' for 12 rows.
                                musicViewModel.setTitle(getResources().getString(R.string.movie) + " ( " + fileList.size() + " )");
                                // During a swipe refresh the loading view is left as is; the swipe
                                // indicator is stopped below in both cases.
                                if(!isRefresh){
                                    loadView.setVisibility(View.GONE);
                                }
                                mRefreshLayout.setRefreshing(false);
                                isRefresh = false;
                                // Re-enables the list disabled by onRefresh.
                                mRecyclerView.setEnabled(true);

                            }
                        });
            }
        });
    }

    public void cancel(){
        // Restores normal mode: swipe refresh back on, checkboxes hidden, select-all hidden and
        // the operation control shown.
        mRefreshLayout.setEnabled(true);
        isDeletes = false;
        isCheckBoxVisibility = false;
        mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);
        musicViewModel.setIsSelectAllVisibility(false);
        musicViewModel.setIsOperationVisibility(true);
        operationView.setVisibility(View.GONE);
        isSelectAll = false;
        // The count is zeroed first; selectAll(false) then unchecks every row and sets the counter
        // text from the now empty selection.
        operationText.setOperationSum(0);
        selectAll(isSelectAll);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        selectFiles.clear();
        // The title goes back to the movie title with the current row count.
        musicViewModel.setTitle(getResources().getString(R.string.movie) + " ( " + fileList.size() + " )");

    }

    /**
     * 设置状态栏透明
     */
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status flag in the window's layout flags.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR turns the bit on and keeps every other flag.
            winParams.flags |= bits;
        } else {
            // AND with the complement turns only this bit off.
            winParams.flags &= ~bits;
        }
        // The edited params take effect once they are handed back to the window.
        win.setAttributes(winParams);
    }
}
