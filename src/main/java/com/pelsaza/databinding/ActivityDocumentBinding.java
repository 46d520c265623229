/*
 * Connects the document screen's layout to a MusicViewModel and binds the same five properties as
 * the app-manager screen: title text, the shared visibility of the cancel button and select-all
 * checkbox, the checkbox state, and the operation button's text and colour. It also holds plain
 * references to the search bar, copy and delete controls, which no binding pass writes to.
 * Property notifications set bits in mDirtyFlags. executeBindings later snapshots and clears those
 * bits and updates only the views whose bits were set. Instances are built through inflate or
 * bind, which check the root view's tag first.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.ui.viewGroup.GifView;
import com.pelsaza.viewModel.MusicViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ActivityDocumentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 5 to 25 hold views found by id. Slots 0 to 4 hold the root and the bound views
        // found by tag, giving 26 in total, which matches the size passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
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
    /**
     * The only observed object; it may be null, in which case the bound views receive their
     * defaults.
     */
    private MusicViewModel mViewModel;
    /**
     * Pending-update bits: 0x1 for a model swap or an all-properties change, 0x2 through 0x20 one
     * per property as mapped in onChangeViewModel, and 0x40 for a full refresh. Every access holds
     * the lock on this.
     */
    private long mDirtyFlags;
    private final PercentRelativeLayout mRootLayout;

    public ActivityDocumentBinding(DataBindingComponent bindingComponent, View root) {
        // One observable local field, slot 0, which is reserved for the view model.
        super(bindingComponent, root, 1);
        // -1 marks every bit before any view is stored; invalidateAll below narrows it to 0x40,
        // which still matches every mask.
        mDirtyFlags = -1L;
        // The array has 26 slots, indices 0 to 25; each cast below expects the view type the
        // layout places at that index.
        Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.back = (ImageButton) bindings[6];
        this.bottomMenu = (PercentLinearLayout) bindings[18];
        this.cancel = (ImageButton) bindings[1];
        // The tag used to locate this bound view is cleared after the view is stored; the same is
        // done for operation, selectAll and title.
        this.cancel.setTag(null);
        this.cancle = (Button) bindings[20];
        this.copy = (PercentLinearLayout) bindings[24];
        this.copybutton = (ImageButton) bindings[25];
        this.delete = (PercentLinearLayout) bindings[22];
        this.deletebutton = (ImageButton) bindings[23];
        this.devistion = (View) bindings[21];
        this.gifview = (GifView) bindings[17];
        this.idRecyclerview = (PercentRelativeLayout) bindings[13];
        this.layoutSwipeRefresh = (SwipeRefreshLayout) bindings[14];
        this.loading = (PercentLinearLayout) bindings[16];
        this.mRootLayout = (PercentRelativeLayout) bindings[0];
        this.operation = (Button) bindings[4];
        this.operation.setTag(null);
        this.operationView = (PercentLinearLayout) bindings[19];
        this.recyclerview = (RecyclerView) bindings[15];
        this.search = (ImageButton) bindings[7];
        this.searchBack = (ImageButton) bindings[9];
        this.searchButton = (Button) bindings[11];
        this.searchCancel = (Button) bindings[12];
        this.searchMenu = (PercentLinearLayout) bindings[8];
        this.searchText = (EditText) bindings[10];
        this.selectAll = (CheckBox) bindings[3];
        this.selectAll.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.topMenu = (PercentRelativeLayout) bindings[5];
        // Attaches this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 alone is enough for a complete refresh, because every mask in executeBindings
            // contains it.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports work outstanding until executeBindings has taken the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Id 33 is the only variable accepted and must be a MusicViewModel; other ids return
            // false so the caller knows nothing was set.
            case 33:
                setViewModel((MusicViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(MusicViewModel ViewModel) {
        // Re-points the slot-0 listener at the new model, detaching it from the old one, before
        // the field changes.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Schedules executeBindings rather than running it now, so several changes made before it
        // runs merge into one pass.
        super.requestRebind();
    }

    public MusicViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; a true result means a bit was set and a rebind is
        // due.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((MusicViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(MusicViewModel ViewModel, int fieldId) {
        // Example: fieldId 19 sets 0x10, and only the mask 0x51 matches it, so the next pass
        // re-reads just the operation text. fieldId 0 sets 0x1, which matches all five masks.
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
        // Snapshot and reset happen together under the lock, so bits set by a concurrent
        // notification survive into the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Values written when the model is null: null texts, unchecked box, colour 0 and
        // visibility 0 (View.VISIBLE).
        java.lang.String viewModelTitle = null;
        boolean viewModelIsSelectAll = false;
        java.lang.String viewModelOperateText = null;
        int viewModelOperationColor = 0;
        int viewModelIsSelectAllVisibility = 0;

        // A local copy keeps this pass consistent if the model is swapped on another thread
        // mid-pass.
        MusicViewModel ViewModel = mViewModel;

        // Skips every getter when none of the seven bits is set.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is 0x40 | 0x20 | 0x1: a full refresh, a colour change or a model swap.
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
        // The second block writes only the values read above, in a fixed order, using the same
        // masks.
        if ((dirtyFlags & 0x43L) != 0) {

            // One visibility value drives both the cancel button and the checkbox.
            this.cancel.setVisibility(viewModelIsSelectAllVisibility);
            this.selectAll.setVisibility(viewModelIsSelectAllVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.operation.setText(viewModelOperateText);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // With a null model the colour stays 0, so the operation text is drawn fully
            // transparent.
            this.operation.setTextColor(viewModelOperationColor);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            this.selectAll.setChecked(viewModelIsSelectAll);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            this.title.setText(viewModelTitle);
        }
    }
    public static ActivityDocumentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Delegates to DataBindingUtil with the layout id; attachToRoot decides whether the inflated
     * view is added to root.
     */
    public static ActivityDocumentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityDocumentBinding>inflate(inflater, R.layout.activity_document, root, attachToRoot, bindingComponent);
    }
    public static ActivityDocumentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDocumentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and routes through bind, so the tag check still guards
        // construction.
        return bind(inflater.inflate(R.layout.activity_document, null, false), bindingComponent);
    }
    public static ActivityDocumentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDocumentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged as this layout's root is accepted; otherwise a RuntimeException
        // reports the tag it found.
        if (!"layout/activity_document_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDocumentBinding(bindingComponent, view);
    }

}
