/*
 * Binds a list-item layout with app details, two check boxes and an uninstall button to typed view
 * fields. The static id table gives each view a fixed slot, and the constructor casts the slot
 * array into the fields. The dirty-flag word is set by invalidateAll and onFieldChange and cleared
 * by executeBindings under the object's lock. No view is written by any pass. The static inflate
 * and bind methods create instances, and bind refuses any root view whose tag is not this
 * layout's.
 */
package com.pelsaza.databinding;

import com.pelsaza.R;

public class AppItemBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts are mapped.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 10 hold the item's views; slot 0 is the root, so the constructor asks for 11
     * slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each slot number must agree with the constructor's cast for that field, e.g. R.id.check
        // maps to slot 8, which becomes the check field.
        sViewsWithIds.put(R.id.item_view, 1);
        sViewsWithIds.put(R.id.app_position, 2);
        sViewsWithIds.put(R.id.app_image, 3);
        sViewsWithIds.put(R.id.app_name, 4);
        sViewsWithIds.put(R.id.app_version, 5);
        sViewsWithIds.put(R.id.app_date, 6);
        sViewsWithIds.put(R.id.app_size, 7);
        sViewsWithIds.put(R.id.check, 8);
        sViewsWithIds.put(R.id.check_stop, 9);
        sViewsWithIds.put(R.id.uninstall, 10);
    }
    // views
    public final android.widget.TextView appDate;
    public final android.widget.ImageView appImage;
    public final android.widget.TextView appName;
    public final android.widget.TextView appPosition;
    public final android.widget.TextView appSize;
    public final android.widget.TextView appVersion;
    public final android.widget.CheckBox check;
    public final android.widget.CheckBox checkStop;
    public final com.zhy.android.percent.support.PercentRelativeLayout itemView;
    /**
     * Slot 0, the root of the item layout, kept private.
     */
    private final com.zhy.android.percent.support.PercentLinearLayout mboundView0;
    public final android.widget.Button uninstall;

    // dirty flag
    private  long mDirtyFlags = -1;

    /**
     * Maps 11 slots and assigns each field from its slot. It then tags the root with this binding
     * and schedules the first pass through invalidateAll.
     */
    public AppItemBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Reserves one observed slot, index 0, which onFieldChange handles.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.appDate = (android.widget.TextView) bindings[6];
        this.appImage = (android.widget.ImageView) bindings[3];
        this.appName = (android.widget.TextView) bindings[4];
        this.appPosition = (android.widget.TextView) bindings[2];
        this.appSize = (android.widget.TextView) bindings[7];
        this.appVersion = (android.widget.TextView) bindings[5];
        this.check = (android.widget.CheckBox) bindings[8];
        this.checkStop = (android.widget.CheckBox) bindings[9];
        this.itemView = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[1];
        this.mboundView0 = (com.zhy.android.percent.support.PercentLinearLayout) bindings[0];
        this.uninstall = (android.widget.Button) bindings[10];
        // The tag goes on before invalidateAll so the binding can be found from the root when the
        // pass runs.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Overwrites the initial -1 with only bit 0x2; executeBindings zeroes it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a pass is still pending.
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
            // Id 33 is reported as handled without being stored; any other id returns false.
            case 33 :
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Nothing is kept or registered, so getViewModel returns null whatever was passed.
     */
    public void setViewModel(com.pelsaza.viewModel.AudioListViewModel ViewModel) {
    }
    public com.pelsaza.viewModel.AudioListViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot; anything else returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.AudioListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.pelsaza.viewModel.AudioListViewModel ViewModel, int fieldId) {
        // Only field id 0 sets bit 0x1 and asks for a rebind; every other field id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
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
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    public static com.pelsaza.databinding.AppItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.pelsaza.databinding.AppItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates R.layout.app_item under the given parent and returns its binding.
        return android.databinding.DataBindingUtil.<AppItemBinding>inflate(inflater, com.pelsaza.R.layout.app_item, root, attachToRoot, bindingComponent);
    }
    public static com.pelsaza.databinding.AppItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.pelsaza.databinding.AppItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes through bind for the tag
        // check.
        return bind(inflater.inflate(com.pelsaza.R.layout.app_item, null, false), bindingComponent);
    }
    public static com.pelsaza.databinding.AppItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.pelsaza.databinding.AppItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag must equal this string exactly. A null tag or a different one throws a
        // RuntimeException that includes the tag it found.
        if (!"layout/app_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AppItemBinding(bindingComponent, view);
    }
}
