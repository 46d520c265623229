/*
 * Shows the image folders on storage as a list, then the images of a tapped folder in a
 * four-column grid, and lets the user check images to copy or delete them. Each start scans
 * primary external storage and rebuilds the folder list on an io thread; a folder tap loads that
 * folder's images into fileList and the grid adapter. The delete and copy buttons switch on select
 * mode, taps fill selectFiles, and the operation button hands the chosen action to runOperation,
 * which counts results on the main thread against a progress bar. The title string tells the
 * folder-list screen from the grid screen, and cancel, onBackPressed and loadImage read the name
 * of the tapped folder.
 */
package com.pelsaza.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import android.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsaza.R;
import com.pelsaza.data.DataManager;
import com.pelsaza.data.FileSize;
import com.pelsaza.data.ImageData;
import com.pelsaza.data.MyMediaScanner;
import com.pelsaza.databinding.ActivityImageBinding;
import com.pelsaza.model.ImageBean;
import com.pelsaza.model.ImageInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.ImageFolderAdapter;
import com.pelsaza.ui.adapter.ImageGallaryAdapter;
import com.pelsaza.ui.viewGroup.OperationText;
import com.pelsaza.ui.viewGroup.WrapContentLinearLayoutManager;
import com.pelsaza.viewModel.ImageViewModel;

