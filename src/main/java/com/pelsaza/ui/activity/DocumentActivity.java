/*
 * Lists document files from external storage in a RecyclerView and lets the user open, delete,
 * copy, rename, inspect and search them. onStart calls loadData, which waits for a media scan of
 * the primary storage root, queries documents on an io thread and, back on the main thread, makes
 * the result both fileList and the adapter's items. The delete and copy bar buttons switch into
 * checkbox mode, where row taps fill selectFiles; runOperation and the dialogs then run the job
 * through RxJava, counting each result on a progress bar, and cancel() returns to normal mode. A
 * long press opens a four-item menu that acts on the single row at pos. A search swaps fileList
 * for its results until the back arrow reloads.
 */
package com.pelsaza.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import com.pelsaza.data.DocumentData;
import com.pelsaza.data.FileSize;
import com.pelsaza.data.MyMediaScanner;
import com.pelsaza.databinding.ActivityDocumentBinding;
import com.pelsaza.model.FileInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.DocumentAdapter;
import com.pelsaza.ui.viewGroup.DividerItemDecoration;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.ui.viewGroup.OperationText;
import com.pelsaza.viewModel.MusicViewModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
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
 * The activity is its own click and touch listener: onClick dispatches on the view id, and onTouch
 * swaps icons between pressed and normal drawables.
 */
