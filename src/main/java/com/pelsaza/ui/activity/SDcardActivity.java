/*
 * Runs a file browser screen over one storage root. It lists a folder, opens files, moves into and
 * up through folders, and searches below the current folder. It also deletes, copies, cuts, pastes
 * and renames entries, creates folders and shows file details. Listing, searching, deleting,
 * renaming, folder creation, sizing and pasting run as RxJava 1 chains that work on the io
 * scheduler and deliver on the main thread, and most of them are stored in subscription so that
 * cancel buttons can stop them. The shown list lives in mFiles, which loadData and searches
 * replace; selectFiles holds checked entries and copyOrCutFiles the entries waiting to be pasted.
 * Mode flags (isCheckBoxVisibility, isCopy, isCut, isSearch) are switched by beginOperation,
 * operation, cancel and the search handlers, together with the visibility of the menu controls.
 */
package com.pelsaza.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.pelsaza.data.FileSize;
import com.pelsaza.data.SearchFile;
import com.pelsaza.databinding.ActivitySdcardBinding;
import com.pelsaza.model.FileInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.FileAdapter;
import com.pelsaza.ui.viewGroup.DividerItemDecoration;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.ui.viewGroup.OperationText;
import com.pelsaza.ui.viewGroup.WrapContentLinearLayoutManager;
import com.pelsaza.viewModel.SDCardViewModel;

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
 * Acts as the click and touch listener for its own menu views: onClick tells the sources apart by
 * view id, and onTouch only swaps button icons. Dialog buttons and adapter callbacks use anonymous
 * listeners created in init instead.
 */
public class SDcardActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {

    /**
     * Entries currently listed, in adapter order. The adapter positions passed to the item
     * callbacks index straight into this vector. loadData and a finished search replace the
     * reference, so code holding the old vector sees stale data.
     */
    private Vector<FileInfo> mFiles;
    private RecyclerView mRecyclerView;

    /**
     * While isSearch is set, searchMenuView is shown and the top and bottom menus are hidden;
     * searchBack reverses this.
     */
    private View topMenuView,bottomMenuView,searchMenuView;  //顶端和底端菜单
    private TextView title;
    private android.app.AlertDialog.Builder builder;
    private ImageButton backButton,cancelButton,searchButton,deleteButton,copyButton,cutButton,addButton;
    private Button cancleButton,operationButton,operationButton2;
    private Button search,searchCancelButton;
    private View devistion;
    private View addView,cutView,copyView,deleteView;
    private CheckBox selectAllButton;
    private EditText createNewFolderEdit;
    private TextView createFolderPath;
    private Button addFolderOkButton, addFolderCancelButton;
    private Dialog createFolderDialog;
    private Button renameOkButton, renameCancelButton;
    private Dialog renameDialog;
    private Button detailOkButton;
    private EditText renameText;
    private TextView renameFilePath;
    /**
     * Selection mode. When true, taps and long taps toggle an entry's checkbox instead of opening
     * it or showing the action menu. beginOperation and the copy/cut branches of operation flip it
     * rather than set it, and cancel forces it back to false.
     */
    private boolean isCheckBoxVisibility = false;
    /**
     * Mirrors whether every entry in mFiles is checked. It is recomputed after each toggle by
     * comparing selectFiles.size() with mFiles.size(), and flipped by the select-all checkbox.
     */
    private boolean isSelectAll = false;
    /**
     * Entries the next delete, copy or cut acts on. It is filled by checkbox toggles, selectAll,
     * the long-press menu and the row delete callback. selectAll and the menu actions clear it
     * first.
     */
    private Vector<FileInfo> selectFiles = new Vector<>();

    /**
     * Snapshot of the entries to paste. It is taken when copy or cut is chosen and read by paste
     * for the checks, the size sum and the per-file copy or move.
     */
    private Vector<FileInfo> copyOrCutFiles = new Vector<>();

    /**
     * Folder this screen was opened on, read from the "path" intent extra. back() finishes the
     * activity instead of going up when currentPath equals it, and titles show sdcardName there.
     */
    private String rootPath;
    /**
     * Folder being listed. It changes on folder taps and in back(), and it is the target of new
     * folders, renames, pastes and searches.
     */
    private String currentPath;
    private String sdcardName;
    private SwipeRefreshLayout mRefreshLayout;
    private FileAdapter mAdapter;
    private Button deleteOkButton, deleteCancelButton;
    private Dialog deleteDialog, progressDialog, fileInfoDialog;
    private Button progressCancelButton;
    private ProgressBar progressBar, operationProgressBar;
    /**
     * Count of items the running delete or paste has handled. Each finishes when the count equals
     * the progress bar's max, which is set to the number of items before the chain starts.
     */
    private int currentProgress;
    /**
     * Paste pending flags, set by the copy or cut actions and cleared by cancel(). While either is
     * set, long taps are ignored, and paste() uses them to pick copying or moving for each file.
     */
    private boolean isCopy = false;
    private boolean isCut = false;
    /**
     * Adapter position of the last long-tapped row. The action menu, rename and details all read
     * mFiles.get(pos), so it must be set before builder.show().
     */
    private int pos;
    private ImageView fileImage;
    private TextView fileName, filePath, fileSize, fileType, fileModify, fileReadable, fileWriteable;
    /**
     * Marks a load started by swipe-to-refresh. The load then skips the full-screen loading view,
     * because the refresh spinner is already showing, and clears the flag when the list arrives.
     */
    private boolean isRefresh = false;
    private OperationText operationText;
    private SDCardViewModel sdCardViewModel;
    private View loadView;
    private boolean isCancel = false;
    /**
     * Most recent RxJava subscription. It is reassigned by loadData, search, the Done-key rename,
     * the size lookup in the details dialog, delete and both stages of paste. The progress, search
     * cancel and back handlers unsubscribe whatever it holds at that moment.
     */
    private Subscription subscription;
    /**
     * True from the search button until searchBack; onBackPressed uses it to leave the search
     * rather than move up a folder.
     */
    private boolean isSearch;
    private GifView gifView;
    private EditText searchText;
    private SearchFile searchFile;
    private ImageButton searchBackButton;


