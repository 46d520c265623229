/*
 * Binds one audio list row. The constructor finds the row's views once, using a table from layout
 * ids to array slots, and exposes them as public fields that callers fill in directly. Every
 * static inflate and bind path ends in bind(view, component), which checks the root tag before it
 * constructs the binding. A single flag word, guarded by the instance lock, records pending work.
 * invalidateAll and onChangeViewModel set bits in it, hasPendingBindings reads it, and
 * executeBindings clears it without writing to any view.
 */
package com.pelsaza.databinding;

import android.view.View;

import com.pelsaza.R;

public class AudioItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each layout id to its slot in the array that mapBindings returns. Slot 0 is the
        // root, so numbering starts at 1, and the highest slot, 8, sets the array size of 9 passed
        // in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_view, 1);
        sViewsWithIds.put(R.id.file_position, 2);
        sViewsWithIds.put(R.id.file_image, 3);
        sViewsWithIds.put(R.id.file_name, 4);
        sViewsWithIds.put(R.id.file_playtime, 5);
        sViewsWithIds.put(R.id.file_size, 6);
        sViewsWithIds.put(R.id.check, 7);
        sViewsWithIds.put(R.id.delete, 8);
    }
    // views
    public final android.widget.CheckBox check;
    public final android.widget.Button delete;
    public final android.widget.ImageView fileImage;
    public final android.widget.TextView fileName;
    public final android.widget.TextView filePlaytime;
    public final android.widget.TextView filePosition;
    public final android.widget.TextView fileSize;
    public final com.zhy.android.percent.support.PercentRelativeLayout itemView;
    private final com.zhy.android.percent.support.PercentLinearLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AudioItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observer slot, and onFieldChange handles only slot 0.
        super(bindingComponent, root, 1);
        // The tree is walked once here. Each cast below must match the view type that the layout
        // declares for that id, or construction fails with a ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.check = (android.widget.CheckBox) bindings[7];
        this.delete = (android.widget.Button) bindings[8];
        this.fileImage = (android.widget.ImageView) bindings[3];
        this.fileName = (android.widget.TextView) bindings[4];
        this.filePlaytime = (android.widget.TextView) bindings[5];
        this.filePosition = (android.widget.TextView) bindings[2];
        this.fileSize = (android.widget.TextView) bindings[6];
        this.itemView = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[1];
        this.mboundView0 = (com.zhy.android.percent.support.PercentLinearLayout) bindings[0];
        // Stores this binding on the root view, so later lookups of that view return this instance
        // instead of binding it again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the flag word rather than OR-ing into it, so the all-ones starting value
                // becomes just bit 1 and the first pass sees a known nonzero state.
                mDirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means an invalidation or a view model change has not yet been
            // consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;
            // Id 33 is accepted but nothing is stored. Any other id returns false, which tells the
            // caller the layout has no such variable.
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
     * Field id 0 means the whole object changed. It sets bit 0 and returns true so that a rebind
     * gets scheduled; any other field id is ignored and returns false.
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
    public static AudioItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static AudioItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<AudioItemBinding>inflate(inflater, R.layout.audio_item, root, attachToRoot, bindingComponent);
    }
    public static AudioItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static AudioItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // A null parent means the root's layout parameters from XML are not applied. Use the
        // overload with a parent when they matter.
        return bind(inflater.inflate(R.layout.audio_item, null, false), bindingComponent);
    }
    public static AudioItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static AudioItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view inflated from any other layout, failing with a clear message before the
        // slot casts could fail.
        if (!"layout/audio_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AudioItemBinding(bindingComponent, view);
    }

	/* flag mapping
        flag 0 (0x1l): viewModel
        flag 1 (0x2l): null
    flag mapping end*/
}