import java.io.File;
import java.util.Vector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener
{
    /**
     * Mirrors whether every item in fileList is checked: the select_all click flips it, each tap
     * in select mode recomputes it, and cancel and both finished operations set it back to false.
     */
    private  boolean isSelectAll = false;                                          //是否全选

    private CheckBox           selectAllButton;                                   //全选按钮

    private  View              deleteView,copyView;                               //删除，复制 布局的View

    private  Button            deleteCancelButton,deleteOkButton;                 //删除提示框确认，取消按钮

    private  Dialog            deleteDialog;                                      //删除提示框

    /**
     * Holds the same ImageInfo instances that sit in fileList, not copies, which lets the delete
     * result find each one with fileList.indexOf; selectAll rebuilds it and each tap in select
     * mode adds or removes one item.
     */
    private  Vector<ImageInfo> selectFiles = new Vector<>();                      //用于存储选中的文件list

    /**
     * The list the grid adapter was built with; loadImage replaces it together with
     * mAdapter.setItems, so a position from a grid tap indexes the list on screen.
     */
    private  Vector<ImageInfo> fileList = new Vector<>();

    private  ImageGallaryAdapter mAdapter;

    private  RecyclerView      mRecyclerView,mFolderRecyclerView;

    private  ImageButton       copyButton,deleteButton,backButton,cancelButton;   //操作按钮

    private  ImageFolderAdapter mFolderAdapter;

    private  Button operationButton,cancleButton;

    private ImageViewModel viewModel;

    private Dialog progressDialog;

    private ProgressBar operationProgressBar;

    private OperationText operationText;

    private View operationView;

    /**
     * Counts copy or delete results as they reach the main thread; a run is finished when it
     * equals the progress bar max that runOperation set to selectFiles.size(), e.g. with three
     * selected the third result makes 3 == 3.
     */
    private int currentProgress = 0;

    /**
     * Every image load and operation stores its chain here and overwrites the previous one, so
     * unsubscribing this field stops only the most recently started chain. The folder list
     * reload, which ends whenever its media scan does, keeps out of it.
     */
    private Subscription subscription;

    private Button progressCancelButton;

    /**
     * Set by a folder tap; cancel, onBackPressed and loadImage read its name to build the title.
     */
    private ImageBean folder;

    private int i = 0,j = 0;

    private  Vector<ImageBean> list = new Vector<>();

    private  Vector<ImageBean> folderList = new Vector<>();

    private String currentDirectory;

    /**
     * Image loads, copies and deletes in this activity all go through this one instance.
     */
    private ImageData imageData = new ImageData();

    /**
     * Target folder name for copies and the folder argument for deletes, set by the same tap that
     * sets folder.
     */
    private String folderName;

    private View topMenu;

    private View bottomMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set here before init, because init looks up its views with
        // findViewById.
        ActivityImageBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_image);
        viewModel  = new ImageViewModel(true,false,false,false);
        binding.setViewModel(viewModel);
        // Other code compares the title with this same string to decide whether the folder list or
        // a folder's grid is showing.
        viewModel.setTitle(getResources().getString(R.string.image));
        init();
    }

    @Override
    protected void onStart()
    {
        // Each start rescans storage and reloads the folder list; if a folder's grid was open, its
        // images are then loaded again.
        super.onStart();
        loadImageDirectoryInfo();
        if (!viewModel.getTitle().equals(getResources().getString(R.string.image)))
        {
            mAdapter.clearItem();
            // Emits the folder's images one at a time and adds each to the adapter with a full
            // refresh, rather than replacing fileList as loadImage does; the chain is kept in
            // subscription so a back press can stop it.
            subscription = Observable.just(folder.getFolderName()).map(new Func1<String, Vector<ImageInfo>>()
            {
                @Override
                public Vector<ImageInfo> call(String folderName)
                {
                    return imageData.getImageList(folderName);
                }
            }).flatMap(new Func1<Vector<ImageInfo>, Observable<ImageInfo>>()
            {
                @Override
                public Observable<ImageInfo> call(Vector<ImageInfo> images)
                {
                    return Observable.from(images);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ImageInfo>()
            {
                @Override
                public void call(ImageInfo image)
                {
                    mAdapter.addItem(image);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onBackPressed()
    {
        // Stops the latest load or operation chain before the screen changes, so results no longer
        // reach an adapter that is being cleared.
        if (subscription != null && !subscription.isUnsubscribed())
        {
            subscription.unsubscribe();
        }
        // Three cases: outside select mode on the folder list the activity finishes; outside
        // select mode on a grid it returns to the folder list; in select mode it only leaves
        // select mode.
        if (!mAdapter.isCheckVisibility)
        {
            if (viewModel.getTitle().equals(getResources().getString(R.string.image)))
            {
                finish();
            }
            else
            {
                // Hides the grid and shows the folder list again; the folder list is not reloaded
                // here.
                mAdapter.clearItem();
                viewModel.setIsDirectoryVisibility(true);
                viewModel.setIsOperationVisibility(false);
                viewModel.setGridViewVisibility(false);
                viewModel.setTitle(getResources().getString(R.string.image));
            }
        }
        else
        {

            // Same steps as cancel().
            viewModel.setTitle(folder.getFolderName()+" ("+fileList.size()+")");
            mAdapter.setCheckVisibility(false);
            viewModel.setIsSelectAllVisibility(false);
            viewModel.setIsOperationVisibility(true);
            operationView.setVisibility(View.GONE);
            isSelectAll = false;
            operationText.setOperationSum(0);
            selectAll(false);
            backButton.setVisibility(View.VISIBLE);
            selectFiles.clear();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (v.getId())
        {
            case R.id.delete:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pressed));
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    deleteButton.setImageDrawable(getResources().getDrawable(R.mipmap.delete_normal));
                }
                break;
            case  R.id.copy:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_pressed));
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    copyButton.setImageDrawable(getResources().getDrawable(R.mipmap.copy_normal));
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        // Routes every view registered in init by its id; delete and copy each have a layout id
        // and a button id that share a case.
        switch ((v.getId()))
        {
            case  R.id.search:
                Intent intent = new Intent();
                intent.setClass(getBaseContext(),SearchActivity.class);
                startActivity(intent);
                break;
            case  R.id.select_all:

                // Flips from the current state, so a second tap on the box unchecks everything;
                // selectAll rebuilds selectFiles to match.
                isSelectAll = !isSelectAll;
                selectAll(isSelectAll);

                break;
            case  R.id.delete:
            case  R.id.deletebutton:
                // Turns on select mode; mAdapter.isCheckVisibility is the flag that back presses
                // and grid taps test to know they are in it.
                mAdapter.setCheckVisibility(true);
                viewModel.setIsSelectAllVisibility(true);
                viewModel.setIsOperationVisibility(false);
                viewModel.setTitle(getResources().getString(R.string.delete));
                operationView.setVisibility(View.VISIBLE);
                // This text is what runOperation() later compares with the delete and copy
                // resources, so both sides must use the same string resources.
                operationText.setOperationText(getResources().getString(R.string.delete));
                viewModel.setOperateText(operationText.getOperationText());
                // Delete shows its action text in this colour, while copy uses white.
                viewModel.setOperationColor(Color.rgb(244, 133, 127));
                backButton.setVisibility(View.GONE);
                break;
            case  R.id.copy:
            case  R.id.copybutton:
                mAdapter.setCheckVisibility(true);
                viewModel.setIsSelectAllVisibility(true);
                viewModel.setIsOperationVisibility(false);
                operationView.setVisibility(View.VISIBLE);
                viewModel.setTitle(getResources().getString(R.string.copy));
                operationText.setOperationText(getResources().getString(R.string.copy));
                viewModel.setOperateText(operationText.getOperationText());
                viewModel.setOperationColor(Color.WHITE);
                backButton.setVisibility(View.GONE);
                break;
            case R.id.cancel:
            case R.id.cancle:
                cancel();
                break;

            case R.id.operation:
                // getOperationStr carries the delete or copy label set when select mode began, and
                // runOperation chooses its branch by comparing it with those resources.
                runOperation(operationText.getOperationStr());
                break;
            case R.id.back:
                // Same screen switch as the back press outside select mode, except that no running
                // chain is stopped first.
                if (viewModel.getTitle().equals(getResources().getString(R.string.image)))
                {
                    finish();
                }
                else
                {
                    mAdapter.clearItem();

                    viewModel.setIsDirectoryVisibility(true);
                    viewModel.setIsOperationVisibility(false);
                    viewModel.setGridViewVisibility(false);
                    viewModel.setTitle(getResources().getString(R.string.image));
                }
                break;
        }
    }

    /**
     * Leaves select mode and restores the grid title from the folder name and fileList size, e.g.
     * a folder named Camera holding 12 images gives "Camera (12)"; selectAll(false) unchecks every
     * image and resets the count shown on the operation button.
     */
    private void cancel()
    {
        viewModel.setTitle(folder.getFolderName()+" ("+fileList.size()+")");
        mAdapter.setCheckVisibility(false);
        viewModel.setIsSelectAllVisibility(false);
        viewModel.setIsOperationVisibility(true);
        operationView.setVisibility(View.GONE);
        isSelectAll = false;
        operationText.setOperationSum(0);
        selectAll(false);
        backButton.setVisibility(View.VISIBLE);
        selectFiles.clear();
    }

    /**
     * 执行复制或者删除操作
     * @param str
     */
    public void runOperation(String str)
    {
        // The max is taken from the selection before any branch, and each finished copy or delete
        // counts toward it.
        operationProgressBar.setMax(selectFiles.size());
        currentProgress = 0;
        operationProgressBar.setProgress(currentProgress);

        // For delete only the confirm dialog opens here; the files are removed from the delete_ok
        // button's listener in init.
        if (str.equals(getResources().getString(R.string.delete)))
        {
            if (selectFiles.isEmpty())
            {
                Toast toast = Toast.makeText(this,getResources().getString(R.string.select_hint),Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL,0,0);
                toast.show();

            }
            else deleteDialog.show();
        }
        else if (str.equals(getResources().getString(R.string.copy)))
        {
            if (selectFiles.isEmpty())
            {
                Toast toast =Toast.makeText(this,getResources().getString(R.string.select_hint),Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL,0,0);
                toast.show();
            }
            else
            {
                // Copy runs in two stages: sizes are summed on an io thread, then the main thread
                // compares the total with free space before copying anything.
                progressDialog.show();
                // A cancel raises this flag whether or not a copy was running to take it, so each
                // copy clears it before it starts.
                ImageData.isCancel = false;

                // The empty string only starts the chain; its value is not used.
                subscription = Observable.just("").map(new Func1<String, Long>()
                {
                    @Override
                    public Long call(String s)
                    {
                        long currentStorage = 0;

                        // Adds up FileSize.getSize over every selected path; the total is compared
                        // with getUsableSpace, which counts bytes.
                        for (ImageInfo imageInfo:selectFiles)
                        {

                            currentStorage += FileSize.getSize(imageInfo.getPath());
                        }

                        return currentStorage;
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>()
                {
                    @Override
                    public void call(Long value)
                    {
                        // Free space is measured on the file system that holds the first selected
                        // file; the selection is not empty here, because that case returned a
                        // toast above.
                        if (value > new File(selectFiles.get(0).getPath()).getUsableSpace())
                        {
                            progressDialog.dismiss();
                            Toast toast =Toast.makeText(ImageActivity.this,getResources().getString(R.string.storage_hint),Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL,0,0);
                            toast.show();

                            // The selection is emptied and its items unchecked here; select
                            // mode stays on.
                            isSelectAll = false;
                            selectAll(false);

                        }
                        else
                        {
                            // Copies each selected file on an io thread and reassigns
                            // subscription, so the progress cancel button stops this chain and not
                            // the size check that has already ended.
                            subscription = Observable.from(selectFiles).map(new Func1<ImageInfo,ImageInfo>()
                            {
                                @Override
                                public ImageInfo call(ImageInfo imageInfo)
                                {
                                    // A copy that throws leaves null, which is still emitted so
                                    // the progress count can reach its max.
                                    ImageInfo newImg = null;
                                    try
                                    {
                                        newImg = imageData.copyFiles(new File(imageInfo.getPath()),folderName,getApplicationContext());
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    return newImg;
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ImageInfo>()
                            {
                                @Override
                                public void call(ImageInfo newImg)
                                {
                                    // Only successful copies are added to the grid, but every
                                    // result moves the progress bar.
                                    if (newImg != null)
                                        mAdapter.addItem(newImg);
                                    currentProgress++;
                                    operationProgressBar.setProgress(currentProgress);

                                    // After the last result the activity leaves select mode,
                                    // rebuilds the folder list, rescans storage and reloads the
                                    // target folder so the grid and counts include the new files.
                                    if (currentProgress == operationProgressBar.getMax())
                                    {
                                        progressDialog.dismiss();

                                        mAdapter.setCheckVisibility(false);
                                        viewModel.setIsSelectAllVisibility(false);
                                        viewModel.setIsOperationVisibility(true);
                                        operationView.setVisibility(View.GONE);
                                        // fileList.size() here is the count before the reload; the
                                        // loadImage callback below sets the title again with the
                                        // reloaded count.
                                        viewModel.setTitle(folderName+" ("+fileList.size()+")");
                                        isSelectAll = false;

                                        selectAll(false);
                                        backButton.setVisibility(View.VISIBLE);
                                        folderList = imageData.subGroupOfImage();
                                        mFolderAdapter.setItems(folderList);
                                        mFolderAdapter.notifyDataSetChanged();
                                        loadImageDirectoryInfo();
                                        loadImage(folderName);
                                    }

                                }
                            });
                        }
                    }
                });

            }
        }
    }

    /**
     * Finds the views, registers this activity as click and touch listener, builds the progress
     * and delete dialogs, and sets up both recycler views; onCreate calls it once after the layout
     * is set.
     */
    public void init()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        backButton = (ImageButton)findViewById(R.id.back);
        cancelButton = (ImageButton)findViewById(R.id.cancel);
        selectAllButton = (CheckBox)findViewById(R.id.select_all);
        deleteView = findViewById(R.id.delete);
        copyView = findViewById(R.id.copy);
        deleteButton = (ImageButton) findViewById(R.id.deletebutton);
        copyButton = (ImageButton)findViewById(R.id.copybutton);
        operationView = findViewById(R.id.operation_view);
        cancleButton = (Button)findViewById(R.id.cancle);
        operationButton = (Button)findViewById(R.id.operation);
        inflater.inflate(R.layout.progress_dialog,null);
        mFolderRecyclerView = (RecyclerView)findViewById(R.id.folder_recyclerview);

        backButton.setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        deleteView.setOnTouchListener(this);
        copyButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
        copyView.setOnTouchListener(this);
        operationView.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        // Starts with an empty label and a selected count of zero; the delete and copy clicks set
        // the label.
        operationText = new OperationText("",0);
        progressDialog = new Dialog(this,R.style.aboutDialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        // Not cancelable, so the back key leaves it open; only the progress_cancel button or the
        // end of a run dismisses it.
        progressDialog.setCancelable(false);
        operationProgressBar = (ProgressBar) progressDialog.findViewById(R.id.progress);
        progressCancelButton = (Button)progressDialog.findViewById(R.id.progress_cancel);
        // Stops whichever chain subscription holds, raises ImageData.isCancel, reloads the folder
        // list and the current folder, and leaves select mode.
        progressCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!subscription.isUnsubscribed())
                {
                    subscription.unsubscribe();
                }

                progressDialog.dismiss();
                folderList = imageData.subGroupOfImage();
                mFolderAdapter.setItems(folderList);
                mAdapter.notifyDataSetChanged();
                ImageData.isCancel = true;
                loadImageDirectoryInfo();
                loadImage(folderName);
                cancel();
            }
        });

        // The folder list scrolls vertically.
        mFolderRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mFolderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mFolderAdapter = new ImageFolderAdapter(getApplicationContext(),mFolderRecyclerView,folderList);
        mFolderRecyclerView.setAdapter(mFolderAdapter);
        mFolderAdapter.notifyDataSetChanged();
        mFolderAdapter.setOnItemClickLitener(new ImageFolderAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // folderList is replaced at the same moment as the adapter's items, so this
                // position picks the folder that was tapped.
                folder = folderList.get(position);
                mFolderRecyclerView.setVisibility(View.GONE);
                // loadImage gets the name directly because folderName is only assigned on the next
                // line; the title shows the folder bean's count until the load callback sets it
                // from fileList.
                loadImage(folder.getFolderName());
                folderName = folder.getFolderName();
                viewModel.setTitle(folder.getFolderName()+" ("+folder.getImageCounts()+")");
            }

            @Override
            public void onItemLongClick(View view, int position)
            {

            }
        });
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // Four images per row; the decoration below adds 20 pixels of spacing around each one.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new ImageGallaryAdapter(this,mRecyclerView,fileList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new ImageGallaryAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Outside select mode a tap opens the image; in select mode it flips the check,
                // redraws that one item and keeps selectFiles and the shown count in step.
                if (!mAdapter.isCheckVisibility)
                {
                    DataManager.openFile(new File(fileList.get(position).getPath()),getApplicationContext());
                }
                else
                {
                    ImageInfo item = fileList.get(position);
                    item.setChecked(!item.getIsChecked());
                    mAdapter.updateItem(item,position);
                    if (item.getIsChecked())
                    {
                        selectFiles.add(item);
                    }
                    else
                    {
                        // Removes the same instance that was added when the item was checked.
                        selectFiles.remove(item);
                    }
                    operationText.setOperationSum(selectFiles.size());
                    viewModel.setOperateText(operationText.getOperationText());

                    // The select-all box is checked only when every file is selected, e.g. 5 of 5
                    // gives true and unchecking one gives 4 of 5, so false.
                    if (selectFiles.size() == fileList.size())
                        isSelectAll = true;
                    else
                        isSelectAll = false;
                    viewModel.setSelectAll(isSelectAll);
                }
            }

            @Override
            public void onItemLongClick(View view, int position)
            {

            }
        });

        deleteDialog = new Dialog(this,R.style.aboutDialog);
        deleteDialog.setContentView(R.layout.delete_dialog);
        deleteDialog.setCancelable(false);
        deleteCancelButton = (Button)deleteDialog.findViewById(R.id.delete_cancel);
        deleteOkButton = (Button)deleteDialog.findViewById(R.id.delete_ok);

        // Closes the dialogs and leaves select mode without deleting anything.
        deleteCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                progressDialog.dismiss();
                deleteDialog.dismiss();
                cancel();
            }
        });

        deleteOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                progressDialog.show();
                deleteDialog.dismiss();

                // Deletes each selected file on an io thread; a successful deleteFiles returns the
                // item and a failed one returns null, and both count toward progress.
                subscription = Observable.from(selectFiles).map(new Func1<ImageInfo,ImageInfo>()
                {
                    @Override
                    public ImageInfo call(ImageInfo imageInfo)
                    {
                        if (imageData.deleteFiles(getApplicationContext(),folderName,imageInfo.getPath())) return imageInfo;
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ImageInfo>()
                {
                    @Override
                    public void call(ImageInfo deleteImg)
                    {
                        // Finds the grid position by the item's place in fileList, which works
                        // because selectFiles holds the same instances.
                        if (deleteImg != null)
                            mAdapter.removeItem(fileList.indexOf(deleteImg));

                        currentProgress++;
                        operationProgressBar.setProgress(currentProgress);

                        // Unlike copy, the finish neither rescans storage nor reloads the folder,
                        // because the grid was updated item by item as deletions arrived.
                        if (currentProgress == operationProgressBar.getMax())
                        {
                            progressDialog.dismiss();
                            mAdapter.setCheckVisibility(false);
                            viewModel.setIsSelectAllVisibility(false);
                            viewModel.setIsOperationVisibility(true);
                            operationView.setVisibility(View.GONE);
                            viewModel.setTitle(folderName+" ("+fileList.size()+")");
                            isSelectAll = false;
                            selectAll(false);
                            selectFiles.clear();
                            backButton.setVisibility(View.VISIBLE);
                            folderList = imageData.subGroupOfImage();
                            mFolderAdapter.setItems(folderList);
                            mAdapter.notifyDataSetChanged();


                        }
                    }
                });

            }
        });
    }

    /**
     * 加载所有图片文件夹的信息
     */
    public void loadImageDirectoryInfo()
    {
        // Only paths[0], the primary external storage root, is handed to the scanner below.
        String [] paths = new String[2];

        paths[0] = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (DataManager.getExtSDCardPath().size() != 0)
        {
            paths[1] = DataManager.getExtSDCardPath().get(0);
        }

        new MyMediaScanner(this,paths[0],new MyMediaScanner.ScanListener()
        {
            @Override
            public void onScanFinish()
            {
                // Runs after the media scan ends; getImages fills imageData before subGroupOfImage
                // groups the images into folders, both on an io thread.
                Observable.just("").map(new Func1<String,Vector<ImageBean>>()
                {
                    @Override
                    public Vector<ImageBean> call(String s)
                    {
                        imageData.getImages(getApplicationContext());

                        return imageData.subGroupOfImage();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Vector<ImageBean>>()
                {
                    @Override
                    public void call(Vector<ImageBean> listBean)
                    {
                        // folderList changes with the adapter, so a tap's position indexes the
                        // list on screen.
                        folderList = listBean;
                        mFolderAdapter.setItems(listBean);
                    }
                });

            }
        });
    }

    /**
     * 加载对应文件夹的图片
     * @param folderName 文件夹名字
     */
    public void loadImage(String folderName)
    {
        // Switches from the folder list to the grid and clears it before the io query returns, so
        // items from the previous folder are not left showing.
        viewModel.setIsDirectoryVisibility(false);
        viewModel.setIsOperationVisibility(true);
        viewModel.setGridViewVisibility(true);
        mAdapter.clearItem();
        subscription = Observable.just(folderName).map(new Func1<String, Vector<ImageInfo>>()
        {
            @Override
            public Vector<ImageInfo> call(String folderName)
            {
                return imageData.getImageList(folderName);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Vector<ImageInfo>>()
        {
            @Override
            public void call(Vector<ImageInfo> list)
            {
                // The adapter and fileList take the same new list, so taps, selectAll and delete
                // lookups all see what is on screen.
                mAdapter.setItems(list);
                fileList = list;

                mAdapter.notifyDataSetChanged();

                // The title is built from the folder field rather than the parameter, so folder
                // must be set before this callback runs.
                viewModel.setTitle(folder.getFolderName()+" ("+fileList.size()+")");
            }
        });
    }

    public void selectAll(boolean flag)
    {


        // Clears first and then adds back every item checked by the flag, e.g. with 4 images and
        // true it ends holding 4 and the button shows 4; with false it ends empty.
        selectFiles.clear();
        viewModel.setSelectAll(flag);

        for (ImageInfo imageInfo:fileList)
        {
            // Null entries are skipped and logged, so they are never added to the selection.
            if (imageInfo != null)
            {
                imageInfo.setChecked(flag);
                if (imageInfo.getIsChecked())selectFiles.add(imageInfo);
            }
            else
            {
                Log.i("---------------", "WTF");
            }
        }

        // A full refresh is used because every check box in the grid may have changed.
        mAdapter.notifyDataSetChanged();
        operationText.setOperationSum(selectFiles.size());
        viewModel.setOperateText(operationText.getOperationText());
    }

    /**
     * 自定义RecyclerView列表中每一项的item布局间距
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration
    {
        private int space;

        public SpacesItemDecoration(int space)
        {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first row to avoid double space between rows
            if(parent.getChildAdapterPosition(view) < ((GridLayoutManager) parent.getLayoutManager()).getSpanCount())
            {
                outRect.top = space;
            }
        }
    }
}
