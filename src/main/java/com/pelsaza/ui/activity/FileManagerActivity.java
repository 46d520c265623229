/*
 * Shows how much storage the device and its storage cards use, and sends taps on its tiles to
 * category browsers, a search screen, a cleaning screen and a card browser. onCreate binds the
 * views once through initControls, which registers the activity as both click and touch listener.
 * onStart calls initStorageInfo each time the screen becomes visible. That method starts a file
 * scan and three RxJava streams that read capacities on the io scheduler and update views on the
 * main thread. The totals stream shares isCleaned, usedStorage and isShow with cleanStorage, so a
 * pass after cleaning animates the ring and shows a one-time toast with the reclaimed size.
 */
package com.pelsaza.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsaza.common.PermissionUtils;
import com.pelsaza.data.DataManager;
import com.pelsaza.data.FileSize;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.viewGroup.MemoryText;
import com.pelsaza.ui.viewGroup.RoundProgressBar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileManagerActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private ImageButton backButton;
    private ImageButton searchButton;
    private TextView useSize;
    private TextView freeSize;
    private ImageButton musicButton;
    private ImageButton movieButton;
    private ImageButton documentButton;
    private ImageButton imageButton;
    private View musicView;
    private View movieView;
    private View documentView;
    private View imageView;
    private RoundProgressBar roundProgressBar;
    private MemoryText usedMemoryText;
    private MemoryText freeMemoryText;
    /**
     * Capacity array for primary external storage from DataManager.getDirectoryCapacity, read as
     * [0] = total and [1] = free; it is written on an io thread inside the first stream.
     */
    private long[] sdCardSpaces;
    private long[] exSDCardSpaces;
    private View SDCard;
    private TextView sdCardUse;
    private TextView sdCardTotal;
    private ProgressBar sdcardProgress;
    private View exSDCard;
    private TextView exsdCardUse;
    private TextView exsdCardTotal;
    private ProgressBar exsdcardProgress;
    /**
     * Written inside the io-thread map of the first stream and read by onClick, so it stays null
     * until that stream has run once.
     */
    private String sdcardPath;
    private String exsdcardPath;
    /**
     * Used bytes recorded by the totals stream while isCleaned is false; after cleaning it is the
     * "before" figure compared with the new used amount.
     */
    private long usedStorage;

    private boolean isCleaned = false;
    /**
     * Lets the cleaned-size toast appear once; the first after-cleaning pass clears it and nothing
     * in this class sets it back.
     */
    private boolean isShow = true;
    private long cleanedStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.pelsaza.R.layout.activity_file_manger);
        // Runs after setContentView because every findViewById in it needs the inflated layout.
        initControls();

    }

    @Override
    protected void onStart() {
        // Runs on every onStart, so coming back from a browser or the cleaning screen re-reads all
        // capacities and redraws the labels and ring.
        initStorageInfo();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Swaps a category icon to its pressed drawable on ACTION_DOWN and back on UP or CANCEL; both
     * the tile layout and its button map to the same icon, so touching either one highlights it.
     * Views with no case here, such as back, search and the card rows, are left unchanged.
     * Returning false leaves the event unconsumed, so the click listener still fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case com.pelsaza.R.id.music_layout:
            case com.pelsaza.R.id.music_module:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicButton.setImageDrawable(getResources().getDrawable(com.pelsaza.R.mipmap.music_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicButton.setImageDrawable(getResources().getDrawable(com.pelsaza.R.mipmap.music_normal));
                }
                break;
            case com.pelsaza.R.id.movie_layout:
            case com.pelsaza.R.id.movie_module:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    movieButton.setImageDrawable(getResources().getDrawable(com.pelsaza.R.mipmap.moive_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    movieButton.setImageDrawable(getResources().getDrawable(com.pelsaza.R.mipmap.moive_normal));
                }
                break;
            case com.pelsaza.R.id.document_layout:
            case com.pelsaza.R.id.document_module:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    documentButton.setImageDrawable(getResources().getDrawable(com.pelsaza.R.mipmap.document_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    documentButton.setImageDrawable(getResources().getDrawable(com.pelsaza.R.mipmap.document_normal));
                }
                break;
            case com.pelsaza.R.id.image_layout:
            case com.pelsaza.R.id.image_module:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imageButton.setImageDrawable(getResources().getDrawable(com.pelsaza.R.mipmap.image_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    imageButton.setImageDrawable(getResources().getDrawable(com.pelsaza.R.mipmap.image_normal));
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and only receives a target class and extras in the
        // matching case; ids with no case leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case com.pelsaza.R.id.filemanager_back:
                FileManagerActivity.this.finish();
                break;
            case com.pelsaza.R.id.search_button:
                intent.setClass(getBaseContext(), SearchActivity.class);
                startActivity(intent);
                break;
            case com.pelsaza.R.id.music_layout:
            case com.pelsaza.R.id.music_module:
                intent.setClass(getBaseContext(), MusicActivity.class);
                startActivity(intent);
                break;
            case com.pelsaza.R.id.movie_layout:
            case com.pelsaza.R.id.movie_module:
                intent.setClass(getBaseContext(), MovieActivity.class);
                startActivity(intent);
                break;
            case com.pelsaza.R.id.document_layout:
            case com.pelsaza.R.id.document_module:
                intent.setClass(getBaseContext(), DocumentActivity.class);
                startActivity(intent);
                break;
            case com.pelsaza.R.id.image_layout:
            case com.pelsaza.R.id.image_module:
                intent.setClass(getBaseContext(), ImageActivity.class);
                startActivity(intent);
                break;
            case com.pelsaza.R.id.clean_storage:
                intent.setClass(getApplicationContext(),CleanStorageActivity.class);
                startActivity(intent);
                break;
            case com.pelsaza.R.id.sdcard:
                // SDcardActivity receives the storage root through "path" and which volume it is
                // through "model".
                intent.putExtra("path", sdcardPath);
                intent.putExtra("model", "sdcard");
                intent.setClass(getBaseContext(), SDcardActivity.class);
                startActivity(intent);
                break;
            case com.pelsaza.R.id.exsdcard:
                // exsdcardPath is assigned by the external-card stream in initStorageInfo and
                // holds the last path that stream handled.
                intent.putExtra("path", exsdcardPath);
                intent.putExtra("model", "exsdcard");
                intent.setClass(getBaseContext(), SDcardActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Casts assume the layout declares these ids with these view types; a mismatch throws
     * ClassCastException here.
     */
    private void initControls() {
        backButton = (ImageButton) findViewById(com.pelsaza.R.id.filemanager_back);
        searchButton = (ImageButton) findViewById(com.pelsaza.R.id.search_button);
        useSize = (TextView) findViewById(com.pelsaza.R.id.use_size);
        freeSize = (TextView) findViewById(com.pelsaza.R.id.free_size);


        // The clean_storage id is the RoundProgressBar itself; tapping the ring opens
        // CleanStorageActivity through onClick.
        roundProgressBar = (RoundProgressBar) findViewById(com.pelsaza.R.id.clean_storage);


        imageView = findViewById(com.pelsaza.R.id.image_layout);
        musicView = findViewById(com.pelsaza.R.id.music_layout);
        movieView = findViewById(com.pelsaza.R.id.movie_layout);
        documentView = findViewById(com.pelsaza.R.id.document_layout);
        imageButton = (ImageButton) findViewById(com.pelsaza.R.id.image_module);
        musicButton = (ImageButton) findViewById(com.pelsaza.R.id.music_module);
        movieButton = (ImageButton) findViewById(com.pelsaza.R.id.movie_module);
        documentButton = (ImageButton) findViewById(com.pelsaza.R.id.document_module);

        SDCard = findViewById(com.pelsaza.R.id.sdcard);
        sdCardUse = (TextView) findViewById(com.pelsaza.R.id.sdcard_use);
        sdCardTotal = (TextView) findViewById(com.pelsaza.R.id.sdcard_total);
        sdcardProgress = (ProgressBar) findViewById(com.pelsaza.R.id.sdcard_progress);

        exSDCard = findViewById(com.pelsaza.R.id.exsdcard);
        exsdCardUse = (TextView) findViewById(com.pelsaza.R.id.exsdcard_use);
        exsdCardTotal = (TextView) findViewById(com.pelsaza.R.id.exsdcard_total);
        exsdcardProgress = (ProgressBar) findViewById(com.pelsaza.R.id.exsdcard_progress);


        usedMemoryText = (MemoryText) findViewById(com.pelsaza.R.id.used_storage);
        // MemoryText exposes color and text as public fields, which are set directly here before
        // the view is drawn.
        usedMemoryText.color = getResources().getColor(com.pelsaza.R.color.color_round_progress);
        usedMemoryText.text = getResources().getString(com.pelsaza.R.string.used_storage);
        freeMemoryText = (MemoryText) findViewById(com.pelsaza.R.id.free_storage);
        freeMemoryText.color = Color.WHITE;
        freeMemoryText.text = getResources().getString(com.pelsaza.R.string.free_storage);
        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setOnTouchListener(this);
        imageView.setOnClickListener(this);
        musicView.setOnClickListener(this);
        movieView.setOnClickListener(this);
        documentView.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        movieButton.setOnClickListener(this);
        documentButton.setOnClickListener(this);
        backButton.setOnTouchListener(this);
        imageView.setOnTouchListener(this);
        musicView.setOnTouchListener(this);
        movieView.setOnTouchListener(this);
        documentView.setOnTouchListener(this);
        imageButton.setOnTouchListener(this);
        musicButton.setOnTouchListener(this);
        movieButton.setOnTouchListener(this);
        documentButton.setOnTouchListener(this);

        roundProgressBar.setOnClickListener(this);

        SDCard.setOnClickListener(this);
        SDCard.setOnTouchListener(this);
        exSDCard.setOnClickListener(this);
        exSDCard.setOnTouchListener(this);
    }
    private void initStorageInfo() {
        //文件扫描
        Uri uri = PermissionUtils.getReadExternalFilesDirUri(this);
        // Starts a directory scan for the readable external files Uri; it is asynchronous and does
        // not hold up the capacity streams below.
        DataManager.scanDirAsync(getApplicationContext(),uri);

        // Primary external storage: subscribeOn moves the capacity read in map onto an io thread,
        // and observeOn brings the SDCard result back to the main thread for the views.
        Observable.just(Environment.getExternalStorageDirectory().getPath())
                .map(new Func1<String, SDCard>() {
                    @Override
                    public SDCard call(String s) {
                        sdcardPath = s;
                        sdCardSpaces = DataManager.getDirectoryCapacity(s);
                        // SDCard takes (free, total), so [1] and [0] are swapped here; for
                        // example, total 64 GB and free 16 GB give a progress of 75.
                        return new SDCard(sdCardSpaces[1],sdCardSpaces[0]);
                    }
                   }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SDCard>() {
                        @Override
                        public void call(SDCard sdCard) {
                            sdCardUse.setText(sdCard.getUsedSpaceStr()+"/");
                            sdCardTotal.setText(sdCard.getTotalSpaceStr());
                            sdcardProgress.setProgress(sdCard.getProgress());
                        }
                    });
        // Observable.from emits each path in the list; every emission overwrites exsdcardPath and
        // exSDCardSpaces and rewrites the same views, so the last path wins. An empty list emits
        // nothing, and the card row keeps the visibility set by the layout.
        Observable.from(DataManager.getExtSDCardPath())
                .map(new Func1<String, SDCard>() {
                    @Override
                    public SDCard call(String s) {
                        exsdcardPath = s;
                        exSDCardSpaces = DataManager.getDirectoryCapacity(s);
                        return new SDCard(exSDCardSpaces[1],exSDCardSpaces[0]);
                    }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SDCard>() {
                    @Override
                    public void call(SDCard sdCard) {
                        exsdCardUse.setText(sdCard.getUsedSpaceStr()+"/");
                        exsdCardTotal.setText(sdCard.getTotalSpaceStr());
                        exsdcardProgress.setProgress(sdCard.getProgress());
                        // The card row is made visible only from inside this subscriber, so it
                        // appears only after at least one extra path was measured.
                        if(DataManager.getExtSDCardPath()!=null)
                            exSDCard.setVisibility(View.VISIBLE);
                    }
                });
        // The emitted root path is not used; the stream exists to build Space on an io thread,
        // because its constructor does blocking capacity queries.
        Observable.just(Environment.getRootDirectory().getPath())
                .map(new Func1<String, Space>() {
                    @Override
                    public Space call(String s) {
                        return new Space();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Space>() {
                    @Override
                    public void call(Space space) {

                        String usedSizeStr = FileSize.formatFileSize(space.getTotalSpace()-space.getFreeSpace());
                        String freeSizeStr = FileSize.formatFileSize(space.getFreeSpace());

                        // Splits the formatted size into number and two-character unit, for
                        // example "12.5GB" becomes "12.5" and "GB", so the two parts can be styled
                        // separately.
                        String usedSizeStrBack = usedSizeStr.substring(0,usedSizeStr.length()-2);
                        String usedSizeStrUnit = usedSizeStr.substring(usedSizeStr.length()-2,usedSizeStr.length());
                        SpannableString usedBack = new SpannableString(usedSizeStrBack);
                        SpannableString usedUnit = new SpannableString(usedSizeStrUnit);
                        // The unit span size is textSize/2 + textSize/3 with integer division; a
                        // 48 px label gives 24 + 16 = 40 px. freeSize's size is used for both
                        // labels.
                        usedUnit.setSpan(new AbsoluteSizeSpan((int)freeSize.getTextSize()/2+(int)freeSize.getTextSize()/3), 0, usedSizeStrUnit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Only the numeric part of the used size gets the ring color; the smaller
                        // unit keeps the label's default color.
                        usedBack.setSpan(new ForegroundColorSpan(getResources().getColor(com.pelsaza.R.color.color_round_progress)), 0, usedSizeStrBack.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        useSize.setText(usedBack);
                        useSize.append(usedUnit);

                        String freeSizeStrBack = freeSizeStr.substring(0,freeSizeStr.length()-2);
                        String freeSizeStrUnit = freeSizeStr.substring(freeSizeStr.length()-2,freeSizeStr.length());
                        SpannableString freeUnit = new SpannableString(freeSizeStrUnit);
                        freeUnit.setSpan(new AbsoluteSizeSpan((int)freeSize.getTextSize()/2+(int)freeSize.getTextSize()/3), 0, freeSizeStrUnit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        freeSize.setText(freeSizeStrBack);
                        freeSize.append(freeUnit);

                        // The ring is fed raw byte counts, used against total, and invalidate asks
                        // for a redraw with the new values.
                        roundProgressBar.mProgress = space.getTotalSpace()-space.getFreeSpace();
                        roundProgressBar.mTotalProgress = space.getTotalSpace();
                        roundProgressBar.invalidate();
                        // The first pass only records the baseline. After cleaning, each step is
                        // one twentieth of the before and after used amounts, for example 40 GB
                        // and 30 GB give 2 GB and 1.5 GB.
                        if(!isCleaned) {
                            usedStorage = (space.getTotalSpace() - space.getFreeSpace());
                        } else {
                            roundProgressBar.isCleanBegin = true;
                            roundProgressBar.dropStep = (usedStorage/20);
                            roundProgressBar.riseStep = ((space.getTotalSpace()-space.getFreeSpace())/20);
                            roundProgressBar.invalidate();
                            if(isShow) {
                                isShow = false;
                                // The reclaimed amount is the baseline minus the current used
                                // bytes, for example 40 GB − 30 GB = 10 GB, and it is formatted
                                // into the toast.
                                String cleanSize = FileSize.formatFileSize(usedStorage - (space.getTotalSpace() - space.getFreeSpace()));
                                Toast mToast = Toast.makeText(FileManagerActivity.this, "Cleaned" + cleanSize, Toast.LENGTH_SHORT);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                            }
                        }
                    }
                });

    }

    /**
     * Runs DataManager.cleanStorage on an io thread; map returns null, which RxJava 1 passes on as
     * an item, so the main-thread subscriber still runs once cleaning finishes.
     */
    private void cleanStorage(){
        Observable.just("").map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        DataManager.cleanStorage(getApplicationContext());
                        return null;
                    }
                })
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // isCleaned must be set before initStorageInfo so that the totals stream
                        // takes the after-cleaning branch instead of overwriting the baseline.
                        isCleaned = true;
                        initStorageInfo();
                        // Sets the ring's clean flag and redraws at once, before the new totals
                        // from initStorageInfo arrive.
                        roundProgressBar.isCleanBegin = true;
                        roundProgressBar.invalidate();
                    }
        });
    }

    /**
     * Combined capacity of the system root, primary external storage and, when one is listed, the
     * first extra card. Worked example: 4/1, 60/20 and 32/10 GB (total/free) give totalSpace 96
     * and freeSpace 31, so 65 GB are used.
     */
    class Space {
        private long totalSpace;
        private long freeSpace;
        private long[] systemSpaces;
        private long[] primarySpaces;
        private long[] cardSpaces;
        public Space() {
            // Each array is read as [0] = total and [1] = free.
            systemSpaces = DataManager.getDirectoryCapacity(Environment.getRootDirectory().getPath());
            primarySpaces = DataManager.getDirectoryCapacity(Environment.getExternalStorageDirectory().getPath());

            // Only the first entry of the extra-card list is counted; any further cards are left
            // out of the totals.
            if(DataManager.getExtSDCardPath().size()!=0) {
                cardSpaces = DataManager.getDirectoryCapacity(DataManager.getExtSDCardPath().get(0));
                freeSpace = systemSpaces[1] + primarySpaces[1] + cardSpaces[1];
                totalSpace = systemSpaces[0] + primarySpaces[0] + cardSpaces[0];
            } else {
                freeSpace = systemSpaces[1] + primarySpaces[1];
                totalSpace = systemSpaces[0] + primarySpaces[0];
            }
        }

        public long getTotalSpace() {
            return totalSpace;
        }
        public long getFreeSpace() {
            return freeSpace;
        }

    }

    /**
     * Free and total bytes for one volume; the constructor takes free first, then total.
     */
    class SDCard {
        private long freeSpace;
        private long totalSpace;
        public SDCard(long freeSpace, long totalSpace) {
            this.freeSpace = freeSpace;
            this.totalSpace = totalSpace;
        }

        public long getFreeSpace() {
            return freeSpace;
        }

        public void setFreeSpace(long freeSpace) {
            this.freeSpace = freeSpace;
        }

        public long getTotalSpace() {
            return totalSpace;
        }

        public void setTotalSpace(long totalSpace) {
            this.totalSpace = totalSpace;
        }
        public int getProgress() {
            // Computed in float and truncated toward zero; total 64 and free 16 give 75. If total
            // is 0, 0/0 is NaN, and casting NaN to int yields 0.
            return (int)((float)(totalSpace-freeSpace)/(float)totalSpace * 100);
        }
        public String getUsedSpaceStr() {
            return FileSize.formatFileSize(totalSpace-freeSpace);
        }

        public String getTotalSpaceStr() {
            return FileSize.formatFileSize(totalSpace);
        }
    }

}
