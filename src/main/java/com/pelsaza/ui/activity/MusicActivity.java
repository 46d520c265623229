/*
 * Shows the device's audio files in a refreshable list and lets the user open, delete, copy,
 * rename, inspect and search them. loadData runs a media scan, then loads the audio list and gives
 * the same Vector to fileList and the adapter, so positions from adapter callbacks index fileList
 * directly. The delete and copy buttons switch on a selection mode in which taps collect rows into
 * selectFiles, and the operation button passes that set to runOperation. Delete, copy, rename and
 * search each run on the io scheduler through RxJava and deliver results on the main thread;
 * delete and copy also advance a progress dialog, and cancel() then resets selection state. The
 * single subscription field holds whichever job started last, so the cancel buttons stop only that
 * one.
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
import com.pelsaza.data.AudioData;
import com.pelsaza.data.DataManager;
import com.pelsaza.data.MyMediaScanner;
import com.pelsaza.databinding.ActivityMusicBinding;
import com.pelsaza.model.AudioInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.AudioAdapter;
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

public class MusicActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Bound to the layout; title, operation text, colour and the select-all and operation
     * visibility flags are all pushed through it rather than set on views.
     */
    private MusicViewModel musicViewModel;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private AudioAdapter mAdapter;
    private View topMenuView;
    private View searchMenuView;
    private ImageButton deleteButton;
    private View deleteView;
    private View copyView;
    private ImageButton copyButton;
    private ImageButton searchButton;
    private CheckBox selectAllButton;
    private ImageButton cancelButton;
    private Button cancleButton;
    private View operationView;
    private ImageButton searchBackButton;
    private Button operation;
    private Button searchCancelButton;
    private Button search;
    private Button progressCancelButton;
    private Button deleteOkButton;
    private Button deleteCancelButton;
    private Button renameOkButton;
    private Button renameCancelButton;
    private Button detailOkButton;
    /**
     * True while the search bar is shown; loadData then leaves fileList and the adapter alone so a
     * reload does not overwrite search results.
     */
    private boolean isSearch;
    /**
     * Set when a delete flow starts; the delete dialog's cancel path and the end of a delete use
     * it to decide whether to leave selection mode through cancel().
     */
    private boolean isDeletes;
    private ImageButton backButton;
    private Dialog progressDialog;
    private Dialog renameDialog;
    private Dialog deleteDialog;
    private Dialog fileInfoDialog;
    private AlertDialog.Builder builder;
    /**
     * Selection mode flag. When false a tap opens the file and a long press shows the menu; when
     * true both toggle the row's check.
     */
    private boolean isCheckBoxVisibility;
    private EditText searchText;
    private EditText renameText;
    /**
     * The last started Rx job (rename, delete, copy or search); the progress and search cancel
     * buttons unsubscribe it.
     */
    private Subscription subscription;
    private ProgressBar operationProgressBar;
    private View loadView;
    private GifView gifView;
    private OperationText operationText;
    /**
     * Rows in adapter order. Load and search results replace the whole Vector instead of editing
     * it here, so adapter positions stay valid as fileList indexes.
     */
    private Vector<AudioInfo> fileList = new Vector<>();
    /**
     * Rows queued for the next delete or copy; emptied when a job finishes, the delete dialog is
     * cancelled, or selection mode ends.
     */
    private Vector<AudioInfo> selectFiles = new Vector<>();
    /**
     * Whether every row is checked; flipped by the select-all checkbox and recomputed after each
     * single toggle.
     */
    private boolean isSelectAll;
    private boolean isRefresh;
    /**
     * Position of the last long-pressed row, read later by the context menu and the rename OK
     * handler.
     */
    private int pos;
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
     * Count of results delivered for the running delete or copy; when it equals the bar's max the
     * job is treated as done. Example: three selected files give max 3, and the third callback
     * closes the dialog.
     */
    private int currentProgress;


    /**
     * Sets up the bound layout with every view-model flag false and the plain title, then wires
     * views in init(); the first data load happens in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before the content view is set, which DataBindingUtil.setContentView does just
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        isCheckBoxVisibility = false;

        isSearch = false;

        isRefresh = false;

        ActivityMusicBinding activityMusicBinding = DataBindingUtil.setContentView(this, R.layout.activity_music);

        musicViewModel = new MusicViewModel(false, false, false, false);

        activityMusicBinding.setViewModel(musicViewModel);

        musicViewModel.setTitle(getResources().getString(R.string.music));

        init();
    }


    /**
     * Looks up views, attaches listeners, builds the progress, detail, rename and delete dialogs
     * and the long-press menu, and shows the loading view. It has to finish before onStart calls
     * loadData, because the load callback uses loadView, mRefreshLayout, mRecyclerView and the
     * adapter.
     */
    public void init() {

        topMenuView = findViewById(R.id.top_menu);

        searchMenuView = findViewById(R.id.search_menu);

        LayoutInflater inflate = LayoutInflater.from(getApplicationContext());

        inflate.inflate(R.layout.rename_dialog, null);

        inflate.inflate(R.layout.progress_dialog, null);

        inflate.inflate(R.layout.file_info_dialog, null);

        operationView = findViewById(R.id.operation_view);

        backButton = (ImageButton) findViewById(R.id.back);

        deleteView = findViewById(R.id.delete);

        copyView = findViewById(R.id.copy);

        deleteButton = (ImageButton) findViewById(R.id.deletebutton);

        copyButton = (ImageButton) findViewById(R.id.copybutton);

        cancelButton = (ImageButton) findViewById(R.id.cancel);

        cancleButton = (Button) findViewById(R.id.cancle);

        searchButton = (ImageButton) findViewById(R.id.search);

        selectAllButton = (CheckBox) findViewById(R.id.select_all);

        operation = (Button) findViewById(R.id.operation);

        searchBackButton = (ImageButton) findViewById(R.id.search_back);

        searchCancelButton = (Button) findViewById(R.id.search_cancel);

        searchText = (EditText) findViewById(R.id.search_text);

        search = (Button) findViewById(R.id.search_button);

        inflate.inflate(R.layout.delete_dialog, null);

        gifView = (GifView) findViewById(R.id.gifview);

        loadView = findViewById(R.id.loading);

        gifView.setMovieResource(R.mipmap.running);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);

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

        deleteView.setOnTouchListener(this);

        deleteButton.setOnTouchListener(this);

        copyView.setOnTouchListener(this);

        copyButton.setOnTouchListener(this);

        backButton.setOnTouchListener(this);

        search.setOnTouchListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mAdapter = new AudioAdapter(this);

        // The adapter starts on the same Vector as fileList, which is empty until the first load.
        mAdapter.setItems(fileList);

        mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);

        mRecyclerView.setAdapter(mAdapter);

        // Per-row delete control: queues that single row and asks for confirmation; setting
        // isDeletes makes either outcome of the dialog call cancel().
        mAdapter.setmOnClickLitener(new AudioAdapter.OnClickLitener() {
            @Override
            public void onClick(View view, int pos) {

                selectFiles.add(fileList.get(pos));

                deleteDialog.show();

                isDeletes = true;
            }
        });

        // Holds the operation label and the selected count; its text is copied into the view model
        // after each change.
        operationText = new OperationText(null, 0);

        mAdapter.setOnItemClickLitener(new AudioAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

                // Outside selection mode a tap opens the file; inside it, the tap toggles the
                // row's check and keeps selectFiles, the count text and select-all in step.
                if (!isCheckBoxVisibility) {

                    AudioInfo audioInfo = fileList.get(position);

                    DataManager.openFile(new File(audioInfo.getPath()), getApplicationContext());//打开文件

                } else {

                    AudioInfo fileInfo = fileList.get(position);

                    fileInfo.setChecked(!fileInfo.getIsChecked());

                    mAdapter.updateItem(fileInfo, position);

                    // Adding on check and removing on uncheck keeps selectFiles equal to the set
                    // of checked rows.
                    if (fileInfo.getIsChecked())

                        selectFiles.add(fileInfo);
                    else
                        selectFiles.remove(fileInfo);

                    operationText.setOperationSum(selectFiles.size());

                    musicViewModel.setOperateText(operationText.getOperationText());

                    // Example: 5 rows all checked gives a selection of 5 equal to the list size,
                    // so select-all turns on; unchecking one leaves 4 and turns it off.
                    if (selectFiles.size() == fileList.size())

                        isSelectAll = true;
                    else
                        isSelectAll = false;

                    musicViewModel.setSelectAll(isSelectAll);

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

                // Outside selection mode the row is remembered in pos for the menu; inside it a
                // long press behaves exactly like a tap.
                if (!isCheckBoxVisibility) {

                    pos = position;

                    builder.show();
                } else {

                    AudioInfo fileInfo = fileList.get(position);

                    fileInfo.setChecked(!fileInfo.getIsChecked());

                    mAdapter.updateItem(fileInfo, position);

                    if (fileInfo.getIsChecked())
                        selectFiles.add(fileInfo);
                    else
                        selectFiles.remove(fileInfo);

                    operationText.setOperationSum(selectFiles.size());

                    musicViewModel.setOperateText(operationText.getOperationText());

                    if (selectFiles.size() == fileList.size())
                        isSelectAll = true;

                    else
                        isSelectAll = false;

                    musicViewModel.setSelectAll(isSelectAll);

                }
            }
        });

        // Pull to refresh disables the list and empties the adapter before reloading; the load
        // callback re-enables the list and stops the spinner.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                mRecyclerView.setEnabled(false);

                isRefresh = true;

                mAdapter.clearItem();

                loadData();
            }
        });

        // Not cancelable by back or outside touch, so while a job runs its cancel button is the
        // only way to close it.
        progressDialog = new Dialog(this, R.style.aboutDialog);

        progressDialog.setContentView(R.layout.progress_dialog);

        progressDialog.setCancelable(false);

        operationProgressBar = (ProgressBar) progressDialog.findViewById(R.id.progress);

        progressCancelButton = (Button) progressDialog.findViewById(R.id.progress_cancel);

        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the pending delete or copy; items already handled stay done. cancel() then
                // leaves selection mode and clears the queue.
                if (!subscription.isUnsubscribed())

                    subscription.unsubscribe();

                progressDialog.dismiss();

                cancel();
            }
        });


        fileInfoDialog = new Dialog(this, R.style.aboutDialog);

        fileInfoDialog.setContentView(R.layout.file_info_dialog);

        fileInfoDialog.setCancelable(false);

        detailOkButton = (Button) fileInfoDialog.findViewById(R.id.detail_ok);

        detailOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fileInfoDialog.dismiss();

            }
        });

        fileName = (TextView) fileInfoDialog.findViewById(R.id.filename);

        fileImage = (ImageView) fileInfoDialog.findViewById(R.id.fileimage);

        filePath = (TextView) fileInfoDialog.findViewById(R.id.filepathtext);

        fileSize = (TextView) fileInfoDialog.findViewById(R.id.filesizetext);

        fileType = (TextView) fileInfoDialog.findViewById(R.id.filetypetext);

        fileModify = (TextView) fileInfoDialog.findViewById(R.id.filemodifytext);

        fileReadable = (TextView) fileInfoDialog.findViewById(R.id.filereadabletext);

        fileWriteable = (TextView) fileInfoDialog.findViewById(R.id.filewriteabletext);


        // Rename dialog: OK renames the row at pos on the io thread and replaces that row in the
        // adapter.
        renameDialog = new Dialog(this, R.style.aboutDialog);

        renameDialog.setContentView(R.layout.rename_dialog);

        renameDialog.setCancelable(false);

        renameText = (EditText) renameDialog.findViewById(R.id.editname);

        renameCancelButton = (Button) renameDialog.findViewById(R.id.rename_cancel);

        renameOkButton = (Button) renameDialog.findViewById(R.id.rename_ok);

        renameCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                renameDialog.dismiss();

            }
        });

        renameOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                renameDialog.dismiss();

                // The row chosen from the menu, kept as OK is pressed: a long press meanwhile
                // moves pos.
                final int position = pos;

                subscription = Observable.just(renameText.getText().toString()).map(new Func1<String, AudioInfo>() {
                    @Override
                    public AudioInfo call(String newName) {

                        //重命名文件
                        AudioInfo oldFile = fileList.get(position);

                        // Runs on the io thread. A null result is reported as a name that
                        // already exists in that folder.
                        return AudioData.RenameAudio(getApplicationContext(), newName, true, oldFile);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AudioInfo>() {
                    @Override
                    public void call(AudioInfo result) {

                        // On success the returned AudioInfo replaces the adapter row at the saved
                        // position.
                        if (result != null) {

                            mAdapter.updateItem(result, position);

                        } else {

                            Toast toast = Toast.makeText(MusicActivity.this, "当前路径下文件名已经存在", Toast.LENGTH_SHORT);

                            toast.setGravity(Gravity.CENTER, 0, 0);

                            toast.show();
                        }
                    }
                });

            }
        });

        // Confirms the delete of whatever is in selectFiles, filled either by a single row or by
        // selection mode.
        deleteDialog = new Dialog(this, R.style.aboutDialog);

        deleteDialog.setContentView(R.layout.delete_dialog);

        deleteDialog.setCancelable(false);

        deleteCancelButton = (Button) deleteDialog.findViewById(R.id.delete_cancel);

        deleteOkButton = (Button) deleteDialog.findViewById(R.id.delete_ok);

        // Cancelling drops the queued files; isDeletes decides whether selection mode is left as
        // well.
        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog.dismiss();

                deleteDialog.dismiss();

                selectFiles.clear();

                if (isDeletes)
                    cancel();
            }
        });

        // Confirmed delete: the bar's max is set to the queue size, each file is removed on the io
        // thread, and one result per file arrives on the main thread.
        deleteOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteDialog.dismiss();

                operationProgressBar.setMax(selectFiles.size());

                currentProgress = 0;

                operationProgressBar.setProgress(currentProgress);

                progressDialog.show();

                // Observable.from walks selectFiles on the io thread, so the queue is only cleared
                // in the last callback, after every file has been emitted.
                subscription = Observable.from(selectFiles).map(new Func1<AudioInfo, AudioInfo>() {

                    @Override
                    public AudioInfo call(AudioInfo deleteFile) {

                        boolean result = AudioData.RemoveAudio(getApplicationContext(), deleteFile.getPath(), true);

                        if (result) {

                            return deleteFile;

                        } else

                            return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AudioInfo>() {
                    @Override
                    public void call(AudioInfo deleteFile) {

                        // Deleted rows are found in fileList by indexOf; failed deletes emit null
                        // but still count toward progress, so the dialog can close. Example: 3
                        // files where the second fails remove 2 rows, progress still reaches 3 and
                        // the dialog closes.
                        if (deleteFile != null)

                            mAdapter.removeItem(fileList.indexOf(deleteFile));

                        currentProgress++;

                        operationProgressBar.setProgress(currentProgress);

                        if (currentProgress == operationProgressBar.getMax()) {

                            progressDialog.dismiss();

                            selectFiles.clear();

                            if (isDeletes)
                                cancel();
                        }
                    }
                });
            }
        });


        // Long-press menu; item indexes 0 to 3 map to delete, copy, rename and detail in the order
        // of menuItems.
        builder = new AlertDialog.Builder(this);

        String[] menuItems = new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.copy), getResources().getString(R.string.rename), getResources().getString(R.string.detail)};

        builder.setItems(menuItems, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                dialog.dismiss();

                // Every menu action works on the row from the last long press.
                final AudioInfo fileInfo = fileList.get(pos);

                switch (item) {

                    case 0:// 删除

                        selectFiles.add(fileInfo);

                        deleteDialog.show();

                        isDeletes = true;

                        break;

                    // Copy from the menu runs at once on the single row, with no confirmation
                    // dialog.
                    case 1: //复制

                        selectFiles.add(fileInfo);

                        progressDialog.show();

                        operationProgressBar.setMax(selectFiles.size());

                        currentProgress = 0;

                        operationProgressBar.setProgress(currentProgress);

                        // Copies on the io thread; each result arrives on the main thread and
                        // advances the bar.
                        subscription = Observable.from(selectFiles).map(new Func1<AudioInfo, AudioInfo>() {
                            @Override
                            public AudioInfo call(AudioInfo item) {

                                return AudioData.copyAudio(item, getApplicationContext());
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AudioInfo>() {
                            @Override
                            public void call(AudioInfo copyFileInfo) {

                                // The menu copy does not call cancel(), because it never entered
                                // selection mode. It only refreshes the count in the title.
                                // A failed copy gives null and adds no row.
                                if (copyFileInfo != null)
                                    mAdapter.addItem(copyFileInfo);

                                currentProgress++;

                                operationProgressBar.setProgress(currentProgress);

                                if (currentProgress == operationProgressBar.getMax()) {

                                    progressDialog.dismiss();

                                    selectFiles.clear();

                                    // The title shows the new row count after the copies have been
                                    // appended.
                                    musicViewModel.setTitle(getResources().getString(R.string.music) + " ( " + fileList.size() + " )");
                                }
                            }
                        });

                        break;

                    case 2://重命名

                        renameText.setFocusable(true);

                        String name = fileInfo.getName();

                        // Keeps the name up to its last dot, so the extension is not offered for
                        // editing. Example: "song.mp3" becomes "song".
                        String prefix = name.substring(0, name.lastIndexOf("."));

                        renameText.setText(prefix);

                        // With select-all-on-focus, typing replaces the whole base name shown in
                        // the field.
                        renameText.setSelectAllOnFocus(true);

                        renameDialog.show();

                        InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                        imm1.showSoftInputFromInputMethod(renameText.getWindowToken(), 0);//显示输入法

                        // Opening the keyboard straight after show() can be ignored while the
                        // dialog is not yet focused. The 100 ms delay gives the view time to
                        // attach.
                        // The timer is cancelled from its one task, which ends its thread.
                        final Timer renameTimer = new Timer();

                        renameTimer.schedule(new TimerTask() {
                            public void run() {

                                InputMethodManager inputManager = (InputMethodManager) renameText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                                inputManager.showSoftInput(renameText, 0);

                                renameTimer.cancel();
                            }
                        }, 100);

                        break;

                    // Fills the detail dialog from the row's stored fields; the readable and
                    // writeable flags are shown as the yes and no strings.
                    case 3:// 显示detail

                        fileName.setText(fileInfo.getName());

                        fileImage.setImageResource(R.mipmap.music);

                        filePath.setText(fileInfo.getPath());

                        fileSize.setText(fileInfo.getSize());

                        fileType.setText(fileInfo.getType());

                        fileModify.setText(fileInfo.getLastModifyDate());

                        fileReadable.setText((fileInfo.getReadable() ? getResources().getString(R.string.yes) : getResources().getString(R.string.no)));

                        fileWriteable.setText((fileInfo.getWriteable() ? getResources().getString(R.string.yes) : getResources().getString(R.string.no)));

                        fileInfoDialog.show();

                        break;

                }
            }
        });

        // Stays visible until the first loadData callback hides it.
        loadView.setVisibility(View.VISIBLE);
    }


    /**
     * Reloads on every start, so returning to this screen picks up files changed elsewhere.
     */
    @Override
    protected void onStart() {

        super.onStart();

        loadData();

    }

    /**
     * Routes clicks by view id: the delete and copy ids enter selection mode with their label and
     * colour, the search ids drive the search bar, and the operation id runs the chosen action.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The area and its icon share this branch; isCheckBoxVisibility is toggled rather than
            // set to true.
            case R.id.delete:

            case R.id.deletebutton:

                mRefreshLayout.setEnabled(false);

                // Marks the delete flow so that finishing or cancelling the delete also leaves
                // selection mode.
                isDeletes = true;

                isCheckBoxVisibility = !isCheckBoxVisibility;

                mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);

                musicViewModel.setIsSelectAllVisibility(true);

                musicViewModel.setIsOperationVisibility(false);

                musicViewModel.setTitle(getResources().getString(R.string.delete));

                operationView.setVisibility(View.VISIBLE);

                operationText.setOperationText(getResources().getString(R.string.delete));

                musicViewModel.setOperateText(operationText.getOperationText());

                // Delete uses a red tint for the operation text; copy below uses white.
                musicViewModel.setOperationColor(Color.rgb(244, 133, 127));

                backButton.setVisibility(View.GONE);

                searchButton.setVisibility(View.GONE);

                break;

            // Same as delete except isDeletes is not set, since a copy ends through cancel() in
            // runOperation.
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

            case R.id.cancel:

                cancel();

                break;

            case R.id.cancle:

                cancel();

                break;

            case R.id.search:

                // Entering search empties the list so only results appear; isSearch keeps a
                // running loadData from refilling it.
                isSearch = true;

                searchMenuView.setVisibility(View.VISIBLE);

                topMenuView.setVisibility(View.GONE);

                mAdapter.clearItem();

                searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

                searchText.requestFocus();

                searchText.setFocusable(true);

                InputMethodManager imm2 = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

                imm2.showSoftInputFromInputMethod(searchText.getWindowToken(), 0);//显示输入法

                // The timer is cancelled from its one task, which ends its thread.
                final Timer searchTimer = new Timer();

                // Same delayed keyboard request as in the rename menu item, with its timer
                // cancelled from inside its task.
                searchTimer.schedule(new TimerTask() {
                    public void run() {

                        InputMethodManager inputManager = (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.showSoftInput(searchText, 0);

                        searchTimer.cancel();
                    }
                }, 100);

                break;

            // Leaving search restores the top menu and reloads the full list; hideKeyboard empties
            // the adapter before the reload fills it.
            case R.id.search_back:

                searchText.setText("");

                isSearch = false;

                searchMenuView.setVisibility(View.GONE);

                topMenuView.setVisibility(View.VISIBLE);

                hideKeyboard();

                loadData();

                break;

            case R.id.back:

                finish();

                break;

            case R.id.search_cancel:

                // The controls are only restored when the search is still running; a finished
                // search has already restored them in its callback.
                if (!subscription.isUnsubscribed()) {

                    subscription.unsubscribe();

                    searchBackButton.setEnabled(true);

                    search.setVisibility(View.VISIBLE);

                    searchCancelButton.setVisibility(View.GONE);

                    loadView.setVisibility(View.GONE);

                    searchText.setEnabled(true);
                }
                break;

            case R.id.search_button:

                // An empty query shows a hint and starts nothing.
                if (searchText.getText().toString().isEmpty()) {

                    Toast toast = Toast.makeText(MusicActivity.this, getResources().getString(R.string.input_hint), Toast.LENGTH_SHORT);

                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();

                } else {

                    // While a search runs, back, the query field and the search button are locked;
                    // the result callback unlocks them.
                    searchBackButton.setEnabled(false);

                    loadView.setVisibility(View.VISIBLE);

                    search.setVisibility(View.GONE);

                    searchCancelButton.setVisibility(View.VISIBLE);

                    hideKeyboard();

                    searchText.setEnabled(false);

                    subscription = Observable.just(searchText.getText().toString()).map(new Func1<String, Vector<AudioInfo>>() {
                        @Override
                        public Vector<AudioInfo> call(String key) {

                            return AudioData.searchAudio(key, getApplicationContext());
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Vector<AudioInfo>>() {
                        @Override
                        public void call(Vector<AudioInfo> searchFileList) {

                            // Results replace fileList and the adapter items together, keeping
                            // positions aligned for later taps.
                            fileList = searchFileList;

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

            // Flips the stored state and applies it to every row.
            case R.id.select_all:
                isSelectAll = !isSelectAll;

                selectAll(isSelectAll);

                break;

            // The label stored when selection mode started decides between delete and copy.
            case R.id.operation:

                runOperation(operationText.getOperationStr());

                break;

        }
    }

    /**
     * Swaps each icon to its pressed image on ACTION_DOWN and back on ACTION_UP; other actions
     * leave it as is. Returning false does not consume the event, so the click listeners still
     * fire.
     */
    public boolean onTouch(View view, MotionEvent event) {

        switch (view.getId()) {

            case R.id.back:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_pressed));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    backButton.setImageDrawable(getResources().getDrawable(R.mipmap.back_normal));
                }
                break;

            case R.id.copy:

            case R.id.copybutton:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_pressed));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_normal));
                }
                break;

            case R.id.cancel:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_pressed));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    cancelButton.setImageDrawable(getResources().getDrawable(R.mipmap.cancel_normal));
                }
                break;

            case R.id.delete:

            case R.id.deletebutton:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pressed));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_normal));
                }

                break;

            case R.id.search:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_pressed));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    searchButton.setImageDrawable(getResources().getDrawable(R.mipmap.search_normal));
                }


                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Sets every row's check to flag and rebuilds selectFiles from the checked rows, so it ends
     * holding all of fileList for true and nothing for false. Example: 4 rows and true give 4
     * selected and a count of 4 in the operation text.
     */
    public void selectAll(boolean flag) {

        selectFiles.clear();

        musicViewModel.setSelectAll(flag);

        for (AudioInfo fileInfo : fileList) {

            fileInfo.setChecked(flag);

            if (fileInfo.isChecked)

                selectFiles.add(fileInfo);
        }

        // One full refresh after every row has changed.
        mAdapter.notifyDataSetChanged();

        operationText.setOperationSum(selectFiles.size());

        musicViewModel.setOperateText(operationText.getOperationText());

    }


    /**
     * Compares the label with the localized delete and copy strings. An empty selection only shows
     * a hint, delete asks for confirmation first, and copy starts at once.
     */
    public void runOperation(String operation) {

        if (selectFiles.isEmpty()) {

            Toast toast = Toast.makeText(MusicActivity.this, getResources().getString(R.string.select_hint), Toast.LENGTH_SHORT);

            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.show();

        } else if (operation.equals(getResources().getString(R.string.delete))) {

            deleteDialog.show();

        } else if (operation.equals(getResources().getString(R.string.copy))) {

            progressDialog.show();

            operationProgressBar.setMax(selectFiles.size());

            currentProgress = 0;

            operationProgressBar.setProgress(0);


            // Each copy result arrives on the main thread; after the last one cancel() leaves
            // selection mode and clears the queue.
            subscription = Observable.from(selectFiles).map(new Func1<AudioInfo, AudioInfo>() {
                @Override
                public AudioInfo call(AudioInfo item) {

                    return AudioData.copyAudio(item, getApplicationContext());

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AudioInfo>() {

                @Override
                public void call(AudioInfo audioInfo) {

                    // A failed copy gives null and adds no row.
                    if (audioInfo != null)
                        mAdapter.addItem(audioInfo);

                    currentProgress++;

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
     * Hides the soft keyboard and empties the adapter; callers refill the list afterwards through
     * loadData or a search result.
     */
    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The query field gives the window token, because getCurrentFocus() returns null when
        // nothing has focus.
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        mAdapter.clearItem();

    }

    /**
     * Scans the primary external storage, then loads the audio list and applies it on the main
     * thread. The loading view, refresh spinner and list enabled state are reset whether or not
     * search mode is on.
     */
    public void loadData() {

        String pathStrings[] = new String[2];

        pathStrings[0] = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (DataManager.getExtSDCardPath().size() != 0)

            pathStrings[1] = DataManager.getExtSDCardPath().get(0);

        new MyMediaScanner(this, pathStrings[0], new MyMediaScanner.ScanListener() {
            @Override
            public void onScanFinish() {

                // AudioData.loadAudio is the argument to just, so it runs when this line runs
                // inside the scan callback, before the io scheduler is involved; the map passes
                // the Vector through unchanged.
                Observable.just(AudioData.loadAudio(getApplicationContext())).map(new Func1<Vector<AudioInfo>, Vector<AudioInfo>>() {
                    @Override
                    public Vector<AudioInfo> call(Vector<AudioInfo> audios) {

                        return audios;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Vector<AudioInfo>>() {
                    @Override
                    public void call(Vector<AudioInfo> audios) {

                        // The adapter and fileList are given the same Vector, so positions stay
                        // aligned. A search that has taken the list keeps its results.
                        if (!isSearch) {

                            mAdapter.setItems(audios);

                            fileList = audios;
                        }

                        // The count comes from fileList, which in search mode is the search
                        // result.
                        musicViewModel.setTitle(getResources().getString(R.string.music) + " ( " + fileList.size() + " )");

                        loadView.setVisibility(View.GONE);

                        mRefreshLayout.setRefreshing(false);

                        mRecyclerView.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Leaves selection mode: re-enables refresh, hides the checkboxes and operation bar, unchecks
     * all rows, brings back the back and search buttons and shows the counted title.
     */
    public void cancel() {

        mRefreshLayout.setEnabled(true);

        isDeletes = false;

        isCheckBoxVisibility = false;

        mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);

        musicViewModel.setIsSelectAllVisibility(false);

        musicViewModel.setIsOperationVisibility(true);

        operationView.setVisibility(View.GONE);

        isSelectAll = false;

        operationText.setOperationSum(0);

        // With false this unchecks every row and empties selectFiles, and sets the count text to
        // 0.
        selectAll(isSelectAll);

        backButton.setVisibility(View.VISIBLE);

        searchButton.setVisibility(View.VISIBLE);

        selectFiles.clear();

        musicViewModel.setTitle(getResources().getString(R.string.music) + " ( " + fileList.size() + " )");
    }

    //设置状态栏透明
    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        // OR-ing sets only the translucent status flag and AND-ing with its complement clears only
        // that flag; all other window flags keep their values.
        if (on)

            winParams.flags |= bits;
        else
            winParams.flags &= ~bits;

        win.setAttributes(winParams);
    }
}
