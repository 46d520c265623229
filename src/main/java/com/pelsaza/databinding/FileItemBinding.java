/*
 * Keeps a file list row in sync with an observable FileListViewModel. setViewModel registers the
 * model in observer slot 0 and stores it. Property-change callbacks come in through onFieldChange
 * and set one flag bit per property. On the next pass, executeBindings reads only the getters
 * whose bits are set and writes the matching views. The flag word is shared under the instance
 * lock, so changes that arrive while views are being written set fresh bits for a later pass. The
 * static factories all end in the tag-checked bind(view, component).
 */
package com.pelsaza.databinding;

import android.view.View;

import com.pelsaza.R;

public class FileItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only item_view and delete are found by id. check, fileImage, fileName and filePosition
        // are found through binding tags on those views instead, at slots 4, 2, 3 and 1; slot 0 is
        // the root. The highest slot, 6, gives the array size of 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_view, 5);
        sViewsWithIds.put(R.id.delete, 6);
    }
    // views
    public final android.widget.CheckBox check;
    public final android.widget.Button delete;
    public final android.widget.ImageView fileImage;
    public final android.widget.TextView fileName;
    public final android.widget.TextView filePosition;
    public final com.zhy.android.percent.support.PercentRelativeLayout itemView;
    private final com.zhy.android.percent.support.PercentLinearLayout mboundView0;
    // variables
    private com.pelsaza.viewModel.FileListViewModel mViewModel;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FileItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The single observer slot is the view model's, at index 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.check = (android.widget.CheckBox) bindings[4];
        // The tags used to locate bound views are cleared once they are found, so that tag space
        // is free for other uses of each view.
        this.check.setTag(null);
        this.delete = (android.widget.Button) bindings[6];
        this.fileImage = (android.widget.ImageView) bindings[2];
        this.fileImage.setTag(null);
        this.fileName = (android.widget.TextView) bindings[3];
        this.fileName.setTag(null);
        this.filePosition = (android.widget.TextView) bindings[1];
        this.filePosition.setTag(null);
        this.itemView = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[5];
        this.mboundView0 = (com.zhy.android.percent.support.PercentLinearLayout) bindings[0];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 5 stands for "refresh everything". Every mask in executeBindings includes
                // 0x20, so after invalidation all five views are written.
                mDirtyFlags = 0x20l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;
            switch(variableId) {
                case 33 : // viewModel
                    // The cast throws if the value passed for id 33 is not a FileListViewModel. A
                    // null value is allowed and clears the views on the next pass.
                    setViewModel((com.pelsaza.viewModel.FileListViewModel) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }

        return variableSet;
    }


    public void setViewModel(com.pelsaza.viewModel.FileListViewModel viewModel) {
        // Moves slot 0's listener to the new model, detaching it from the previous one, so stale
        // models stop triggering rebinds.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
                // Bit 0 (model replaced) is part of every read mask, so swapping models refreshes
                // all five views.
                mDirtyFlags |= 0x1l;
        }
        super.requestRebind();
    }
    public com.pelsaza.viewModel.FileListViewModel getViewModel() {
            return mViewModel;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.FileListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.pelsaza.viewModel.FileListViewModel viewModel, int fieldId) {
        // Each property id sets its own bit. For example, 25 sets 0x2 (position), 5 sets 0x4
        // (icon), 18 sets 0x8 (name) and 8 sets 0x10 (isChecked). Id 0 means the whole object
        // changed and sets bit 0, and unknown ids return false, so no rebind follows.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1l;
                }
                return true;
            }
            case 5: {
                synchronized(this) {
                    mDirtyFlags |= 0x4l;
                }
                return true;
            }
            case 8: {
                synchronized(this) {
                    mDirtyFlags |= 0x10l;
                }
                return true;
            }
            case 18: {
                synchronized(this) {
                    mDirtyFlags |= 0x8l;
                }
                return true;
            }
            case 25: {
                synchronized(this) {
                    mDirtyFlags |= 0x2l;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the model is null. Text and image become
        // null, the check box is unchecked, and visibility 0 leaves it visible.
        java.lang.String viewModelPosition = null;
        android.graphics.drawable.Drawable viewModelIcon = null;
        int viewModelCheckBoxVisibility = 0;
        boolean viewModelIsChecked = false;
        java.lang.String viewModelName = null;
        com.pelsaza.viewModel.FileListViewModel viewModel = mViewModel;

        // 0x3f covers bits 0 to 5, so this block runs whenever anything is pending.
        if ((dirtyFlags & 0x3fl) != 0) {

                // Worked case: a change on field 25 alone leaves the flags at 0x2. Only this mask,
                // 0x23, overlaps 0x2, so the position is the only value read and only filePosition
                // is written.
                if ((dirtyFlags & 0x23l) != 0 && viewModel != null) {
                    // read viewModel.position
                    viewModelPosition = viewModel.getPosition();
                }
                if ((dirtyFlags & 0x25l) != 0 && viewModel != null) {
                    // read viewModel.icon
                    viewModelIcon = viewModel.getIcon();
                }
                // The check box visibility has no bit of its own. It is refreshed only when the
                // model is replaced, field 0 fires, or everything is invalidated.
                if ((dirtyFlags & 0x21l) != 0 && viewModel != null) {
                    // read viewModel.checkBoxVisibility
                    viewModelCheckBoxVisibility = viewModel.getCheckBoxVisibility();
                }
                if ((dirtyFlags & 0x31l) != 0 && viewModel != null) {
                    // read viewModel.isChecked
                    viewModelIsChecked = viewModel.getIsChecked();
                }
                if ((dirtyFlags & 0x29l) != 0 && viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                }
        }
        // View writes repeat the read masks, so a view is touched only when its value was just
        // recomputed.
        if ((dirtyFlags & 0x21l) != 0) {

            this.check.setVisibility(viewModelCheckBoxVisibility);
        }
        if ((dirtyFlags & 0x31l) != 0) {

            this.check.setChecked(viewModelIsChecked);
        }
        if ((dirtyFlags & 0x25l) != 0) {

            // Goes through the binding adapter rather than calling the ImageView directly, so a
            // null icon clears the image.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.fileImage, viewModelIcon);
        }
        if ((dirtyFlags & 0x29l) != 0) {

            this.fileName.setText(viewModelName);
        }
        if ((dirtyFlags & 0x23l) != 0) {

            this.filePosition.setText(viewModelPosition);
        }
    }
    public static FileItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FileItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FileItemBinding>inflate(inflater, R.layout.file_item, root, attachToRoot, bindingComponent);
    }
    public static FileItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FileItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with a null parent drops the root's XML layout parameters.
        return bind(inflater.inflate(R.layout.file_item, null, false), bindingComponent);
    }
    public static FileItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FileItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root tag marks which layout the view came from. Any other value, including no tag,
        // throws.
        if (!"layout/file_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FileItemBinding(bindingComponent, view);
    }

	/* flag mapping
        flag 0 (0x1l): viewModel
        flag 1 (0x2l): viewModel.position
        flag 2 (0x4l): viewModel.icon
        flag 3 (0x8l): viewModel.name
        flag 4 (0x10l): viewModel.isChecked
        flag 5 (0x20l): null
    flag mapping end*/
}