public class DocumentActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
    private RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Package-visible so ScanFinishAction can replace its items.
     */
    DocumentAdapter mAdapter;
    MusicViewModel musicViewModel;
    View loadView;
    //控件
    private GifView gifView;
    private View topMenuView;
    private View searchMenuView;
    private ProgressBar operationProgressBar;
    private ImageButton backButton;
    private ImageButton deleteButton;
    private ImageButton copyButton;
    private ImageButton cancelButton;
    private Button cancleButton;
    private CheckBox selectAllButton;
    private Button operation;
    private View operationView;
    private View deleteView;
    private View copyView;
    private ImageButton searchButton;
    private ImageButton searchBackButton;
    private Button searchCancelButton;
    private EditText searchText;
    private Button search;

    private ProgressDialog loadDataDialog;
    //dialog
    private Dialog progressDialog;
    private Button progressCancelButton;
    private Dialog fileInfoDialog;
    private TextView fileName;
    private ImageView fileImage;
    private TextView filePath;
    private TextView fileSize;
    private TextView fileType;
    private TextView fileModify;
    private TextView fileReadable;
    private TextView fileWriteable;
    private Button detailOkButton;
    private Dialog renameDialog;
    private EditText renameText;
    private TextView renameFilePath;
    private Button renameCancelButton;
    private Button renameOkButton;
    private Dialog deleteDialog;
    private Button deleteCancelButton;
    private Button deleteOkButton;

    private AlertDialog.Builder builder;
    /**
     * Holds only the most recently started search, rename, copy or delete; the list reload keeps
     * out of it. Each new job overwrites it, and the cancel buttons unsubscribe whatever it holds
     * at that moment.
     */
    private Subscription subscription;

    /**
     * Row position that was long-pressed. The menu handler reads it, and so does the rename OK
     * button, which keeps it for the rename worker and its result callback.
     */
    private int pos;
    /**
     * Adapter positions index into this Vector, so it is replaced together with the adapter's
     * items by loading, searching and ScanFinishAction.
     */
    Vector<FileInfo> fileList = new Vector<FileInfo>();
    /**
     * Files picked for the current delete or copy; emptied when a job finishes, when a delete is
     * cancelled and in cancel().
     */
    private Vector<FileInfo> selectFiles = new Vector<FileInfo>();
    /**
     * Results received so far for the running delete or copy; equality with the progress bar's max
     * marks the last one.
     */
    private int currentProgress;
    /**
     * True while rows show checkboxes; a tap then toggles a row instead of opening the file.
     */
    private boolean isCheckBoxVisibility = false;
    private boolean isSelectAll;
    /**
     * Set when a delete begins; the delete finish and delete cancel paths only call cancel() while
     * it is true.
     */
    private boolean isDeletes;
    /**
     * While true, loadData's results are not put in the list, so a late load cannot overwrite
     * search results.
     */
    private boolean isSearch = false;
    /**
     * Set true by pull-to-refresh and by leaving search, false on entering search or pressing the
     * search button, and follows the select-all state.
     */
    private boolean isRefresh = false;
    /**
     * Holds the operation label and the selected count shown on the operation button; runOperation
     * reads the label back to pick the job.
     */
    private OperationText operationText;
    /**
     * Shared instance used by search and by ScanDocumentsFunc; loadData builds a fresh one for
     * each load.
     */
    DocumentData documentData = new DocumentData();

    /**
     * Receiver registered by scanSdCard for media scanner start and finish broadcasts. Its
     * onReceive does nothing; the activity field lets the helper classes in this package reach the
     * activity.
     */
    public class ScanSdReceiver extends BroadcastReceiver {
        // outer activity, used by the scan callbacks
        final DocumentActivity activity = DocumentActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is set, so this stays above
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityDocumentBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_document);
        musicViewModel = new MusicViewModel(false,false,false,false);
        binding.setViewModel(musicViewModel);
        // The title has no count yet; the load callback appends it once files are known.
        musicViewModel.setTitle(getResources().getString(R.string.document));

        init();
    }

    /**
     * Wires views, listeners, dialogs and the long-press menu. It relies on the layout set in
     * onCreate, since every lookup goes through findViewById.
     */
    public void init() {

        topMenuView = findViewById(R.id.top_menu);
        searchMenuView = findViewById(R.id.search_menu);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        inflater.inflate(R.layout.rename_dialog,null);
        inflater.inflate(R.layout.progress_dialog,null);
        inflater.inflate(R.layout.file_info_dialog,null);

        operationView = findViewById(R.id.operation_view);
        backButton = (ImageButton)findViewById(R.id.back);
        deleteView = findViewById(R.id.delete);
        copyView = findViewById(R.id.copy);
        deleteButton = (ImageButton)findViewById(R.id.deletebutton);
        copyButton = (ImageButton)findViewById(R.id.copybutton);
        cancelButton = (ImageButton)findViewById(R.id.cancel);
        cancleButton = (Button)findViewById(R.id.cancle);
        searchButton = (ImageButton)findViewById(R.id.search);
        selectAllButton = (CheckBox)findViewById(R.id.select_all);
        operation = (Button)findViewById(R.id.operation);
        searchBackButton = (ImageButton)findViewById(R.id.search_back);
        searchCancelButton = (Button)findViewById(R.id.search_cancel);
        searchText = (EditText)findViewById(R.id.search_text);
        search = (Button)findViewById(R.id.search_button);

        inflater.inflate(R.layout.delete_dialog,null);

        gifView = (GifView)findViewById(R.id.gifview);
        loadView = findViewById(R.id.loading);
        gifView.setMovieResource(R.mipmap.running);

        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.layout_swipe_refresh);

        // The container views and their icon buttons share ids in onClick, so tapping either the
        // row area or the icon starts the same mode.
        deleteButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        operation.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        search.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);

        // Touch listeners only change icons; onTouch returns false, so the click listeners still
        // run.
        deleteView.setOnTouchListener(this);
        deleteButton.setOnTouchListener(this);
        copyView.setOnTouchListener(this);
        copyButton.setOnTouchListener(this);
        backButton.setOnTouchListener(this);
        search.setOnTouchListener(this);

        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // The adapter starts with the still empty fileList and no checkboxes; items arrive when
        // loadData completes.
        mAdapter = new DocumentAdapter(DocumentActivity.this);
        mAdapter.setItems(fileList);
        mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);
        mRecyclerView.setAdapter(mAdapter);

        // Per-row button in the adapter: it queues that row's file and asks for delete
        // confirmation, setting isDeletes so the finished or cancelled delete runs cancel().
        mAdapter.setmOnClickLitener(new DocumentAdapter.OnClickLitener() {
            @Override
            public void onClick(View view,int position) {
                selectFiles.add(fileList.get(position));
                deleteDialog.show();
                isDeletes = true;
            }
        });
        // Starts with no label and a count of zero; the delete and copy modes set the label.
        operationText = new OperationText(null,0);
        mAdapter.setOnItemClickLitener(new DocumentAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view,int position) {
                // Outside selection mode a tap opens the file through DataManager.openFile.
                if (!isCheckBoxVisibility) {
                    FileInfo fileInfo = fileList.get(position);
                    File file = new File(fileInfo.getPath());
                    DataManager.openFile(file,getApplicationContext());
                }
                else {
                    FileInfo fileInfo = fileList.get(position);
                    // Flips the row's checked state, redraws only that row and keeps selectFiles
                    // in step with it.
                    fileInfo.setChecked(!fileInfo.getIsChecked());
                    mAdapter.updateItem(fileInfo,position);
                    if (fileInfo.getIsChecked()) {
                        selectFiles.add(fileInfo);
                    }
                    else {
                        selectFiles.remove(fileInfo);
                    }
                    // The button label is refreshed with the new count after every toggle.
                    operationText.setOperationSum(selectFiles.size());
                    musicViewModel.setOperateText(operationText.getOperationText());

                    // The select-all box follows whether every row is now checked; with 3 rows,
                    // checking the third gives 3 == 3 and ticks it, and unchecking one gives 2 !=
                    // 3 and clears it.
                    if (selectFiles.size() == fileList.size()) {
                        isSelectAll = true;
                    }
                    else {
                        isSelectAll = false;
                    }
                    musicViewModel.setSelectAll(isSelectAll);
                }
            }

            @Override
            public void onItemLongClick(View view,int position) {
                // Outside selection mode the position is stored before the menu opens, because the
                // menu handler reads pos rather than receiving it.
                if (!isCheckBoxVisibility) {
                    pos = position;
                    builder.show();
                }
                else {
                    // In selection mode a long press toggles the row exactly as a tap does.
                    FileInfo fileInfo = fileList.get(position);
                    fileInfo.setChecked(!fileInfo.getIsChecked());
                    mAdapter.updateItem(fileInfo,position);
                    if (fileInfo.getIsChecked()) {
                        selectFiles.add(fileInfo);
                    }
                    else {
                        selectFiles.remove(fileInfo);
                    }
                    operationText.setOperationSum(selectFiles.size());
                    musicViewModel.setOperateText(operationText.getOperationText());

                    if (selectFiles.size() == fileList.size()) {
                        isSelectAll = true;
                    }
                    else {
                        isSelectAll = false;
                    }
                    musicViewModel.setSelectAll(isSelectAll);
                }
            }
        });

        // Pull-to-refresh empties the adapter and reloads; the spinner is stopped by loadData's
        // result callback.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                isRefresh = true;
                //加载数据
                mAdapter.clearItem();
                loadData();

            }
        });

        // One progress dialog serves both delete and copy. It cannot be dismissed by back or an
        // outside tap, so it closes on the last result or on its cancel button.
        progressDialog = new Dialog(this,R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        operationProgressBar = (ProgressBar)progressDialog.findViewById(R.id.progress);
        progressCancelButton = (Button)progressDialog.findViewById(R.id.progress_cancel);
        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the job held in subscription; results already delivered stay applied, then
                // the screen leaves selection mode.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                progressDialog.dismiss();
                cancel();
            }
        });

        // Detail dialog; its text views are filled by menu item 3 before it is shown.
        fileInfoDialog = new Dialog(this,R.style.aboutDialog);
        fileInfoDialog.setContentView(R.layout.file_info_dialog);
        fileInfoDialog.setCancelable(false);
        fileName = (TextView)fileInfoDialog.findViewById(R.id.filename);
        fileImage = (ImageView)fileInfoDialog.findViewById(R.id.fileimage);
        filePath = (TextView)fileInfoDialog.findViewById(R.id.filepathtext);
        fileSize= (TextView)fileInfoDialog.findViewById(R.id.filesizetext);
        fileType= (TextView)fileInfoDialog.findViewById(R.id.filetypetext);
        fileModify= (TextView)fileInfoDialog.findViewById(R.id.filemodifytext);
        fileReadable= (TextView)fileInfoDialog.findViewById(R.id.filereadabletext);
        fileWriteable= (TextView)fileInfoDialog.findViewById(R.id.filewriteabletext);
        detailOkButton = (Button)fileInfoDialog.findViewById(R.id.detail_ok);
        detailOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileInfoDialog.dismiss();
            }
        });

        // Rename dialog; menu item 2 fills the edit field before showing it.
        renameDialog = new Dialog(this,R.style.aboutDialog);
        renameDialog.setContentView(R.layout.rename_dialog);
        renameDialog.setCancelable(false);
        renameText = (EditText)renameDialog.findViewById(R.id.editname);
        renameCancelButton = (Button)renameDialog.findViewById(R.id.rename_cancel);
        renameOkButton = (Button)renameDialog.findViewById(R.id.rename_ok);

        renameCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
            }
        });

        renameOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
                // The rename runs off the main thread. The returned FileInfo replaces the row at
                // pos as it was when OK was pressed, so a long press meanwhile does not move it.
                final int position = pos;
                subscription =  Observable.just(renameText.getText().toString())
                        .map(new Func1<String, FileInfo>() {
                            @Override
                            public FileInfo call(String name) {
                                FileInfo file = fileList.get(position);
                                return DocumentData.RenameDocumentInLow(getApplicationContext(),name,file);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FileInfo>() {
                            @Override
                            public void call(FileInfo file) {
                                // A refused or failed rename gives null and leaves the row.
                                if (file != null)
                                    mAdapter.updateItem(file,position);
                            }
                        });
            }
        });

        // Delete confirmation, reached from the row button, menu item 0 and runOperation.
        deleteDialog = new Dialog(this,R.style.aboutDialog);
        deleteDialog.setContentView(R.layout.delete_dialog);
        deleteDialog.setCancelable(false);
        deleteCancelButton = (Button)deleteDialog.findViewById(R.id.delete_cancel);
        deleteOkButton = (Button)deleteDialog.findViewById(R.id.delete_ok);

        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a delete drops the whole selection; cancel() runs only when isDeletes
                // is set.
                progressDialog.dismiss();
                deleteDialog.dismiss();
                selectFiles.clear();
                if (isDeletes) {
                    cancel();
                }
            }
        });

        // Confirming runs every selected file through a delete on the io thread, with the progress
        // bar's max set to the file count.
        deleteOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                operationProgressBar.setMax(selectFiles.size());
                currentProgress = 0;
                operationProgressBar.setProgress(currentProgress);
                progressDialog.show();
                subscription = Observable.from(selectFiles)
                        .map(new Func1<FileInfo, FileInfo>() {
                            @Override
                            public FileInfo call(FileInfo file) {
                                // From HONEYCOMB on, the delete goes through
                                // DocumentData.RemoveDocument with the context; older systems
                                // delete by path through DataManager. Either way a failed delete
                                // maps to null.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    if (DocumentData.RemoveDocument(getApplicationContext(), file.getPath(), true)) {
                                        return file;
                                    } else {
                                        return null;
                                    }
                                } else {
                                    if (DataManager.deleteFile(file.getPath())) {
                                        return file;
                                    } else {
                                        return null;
                                    }
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FileInfo>() {
                            @Override
                            public void call(FileInfo file) {
                                // The row index is looked up in fileList as each result arrives,
                                // not stored up front.
                                if (file != null) {
                                    mAdapter.removeItem(fileList.indexOf(file));
                                }

                                // Failures also advance the count, so the dialog still closes;
                                // with 3 files and one failure the count goes 1, 2, 3 and 3 equals
                                // the max.
                                currentProgress++;
                                operationProgressBar.setProgress(currentProgress);
                                if (currentProgress == operationProgressBar.getMax()) {
                                    progressDialog.dismiss();
                                    selectFiles.clear();
                                    if (isDeletes) {
                                        cancel();
                                    }
                                }
                            }
                        });
        }
         });

        // The menu items map to which values 0 delete, 1 copy, 2 rename and 3 detail, in the order
        // of the select array.
        builder = new AlertDialog.Builder(this);
        final String[] select = {getResources().getString(R.string.delete),getResources().getString(R.string.copy),getResources().getString(R.string.rename),getResources().getString(R.string.detail)};
        builder.setItems(select, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The row stored by the long press picks the file.
                FileInfo file = fileList.get(pos);
                switch (which) {
                    case 0:
                        // Same path as the adapter's row button: queue one file and confirm.
                        selectFiles.add(file);
                        deleteDialog.show();
                        isDeletes = true;
                        break;
                    case 1:
                        // Copies just the pressed file, with a progress bar whose max is the
                        // selection size. The screen is not in selection mode, so on the last
                        // result only the selection and the title count are updated, without
                        // cancel().
                        selectFiles.add(file);
                        progressDialog.show();
                        operationProgressBar.setMax(selectFiles.size());
                        currentProgress = 0;
                        operationProgressBar.setProgress(currentProgress);
                        subscription =  Observable.from(selectFiles)
                                .map(new Func1<FileInfo, FileInfo>() {
                                    @Override
                                    public FileInfo call(FileInfo document) {
                                        return DocumentData.copyDocument(document,getApplicationContext());
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<FileInfo>() {
                                    @Override
                                    public void call(FileInfo file) {
                                        // A failed copy gives null and adds no row.
                                        if (file != null)
                                            mAdapter.addItem(file);
                                        currentProgress ++;
                                        operationProgressBar.setProgress(currentProgress);
                                        if (currentProgress == operationProgressBar.getMax()) {
                                            progressDialog.dismiss();
                                            selectFiles.clear();
                                            musicViewModel.setTitle(getResources().getString(R.string.document) + " ( " + fileList.size() + " )");
                                        }
                                    }
                                });


                        break;
                    case 2:
                        // The edit field is filled with the name up to its last dot, so
                        // "report.docx" shows "report".
                        renameText.setFocusable(true);
                        String name = file.getName();
                        final String namestring = name.substring(0,name.lastIndexOf("."));
                        renameText.setText(namestring);
                        renameText.setSelectAllOnFocus(true);
                        renameDialog.show();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The first keyboard request is made at once, before the dialog is on
                        // screen; the timer below asks again.
                        imm.showSoftInputFromInputMethod(renameText.getWindowToken(), 0);
                        // The keyboard is requested again after 100 ms, once the dialog is on
                        // screen, so the edit field can receive it. The task cancels its timer,
                        // which ends the timer's thread.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) renameText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(renameText, 0);
                                timer.cancel();
                            }
                        }, 100);
                        break;
                    // Fills the detail dialog from the file on disk: its size comes from FileSize,
                    // its modification time is formatted as year/month/day hours:minutes, and read
                    // and write access show as the yes or no strings.
                    case 3:
                        File infoFile = new File(file.getPath());
                        fileName.setText(file.getName());
                        fileImage.setImageDrawable(file.getImage());
                        filePath.setText(file.getPath());
                        fileSize.setText(FileSize.getAutoFileOrFilesSize(file.getPath()));
                        fileType.setText(file.getType());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        String mtime = sdf.format(new Date(infoFile.lastModified()));
                        fileModify.setText(mtime);

                        fileReadable.setText(new File(file.getPath()).canRead()? getResources().getString(R.string.yes):getResources().getString(R.string.no));
                        fileWriteable.setText(new File(file.getPath()).canWrite()? getResources().getString(R.string.yes):getResources().getString(R.string.no));
                        fileInfoDialog.show();
                        break;
                }
            }
        });
        // A spinner-style progress dialog with a fixed title.
        loadDataDialog = new ProgressDialog(this);
        loadDataDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        loadDataDialog.setTitle("loading");

        // The loading animation stays up until the first load's callback hides it.
        loadView.setVisibility(View.VISIBLE);
    }

    /**
     * The list is reloaded each time the activity becomes visible, including after returning from
     * an opened file.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Both cancel ids leave selection mode the same way.
            case R.id.cancel:
                cancel();
                break;
            case R.id.cancle:
                cancel();
                break;
            case R.id.delete:
            case R.id.deletebutton:
                // Delete mode: pull-to-refresh is turned off so a reload cannot replace rows
                // mid-selection, checkboxes are toggled on, the select-all box is shown, and the
                // title, label and reddish colour mark the job. Back and search are hidden until
                // cancel() restores them.
                mRefreshLayout.setEnabled(false);
                isDeletes = true;
                mAdapter.setCheckBoxVisibility(isCheckBoxVisibility = !isCheckBoxVisibility);
                musicViewModel.setIsSelectAllVisibility(true);
                musicViewModel.setIsOperationVisibility(false);

                musicViewModel.setTitle(getResources().getString(R.string.delete));
                operationView.setVisibility(View.VISIBLE);

                operationText.setOperationText(getResources().getString(R.string.delete));
                musicViewModel.setOperateText(operationText.getOperationText());

                musicViewModel.setOperationColor(Color.rgb(244,133,127));

                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);

                break;
            case R.id.copy:
            case R.id.copybutton:
                // Copy mode mirrors delete mode but leaves isDeletes unset and uses a white label
                // colour.
                mRefreshLayout.setEnabled(false);
                mAdapter.setCheckBoxVisibility(isCheckBoxVisibility = !isCheckBoxVisibility);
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
                // Flips the select-all state and applies it to every row.
                isSelectAll = !isSelectAll;
                selectAll(isSelectAll);
                isRefresh = isSelectAll;
                break;
            case R.id.operation:
                // The operation is chosen by its label, which runOperation compares against the
                // localized delete and copy strings.
                runOperation(operationText.getOperationStr());
                break;
            // Entering search swaps the top bar for the search bar and empties the adapter;
            // isSearch keeps a running load from refilling it.
            case R.id.search:
                isRefresh = false;
                isSearch = true;
                searchMenuView.setVisibility(View.VISIBLE);
                topMenuView.setVisibility(View.GONE);
                mAdapter.clearItem();
                searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                searchText.requestFocus();
                searchText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInputFromInputMethod(searchText.getWindowToken(), 0);

                // The keyboard is asked for again after 100 ms, once the search field is shown;
                // the task cancels its own timer.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {public void run() {
                    InputMethodManager inputManager = (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchText, 0);
                    timer.cancel();
                }
                }, 100);
                break;
            // Leaving search clears the query and restores the top bar; hideKeyboard empties the
            // adapter, and loadData refills it.
            case R.id.search_back:
                isRefresh = true;
                searchText.setText("");
                isSearch = false;
                searchMenuView.setVisibility(View.GONE);
                topMenuView.setVisibility(View.VISIBLE);
                hideKeyboard();
                loadData();
                break;
            case R.id.search_button:
                isRefresh = false;
                // An empty query is refused with a centred hint toast.
                if (searchText.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.input_hint), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
                else {
                    // Both the adapter and fileList are emptied, and the back button and query
                    // field are disabled while the search runs so it cannot be restarted; the
                    // cancel button takes the search button's place.
                    mAdapter.clearItem();
                    fileList.clear();
                    searchBackButton.setEnabled(false);
                    loadView.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);
                    searchCancelButton.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    searchText.setEnabled(false);
                    subscription =  Observable.just(searchText.getText().toString())
                            .map(new Func1<String, Vector<FileInfo>>() {
                                @Override
                                public Vector<FileInfo> call(String name) {
                                    return documentData.searchDocumentInLow(name,getApplicationContext());
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Vector<FileInfo>>() {
                                @Override
                                public void call(Vector<FileInfo> files) {
                                    // Results become fileList, so later row positions index into
                                    // the search results.
                                    fileList = files;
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
                // Cancelling stops the pending search and restores the search bar; the list stays
                // empty because no result is delivered.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                    searchBackButton.setEnabled(true);
                    search.setVisibility(View.VISIBLE);
                    searchCancelButton.setVisibility(View.GONE);
                    loadView.setVisibility(View.GONE);
                    searchText.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each case swaps the icon on press and release; returning false leaves the event to the click
     * listeners.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.back:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_pressed));
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_normal));
                }
                break;
            case R.id.cancel:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_pressed));
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_normal));
                }
                break;
            case R.id.delete:
            case R.id.deletebutton:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pressed));
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_normal));
                }
                break;
            case R.id.copy:
            case R.id.copybutton:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_pressed));
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_normal));
                }
                break;
            case R.id.search:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_pressed));
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_normal));
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Rebuilds the selection from scratch: every row gets the same checked state, and with
     * isSelect true a 5-row list yields 5 selected files, with false none.
     */
    public void selectAll(boolean isSelect){
        selectFiles.clear();
        musicViewModel.setSelectAll(isSelect);
        for (FileInfo file:fileList) {
            file.setChecked(isSelect);
            if (file.isChecked) {
                selectFiles.add(file);
            }
        }
        // Every row may have changed, so the whole list is redrawn rather than single items.
        mAdapter.notifyDataSetChanged();
        operationText.setOperationSum(selectFiles.size());
        musicViewModel.setOperateText(operationText.getOperationText());
    }

    /**
     * Returns to normal mode: refresh back on, checkboxes hidden, every row unchecked through
     * selectAll(false), back and search visible, and the title showing the current count.
     */
    public void cancel() {
        mRefreshLayout.setEnabled(true);
        isDeletes = false;
        isCheckBoxVisibility = false;
        mAdapter.setCheckBoxVisibility(false);
        musicViewModel.setIsSelectAllVisibility(false);
        musicViewModel.setIsOperationVisibility(true);

        operationView.setVisibility(View.GONE);

        isSelectAll = false;
        operationText.setOperationSum(0);
        selectAll(false);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        selectFiles.clear();
        musicViewModel.setTitle(getResources().getString(R.string.document) + " ( " + fileList.size() + " )");
    }

    /**
     * Picks the job by label: with nothing selected a hint toast appears, a delete label opens the
     * confirmation, a copy label runs the copies, and any other label does nothing.
     */
    public void runOperation(String str) {
        if  (selectFiles.isEmpty()) {
            Toast toast = Toast.makeText(this,getResources().getString(R.string.select_hint), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
        else if (str.equals(getResources().getString(R.string.delete))) {
            deleteDialog.show();
        }
        else if (str.equals(getResources().getString(R.string.copy))) {
            // Copies every selected file on the io thread; a file whose copy returns null adds no
            // row but still advances the count, and the last result closes the dialog and leaves
            // selection mode.
            progressDialog.show();
            operationProgressBar.setMax(selectFiles.size());
            currentProgress = 0;
            operationProgressBar.setProgress(0);
            subscription =  Observable.from(selectFiles)
                    .map(new Func1<FileInfo, FileInfo>() {
                        @Override
                        public FileInfo call(FileInfo document) {
                            return DocumentData.copyDocument(document,getApplicationContext());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FileInfo>() {
                        @Override
                        public void call(FileInfo file) {
                            // A failed copy gives null and adds no row.
                            if (file != null)
                                mAdapter.addItem(file);
                            currentProgress ++;
                            operationProgressBar.setProgress(currentProgress);
                            if (currentProgress == operationProgressBar.getMax()) {
                                progressDialog.dismiss();
                                cancel();
                            }
                        }
                    });

        }
    }

    /**
     * Takes the window token from the query field, as no view may have focus. It also empties the
     * adapter, so callers reload or search afterwards.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mAdapter.clearItem();
    }

    /**
     * Registers a ScanSdReceiver for scanner start and finish on the file scheme, then broadcasts
     * a media-mounted intent for the primary storage root.
     */
    private void scanSdCard() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        registerReceiver(new ScanSdReceiver(), filter);//注册广播接收信号
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));//开始扫描
    }

    /**
     * Scans the primary external storage root through MyMediaScanner, and once the scan finishes
     * queries the documents on an io thread.
     */
    public void loadData() {
        String path1 = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path2 = null;
        // The first external SD card path, if any; it stays null when the list is empty.
        if (DataManager.getExtSDCardPath().size()!=0){
            path2 = DataManager.getExtSDCardPath().get(0);
        }
        new MyMediaScanner(DocumentActivity.this, path1, new MyMediaScanner.ScanListener() {
            @Override
            public void onScanFinish() {
                // The empty string only starts the chain; the mapping ignores it.
                Observable.just("")
                        .map(new Func1<String, Vector<FileInfo>>() {
                            @Override
                            public Vector<FileInfo> call(String it) {
                                return new DocumentData().getDocumentsInLow(getApplicationContext());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Vector<FileInfo>>() {
                            @Override
                            public void call(Vector<FileInfo> files) {
                                // The adapter and fileList are replaced together so positions stay
                                // aligned, unless a search has taken the list. The title shows the
                                // new count, and the loading and refresh indicators are cleared.
                                if (!isSearch) {
                                    mAdapter.setItems(files);
                                    fileList = files;
                                }
                                // The title count comes from the loaded files even during a
                                // search, and the loading view and refresh spinner are cleared in
                                // either case.
                                musicViewModel.setTitle(getResources().getString(R.string.document) + " ( " + files.size() + " )");
                                loadView.setVisibility(View.GONE);
                                mRefreshLayout.setRefreshing(false);
                            }
                        });
            }
        });
    }
}
