/*
 * Binds the home screen layout to a HomeViewModel, keeping one reference to each view and pushing
 * the model's clean-memory text and click listener into two of them. The constructor locates every
 * view once from a slot array. setViewModel registers the model in observable slot 0, so its
 * property notifications return through onFieldChange and onChangeViewModel. Those methods only
 * set bits in mDirtyFlags under the instance lock. executeBindings later reads and clears those
 * bits and updates just the affected views, so several notifications before a frame cause one
 * update. Instances come from the inflate and bind factories, which check the layout's root tag.
 */
package com.pelsaza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.ui.viewGroup.RoundProgressBar;
import com.pelsaza.viewModel.HomeViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ActivityHomeBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Gives each listed layout id a slot in the array built by mapBindings; slots 3 to 22 come
     * from here, while slots 0 to 2 hold the root and the two views bound to expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top, 3);
        sViewsWithIds.put(R.id.app_icon, 4);
        sViewsWithIds.put(R.id.app_name, 5);
        sViewsWithIds.put(R.id.setting, 6);
        sViewsWithIds.put(R.id.about, 7);
        sViewsWithIds.put(R.id.QR_scan, 8);
        sViewsWithIds.put(R.id.clean_memory, 9);
        sViewsWithIds.put(R.id.memory, 10);
        sViewsWithIds.put(R.id.memory_details, 11);
        sViewsWithIds.put(R.id.availableMemory, 12);
        sViewsWithIds.put(R.id.totalMemory, 13);
        sViewsWithIds.put(R.id.memory_cleaned_detail, 14);
        sViewsWithIds.put(R.id.function_module, 15);
        sViewsWithIds.put(R.id.app_manager_view, 16);
        sViewsWithIds.put(R.id.app_manager, 17);
        sViewsWithIds.put(R.id.wifi_manager_view, 18);
        sViewsWithIds.put(R.id.wifi_connection, 19);
        sViewsWithIds.put(R.id.file_manager_view, 20);
        sViewsWithIds.put(R.id.file_manager, 21);
        sViewsWithIds.put(R.id.exit, 22);
    }

    public final ImageButton QRScan;
    public final ImageButton about;
    public final ImageView appIcon;
    public final ImageButton appManager;
    public final PercentRelativeLayout appManagerView;
    public final TextView appName;
    public final TextView availableMemory;
    public final RoundProgressBar cleanMemory;
    public final TextView cleanedMemory;
    public final ImageButton exit;
    public final ImageButton fileManager;
    public final PercentRelativeLayout fileManagerView;
    public final PercentRelativeLayout functionModule;
    private final PercentRelativeLayout mboundView0;
    private final TextView mboundView2;
    public final PercentLinearLayout memory;
    public final PercentLinearLayout memoryCleanedDetail;
    public final PercentLinearLayout memoryDetails;
    public final ImageButton setting;
    public final PercentRelativeLayout top;
    public final TextView totalMemory;
    public final ImageButton wifiConnection;
    public final PercentRelativeLayout wifiManagerView;
    private HomeViewModel mViewModel;
    /**
     * Bit 0x1 marks a model swap or a change to all properties, 0x2 marks only cleanMemory, and
     * 0x4 is the full invalidation set by invalidateAll; starting at -1 sets every bit, so pending
     * work is reported even before the constructor finishes.
     */
    private long mDirtyFlags = -1L;

    public ActivityHomeBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observable slot, index 0, which setViewModel later fills
        // with the view model.
        super(bindingComponent, root, 1);
        // 23 slots cover indices 0 to 22, and each field below is read back from its index with
        // the cast that matches its widget type.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.QRScan = (ImageButton) bindings[8];
        this.about = (ImageButton) bindings[7];
        this.appIcon = (ImageView) bindings[4];
        this.appManager = (ImageButton) bindings[17];
        this.appManagerView = (PercentRelativeLayout) bindings[16];
        this.appName = (TextView) bindings[5];
        this.availableMemory = (TextView) bindings[12];
        this.cleanMemory = (RoundProgressBar) bindings[9];
        this.cleanedMemory = (TextView) bindings[1];
        // The tag has already served to locate this view during mapping and is cleared so it does
        // not stay on the view.
        this.cleanedMemory.setTag(null);
        this.exit = (ImageButton) bindings[22];
        this.fileManager = (ImageButton) bindings[21];
        this.fileManagerView = (PercentRelativeLayout) bindings[20];
        this.functionModule = (PercentRelativeLayout) bindings[15];
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.memory = (PercentLinearLayout) bindings[10];
        this.memoryCleanedDetail = (PercentLinearLayout) bindings[14];
        this.memoryDetails = (PercentLinearLayout) bindings[11];
        this.setting = (ImageButton) bindings[6];
        this.top = (PercentRelativeLayout) bindings[3];
        this.totalMemory = (TextView) bindings[13];
        this.wifiConnection = (ImageButton) bindings[19];
        this.wifiManagerView = (PercentRelativeLayout) bindings[18];
        // Attaches this binding to the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // invalidate any pending expressions
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops any other bits, because 0x4 on its own already satisfies both
            // masks in executeBindings and forces every expression to be reevaluated.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only this variable id is accepted; any other id returns false, which tells the
            // caller this layout has no such variable, and a value of the wrong type fails the
            // cast with ClassCastException.
            case 33:
                setViewModel((HomeViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable HomeViewModel ViewModel) {
        // Registering under slot 0 replaces the listener of any earlier model, so only the current
        // model's notifications reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Schedules executeBindings instead of running it now, so the views keep their old values
        // until the rebind happens.
        super.requestRebind();
    }

    @Nullable
    public HomeViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other local field id is ignored and returns
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((HomeViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(HomeViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the notification for all properties at once, so it shares bit 0x1 with
            // a model swap and refreshes both bound views.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            // cleanMemory
            case 4:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        // Unknown field ids change no bits and return false, so no rebind is requested for them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags under the lock means a notification that arrives
            // while views are being updated sets fresh bits and triggers another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCleanMemory = null;
        android.view.View.OnClickListener viewModelOnClickTest = null;
        HomeViewModel viewModel = mViewModel;

        // Example: a cleanMemory notification alone sets 0x2, and 0x2 & 0x7 is nonzero, so the
        // text is refreshed; 0x2 & 0x5 is 0, so onClickTest is not called again and the listener
        // stays as it is.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x5L) != 0) {

                if (viewModel != null) {
                    // read viewModel.onClickTest()
                    viewModelOnClickTest = viewModel.onClickTest();
                }

            }
            // With a null model both locals stay null, so the text is cleared and the click
            // listener is removed.
            if (viewModel != null) {
                // read viewModel.cleanMemory
                viewModelCleanMemory = viewModel.getCleanMemory();
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {

            this.cleanedMemory.setText(viewModelCleanMemory);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView2.setOnClickListener(viewModelOnClickTest);
        }
    }

    @NonNull
    public static ActivityHomeBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityHomeBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityHomeBinding>inflate(inflater, R.layout.activity_home, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root tag and builds the
        // binding through bind.
        return bind(inflater.inflate(R.layout.activity_home, null, false), bindingComponent);
    }

    public static ActivityHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHomeBinding bind(@NonNull View view, DataBindingComponent bindingComponent) {
        // A view from another layout, or one whose tag was cleared, fails this check and raises a
        // RuntimeException that reports the tag it found.
        if (!"layout/activity_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHomeBinding(bindingComponent, view);
    }
}
