/*
 * Binds the search screen's layout and keeps three views' visibility in step with a
 * SearchViewModel. setViewModel registers the model in observed slot 0, stores it and sets dirty
 * bit 0x1. Change notices from the model arrive through onFieldChange and set per-property bits.
 * executeBindings then takes and clears the bits under the object's lock, reads only the getters
 * whose bits are set, and applies their values with setVisibility. invalidateAll sets a bit that
 * forces both properties to be applied again.
 */
package com.pelsaza.databinding;

import com.pelsaza.R;

public class ActivitySearchBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts are used in this layout.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only views that no binding writes to are listed, in slots 4 to 8. Slots 1 to 3 belong to the
     * bound views, and slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.top, 4);
        sViewsWithIds.put(R.id.back, 5);
        sViewsWithIds.put(R.id.search_text, 6);
        sViewsWithIds.put(R.id.search_button, 7);
        sViewsWithIds.put(R.id.gifview, 8);
    }
    // views
    public final android.widget.ImageButton back;
    /**
     * These fields are assigned once in the constructor; the ones at slots 1 to 3 also receive
     * visibility updates.
     */
    public final com.pelsaza.ui.viewGroup.GifView gifview;
    public final com.zhy.android.percent.support.PercentLinearLayout loading;
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;
    public final androidx.recyclerview.widget.RecyclerView recyclerview;
    public final android.widget.Button searchButton;
    public final android.widget.Button searchCancel;
    public final android.widget.EditText searchText;
    public final com.zhy.android.percent.support.PercentLinearLayout top;
    // variables
    private com.pelsaza.viewModel.SearchViewModel mViewModel;

    // dirty flag
    private  long mDirtyFlags = -1;

    /**
     * Maps 9 slots, fills every field and clears the tags on the three bound views. It then tags
     * the root and runs invalidateAll so the first pass applies both visibilities.
     */
    public ActivitySearchBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        // 9 slots cover indices 0 to 8: the root, three bound views and five views listed by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.back = (android.widget.ImageButton) bindings[5];
        this.gifview = (com.pelsaza.ui.viewGroup.GifView) bindings[8];
        this.loading = (com.zhy.android.percent.support.PercentLinearLayout) bindings[2];
        // The bound views' tags are cleared once they are found, so they do not keep mapping
        // markers; the same applies to recyclerview and searchCancel.
        this.loading.setTag(null);
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.recyclerview = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.recyclerview.setTag(null);
        this.searchButton = (android.widget.Button) bindings[7];
        this.searchCancel = (android.widget.Button) bindings[1];
        this.searchCancel.setTag(null);
        this.searchText = (android.widget.EditText) bindings[6];
        this.top = (com.zhy.android.percent.support.PercentLinearLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x8 lies in both masks that executeBindings tests, 0xb and 0xd, so one
                // refresh updates all three views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a pass is owed; the check is under the lock that executeBindings
            // clears with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 33 is cast to SearchViewModel, so passing another type throws
            // ClassCastException. Any other id returns false.
            case 33 :
                setViewModel((com.pelsaza.viewModel.SearchViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.pelsaza.viewModel.SearchViewModel ViewModel) {
        // Registration comes first: it moves slot 0's listener to the new model, so later changes
        // from the old model no longer reach onFieldChange. A null model leaves slot 0 with no
        // observed object.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 lies in both masks, so changing the model re-reads both getters.
            // super.requestRebind then schedules the pass.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public com.pelsaza.viewModel.SearchViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the view model, is observed; any other slot needs no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.SearchViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.pelsaza.viewModel.SearchViewModel ViewModel, int fieldId) {
        // Field id 0 marks the whole model as changed. Ids 11 and 13 each mark one property: 11
        // sets 0x2 and 13 sets 0x4. Any other id returns false and triggers no pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Both default to 0. With a null view model, each view they reach is set to 0, which is
        // View.VISIBLE.
        int viewModelIsLoadingViewVisibility = 0;
        int viewModelIsRecyclerViewVisibility = 0;
        // The flags are snapshotted and cleared atomically, so a notice arriving mid-pass sets
        // fresh bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local so that the whole pass uses one object, even if
        // setViewModel runs meanwhile.
        com.pelsaza.viewModel.SearchViewModel viewModel = mViewModel;

        // 0xb is 0x1, 0x2 and 0x8 combined. For example, a change to field 11 alone gives flags
        // 0x2; 0x2 & 0xb is nonzero but 0x2 & 0xd is 0, so only the loading getter is read.
        if ((dirtyFlags & 0xbL) != 0) {


                if (viewModel != null) {
                    // read viewModel.isLoadingViewVisibility
                    viewModelIsLoadingViewVisibility = viewModel.getIsLoadingViewVisibility();
                }
        }
        // 0xd is 0x1, 0x4 and 0x8 combined. A field-13 change gives flags 0x4, which passes this
        // test and fails the 0xb test.
        if ((dirtyFlags & 0xdL) != 0) {


                if (viewModel != null) {
                    // read viewModel.isRecyclerViewVisibility
                    viewModelIsRecyclerViewVisibility = viewModel.getIsRecyclerViewVisibility();
                }
        }
        // The views are written only after both reads, and the same masks decide which views get
        // written, so an unchanged property is never applied again.
        if ((dirtyFlags & 0xbL) != 0) {

            this.loading.setVisibility(viewModelIsLoadingViewVisibility);
            // searchCancel follows the loading visibility, not one of its own.
            this.searchCancel.setVisibility(viewModelIsLoadingViewVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.recyclerview.setVisibility(viewModelIsRecyclerViewVisibility);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.isLoadingViewVisibility
        flag 2 (0x4L): viewModel.isRecyclerViewVisibility
        flag 3 (0x8L): null
    flag mapping end*/
    public static com.pelsaza.databinding.ActivitySearchBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.pelsaza.databinding.ActivitySearchBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates R.layout.activity_search and returns its binding.
        return android.databinding.DataBindingUtil.<ActivitySearchBinding>inflate(inflater, com.pelsaza.R.layout.activity_search, root, attachToRoot, bindingComponent);
    }
    public static com.pelsaza.databinding.ActivitySearchBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.pelsaza.databinding.ActivitySearchBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(com.pelsaza.R.layout.activity_search, null, false), bindingComponent);
    }
    public static com.pelsaza.databinding.ActivitySearchBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.pelsaza.databinding.ActivitySearchBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag is not exactly this string, null included, throws a RuntimeException
        // naming the tag it found.
        if (!"layout/activity_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySearchBinding(bindingComponent, view);
    }
}