    /**
     * requestWindowFeature has to run before DataBindingUtil.setContentView installs the layout,
     * because Android rejects window features requested after content is set. The view model is
     * bound before init() so that the layout's bindings exist when views are looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivitySdcardBinding binding= DataBindingUtil.setContentView(this,R.layout.activity_sdcard);
        sdCardViewModel=new SDCardViewModel(false,true);
        binding.setViewModel(sdCardViewModel);
        init();
    }

    /**
     * Builds the whole screen in a fixed order: it finds views and wires listeners, builds the
     * dialogs, then the list and its adapter, then the long-press menu, and finally reads the
     * intent extras and starts the first load. loadData must stay last because it uses title,
     * mAdapter, rootPath and sdcardName, which are all set above it.
     */
    public void init(){
        operationText=new OperationText(null,0);

        topMenuView=findViewById(R.id.top_menu);
        bottomMenuView=findViewById(R.id.bottom_menu);
        searchMenuView=findViewById(R.id.search_menu);
        title= (TextView) findViewById(R.id.sdcard_title);
        builder = new android.app.AlertDialog.Builder(this);
        final LayoutInflater inflate = LayoutInflater.from(this);
        inflate.inflate(R.layout.file_info_dialog,null);
        inflate.inflate(R.layout.delete_dialog,null);
        inflate.inflate(R.layout.rename_dialog,null);
        inflate.inflate(R.layout.createfolder_dialog,null);
        inflate.inflate(R.layout.progress_dialog,null);

        backButton= (ImageButton) findViewById(R.id.sdcard_back);
        cancelButton= (ImageButton) findViewById(R.id.sdcard_cancel);
        searchButton= (ImageButton) findViewById(R.id.sdcard_search);
        selectAllButton= (CheckBox) findViewById(R.id.select_all);
        deleteView=findViewById(R.id.sdcard_delete);
        copyView= findViewById(R.id.sdcard_copy);
        cutView=findViewById(R.id.sdcard_cut);
        addView=findViewById(R.id.sdcard_add);
        deleteButton= (ImageButton) findViewById(R.id.sdcard_deletebutton);
        copyButton= (ImageButton) findViewById(R.id.sdcard_copybutton);
        cutButton= (ImageButton) findViewById(R.id.sdcard_cutbutton);
        addButton= (ImageButton) findViewById(R.id.sdcard_addbutton);
        cancleButton= (Button) findViewById(R.id.sdcard_cancle);
        devistion= findViewById(R.id.devistion);
        operationButton= (Button) findViewById(R.id.operation);
        searchBackButton= (ImageButton) findViewById(R.id.search_back);
        searchCancelButton= (Button) findViewById(R.id.search_cancel);
        searchText=(EditText)findViewById(R.id.search_text);
        search= (Button)findViewById(R.id.search);
        gifView= (GifView) findViewById(R.id.gifview);
        loadView=findViewById(R.id.loading);
        // Loads the animation shown inside loadView while a folder listing or search runs.
        gifView.setMovieResource(R.mipmap.running);
        operationButton2= (Button) findViewById(R.id.operation2);
        mRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);


        // Each action has both a container view and an image button. The two share one onClick
        // case, so a tap on either does the same thing, while the touch listener goes on the
        // container to swap the icon.
        searchButton.setOnClickListener(this);

        deleteView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteView.setOnTouchListener(this);

        copyButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
        copyView.setOnTouchListener(this);

        cutButton.setOnClickListener(this);
        cutView.setOnClickListener(this);
        cutView.setOnTouchListener(this);

