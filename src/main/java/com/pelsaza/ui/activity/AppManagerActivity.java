/*
 * Lists the installed apps and lets the user stop running apps or uninstall apps, one by one or in
 * bulk. onStart calls loadData, which builds the list on an io thread and hands it to the adapter
 * on the main thread. The stop and uninstall buttons call beginOperation, which turns on one of
 * two checkbox modes. Row taps and selectAll keep selectApps and isSelectAll in step with the
 * checkboxes, the operation button applies the chosen action, and cancel returns to browse mode. A
 * package-removed receiver, registered in onCreate and unregistered in onDestroy, drops
 * uninstalled apps from the list.
 */
package com.pelsaza.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import android.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelsaza.R;
import com.pelsaza.data.AppData;
import com.pelsaza.databinding.ActivityAppManagerBinding;
import com.pelsaza.model.AppInfo;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.adapter.AppAdapter;
import com.pelsaza.ui.viewGroup.DividerItemDecoration;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.ui.viewGroup.OperationText;
import com.pelsaza.viewModel.AppViewModel;

import java.util.Vector;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppManagerActivity extends BaseActivity implements View.OnClickListener , View.OnTouchListener {

    /**
     * Apps shown in the list; loadData replaces it with a fresh vector, and positions from adapter
     * callbacks index into it.
     */
    private Vector<AppInfo> appList = new Vector<>();
    /**
     * Apps currently checked; each add or remove here matches a checkbox toggle, and selectAll
     * rebuilds it from scratch.
     */
    private Vector<AppInfo> selectApps = new Vector<>();
    private boolean isRefresh = false;
    private UninstallReceiver mUninstallReceiver;
    private Button stopButton;
    private Button uninstallButton;
    private Button cancleButton;
    private Button operationButton;
    private TextView appName;
    private CheckBox selectAllButton;
    private ImageView appImage;
    private TextView appVersion;
    private TextView appMemory;
    private TextView appSize;
    private TextView appModify;
    private ImageButton backButton;
    private ImageButton cancelButton;
    private Dialog appInfoDialog;
    private View operateView;
    private Button okButton;
    private View loadView;
    private GifView gifView;
    private boolean isSelectAll;
    private RecyclerView mRecyclerView;
    private AppAdapter mAdapter;
    private android.app.AlertDialog.Builder builder;
    /**
     * Only the most recent Rx job is kept here, and that is the one cancelled in onDestroy.
     */
    private Subscription subscription;
    /**
     * Position of the row last long-pressed, whose details the info dialog shows.
     */
    private int pos;
    private SwipeRefreshLayout mRefreshLayout;
    private OperationText operationText;
    private AppViewModel viewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityAppManagerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_app_manager);
        viewModel = new AppViewModel(false, false, false, false);
        binding.setViewModel(viewModel);
        viewModel.setTitle(getResources().getString(R.string.app_management));

        stopButton = findViewById(R.id.stop);
        uninstallButton = findViewById(R.id.uninstall);
        operateView = findViewById(R.id.operation_view);
        cancleButton = findViewById(R.id.cancle);
        operationButton = findViewById(R.id.operation);
        selectAllButton = findViewById(R.id.select_all);
        backButton = findViewById(R.id.back);
        cancelButton = findViewById(R.id.cancel);
        // Starts as the management title with a count of zero until the first load supplies the
        // real count.
        operationText = new OperationText(getResources().getString(R.string.app_management),0);

        gifView = findViewById(R.id.gifview);
        loadView = findViewById(R.id.loading);
        gifView.setMovieResource(R.mipmap.running);
        mRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        inflater.inflate(R.layout.app_info_dialog, null);

        stopButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mAdapter = new AppAdapter(this);
        mAdapter.setItems(appList);
        mRecyclerView.setAdapter(mAdapter);
        // Tapping the row's own button uninstalls that single app straight away, outside selection
        // mode.
        mAdapter.setmOnClickLitener(new AppAdapter.OnClickLitener() {
            @Override
            public void onClick(View view, int position) {
                AppInfo appInfo = appList.get(position);
                AppData.UninstallApp(appInfo.getName(),getApplicationContext());
            }
        });
        mAdapter.setOnItemClickLitener(new AppAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against taps while the list is still empty.
                if (appList.size() > 0) {
                    AppInfo info = appList.get(position);
                    // Uninstall mode: any row can be toggled.
                    if (mAdapter.isCheckBoxVisibility) {
                        info.setChecked(!info.getIsChecked());
                        mAdapter.updateItem(info, position);
                        if (info.getIsChecked()) {
                            selectApps.add(info);
                        }else
                            selectApps.remove(info);
                        operationText.setOperationSum(selectApps.size());
                        viewModel.setOperateText(operationText.getOperationText());
                        // With 5 apps listed, checking the fifth makes sizes 5 and 5, so
                        // select-all turns on; unchecking any one turns it off again.
                        if (selectApps.size() == appList.size()) {
                            isSelectAll = true;
                        } else
                            isSelectAll = false;
                        viewModel.setSelectAll(isSelectAll);
                    }else if(mAdapter.isStopCheckBoxVisibility && info.getIsRunning()) {
                        info.setChecked(!info.getIsChecked());
                        mAdapter.updateItem(info, position);
                        if (info.getIsChecked()) {
                            selectApps.add(info);
                        }else
                            selectApps.remove(info);
                        // Select-all in stop mode is measured against running apps only: with 10
                        // apps of which 3 run, checking the third running one sets isSelectAll.
                        int count = 0;
                        for(AppInfo bgInfo:appList){
                            if(bgInfo.getIsRunning())
                                count++;
                        }
                        if (selectApps.size() == count) {
                            isSelectAll = true;
                        } else
                            isSelectAll = false;
                        viewModel.setSelectAll(isSelectAll);
                        operationText.setOperationSum(selectApps.size());
                        viewModel.setOperateText(operationText.getOperationText());
                    }
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {
                pos = position;
                AppInfo info = appList.get(pos);
                appName.setText(info.getTitle());
                appImage.setImageDrawable(info.getImage());
                appVersion.setText(info.getVersion());
                // A null memory value is shown as an empty field rather than passed to setText.
                if(info.getMemory() == null)
                    appMemory.setText("");
                else
                    appMemory.setText(info.getMemory());
                appSize.setText(info.getSpace());
                appModify.setText(info.getDate());
                // The dialog fields filled above belong to appInfoDialog, built later in onCreate;
                // a long press can only come after onCreate returns.
                appInfoDialog.show();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is hidden while reloading, and loadData shows and enables it again when
                // the new data arrives.
                mRecyclerView.setEnabled(false);
                mRecyclerView.setVisibility(View.GONE);
                isRefresh = true;
                loadData();
            }
        });

        appInfoDialog = new Dialog(this,R.style.aboutDialog);
        appInfoDialog.setContentView(R.layout.app_info_dialog);
        // Not cancelable, so the back key leaves it open and only the OK button closes it.
        appInfoDialog.setCancelable(false);
        appName = appInfoDialog.findViewById(R.id.app_name);
        appImage = appInfoDialog.findViewById(R.id.app_image);
        appVersion = appInfoDialog.findViewById(R.id.app_version_text);
        appMemory = appInfoDialog.findViewById(R.id.app_memory_text);
        appSize = appInfoDialog.findViewById(R.id.app_size_text);
        appModify = appInfoDialog.findViewById(R.id.app_modify_text);
        okButton=appInfoDialog.findViewById(R.id.detail_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appInfoDialog.dismiss();
            }
        });
        mUninstallReceiver = new UninstallReceiver();
        // Package-removed broadcasts carry a "package:" data URI, so the filter must declare that
        // scheme or it would match none of them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        this.registerReceiver(mUninstallReceiver, filter);
        // Stays visible until the first loadData result hides it.
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the activity starts again, so the list reflects apps changed while it
        // was hidden.
        loadData();
    }

    /**
     * Emits one dummy value whose map step does the slow app query on an io thread; the result is
     * applied on the main thread.
     */
    public void loadData(){
        subscription = Observable.just("").map(new Func1<String, Vector<AppInfo>>() {
            @Override
            public Vector<AppInfo> call(String s) {
                return AppData.getInstalledApps(false, getApplicationContext());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Vector<AppInfo>>() {
            @Override
            public void call(Vector<AppInfo> appInfos) {
                mAdapter.clearItem();
                mAdapter.setItems(appInfos);
                // From here on, position lookups and indexOf calls work against the fresh vector.
                appList = appInfos;
                operationText.setOperationSum(appInfos.size());
                viewModel.setTitle(operationText.getOperationText());
                loadView.setVisibility(View.GONE);
                // Stops the pull-to-refresh spinner; it is harmless when the load came from
                // onStart.
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.setEnabled(true);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Keeps the list in step with packages removed while this screen is registered, whether
     * removed from here or elsewhere.
     */
    private class UninstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update sends this broadcast too, marked as replacing; the app stays installed.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                return;
            // data string has the form "package:<package name>"
            String packageName = intent.getDataString().substring(intent.getDataString().lastIndexOf(":") + 1, intent.getDataString().length());
            // Matches on getName(), the package name, and removes that row where it now stands.
            // Only the first match is handled, and selection mode is then left.
            for (AppInfo info : appList) {
                if (info.getName().equals(packageName)) {
                    mAdapter.removeItem(appList.indexOf(info));
                    cancel();
                    break;
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop:
                beginOperation(getResources().getString(R.string.stop));
                break;
            case R.id.uninstall:
                beginOperation(getResources().getString(R.string.uninstall));
                break;
            // Both cancel ids leave selection mode; this one also clears the selection once more.
            case R.id.cancle:
                cancel();
                selectAll(false);
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.select_all:
                // Flipping first makes each tap alternate between checking all eligible apps and
                // checking none.
                isSelectAll = !isSelectAll;
                selectAll(isSelectAll);
                break;
            case R.id.back:
                back();
                break;
            case R.id.operation:
                // The action is chosen by comparing the operation string, set in beginOperation(),
                // with the stop and uninstall resource strings.
                backButton.setVisibility(View.GONE);
                if(operationText.getOperationStr().equals(getResources().getString(R.string.stop))) {
                    // Each selected app is killed on the io thread. Each result then redraws its
                    // row where it now stands, on the main thread, and leaves selection mode,
                    // which clears selectApps, so the io thread walks a copy of it.
                    subscription = Observable.from(new Vector<>(selectApps))
                            .map(new Func1<AppInfo, AppInfo>() {
                                @Override
                                public AppInfo call(AppInfo appInfo) {
                                    AppData.kill(appInfo.getName(),getApplicationContext());
                                    appInfo.setIsRunning(false);
                                    return appInfo;
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<AppInfo>() {
                                        @Override
                                        public void call(AppInfo appInfo) {
                                            mAdapter.updateItem(appInfo, appList.indexOf(appInfo));
                                            cancel();
                                        }
                                    });
                }else if(operationText.getOperationStr().equals(getResources().getString(R.string.uninstall))) {
                    // Each selected app is handed to AppData.UninstallApp on an io thread, using a
                    // copy of the selection; rows are taken out by UninstallReceiver as each
                    // removal broadcast arrives.
                    subscription = Observable.from(new Vector<>(selectApps))
                            .map(new Func1<AppInfo, Boolean>() {
                                @Override
                                public Boolean call(AppInfo info) {
                                    return AppData.UninstallApp(info.getName(),getApplicationContext());
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {

                                }
                            });
                }
                break;
        }
    }
    /**
     * Only uninstall mode is checked: there back leaves selection mode, while in browse or stop
     * mode it closes the screen.
     */
    public void back(){
        if (mAdapter.isCheckBoxVisibility)
            cancel();
        else
            finish();
    }
    /**
     * Returns to browse mode: restores the buttons, shows the total count in the title, unchecks
     * every app, clears select-all and re-enables pull-to-refresh.
     */
    public void cancel() {
        backButton.setVisibility(View.VISIBLE);
        mAdapter.setCheckBoxVisibility(false);
        mAdapter.setStopCheckBoxVisibility(false);
        operateView.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        uninstallButton.setVisibility(View.VISIBLE);
        viewModel.setIsSelectAllVisibility(false);
        operationText.setOperationText(getResources().getString(R.string.app_management));
        operationText.setOperationSum(appList.size());
        viewModel.setTitle(operationText.getOperationText());
        selectAll(false);
        isSelectAll = false;
        // Refresh was turned off by beginOperation, since a reload replaces appList while apps are
        // checked.
        mRefreshLayout.setEnabled(true);
    }
    @Override
    public void onBackPressed() {
        back();
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; leaving it registered after destruction would
        // leak the receiver.
        this.unregisterReceiver(mUninstallReceiver);
        // A load or stop still running would report to this closed screen.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroy();
    }
    /**
     * Only a string equal to the stop resource enables stop mode; any other string enables
     * uninstall mode. The string is stored in operationText, and the operation button later
     * compares it to pick the action.
     */
    public void beginOperation(String str){
        backButton.setVisibility(View.GONE);
        if (str.equals(getResources().getString(R.string.stop)))
            mAdapter.setStopCheckBoxVisibility(true);
        else
            mAdapter.setCheckBoxVisibility(true);
        operateView.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        uninstallButton.setVisibility(View.GONE);
        operationText.setOperationText(str);
        viewModel.setTitle(str);
        viewModel.setOperateText(operationText.getOperationStr());
        viewModel.setOperationColor(Color.rgb(244, 133,127));
        viewModel.setIsSelectAllVisibility(true);
        // Pull-to-refresh stays off until cancel re-enables it.
        mRefreshLayout.setEnabled(false);
    }
    /**
     * Clears selectApps and rebuilds it from the new checked states. In stop mode only running
     * apps change: with 10 apps of which 3 run, selectAll(true) checks those 3 and leaves
     * selectApps at size 3, while non-running rows keep their state. Every row may have changed,
     * so the whole list is redrawn rather than single items.
     */
    public void selectAll(boolean isCheck) {
        selectApps.clear();
        viewModel.setSelectAll(isCheck);
        for (AppInfo info : appList) {
            if(mAdapter.isStopCheckBoxVisibility){
                if(info.getIsRunning()) {
                    info.setChecked(isCheck);
                    if (info.getIsChecked()) {
                        selectApps.add(info);
                    }
                }
            }else {
                info.setChecked(isCheck);
                if (info.getIsChecked()) {
                    selectApps.add(info);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        operationText.setOperationSum(selectApps.size());
        viewModel.setOperateText(operationText.getOperationText());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false means touches are never consumed and pass on to the view's normal
        // handling.
        return false;
    }
}
