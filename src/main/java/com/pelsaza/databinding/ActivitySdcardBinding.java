/*
 * Binds the SD card screen's layout to typed view fields so other code can reach each view without
 * lookups. The static table gives every view with an id a fixed slot, and the constructor casts
 * each slot of the mapped array into its field. A dirty-flag word, guarded by the object's own
 * lock, records what needs rebinding. invalidateAll, onFieldChange and executeBindings set and
 * clear that word, but executeBindings writes nothing to any view. The static inflate and bind
 * methods are the entry points; bind rejects any root view whose tag is not this layout's.
 */
package com.pelsaza.databinding;

import com.pelsaza.R;

public class ActivitySdcardBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts, so mapBindings gets null here and maps only the views listed in
     * sViewsWithIds.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slots run from 1 to 29;
     * slot 0 is left for the root view, which is why the constructor asks for 30 slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each number here must match the index the constructor casts for that field, e.g.
        // R.id.sdcard_back goes to slot 2, which becomes sdcardBack; a mismatch would throw
        // ClassCastException or attach the wrong view.
        sViewsWithIds.put(R.id.top_menu, 1);
        sViewsWithIds.put(R.id.sdcard_back, 2);
        sViewsWithIds.put(R.id.sdcard_cancel, 3);
        sViewsWithIds.put(R.id.sdcard_title, 4);
        sViewsWithIds.put(R.id.sdcard_search, 5);
        sViewsWithIds.put(R.id.select_all, 6);
        sViewsWithIds.put(R.id.search_menu, 7);
        sViewsWithIds.put(R.id.search_back, 8);
        sViewsWithIds.put(R.id.search_text, 9);
        sViewsWithIds.put(R.id.search, 10);
        sViewsWithIds.put(R.id.search_cancel, 11);
        sViewsWithIds.put(R.id.id_recyclerview, 12);
        sViewsWithIds.put(R.id.layout_swipe_refresh, 13);
        sViewsWithIds.put(R.id.recyclerview, 14);
        sViewsWithIds.put(R.id.loading, 15);
        sViewsWithIds.put(R.id.gifview, 16);
        sViewsWithIds.put(R.id.bottom_menu, 17);
        sViewsWithIds.put(R.id.sdcard_cancle, 18);
        sViewsWithIds.put(R.id.devistion, 19);
        sViewsWithIds.put(R.id.operation, 20);
        sViewsWithIds.put(R.id.operation2, 21);
        sViewsWithIds.put(R.id.sdcard_delete, 22);
        sViewsWithIds.put(R.id.sdcard_deletebutton, 23);
        sViewsWithIds.put(R.id.sdcard_copy, 24);
        sViewsWithIds.put(R.id.sdcard_copybutton, 25);
        sViewsWithIds.put(R.id.sdcard_cut, 26);
        sViewsWithIds.put(R.id.sdcard_cutbutton, 27);
        sViewsWithIds.put(R.id.sdcard_add, 28);
        sViewsWithIds.put(R.id.sdcard_addbutton, 29);
    }
    // views
    public final com.zhy.android.percent.support.PercentLinearLayout bottomMenu;
    /**
     * Every view field is final and set once in the constructor from the mapped array; it stays
     * null only if the layout lacks that id.
     */
    public final android.view.View devistion;
    public final com.pelsaza.ui.viewGroup.GifView gifview;
    public final com.zhy.android.percent.support.PercentRelativeLayout idRecyclerview;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout layoutSwipeRefresh;
    public final com.zhy.android.percent.support.PercentLinearLayout loading;
    /**
     * The layout's root view at slot 0; kept private because callers get the root through the base
     * class.
     */
    private final com.zhy.android.percent.support.PercentRelativeLayout mboundView0;
    public final android.widget.Button operation;
    public final android.widget.Button operation2;
    public final androidx.recyclerview.widget.RecyclerView recyclerview;
    public final com.zhy.android.percent.support.PercentLinearLayout sdcardAdd;
    public final android.widget.ImageButton sdcardAddbutton;
    public final android.widget.ImageButton sdcardBack;
    public final android.widget.ImageButton sdcardCancel;
    public final android.widget.Button sdcardCancle;
    public final com.zhy.android.percent.support.PercentLinearLayout sdcardCopy;
    public final android.widget.ImageButton sdcardCopybutton;
    public final com.zhy.android.percent.support.PercentLinearLayout sdcardCut;
    public final android.widget.ImageButton sdcardCutbutton;
    public final com.zhy.android.percent.support.PercentLinearLayout sdcardDelete;
    public final android.widget.ImageButton sdcardDeletebutton;
    public final android.widget.ImageButton sdcardSearch;
    public final android.widget.TextView sdcardTitle;
    public final android.widget.Button search;
    public final android.widget.ImageButton searchBack;
    public final android.widget.Button searchCancel;
    public final com.zhy.android.percent.support.PercentLinearLayout searchMenu;
    public final android.widget.EditText searchText;
    public final android.widget.CheckBox selectAll;
    public final com.zhy.android.percent.support.PercentRelativeLayout topMenu;
    // dirty flag
    private long mDirtyFlags = -1;

    /**
     * Runs only after bind has checked the root tag. It maps the view tree once, fills every
     * field, tags the root with this binding, and then schedules a first binding pass.
     */
    public ActivitySdcardBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The last argument reserves one observed-field slot; onFieldChange only ever handles slot
        // 0.
        super(bindingComponent, root, 1);
        // Walks the view tree once and returns 30 entries, indices 0 to 29, one per slot in
        // sViewsWithIds plus the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        this.bottomMenu = (com.zhy.android.percent.support.PercentLinearLayout) bindings[17];
        this.devistion = (android.view.View) bindings[19];
        this.gifview = (com.pelsaza.ui.viewGroup.GifView) bindings[16];
        this.idRecyclerview = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[12];
        this.layoutSwipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[13];
        this.loading = (com.zhy.android.percent.support.PercentLinearLayout) bindings[15];
        this.mboundView0 = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        this.operation = (android.widget.Button) bindings[20];
        this.operation2 = (android.widget.Button) bindings[21];
        this.recyclerview = (androidx.recyclerview.widget.RecyclerView) bindings[14];
        this.sdcardAdd = (com.zhy.android.percent.support.PercentLinearLayout) bindings[28];
        this.sdcardAddbutton = (android.widget.ImageButton) bindings[29];
        this.sdcardBack = (android.widget.ImageButton) bindings[2];
        this.sdcardCancel = (android.widget.ImageButton) bindings[3];
        this.sdcardCancle = (android.widget.Button) bindings[18];
        this.sdcardCopy = (com.zhy.android.percent.support.PercentLinearLayout) bindings[24];
        this.sdcardCopybutton = (android.widget.ImageButton) bindings[25];
        this.sdcardCut = (com.zhy.android.percent.support.PercentLinearLayout) bindings[26];
        this.sdcardCutbutton = (android.widget.ImageButton) bindings[27];
        this.sdcardDelete = (com.zhy.android.percent.support.PercentLinearLayout) bindings[22];
        this.sdcardDeletebutton = (android.widget.ImageButton) bindings[23];
        this.sdcardSearch = (android.widget.ImageButton) bindings[5];
        this.sdcardTitle = (android.widget.TextView) bindings[4];
        this.search = (android.widget.Button) bindings[10];
        this.searchBack = (android.widget.ImageButton) bindings[8];
        this.searchCancel = (android.widget.Button) bindings[11];
        this.searchMenu = (com.zhy.android.percent.support.PercentLinearLayout) bindings[7];
        this.searchText = (android.widget.EditText) bindings[9];
        this.selectAll = (android.widget.CheckBox) bindings[6];
        this.topMenu = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[1];
        // The root tag must be set before invalidateAll so later lookups of the binding from the
        // root view find this object.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the starting value of -1, all bits set, with only bit 0x2, the bit for a
            // full refresh. The next executeBindings pass clears it to 0.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether from invalidateAll or a view-model change, means a binding pass is
        // still owed. The read is under the same lock that executeBindings uses to clear the
        // flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 33 is reported as handled and any other id returns false. The value passed
        // for id 33 is not stored anywhere.
        boolean variableSet = true;
        switch (variableId) {
            case 33:
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * The argument is neither kept nor registered for changes, so getViewModel returns null
     * whatever was passed.
     */
    public void setViewModel(com.pelsaza.viewModel.SDCardViewModel ViewModel) {
    }

    public com.pelsaza.viewModel.SDCardViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot; any other slot returns false, meaning no rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.SDCardViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.pelsaza.viewModel.SDCardViewModel ViewModel, int fieldId) {
        // Only field id 0 sets bit 0x1 and returns true. Every other field id leaves the flags
        // unchanged and returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the lock that sets them; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Uses the default binding component. Parent and attach behaviour follow the arguments, as
     * with LayoutInflater.
     */
    public static com.pelsaza.databinding.ActivitySdcardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.pelsaza.databinding.ActivitySdcardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.activity_sdcard and returns the binding for its root.
        return android.databinding.DataBindingUtil.<ActivitySdcardBinding>inflate(inflater, com.pelsaza.R.layout.activity_sdcard, root, attachToRoot, bindingComponent);
    }
    public static com.pelsaza.databinding.ActivitySdcardBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.pelsaza.databinding.ActivitySdcardBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then routes the root through bind so the
        // tag check still applies.
        return bind(inflater.inflate(com.pelsaza.R.layout.activity_sdcard, null, false), bindingComponent);
    }
    public static com.pelsaza.databinding.ActivitySdcardBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.pelsaza.databinding.ActivitySdcardBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must equal this exact string. A null tag or another layout's tag throws a
        // RuntimeException that includes the tag it found.
        if (!"layout/activity_sdcard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySdcardBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
