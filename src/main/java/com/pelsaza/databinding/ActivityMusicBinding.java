/*
 * Gives typed access to every view of the activity_music layout and keeps four of them in step
 * with a MusicViewModel. Construction resolves the views once through mapBindings and calls
 * invalidateAll, which queues a first binding pass. setViewModel observes the model at slot 0.
 * Property changes then come in through onFieldChange, where each known field id sets its own bit
 * in mDirtyFlags. executeBindings snapshots and clears those bits, reads only the model getters
 * whose masks are hit, and writes them to title, operation, selectAll and cancel.
 */
package com.pelsaza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.viewModel.MusicViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ActivityMusicBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot table for mapBindings. Slots 1 to 4 are absent because the views at those slots are the
     * tagged ones the constructor resets, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.top_menu, 5);
        sViewsWithIds.put(R.id.back, 6);
        sViewsWithIds.put(R.id.search, 7);
        sViewsWithIds.put(R.id.search_menu, 8);
        sViewsWithIds.put(R.id.search_back, 9);
        sViewsWithIds.put(R.id.search_text, 10);
        sViewsWithIds.put(R.id.search_button, 11);
        sViewsWithIds.put(R.id.search_cancel, 12);
        sViewsWithIds.put(R.id.id_recyclerview, 13);
        sViewsWithIds.put(R.id.layout_swipe_refresh, 14);
        sViewsWithIds.put(R.id.recyclerview, 15);
        sViewsWithIds.put(R.id.loading, 16);
        sViewsWithIds.put(R.id.gifview, 17);
        sViewsWithIds.put(R.id.bottom_menu, 18);
        sViewsWithIds.put(R.id.operation_view, 19);
        sViewsWithIds.put(R.id.cancle, 20);
        sViewsWithIds.put(R.id.devistion, 21);
        sViewsWithIds.put(R.id.delete, 22);
        sViewsWithIds.put(R.id.deletebutton, 23);
        sViewsWithIds.put(R.id.copy, 24);
        sViewsWithIds.put(R.id.copybutton, 25);
    }
    // views
    public final ImageButton back;
    public final PercentLinearLayout bottomMenu;
    public final ImageButton cancel;
    public final Button cancle;
    public final PercentLinearLayout copy;
    public final ImageButton copybutton;
    public final PercentLinearLayout delete;
    public final ImageButton deletebutton;
    public final View devistion;
    public final GifView gifview;
    public final PercentRelativeLayout idRecyclerview;
    public final SwipeRefreshLayout layoutSwipeRefresh;
    public final PercentLinearLayout loading;
    public final Button operation;
    public final PercentLinearLayout operationView;
    public final RecyclerView recyclerview;
    public final ImageButton search;
    public final ImageButton searchBack;
    public final Button searchButton;
    public final Button searchCancel;
    public final PercentLinearLayout searchMenu;
    public final EditText searchText;
    public final CheckBox selectAll;
    public final TextView title;
    public final PercentRelativeLayout topMenu;
    // variables
    private MusicViewModel mViewModel;

    /**
     * Bit layout: 0x1 model replaced or all fields changed, 0x2 isSelectAllVisibility, 0x4 title,
     * 0x8 isSelectAll, 0x10 operateText, 0x20 operationColor, 0x40 invalidate all. The initial -1
     * keeps every bit set until invalidateAll overwrites it in the constructor.
     */
    private long mDirtyFlags = -1L;
    /**
     * Root view, held at slot 0 of the bindings array.
     */
    private final PercentRelativeLayout mboundView0;

    public ActivityMusicBinding(DataBindingComponent bindingComponent, View root) {
        // One observed slot, matching the slot 0 used by updateRegistration in setViewModel.
        super(bindingComponent, root, 1);
        // Indices 0 to 25 must each hold the view type cast below; a layout that disagrees fails
        // here with a ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.back = (android.widget.ImageButton) bindings[6];
        this.bottomMenu = (com.zhy.android.percent.support.PercentLinearLayout) bindings[18];
        this.cancel = (android.widget.ImageButton) bindings[1];
        // The tag only served to locate this view for binding, so it is reset. operation,
        // selectAll and title, the other written views, get the same treatment.
        this.cancel.setTag(null);
        this.cancle = (android.widget.Button) bindings[20];
        this.copy = (com.zhy.android.percent.support.PercentLinearLayout) bindings[24];
        this.copybutton = (android.widget.ImageButton) bindings[25];
        this.delete = (com.zhy.android.percent.support.PercentLinearLayout) bindings[22];
        this.deletebutton = (android.widget.ImageButton) bindings[23];
        this.devistion = (android.view.View) bindings[21];
        this.gifview = (com.pelsaza.ui.viewGroup.GifView) bindings[17];
        this.idRecyclerview = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[13];
        this.layoutSwipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[14];
        this.loading = (com.zhy.android.percent.support.PercentLinearLayout) bindings[16];
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.operation = (android.widget.Button) bindings[4];
        this.operation.setTag(null);
        this.operationView = (com.zhy.android.percent.support.PercentLinearLayout) bindings[19];
        this.recyclerview = (androidx.recyclerview.widget.RecyclerView) bindings[15];
        this.search = (android.widget.ImageButton) bindings[7];
        this.searchBack = (android.widget.ImageButton) bindings[9];
        this.searchButton = (android.widget.Button) bindings[11];
        this.searchCancel = (android.widget.Button) bindings[12];
        this.searchMenu = (com.zhy.android.percent.support.PercentLinearLayout) bindings[8];
        this.searchText = (android.widget.EditText) bindings[10];
        this.selectAll = (android.widget.CheckBox) bindings[3];
        this.selectAll.setTag(null);
        this.title = (android.widget.TextView) bindings[2];
        this.title.setTag(null);
        this.topMenu = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[5];
        // Attaches this binding to the root view so it can be retrieved from that view.
        setRootTag(root);
        // The first pass runs even without a model; the bound views then get null text, colour 0,
        // unchecked state and visibility 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough, since every view mask in executeBindings contains
                // 0x40.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed. executeBindings is the only method that
            // clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only id 33 is handled. Other ids return false, and a value of the wrong type fails
            // the cast.
            case 33 :
                setViewModel((com.pelsaza.viewModel.MusicViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.pelsaza.viewModel.MusicViewModel ViewModel) {
        // Re-targets the change listener at the new model, or removes it for null, so the old
        // model stops triggering rebinds.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 appears in all five masks, so a new model causes every value to be re-read.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public MusicViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Only slot 0 exists, the model registered by setViewModel.
            case 0 :
                return onChangeViewModel((MusicViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(MusicViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 reports that every property changed, so it sets the same bit as a model
            // swap.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 30: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 16: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // Example: id 19 sets 0x10, and only mask 0x51 contains it, so just the operation text
            // is re-read and set.
            case 19: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 20: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 17: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        // Ignored field ids return false, so no rebind is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The swap to 0 happens under the same lock that onChangeViewModel and setViewModel use. A
        // change arriving mid-pass is therefore kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These start values are what the views receive when the model is null.
        java.lang.String viewModelTitle = null;
        int viewModelOperationColor = 0;
        boolean viewModelIsSelectAll = false;
        java.lang.String viewModelOperateText = null;
        com.pelsaza.viewModel.MusicViewModel viewModel = mViewModel;
        int viewModelIsSelectAllVisibility = 0;

        // All seven bits; reads are skipped only when no bit is dirty.
        if ((dirtyFlags & 0x7fL) != 0) {


                // 0x45 selects the title bit 0x4 plus the shared 0x40 and 0x1 bits.
                if ((dirtyFlags & 0x45L) != 0 && viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                if ((dirtyFlags & 0x61L) != 0 && viewModel != null) {
                    // read viewModel.operationColor
                    viewModelOperationColor = viewModel.getOperationColor();
                }
                // 0x49 = 0x40 | 0x08 | 0x01, so the checked state refreshes on a full
                // invalidation, an isSelectAll change or a new model.
                if ((dirtyFlags & 0x49L) != 0 && viewModel != null) {
                    // read viewModel.isSelectAll
                    viewModelIsSelectAll = viewModel.getIsSelectAll();
                }
                if ((dirtyFlags & 0x51L) != 0 && viewModel != null) {
                    // read viewModel.operateText
                    viewModelOperateText = viewModel.getOperateText();
                }
                // The visibility is read once and applied to two views below.
                if ((dirtyFlags & 0x43L) != 0 && viewModel != null) {
                    // read viewModel.isSelectAllVisibility
                    viewModelIsSelectAllVisibility = viewModel.getIsSelectAllVisibility();
                }
        }
        // The writes reuse the read masks exactly, so a view is only touched when its value was
        // freshly read in this pass.
        if ((dirtyFlags & 0x43L) != 0) {

            this.cancel.setVisibility(viewModelIsSelectAllVisibility);
            this.selectAll.setVisibility(viewModelIsSelectAllVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.operation.setText(viewModelOperateText);
        }
        // Colour has its own bit 0x20, so updating it leaves the operation text alone.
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
     * Falls back to the default DataBindingComponent.
     */
    public static ActivityMusicBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMusicBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_music and builds the binding; the view joins root only
        // if attachToRoot is true.
        return android.databinding.DataBindingUtil.<ActivityMusicBinding>inflate(inflater, com.pelsaza.R.layout.activity_music, root, attachToRoot, bindingComponent);
    }
    public static ActivityMusicBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMusicBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then hands the view to bind for the tag check.
        return bind(inflater.inflate(com.pelsaza.R.layout.activity_music, null, false), bindingComponent);
    }
    public static ActivityMusicBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMusicBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_music passes. Any other tag, or none, throws before the
        // constructor casts the slots.
        if (!"layout/activity_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMusicBinding(bindingComponent, view);
    }

}
