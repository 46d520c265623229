/*
 * Connects the app-manager screen's layout to an AppViewModel. It holds final references to the
 * layout's views and listens to the model for property changes, recording each change as a bit in
 * mDirtyFlags. When a rebind runs, it reads only the properties whose bits are set and pushes them
 * into the title, the cancel button, the select-all checkbox and the operation button. Instances
 * come from the static inflate or bind helpers, which check the root view's tag before building
 * one. setViewModel and property notifications set bits under the lock on this, and
 * executeBindings later takes and clears them under the same lock.
 */
package com.pelsaza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.viewModel.AppViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ActivityAppManagerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps layout ids to slots in the bindings array for views that carry no binding
        // expression. Slots 0 to 4 hold the root and the four bound views, which are found by tag
        // instead, so the indices here run from 5 to 17.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_menu, 5);
        sViewsWithIds.put(R.id.back, 6);
        sViewsWithIds.put(R.id.id_recyclerview, 7);
        sViewsWithIds.put(R.id.layout_swipe_refresh, 8);
        sViewsWithIds.put(R.id.recyclerview, 9);
        sViewsWithIds.put(R.id.loading, 10);
        sViewsWithIds.put(R.id.gifview, 11);
        sViewsWithIds.put(R.id.bottom_menu, 12);
        sViewsWithIds.put(R.id.operation_view, 13);
        sViewsWithIds.put(R.id.cancle, 14);
        sViewsWithIds.put(R.id.stop, 15);
        sViewsWithIds.put(R.id.devistion, 16);
        sViewsWithIds.put(R.id.uninstall, 17);
    }
    public final ImageButton back;
    public final PercentLinearLayout bottomMenu;
    public final ImageButton cancel;
    public final Button cancle;
    public final View devistion;
    public final GifView gifview;
    public final PercentRelativeLayout idRecyclerview;
    public final SwipeRefreshLayout layoutSwipeRefresh;
    public final PercentLinearLayout loading;
    public final Button operation;
    public final PercentLinearLayout operationView;
    public final RecyclerView recyclerview;
    public final CheckBox selectAll;
    public final Button stop;
    public final TextView title;
    public final PercentRelativeLayout topMenu;
    public final Button uninstall;
    /**
     * The single observed object; null is allowed, and then every bound view receives the default
     * value set up in executeBindings.
     */
    private AppViewModel mViewModel;
    /**
     * Bit set of pending work: 0x1 means the model was replaced or fieldId 0 changed, 0x2
     * visibility, 0x4 title, 0x8 select-all state, 0x10 operation text, 0x20 operation colour, and
     * 0x40 a full refresh.
     */
    private long mDirtyFlags;
    private final PercentRelativeLayout mRootLayout;

    public ActivityAppManagerBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; setViewModel registers the view model in
        // slot 0.
        super(bindingComponent, root, 1);
        mDirtyFlags = -1L;
        // Walks the root once and fills an 18-slot array, indices 0 to 17. The casts below rely on
        // each slot holding the view type declared for it.
        Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.back = (ImageButton) bindings[6];
        this.bottomMenu = (PercentLinearLayout) bindings[12];
        this.cancel = (ImageButton) bindings[1];
        // Bound views are located by their tag, so the tag is cleared once the view is stored.
        this.cancel.setTag(null);
        this.cancle = (Button) bindings[14];
        this.devistion = (View) bindings[16];
        this.gifview = (GifView) bindings[11];
        this.idRecyclerview = (PercentRelativeLayout) bindings[7];
        this.layoutSwipeRefresh = (SwipeRefreshLayout) bindings[8];
        this.loading = (PercentLinearLayout) bindings[10];
        this.mRootLayout = (PercentRelativeLayout) bindings[0];
        this.operation = (Button) bindings[4];
        this.operation.setTag(null);
        this.operationView = (PercentLinearLayout) bindings[13];
        this.recyclerview = (RecyclerView) bindings[9];
        this.selectAll = (CheckBox) bindings[3];
        this.selectAll.setTag(null);
        this.stop = (Button) bindings[15];
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.topMenu = (PercentRelativeLayout) bindings[5];
        this.uninstall = (Button) bindings[17];
        // Stores this binding on the root view so the library can find it from that view later.
        setRootTag(root);
        // Marks everything dirty so the first rebind writes all five bound values, even before a
        // view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs bit 0x40, which every mask in executeBindings includes, so
            // the next pass rewrites each bound view anyway.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is still waiting for executeBindings to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 33 is handled and is routed to setViewModel; a value of another type
        // fails the cast. Any other id returns false, which tells the caller the value was not
        // applied.
        switch (variableId) {
            case 33:
                setViewModel((AppViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(AppViewModel ViewModel) {
        // Moves the change listener in slot 0 to the new model before the field is replaced, so
        // its later notifications reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 is part of every mask, so a new model, or null, makes all five properties be
            // re-read.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public AppViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed; returning true tells the base class the
        // change was recorded and a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((AppViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(AppViewModel ViewModel, int fieldId) {
        // Each known property id sets its own bit, and fieldId 0 sets 0x1 so that every property
        // refreshes. Unknown ids return false and leave the flags untouched.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // isSelectAllVisibility
            case 17: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // title
            case 30: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // isSelectAll
            case 16: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // operateText
            case 19: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // operationColor
            case 20: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A change that arrives while the views
        // are being written sets fresh bits for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place when the model is null: no title text, unchecked, no
        // operation text, colour 0 (fully transparent), and visibility 0, which is View.VISIBLE.
        java.lang.String viewModelTitle = null;
        boolean viewModelIsSelectAll = false;
        java.lang.String viewModelOperateText = null;
        int viewModelOperationColor = 0;
        int viewModelIsSelectAllVisibility = 0;

        // Read once into a local, so every getter in this pass reads the same model even if
        // setViewModel runs meanwhile.
        AppViewModel ViewModel = mViewModel;

        // 0x7f covers all seven bits; with nothing dirty, no getter is called.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask combines the property's own bit with 0x1 and 0x40. Example: a title change
            // leaves dirtyFlags at 0x4; only 0x45 & 0x4 is nonzero, so getTitle alone is called
            // and only the title view is set.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.operationColor
                        viewModelOperationColor = ViewModel.getOperationColor();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.operateText
                        viewModelOperateText = ViewModel.getOperateText();
                    }
            }
            if ((dirtyFlags & 0x43L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.isSelectAllVisibility
                        viewModelIsSelectAllVisibility = ViewModel.getIsSelectAllVisibility();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.title
                        viewModelTitle = ViewModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.isSelectAll
                        viewModelIsSelectAll = ViewModel.getIsSelectAll();
                    }
            }
        }
        // Writes come after all reads and use the same masks, so a view is touched only when its
        // value was read in this pass.
        if ((dirtyFlags & 0x43L) != 0) {

            // The cancel button and the checkbox share one visibility value, so they always show
            // or hide together.
            this.cancel.setVisibility(viewModelIsSelectAllVisibility);
            this.selectAll.setVisibility(viewModelIsSelectAllVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.operation.setText(viewModelOperateText);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.operation.setTextColor(viewModelOperationColor);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            this.selectAll.setChecked(viewModelIsSelectAll);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            this.title.setText(viewModelTitle);
        }
    }
    /**
     * Uses the default component, so the result behaves as if DataBindingUtil had inflated the
     * layout directly.
     */
    public static ActivityAppManagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAppManagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityAppManagerBinding>inflate(inflater, R.layout.activity_app_manager, root, attachToRoot, bindingComponent);
    }
    public static ActivityAppManagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and goes through bind, so the root-tag check applies here too.
     */
    public static ActivityAppManagerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_app_manager, null, false), bindingComponent);
    }
    public static ActivityAppManagerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAppManagerBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout marks its root with this tag. Any other view, including the root of a
        // different layout, is rejected with a RuntimeException that names the tag it found.
        if (!"layout/activity_app_manager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAppManagerBinding(bindingComponent, view);
    }

}
