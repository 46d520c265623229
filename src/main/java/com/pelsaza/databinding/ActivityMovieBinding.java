/*
 * Holds typed references to every view in the activity_movie layout and copies five values from a
 * MusicViewModel into four of those views. The constructor finds all views once through
 * mapBindings, then invalidateAll schedules a first pass. setViewModel registers the model as
 * observed slot 0. Each later property change of the model arrives through onFieldChange, which
 * sets one bit in mDirtyFlags and asks for a rebind. executeBindings then takes and clears those
 * bits under the object lock and rewrites only the views whose masks match, so the title,
 * operation text, operation colour, checkbox state and visibility update independently.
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

public class ActivityMovieBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots in the array returned by mapBindings. Slots 1 to 4 are not listed
     * here; those are the four views whose tags the constructor clears, and slot 0 is the root.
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
     * One bit per source of change: 0x1 the model itself, 0x2 isSelectAllVisibility, 0x4 title,
     * 0x8 isSelectAll, 0x10 operateText, 0x20 operationColor, 0x40 a full invalidation. Starting
     * at -1 marks everything dirty until the constructor's invalidateAll replaces it with 0x40.
     */
    private long mDirtyFlags = -1L;
    /**
     * Root view, held at slot 0 of the bindings array.
     */
    private final PercentRelativeLayout mboundView0;

    /**
     * The 1 passed to super is the number of observed slots, matching the single slot 0 that
     * setViewModel registers.
     */
    public ActivityMovieBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // The 26 slots cover indices 0 to 25. Each cast below depends on the layout holding that
        // view type at that slot; otherwise a ClassCastException is thrown here.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.back = (android.widget.ImageButton) bindings[6];
        this.bottomMenu = (com.zhy.android.percent.support.PercentLinearLayout) bindings[18];
        this.cancel = (android.widget.ImageButton) bindings[1];
        // Clearing the tag removes the binding marker that located this view. The same is done for
        // operation, selectAll and title, the other views this binding writes to.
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
        // Stores this binding on the root view so it can be fetched back from that view.
        setRootTag(root);
        // Schedules the first pass even before a model is set. With a null model, that pass writes
        // defaults into the four bound views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x40 is in every mask used by executeBindings, so
                // it alone forces every bound view to be rewritten.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until executeBindings runs, and again after any
            // setViewModel call or observed property change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // 33 is the only variable id this layout accepts. Any other id leaves the binding
            // untouched and returns false, so the caller can tell the value was ignored.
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
        // Moves the change listener from any previous model to this one, or drops it for null.
        // After that, changes on the old model no longer reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every per-view mask, so replacing the model refreshes all five values
            // on the next pass.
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
            // Slot 0 is the only observed object, registered by setViewModel.
            case 0 :
                return onChangeViewModel((MusicViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(MusicViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the model reported all properties changed, so it is handled like
            // replacing the model.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Each known field id sets exactly one bit. For example, id 30 sets 0x4, which only
            // the title mask 0x45 contains, so only the title is re-read and rewritten.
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
        // For an unknown field id, returns false to tell the base class no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change arriving while views are
        // being written sets fresh bits. That change is then picked up by the next pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the model is null: null text, colour 0,
        // unchecked, and visibility 0, which equals View.VISIBLE.
        java.lang.String viewModelTitle = null;
        int viewModelOperationColor = 0;
        boolean viewModelIsSelectAll = false;
        java.lang.String viewModelOperateText = null;
        com.pelsaza.viewModel.MusicViewModel viewModel = mViewModel;
        int viewModelIsSelectAllVisibility = 0;

        // 0x7f is the union of all seven bits, so this guard skips the reads only when nothing is
        // dirty.
        if ((dirtyFlags & 0x7fL) != 0) {


                // 0x45 = 0x40 | 0x04 | 0x01, so the title is re-read after a full invalidation, a
                // title change or a new model.
                if ((dirtyFlags & 0x45L) != 0 && viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                // 0x61 = 0x40 | 0x20 | 0x01: the operationColor bit plus the two bits every mask
                // shares.
                if ((dirtyFlags & 0x61L) != 0 && viewModel != null) {
                    // read viewModel.operationColor
                    viewModelOperationColor = viewModel.getOperationColor();
                }
                if ((dirtyFlags & 0x49L) != 0 && viewModel != null) {
                    // read viewModel.isSelectAll
                    viewModelIsSelectAll = viewModel.getIsSelectAll();
                }
                if ((dirtyFlags & 0x51L) != 0 && viewModel != null) {
                    // read viewModel.operateText
                    viewModelOperateText = viewModel.getOperateText();
                }
                // 0x43 includes 0x2, which field id 17 sets. This one value drives the visibility
                // of both cancel and selectAll below.
                if ((dirtyFlags & 0x43L) != 0 && viewModel != null) {
                    // read viewModel.isSelectAllVisibility
                    viewModelIsSelectAllVisibility = viewModel.getIsSelectAllVisibility();
                }
        }
        // Views are written outside the lock from the local copies only. Each mask here must match
        // the one used for the read above, or a view would receive a default instead of the
        // model's value.
        if ((dirtyFlags & 0x43L) != 0) {

            this.cancel.setVisibility(viewModelIsSelectAllVisibility);
            this.selectAll.setVisibility(viewModelIsSelectAllVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.operation.setText(viewModelOperateText);
        }
        // The text and colour of operation are tracked by separate bits, so a colour change does
        // not rewrite the text.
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
     * Uses the application-wide default DataBindingComponent.
     */
    public static ActivityMovieBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMovieBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding, adding the view to root
        // only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ActivityMovieBinding>inflate(inflater, com.pelsaza.R.layout.activity_movie, root, attachToRoot, bindingComponent);
    }
    public static ActivityMovieBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMovieBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's XML layout parameters are not resolved against
        // any container, then validates the result through bind.
        return bind(inflater.inflate(com.pelsaza.R.layout.activity_movie, null, false), bindingComponent);
    }
    public static ActivityMovieBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMovieBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag check ties the view to activity_movie. A missing tag or one from another layout
        // throws, because the constructor's slot casts would not hold.
        if (!"layout/activity_movie_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMovieBinding(bindingComponent, view);
    }

}