        addButton.setOnClickListener(this);
        addView.setOnClickListener(this);
        addView.setOnTouchListener(this);

        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        search.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);
        operationButton2.setOnClickListener(this);

        // Built with the application context, so the search helper does not hold this activity.
        // Its results are reset with clear() before each search.
        searchFile=new SearchFile(getApplicationContext());

        //文件操作的进度条
        progressDialog =new Dialog(this,R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        operationProgressBar = (ProgressBar) progressDialog.findViewById(R.id.progress);
        progressCancelButton = (Button) progressDialog.findViewById(R.id.progress_cancel);

        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the delete or paste chain. Items handled before this point stay deleted or
                // pasted, so the list is cleared and reloaded from disk afterwards. cancel() runs
                // first so the mode flags and DataManager.isCancel are reset before the reload.
                if(!subscription.isUnsubscribed())
                    subscription.unsubscribe();


                progressDialog.dismiss();
                cancel();
                mAdapter.clearItem();
                loadData(currentPath);

            }
        });
        //删除文件选择确认和取消的对话框
        deleteDialog = new Dialog(this,R.style.aboutDialog);
        deleteDialog.setContentView(R.layout.delete_dialog);
        deleteDialog.setCancelable(false);
        deleteCancelButton = (Button) deleteDialog.findViewById(R.id.delete_cancel);
        deleteOkButton = (Button) deleteDialog.findViewById(R.id.delete_ok);

        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row delete callback and operation() both show progressDialog before
                // deleteDialog, so cancelling the confirmation has to close both.
                progressDialog.dismiss();
                deleteDialog.dismiss();
                cancel();
            }
        });
        deleteOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // The bar's max is the number of files to delete. Each emission below advances it
                // by one, whether or not that delete succeeded.
                operationProgressBar.setMax(selectFiles.size());
                currentProgress = 0;
                operationProgressBar.setProgress(currentProgress);
                progressDialog.show();
                // Cleared before the chain starts, because cancel() leaves it true after every
                // earlier operation.
                DataManager.isCancel = false;
                // Emits each selected entry in turn. map deletes it on the io thread and passes
                // the entry on if DataManager.delete reports success, or null if not. RxJava 1
                // lets null through as a value, so each file still reaches the subscriber and the
                // count still reaches the max.
                subscription=Observable.from(selectFiles).map(new Func1<FileInfo, FileInfo>() {
                    @Override
                    public FileInfo call(FileInfo fileInfo) {
                        if(DataManager.delete(fileInfo.getPath())){
                            return fileInfo;
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FileInfo>() {
                            @Override
                            public void call(FileInfo fileInfo) {
                                // Only successful deletes remove a row. For example, with 3
                                // selected and 1 failing, progress reaches 3 and the dialog
                                // closes, but only 2 rows go away.
                                if(fileInfo!=null){
                                    // Finds the row by equality in mFiles, then removes it through
                                    // the adapter at that index.
                                    mAdapter.removeItem(mFiles.indexOf(fileInfo));
                                }
                                currentProgress++;
                                operationProgressBar.setProgress(currentProgress);
                                // The dialog closes and the title is rebuilt once the last
                                // emission arrives.
                                if (currentProgress == operationProgressBar.getMax()) {
                                    progressDialog.dismiss();
                                    String title1;
                                    // At the primary external storage root the title uses
                                    // sdcardName. Anywhere else it uses the last path segment,
                                    // untruncated: "/sd/Music" holding 12 entries reads "Music (
                                    // 12 )".
                                    if (currentPath.equals(Environment.getExternalStorageDirectory().getPath())) {
                                        title1 = sdcardName + " ( " + mFiles.size() + " )";
                                    } else {
                                        String tempString = currentPath.substring(currentPath.lastIndexOf("/") + 1, currentPath.length());
                                        title1 = tempString + " ( " + mFiles.size() + " )";
                                    }
                                    // beginOperation flips isCheckBoxVisibility rather than
                                    // setting it. Called while the flag is true, it turns the
                                    // checkboxes off.
                                    if(isCheckBoxVisibility){
                                        selectAll(false);
                                        beginOperation(title1, Color.TRANSPARENT);
                                    }else{
                                       // Outside selection mode the delete came from the
                                       // long-press menu or a row button, so only the selection
                                       // needs emptying.
                                       selectFiles.clear();
                                    }
                                    title.setText(title1);
                                    mAdapter.notifyDataSetChanged();

                                    // Restores the normal menus. It also rewrites the title with
                                    // the same folder name and count, truncated to 14 characters.
                                    cancel();
                                }
                            }
                        });

            }
        });

        //文件详细信息的显示框
        fileInfoDialog = new Dialog(this,R.style.aboutDialog);
        fileInfoDialog.setContentView(R.layout.file_info_dialog);
        fileInfoDialog.setCancelable(false);
        fileName = (TextView) fileInfoDialog.findViewById(R.id.filename);
        fileImage = (ImageView) fileInfoDialog.findViewById(R.id.fileimage);
        filePath = (TextView) fileInfoDialog.findViewById(R.id.filepathtext);
        fileSize = (TextView) fileInfoDialog.findViewById(R.id.filesizetext);
        fileType = (TextView) fileInfoDialog.findViewById(R.id.filetypetext);
        fileModify = (TextView) fileInfoDialog.findViewById(R.id.filemodifytext);
        fileReadable = (TextView) fileInfoDialog.findViewById(R.id.filereadabletext);
        fileWriteable = (TextView) fileInfoDialog.findViewById(R.id.filewriteabletext);
        detailOkButton = (Button) fileInfoDialog.findViewById(R.id.detail_ok);
        detailOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the placeholders back so the next file's details do not show this file's
                // size or time before they are filled.
                fileSize.setText("------");
                fileModify.setText("------");
                fileInfoDialog.dismiss();
            }
        });

        //重命名的弹出框
        renameDialog = new Dialog(this,R.style.aboutDialog);
        renameDialog.setContentView(R.layout.rename_dialog);
        renameDialog.setCancelable(false);

        renameText = (EditText) renameDialog.findViewById(R.id.editname);
        renameCancelButton = (Button) renameDialog.findViewById(R.id.rename_cancel);
        renameOkButton = (Button) renameDialog.findViewById(R.id.rename_ok);

        renameCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
            }
        });
        // Renames the item at pos inside currentPath. Empty names and names that already exist
        // only show a hint. The rename runs on the io scheduler and returns the new FileInfo, or
        // null when DataManager.renameFile fails, which leaves the row as it was.
        renameOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (renameText.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(SDcardActivity.this, getResources().getString(R.string.input_hint),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Refuses a name already used in currentPath: "a.txt" in "/sd/Doc" checks
                    // "/sd/Doc/a.txt". Keeping the entry's current name also hits this check,
                    // because that path exists.
                    if (new File(currentPath + "/" + renameText.getText().toString()).exists()) {
                        Toast toast = Toast.makeText(SDcardActivity.this, getResources().getString(R.string.folderrename_hint),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // The new name travels as the single emitted value. renameFile gets it
                        // together with the old path, and getFileInfo then reads the entry back
                        // under its new path so the row shows fresh data.
                        Observable.just(renameText.getText().toString()).map(new Func1<String, FileInfo>() {
                            @Override
                            public FileInfo call(String s) {
                                if(DataManager.renameFile(s,mFiles.get(pos).getPath())){
                                    return  DataManager.getFileInfo(getApplicationContext(),new File(currentPath + "/" + renameText.getText().toString()));
                                }
                                return null;
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<FileInfo>() {
                                    @Override
                                    public void call(FileInfo fileInfo) {
                                        if(fileInfo!=null) {
                                            // Replaces the row in place at pos, so the entry keeps
                                            // its position until the next reload.
                                            mAdapter.updateItem(fileInfo, pos);
                                        }
                                        renameDialog.dismiss();
                                    }
                                });
                    }
                }
            }
        });
        // The keyboard's Done key hides the keyboard, then runs the same exists check and rename
        // as the OK button. An empty name builds currentPath + "/", which names the current folder
        // and so takes the exists branch.
        renameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (new File(currentPath + "/" + renameText.getText().toString()).exists()) {
                        Toast toast = Toast.makeText(SDcardActivity.this, getResources().getString(R.string.folderrename_hint),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                         subscription=Observable.just(renameText.getText().toString()).map(new Func1<String, FileInfo>() {
                            @Override
                            public FileInfo call(String s) {
                                if(DataManager.renameFile(s,mFiles.get(pos).getPath())){
                                    return  DataManager.getFileInfo(getApplicationContext(),new File(currentPath + "/" + renameText.getText().toString()));
                                }
                                return null;
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<FileInfo>() {
                                    @Override
                                    public void call(FileInfo fileInfo) {
                                        if(fileInfo!=null) {
                                            mAdapter.updateItem(fileInfo, pos);
                                        }
                                        renameDialog.dismiss();
                                    }
                                });


                    }
                    // Returning true consumes Done. Any other action returns false so the editor
                    // handles it as usual.
                    return true;
                }
                return false;
            }
        });

        //新建文件夹的弹出框
        createFolderDialog = new Dialog(this,R.style.aboutDialog);
        createFolderDialog.setContentView(R.layout.createfolder_dialog);
        createFolderDialog.setCancelable(false);

        createNewFolderEdit = (EditText) createFolderDialog.findViewById(R.id.editfoldername);
        createFolderPath = (TextView) createFolderDialog.findViewById(R.id.filepath3);
        addFolderCancelButton = (Button) createFolderDialog.findViewById(R.id.addfolder_cancel);
        addFolderOkButton = (Button) createFolderDialog.findViewById(R.id.addfolder_ok);

        addFolderCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFolderDialog.dismiss();
            }
        });
        addFolderOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only shows a hint. A name that exists in currentPath, file or
                // folder, shows the duplicate hint, and nothing is created.
                if (createNewFolderEdit.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(SDcardActivity.this, getResources().getString(R.string.foldernameinput_hint),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    if (new File(currentPath + "/" + createNewFolderEdit.getText().toString()).exists()) {
                        Toast toast = Toast.makeText(SDcardActivity.this, getResources().getString(R.string.folderrename_hint),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Observable.just(createNewFolderEdit.getText().toString()).map(new Func1<String, FileInfo>() {
                            @Override
                            public FileInfo call(String s) {
                                // mkdir gets the name and the parent folder. On success the new
                                // folder's FileInfo is built from currentPath + "/" + name and
                                // emitted, on failure null.
                                if(DataManager.mkdir(s,currentPath)){
                                    return DataManager.getFileInfo(getApplicationContext(),new File(currentPath + "/" + s));
                                }
                                return null;
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FileInfo>() {
                            @Override
                            public void call(FileInfo fileInfo) {
                                if(fileInfo!=null) {
                                    // The new folder is appended without re-sorting; a later
                                    // reload places it in the order DataManager returns.
                                    mAdapter.addItem(fileInfo);
                                }
                                createFolderDialog.dismiss();
                                // Clears the field so the next use of the dialog starts empty. The
                                // title count is then read from mFiles after the add.
                                createNewFolderEdit.setText("");
                                String title1;
                                if (currentPath.equals(Environment.getExternalStorageDirectory().getPath())) {
                                    title1 = sdcardName + " ( " + mFiles.size() + " )";
                                } else {
                                    String tempString = currentPath.substring(currentPath.lastIndexOf("/") + 1, currentPath.length());
                                    title1 = tempString + " ( " + mFiles.size() + " )";
                                }
                                title.setText(title1);
                            }
                        });
                    }
                }
            }
        });
        // Done-key version of the OK button, with the same empty and duplicate checks. It returns
        // true to consume the action.
        createNewFolderEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (createNewFolderEdit.getText().toString().isEmpty()) {
                        Toast toast = Toast.makeText(SDcardActivity.this, getResources().getString(R.string.foldernameinput_hint),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        if (new File(currentPath + "/" + createNewFolderEdit.getText().toString()).exists()) {
                            Toast toast = Toast.makeText(SDcardActivity.this, getResources().getString(R.string.folderrename_hint),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            Observable.just(createNewFolderEdit.getText().toString()).map(new Func1<String, FileInfo>() {
                                @Override
                                public FileInfo call(String s) {
                                    if(DataManager.mkdir(s,currentPath)){
                                        return DataManager.getFileInfo(getApplicationContext(),new File(currentPath + "/" + s));
                                    }
                                    return null;
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<FileInfo>() {
                                @Override
                                public void call(FileInfo fileInfo) {
                                    if(fileInfo!=null){
                                        mAdapter.addItem(fileInfo);
                                    }
                                    createFolderDialog.dismiss();
                                    createNewFolderEdit.setText("");
                                    String title1;
                                    if (currentPath.equals(Environment.getExternalStorageDirectory().getPath())) {
                                        title1 = sdcardName + " ( " + mFiles.size() + " )";
                                    } else {
                                        String tempString = currentPath.substring(currentPath.lastIndexOf("/") + 1, currentPath.length());
                                        title1 = tempString + " ( " + mFiles.size() + " )";
                                    }
                                    title.setText(title1);
                                }
                            });
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        //主界面
        mFiles=new Vector<>();
        mRecyclerView= (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter=new FileAdapter(this);
        mAdapter.setItems(mFiles);
        mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);
        // Row delete button. selectFiles is not cleared here, so entries already in it are offered
        // for deletion with this row. The progress bar is prepared and shown beneath the
        // confirmation, which starts the actual delete.
        mAdapter.setmOnClickLitener(new FileAdapter.OnClickLitener() {
            @Override
            public void onClick(View view, int position) {
                selectFiles.add(mFiles.get(position));
                progressDialog.show();
                operationProgressBar.setMax(selectFiles.size());
                currentProgress = 0;
                operationProgressBar.setProgress(currentProgress);
                deleteDialog.show();
            }
        });
        mAdapter.setOnItemClickLitener(new FileAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entry is read from mFiles at the adapter position, so the adapter must be
                // showing mFiles or a search result stored in it.
                FileInfo file=mFiles.get(position);
                if(file!=null) {
                    if(!isCheckBoxVisibility) {
                        // Outside selection mode an entry of type "folder" is entered: the list is
                        // cleared, currentPath moves into it and loadData lists it. Any other type
                        // is handed to DataManager.openFile.
                        if (file.getType().equals("folder")) {
                            mAdapter.clearItem();
                            currentPath=file.getPath();
                            loadData(currentPath);
                        }else{
                            DataManager.openFile(new File(file.getPath()),getApplicationContext());
                        }
                    }else{
                        // In selection mode a tap toggles the checkbox, keeps selectFiles in step,
                        // updates the count on the action button and syncs the select-all box.
                        // With 4 entries and all 4 checked, isSelectAll becomes true.
                        file.setChecked(!file.getIsChecked());
                        mAdapter.updateItem(file,position);
                        if(file.getIsChecked()) {
                            selectFiles.add(file);
                        }else{
                            selectFiles.remove(file);
                        }
                        operationText.setOperationSum(selectFiles.size());
                        operationButton.setText(operationText.getOperationText());
                        if(selectFiles.size() == mFiles.size()){
                            isSelectAll=true;
                        }else{
                            isSelectAll=false;
                        }
                        selectAllButton.setChecked(isSelectAll);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Long taps do nothing while a copy or cut waits to be pasted.
                if(!isCopy && !isCut) {
                    if(!isCheckBoxVisibility) {
                        // Remembers the row for the menu handler, which reads mFiles.get(pos) when
                        // an item is picked.
                        pos = position;
                        builder.show();
                    }else {
                        FileInfo file=mFiles.get(position);
                        file.setChecked(!file.getIsChecked());
                        mAdapter.updateItem(file,position);
                        if(file.getIsChecked()) {
                            selectFiles.add(file);
                        }else{
                            selectFiles.remove(file);
                        }
                        operationText.setOperationSum(selectFiles.size());
                        operationButton.setText(operationText.getOperationText());
                        if(selectFiles.size() == mFiles.size()){
                            isSelectAll=true;
                        }else{
                            isSelectAll=false;
                        }
                        selectAllButton.setChecked(isSelectAll);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Disables the list while reloading and sets isRefresh, so loadData keeps the swipe
        // spinner instead of its loading view.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRecyclerView.setEnabled(false);
                isRefresh=true;
                mAdapter.clearItem();
                loadData(currentPath);
            }
        });

        // Array order fixes the which values below: 0 delete, 1 copy, 2 cut, 3 rename, 4 detail.
        String[] rootFunctionArray = {getResources().getString(R.string.delete), getResources().getString(R.string.copy),
                getResources().getString(R.string.cut), getResources().getString(R.string.rename),
                getResources().getString(R.string.detail)};
        builder.setItems(rootFunctionArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FileInfo file = mFiles.get(pos);
                switch (which) {

                    // Delete of the single long-tapped entry: selectFiles holds just it, and the
                    // confirmation starts the delete.
                    case 0:
                        selectFiles.clear();
                        selectFiles.add(file);
                        deleteDialog.show();
                        break;
                    // Copy of the long-tapped entry. It becomes the only item in copyOrCutFiles
                    // and the menus switch to paste mode. operationButton2, which calls paste()
                    // directly, is shown, and operationButton is hidden.
                    case 1:
                        selectFiles.clear();
                        selectFiles.add(file);
                        copyOrCutFiles.clear();
                        copyOrCutFiles.add(file);
                        operationText.setOperationText(getResources().getString(R.string.paste));
                        title.setText(getResources().getString(R.string.paste));
                        operationButton.setText(operationText.getOperationText());
                        deleteView.setVisibility(View.GONE);
                        copyView.setVisibility(View.GONE);
                        cutView.setVisibility(View.GONE);
                        addView.setVisibility(View.GONE);
                        devistion.setVisibility(View.VISIBLE);
                        operationButton2.setVisibility(View.VISIBLE);
                        cancleButton.setVisibility(View.VISIBLE);
                        operationButton.setVisibility(View.GONE);
                        selectAllButton.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        searchButton.setVisibility(View.GONE);
                        isCopy = true;
                        break;
                    // Same as copy, but isCut makes paste() move the file and refuse a paste into
                    // its own parent folder.
                    case 2:
                        selectFiles.clear();
                        selectFiles.add(file);
                        copyOrCutFiles.clear();
                        copyOrCutFiles.add(file);
                        operationText.setOperationText(getResources().getString(R.string.paste));
                        title.setText(getResources().getString(R.string.paste));
                        operationButton.setText(operationText.getOperationText());
                        deleteView.setVisibility(View.GONE);
                        copyView.setVisibility(View.GONE);
                        cutView.setVisibility(View.GONE);
                        addView.setVisibility(View.GONE);
                        devistion.setVisibility(View.VISIBLE);
                        operationButton2.setVisibility(View.VISIBLE);
                        cancleButton.setVisibility(View.VISIBLE);
                        operationButton.setVisibility(View.GONE);
                        selectAllButton.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        searchButton.setVisibility(View.GONE);
                        isCut = true;
                        break;
                    // Fills the editor with the current name, fully selected, so typing replaces
                    // it.
                    case 3:
                        renameText.setFocusable(true);
                        renameText.setText(file.getName());
                        renameText.setSelectAllOnFocus(true);
                        renameDialog.show();
                        renameText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        renameText.requestFocus();
                        renameText.setFocusable(true);
                        InputMethodManager renameImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        renameImm.showSoftInputFromInputMethod(createNewFolderEdit.getWindowToken(), 0);
                        // The keyboard request is repeated 100 ms later from a Timer thread. The
                        // task then cancels its Timer so the thread ends.
                        Timer renameTimer = new Timer();
                        renameTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) renameText.getContext().
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(renameText, 0);
                                renameTimer.cancel();
                            }
                        }, 100);
                        break;
                    // Details of the long-tapped entry. Readable, writable and modified time come
                    // from java.io.File on the main thread.
                    case 4:

                        fileName.setText(file.getName());
                        if(file.getImage()!=null){
                            fileImage.setImageDrawable(file.getImage());
                        }else{
                            fileImage.setImageBitmap(file.icon);
                        }
                        File getFile = new File(file.getPath());
                        filePath.setText(file.getPath());
                        fileType.setText(file.getType());
                        fileReadable.setText(getFile.canRead() ? getResources().getString(R.string.yes)
                                : getResources().getString(R.string.no));
                        fileWriteable.setText(getFile.canWrite() ? getResources().getString(R.string.yes)
                                : getResources().getString(R.string.no));
                        // Shows the modified time as year/month/day and 24-hour hour:minute, in
                        // the default locale and time zone.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        String modifyTime = df.format(new Date(getFile.lastModified()));
                        fileModify.setText(modifyTime);

                        // A size cached on the FileInfo is shown at once. Otherwise FileSize
                        // computes it on the io thread, stores it on the entry for next time and
                        // shows it when done.
                        if(file.getSize()!=null){
                            fileSize.setText(file.getSize());
                        }else {
                            subscription=Observable.just(file.getPath()).map(new Func1<String, String>() {
                                @Override
                                public String call(String s) {
                                    return FileSize.getAutoFileOrFilesSize(s);
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String size) {
                                    file.setSize(size);
                                    // Details of another file may be showing by now.
                                    if (filePath.getText().toString().equals(file.getPath()))
                                        fileSize.setText(size);
                                }
                            });
                        }
                        fileInfoDialog.show();
                        break;
                }
            }
        });

        // Both extras must be present: "path" becomes rootPath. A "model" of "sdcard" titles the
        // root "SDCard", and any other value "exSDCard".
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        rootPath=bundle.getString("path");
        if(bundle.getString("model").equals("sdcard")) {
            sdcardName="SDCard";
        }else {
            sdcardName="exSDCard";
        }
        currentPath = rootPath;
        loadData(currentPath);

    }





    /**
     * Stops the running load and moves currentPath up one segment, reloading it. At rootPath it
     * closes the screen instead. For example "/storage/emulated/0/DCIM" becomes
     * "/storage/emulated/0", and a one-level path such as "/sd" becomes "/".
     */
    public void back(){
        if(!subscription.isUnsubscribed()){
            subscription.unsubscribe();
            subscription=null;
        }
        if(!currentPath.equals(rootPath)) {
            int position = currentPath.lastIndexOf("/");
            if (position == 0)
                currentPath = "/";
            else
                currentPath = currentPath.substring(0, position);
            mAdapter.clearItem();
            loadData(currentPath);
        }else {
            finish();
        }
    }

    /**
     * In search mode Back leaves the search first, without moving up a directory. A search still
     * running is cancelled first, as its cancel button does, so its result cannot replace the
     * reloaded folder.
     */
    @Override
    public void onBackPressed() {
        if(isSearch){
            onClick(searchCancelButton);
            searchBack();
        }else{
            back();
        }

    }

    /**
     * Dispatches every menu click by view id; ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.sdcard_back:
                back();
                break;
            case R.id.select_all:
                // Flips the stored state, then selectAll checks or unchecks every entry and
                // rebuilds selectFiles to match.
                isSelectAll=!isSelectAll;
                selectAll(isSelectAll);

                break;
            case R.id.sdcard_add:
            case R.id.sdcard_addbutton:
                // Shows currentPath in the dialog, then asks for the keyboard at once and again
                // after 100 ms from a Timer, as rename does.
                createFolderPath.setText(currentPath);
                createFolderDialog.show();
                createNewFolderEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                createNewFolderEdit.requestFocus();
                createNewFolderEdit.setFocusable(true);
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInputFromInputMethod(createNewFolderEdit.getWindowToken(), 0);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) createNewFolderEdit.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(createNewFolderEdit, 0);
                        timer.cancel();
                    }
                }, 100);
                break;
            case R.id.sdcard_search:
                // Enters search mode: the search bar replaces both menus, the list is emptied and
                // the search field gets focus with a Search action key.
                isSearch=true;
                bottomMenuView.setVisibility(View.GONE);
                searchMenuView.setVisibility(View.VISIBLE);
                topMenuView.setVisibility(View.GONE);
                mAdapter.clearItem();
                searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                searchText.requestFocus();
                searchText.setFocusable(true);
                InputMethodManager searchImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                searchImm.showSoftInputFromInputMethod(searchText.getWindowToken(), 0);
                Timer searchTimer = new Timer();
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) searchText.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchText, 0);
                        searchTimer.cancel();
                    }
                }, 100);
                break;
            case R.id.search_back:

                searchBack();
                break;
            case R.id.search:
                // An empty query only shows a hint. Otherwise the list and old results are
                // cleared, and the back button, search button and field are locked until the
                // results arrive or the search is cancelled.
                if(searchText.getText().toString().isEmpty()){
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.input_hint),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    mAdapter.clearItem();
                    mFiles.clear();
                    searchFile.clear();
                    searchBackButton.setEnabled(false);
                    loadView.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);
                    searchCancelButton.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    searchText.setEnabled(false);
                    // Searches below currentPath on the io thread. The result vector becomes both
                    // the adapter's items and mFiles, so taps and selection afterwards index into
                    // the results.
                    subscription=Observable.just(searchText.getText().toString()).map(new Func1<String, Vector<FileInfo>>() {
                        @Override
                        public Vector<FileInfo> call(String s) {
                            searchFile.searchFile(s,currentPath);
                            return searchFile.getSearchResult();
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Vector<FileInfo>>() {
                        @Override
                        public void call(Vector<FileInfo> fileInfos) {
                            loadView.setVisibility(View.GONE);
                            mAdapter.setItems(fileInfos);
                            mFiles=fileInfos;
                            search.setVisibility(View.VISIBLE);
                            searchCancelButton.setVisibility(View.GONE);
                            searchText.setEnabled(true);
                            searchBackButton.setEnabled(true);
                        }
                    });

                }
                break;
            case R.id.search_cancel:
                // Unsubscribes only a running search and then unlocks the search controls. If the
                // search has already finished, the click does nothing.
                if(!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                    searchBackButton.setEnabled(true);
                    search.setVisibility(View.VISIBLE);
                    searchCancelButton.setVisibility(View.GONE);
                    loadView.setVisibility(View.GONE);
                    searchText.setEnabled(true);
                }
                break;
            // The delete button text is drawn in Color.rgb(244,133,127), copy and cut in white.
            case R.id.sdcard_delete:
            case R.id.sdcard_deletebutton:
                // Enters selection mode for the chosen action. The action's name becomes the
                // operation string that operation() later matches, and swipe refresh is turned off
                // until cancel().
                DataManager.isCancel=false;
                mRefreshLayout.setEnabled(false);
                beginOperation(getResources().getString(R.string.delete),Color.rgb(244,133,127));
                backButton.setVisibility(View.GONE);
                break;
            case R.id.sdcard_copy:
            case R.id.sdcard_copybutton:
                DataManager.isCancel=false;
                mRefreshLayout.setEnabled(false);
                beginOperation(getResources().getString(R.string.copy),Color.WHITE);
                backButton.setVisibility(View.GONE);
                break;
            case R.id.sdcard_cut:
            case R.id.sdcard_cutbutton:
                DataManager.isCancel=false;
                mRefreshLayout.setEnabled(false);
                beginOperation(getResources().getString(R.string.cut),Color.WHITE);
                backButton.setVisibility(View.GONE);
                break;

            // Paste button of the long-press copy and cut flows.
            case R.id.operation2:
                paste();
                break;
            // The operation button's stored string picks delete, copy, cut or paste in
            // operation().
            case R.id.operation:
                operation(operationText.getOperationStr());
                break;
            case R.id.sdcard_cancel:
                cancel();
                backButton.setVisibility(View.VISIBLE);
                break;
            case R.id.sdcard_cancle:
                cancel();
                backButton.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Leaves search mode: empties the query, restores both menus and lists currentPath again.
     * hideKeyboard runs before the reload and also clears the list.
     */
    private void searchBack(){

        searchText.setText("");
        isSearch=false;
        searchMenuView.setVisibility(View.GONE);
        topMenuView.setVisibility(View.VISIBLE);
        bottomMenuView.setVisibility(View.VISIBLE);
        hideKeyboard();
        loadData(currentPath);


    }

    /**
     * Returns to browsing mode from any operation. It unchecks everything, clears the copy, cut
     * and selection flags, restores the normal buttons and re-enables refresh. It also sets
     * DataManager.isCancel to true, which the delete, copy, cut and paste paths set back to false
     * before they start.
     */
    public void cancel() {
       selectAll(false);
       DataManager.isCancel=true;
        isCopy = false;
        isCut = false;
        isCheckBoxVisibility = false;
        backButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        cancleButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        selectAllButton.setChecked(false);
        searchButton.setVisibility(View.VISIBLE);
        devistion.setVisibility(View.GONE);
        operationButton.setVisibility(View.GONE);
        operationButton2.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        copyView.setVisibility(View.VISIBLE);
        cutView.setVisibility(View.VISIBLE);
        addView.setVisibility(View.VISIBLE);
        mAdapter.setCheckBoxVisibility(false);
        mRefreshLayout.setEnabled(true);
        isSelectAll=false;
        String cancelTitle;
        // Builds the title from the root name or the folder's last segment, cut to 14 characters
        // plus "...". For example, "VeryLongFolderName" holding 5 entries reads "VeryLongFolder...
        // ( 5 ) ".
        if(currentPath.equals(rootPath)){

            cancelTitle=sdcardName;
        }else{
            String folderName=currentPath.substring(currentPath.lastIndexOf("/")+1);
            if(folderName.length()>14){
                folderName=folderName.substring(0,14)+"...";
            }
            cancelTitle=folderName;
        }
        cancelTitle=cancelTitle+" ( "+mFiles.size()+" ) ";
        title.setText(cancelTitle);
    }
    /**
     * Hides the keyboard from the window's token, so no focused view is needed. It also empties
     * the adapter, so callers either reload or fill in new results after it.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mAdapter.clearItem();
    }

    /**
     * Swaps an action's icon to its pressed image on ACTION_DOWN and back on ACTION_UP. Returning
     * false leaves the event unconsumed, so the click listener still fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.sdcard_delete:
            case R.id.sdcard_deletebutton:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    deleteButton.setImageDrawable(this.getResources().getDrawable(R.mipmap.delete_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    deleteButton.setImageDrawable(this.getResources().getDrawable(R.mipmap.delete_normal));
                }
                break;
            case R.id.sdcard_copy:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    copyButton.setImageDrawable(this.getResources().getDrawable(R.mipmap.copy_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    copyButton.setImageDrawable(this.getResources().getDrawable(R.mipmap.copy_normal));
                }
                break;
            case R.id.sdcard_cut:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cutButton.setImageDrawable(this.getResources().getDrawable(R.mipmap.cut_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    cutButton.setImageDrawable(this.getResources().getDrawable(R.mipmap.cut_normal));
                }
                break;
            case R.id.sdcard_add:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    addButton.setImageDrawable(this.getResources().getDrawable(R.mipmap.new_folder_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    addButton.setImageDrawable(this.getResources().getDrawable(R.mipmap.new_folder_normal));
                }
                break;
        }
        return false;
    }


    /**
     * Runs the action named by the operation button, matched against the localized strings for
     * delete, copy, cut and paste. With nothing selected it only shows a hint.
     */
    public void operation(String string) {
        if (selectFiles.isEmpty()) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.select_hint), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        if (string.equals(getResources().getString(R.string.delete))) {
            // Prepares and shows the progress bar for the selection size, then asks for
            // confirmation; the delete itself starts from the dialog's OK button.
            progressDialog.show();
            operationProgressBar.setMax(selectFiles.size());
            currentProgress = 0;
            operationProgressBar.setProgress(0);
            deleteDialog.show();
        } else if (string.equals(getResources().getString(R.string.copy))) {
            // Copy and cut take a snapshot of the selection into copyOrCutFiles. Later changes to
            // selectFiles do not change what gets pasted.
            copyOrCutFiles.clear();
            copyOrCutFiles.addAll(selectFiles);
            operationText.setOperationText(getResources().getString(R.string.paste));
            title.setText(getResources().getString(R.string.paste));
            operationButton.setText(getResources().getString(R.string.paste));
            // beginOperation set this to true, so flipping it turns the checkboxes off while the
            // paste waits. The user then browses to the target folder and presses paste.
            isCheckBoxVisibility = !isCheckBoxVisibility;
            mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);
            selectAllButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            isCopy = true;
        } else if (string.equals(getResources().getString(R.string.cut))) {
            copyOrCutFiles.clear();
            copyOrCutFiles.addAll(selectFiles);
            operationText.setOperationText(getResources().getString(R.string.paste));
            title.setText(getResources().getString(R.string.paste));
            operationButton.setText(getResources().getString(R.string.paste));
            isCheckBoxVisibility = !isCheckBoxVisibility;
            mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);
            selectAllButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            isCut = true;
        } else if (string.equals(getResources().getString(R.string.paste))) {
            paste();
        }
    }

    /**
     * Pastes every entry of copyOrCutFiles into currentPath, copying when isCopy is set and moving
     * when isCut is set. It runs three checks before any file is touched: a folder may not be
     * pasted into itself, the total size must fit the usable space, and a cut may not target the
     * folder the files came from.
     */
    public void paste(){
        // Checks all sources before any work starts, so one bad target refuses the whole paste.
        for (FileInfo file : copyOrCutFiles) {
            String srcFilePath = file.getPath();
            File srcFile = new File(file.getPath());
            String toPath = currentPath + "/" + srcFile.getName();
            String destParent = new File(toPath).getParent();
            // For a source of /sd/A with currentPath /sd/A, toPath is /sd/A/A and its parent is
            // /sd/A, which matches, so the paste is refused before anything is copied.
            if (srcFilePath.equals(destParent)) {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.cut_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }
        // Cleared so the copy or move is not seen as cancelled by an earlier cancel().
        DataManager.isCancel=false;
        progressDialog.show();
        operationProgressBar.setMax(copyOrCutFiles.size());
        currentProgress = 0;
        operationProgressBar.setProgress(0);
        // First stage, on the io thread: sums the sizes of all sources. The emitted "" is only a
        // trigger for the map.
        subscription=Observable.just("").map(new Func1<String, Long>() {
            @Override
            public Long call(String s) {
                long size = 0;
                for(FileInfo file:copyOrCutFiles){
                    size += FileSize.getSize(file.getPath());
                }
                return size;
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Long>() {
            @Override
            public void call(Long size) {
                // Free space is measured on the volume holding the first selected entry. If the
                // sum exceeds it, nothing is pasted and the selection is cleared.
                File tempFile = new File(selectFiles.get(0).getPath());
                if (size > tempFile.getUsableSpace()) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(SDcardActivity.this, getResources().getString(R.string.storage_hint),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    selectFiles.clear();
                } else {

                    // For a cut, a source whose parent folder is currentPath is refused:
                    // "/sd/A/b.txt" has parent "/sd/A", so cutting it into "/sd/A" only shows the
                    // hint.
                    if (isCut) {
                        File srcFile = new File(selectFiles.get(0).getPath());
                        String fromPath = selectFiles.get(0).getPath();
                        String srcParent = fromPath.substring(0, fromPath.lastIndexOf("/"));
                        if (srcParent.equals(currentPath)) {
                            progressDialog.dismiss();
                            Toast toast = Toast.makeText(SDcardActivity.this, getResources().getString(R.string.cut_hint),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                    }
                    // Each source file produces exactly one emission, so the progress count
                    // reaches copyOrCutFiles.size() once every file has been handled.
                    subscription=Observable.from(copyOrCutFiles).map(new Func1<FileInfo, FileInfo>() {
                        @Override
                        public FileInfo call(FileInfo file) {
                            // pasteFiles copies and moveFiles moves the source into currentPath,
                            // and each returns the FileInfo that is added to the list.
                            if (isCopy) {
                                return DataManager.pasteFiles(getApplicationContext(),currentPath,file.getPath());
                            }else if(isCut) {
                                return  DataManager.moveFiles(getApplicationContext(),currentPath,file.getPath());
                            }
                            return null;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FileInfo>() {
                        @Override
                        public void call(FileInfo file) {
                            // Each result is appended as it arrives, and the list is rebuilt by
                            // loadData once all have been handled.
                            mAdapter.addItem(file);
                            currentProgress++;
                            operationProgressBar.setProgress(currentProgress);
                            if (currentProgress == operationProgressBar.getMax()) {
                                progressDialog.dismiss();
                                String title1;
                                // Titles here compare with rootPath, unlike the delete handler,
                                // which compares with the external storage directory.
                                if (currentPath.equals(rootPath)) {
                                    title1 = sdcardName + " ( " + mFiles.size() + " )";
                                } else {
                                    String tempString = currentPath.substring(currentPath.lastIndexOf("/") + 1, currentPath.length());
                                    title1 = tempString + " ( " + mFiles.size() + " )";
                                }
                                //更新文件数目
                                title.setText(title1);
                                cancel();
                                // Reloads after cancel() so the list and its count come from disk
                                // rather than from the appended rows.
                                loadData(currentPath);
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Rebuilds selectFiles from scratch, checking or unchecking every non-null entry in mFiles and
     * adding the checked ones. With false it leaves the selection empty and the operation count at
     * 0.
     */
    public void selectAll(boolean isSelect){


        selectFiles.clear();
        selectAllButton.setChecked(isSelect);
        for(FileInfo file:mFiles){
            if(file!=null){
                file.setChecked(isSelect);
                if(file.isChecked)
                    selectFiles.add(file);
            }

        }
        mAdapter.notifyDataSetChanged();
        operationText.setOperationSum(selectFiles.size());
        operationButton.setText(operationText.getOperationText());
    }
    /**
     * Shows the selection-mode controls and uses string for the title, the stored operation string
     * and the button label. color tints the button text. It flips isCheckBoxVisibility, so calling
     * it while already in selection mode hides the checkboxes.
     */
    public void beginOperation(String string,int color){
        isCheckBoxVisibility = !isCheckBoxVisibility;
        operationText.setOperationText(string);
        title.setText(string);
        mAdapter.setCheckBoxVisibility(isCheckBoxVisibility);
        backButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        cancleButton.setVisibility(View.VISIBLE);
        devistion.setVisibility(View.VISIBLE);
        operationButton.setVisibility(View.VISIBLE);
        operationButton.setTextColor(color);
        operationButton.setText(string);
        deleteView.setVisibility(View.GONE);
        copyView.setVisibility(View.GONE);
        cutView.setVisibility(View.GONE);
        addView.setVisibility(View.GONE);
    }

    /**
     * Lists currentPath on the io thread and shows the result. Search and menu controls stay
     * disabled until the listing arrives. The title first shows the bare folder name, then the
     * name with its entry count.
     */
    public void loadData(String path){
        if(!currentPath.equals(rootPath)){
            bottomMenuView.setEnabled(false);
            searchButton.setEnabled(false);
        }
        searchButton.setEnabled(false);
        mAdapter.clearItem();
        // A swipe refresh already shows its own spinner, so the full-screen loading view is used
        // only for other loads.
        if(!isRefresh)
            loadView.setVisibility(View.VISIBLE);
        String name;
        if(currentPath.equals(rootPath)) {
            name = sdcardName;
        }else{
            name = currentPath.substring(currentPath.lastIndexOf("/")+1);
            if(name.length()>14)
                name = name.substring(0,14)+"...";
        }
        title.setText(name);

        subscription=Observable.just(currentPath).map(new Func1<String, Vector<FileInfo>>() {
            @Override
            public Vector<FileInfo> call(String s) {
                return DataManager.getFileInfoList(s, getApplicationContext());
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Vector<FileInfo>>() {
            @Override
            public void call(Vector<FileInfo> fileInfos) {
                if(!isRefresh)
                    loadView.setVisibility(View.GONE);
                // mFiles and the adapter now share the new vector, so later item positions refer
                // to this listing.
                mFiles=fileInfos;
                mAdapter.setItems(fileInfos);
                mRefreshLayout.setRefreshing(false);
                isRefresh=false;
                mRecyclerView.setEnabled(true);
                searchButton.setEnabled(true);
                bottomMenuView.setEnabled(true);
                // Re-enables the controls that were disabled before the load started, including
                // the list disabled by a swipe refresh.
                backButton.setEnabled(true);
                searchButton.setEnabled(true);


                String cancelTitle;
                if(currentPath.equals(rootPath)){

                    cancelTitle=sdcardName;
                }else{
                    String folderName=currentPath.substring(currentPath.lastIndexOf("/")+1);
                    if(folderName.length()>14){
                        folderName=folderName.substring(0,14)+"...";
                    }
                    cancelTitle=folderName;
                }
                // Same title rule as cancel(): root name or truncated folder name, followed by the
                // count of entries just listed.
                cancelTitle=cancelTitle+" ( "+mFiles.size()+" ) ";
                title.setText(cancelTitle);
            }
        });





    }
}
