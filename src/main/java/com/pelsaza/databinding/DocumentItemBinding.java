/*
 * Binds one document list row. The views are resolved once from the inflated tree and handed to
 * callers as public fields; no view model value is copied into them. All the static factories lead
 * to the tag-checked bind(view, component), which calls the constructor. Pending work lives in one
 * flag word shared, under the instance lock, by invalidateAll, onChangeViewModel,
 * hasPendingBindings and executeBindings. The last of these only snapshots and clears that word.
 */
package com.pelsaza.databinding;

import android.view.View;

import com.pelsaza.R;

public class DocumentItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Layout id to slot table for mapBindings. Slot 0 is taken by the root, and file_modify
        // occupies slot 5 in this row. The highest slot, 8, makes the array length 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_view, 1);
        sViewsWithIds.put(R.id.file_position, 2);
        sViewsWithIds.put(R.id.file_image, 3);
        sViewsWithIds.put(R.id.file_name, 4);
        sViewsWithIds.put(R.id.file_modify, 5);
        sViewsWithIds.put(R.id.file_size, 6);
        sViewsWithIds.put(R.id.check, 7);
        sViewsWithIds.put(R.id.delete, 8);
    }
    // views
    public final android.widget.CheckBox check;
    public final android.widget.Button delete;
    public final android.widget.ImageView fileImage;
    public final android.widget.TextView fileModify;
    public final android.widget.TextView fileName;
    public final android.widget.TextView filePosition;
    public final android.widget.TextView fileSize;
    public final com.zhy.android.percent.support.PercentRelativeLayout itemView;
    private final com.zhy.android.percent.support.PercentLinearLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DocumentItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One local observer slot is reserved here; slot 0 is the only one that onFieldChange
        // recognises.
        super(bindingComponent, root, 1);
        // Each cast below depends on the layout declaring a view of that exact type under the
        // mapped id. A mismatch throws at construction time, not later.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.check = (android.widget.CheckBox) bindings[7];
        this.delete = (android.widget.Button) bindings[8];
        this.fileImage = (android.widget.ImageView) bindings[3];
        this.fileModify = (android.widget.TextView) bindings[5];
        this.fileName = (android.widget.TextView) bindings[4];
        this.filePosition = (android.widget.TextView) bindings[2];
        this.fileSize = (android.widget.TextView) bindings[6];
        this.itemView = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[1];
        this.mboundView0 = (com.zhy.android.percent.support.PercentLinearLayout) bindings[0];
        // Tags the root with this instance, so binding the same root view again finds the existing
        // object.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flag word rather than OR-ing into it, leaving only bit 1 set, so
                // a rebind request always follows with pending work.
                mDirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from the moment of construction until the first executeBindings run,
            // and again after every invalidation or view model change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;
            // Only id 33 returns true, and it keeps no reference to the value passed in. Other ids
            // return false for the caller to handle.
            switch(variableId) {
                case 33 : // viewModel
                    break;
                default:
                    variableSet = false;
                    break;
            }

        return variableSet;
    }


    public void setViewModel(com.pelsaza.viewModel.AudioListViewModel viewModel) {
    }
    public com.pelsaza.viewModel.AudioListViewModel getViewModel() {
            return null;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.AudioListViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Marks bit 0 only for field id 0, the whole-object notification. Returning true lets the base
     * class schedule a rebind; every other field id returns false.
     */
    private boolean onChangeViewModel(com.pelsaza.viewModel.AudioListViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
                synchronized(this) {
                    mDirtyFlags |= 0x1l;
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
    public static DocumentItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DocumentItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DocumentItemBinding>inflate(inflater, R.layout.document_item, root, attachToRoot, bindingComponent);
    }
    public static DocumentItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DocumentItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so root layout parameters in XML are ignored. The tag check in
        // bind still applies.
        return bind(inflater.inflate(R.layout.document_item, null, false), bindingComponent);
    }
    public static DocumentItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DocumentItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Guards against a root from a different layout. Without this check, the constructor would
        // cast the wrong views.
        if (!"layout/document_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DocumentItemBinding(bindingComponent, view);
    }

	/* flag mapping
        flag 0 (0x1l): viewModel
        flag 1 (0x2l): null
    flag mapping end*/
}
