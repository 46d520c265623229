/*
 * Keeps a grid cell's image in sync with an observable ImageGridViewModel. setViewModel attaches
 * the model to observer slot 0 and marks the model as changed. Change notifications arrive through
 * onFieldChange, which sets flag bits under the instance lock. executeBindings then reads getImage
 * and pushes the result to the image view. The check box and the root are only exposed as fields;
 * nothing here writes to them.
 */
package com.pelsaza.databinding;

import android.view.View;

import com.pelsaza.R;

public class ImageItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the check box is found by id, at slot 2. The image view is found by its binding tag
        // at slot 1, and the root occupies slot 0, giving the array size of 3.
        sViewsWithIds.put(R.id.checkbox, 2);
    }
    // views
    public final android.widget.CheckBox checkbox;
    public final android.widget.ImageView image;
    public final com.zhy.android.percent.support.PercentRelativeLayout itemView;
    // variables
    private com.pelsaza.viewModel.ImageGridViewModel mViewModel;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ImageItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observer slot; onFieldChange accepts only local field 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.checkbox = (android.widget.CheckBox) bindings[2];
        this.image = (android.widget.ImageView) bindings[1];
        // Clears the lookup tag after the image view is found, leaving the tag free.
        this.image.setTag(null);
        this.itemView = (com.zhy.android.percent.support.PercentRelativeLayout) bindings[0];
        setRootTag(root);
        // Queues the first pass, so the image reflects the model, or is cleared, before the first
        // frame after binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 means "rebind everything". The 0x7 mask in executeBindings includes it, so
                // the image is always written after an invalidation.
                mDirtyFlags = 0x4l;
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
                    // Passing a different type under id 33 throws a ClassCastException here.
                    // Passing null is accepted.
                    setViewModel((com.pelsaza.viewModel.ImageGridViewModel) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }

        return variableSet;
    }


    public void setViewModel(com.pelsaza.viewModel.ImageGridViewModel viewModel) {
        // Rebinds slot 0's listener to the new model and releases the old one. The model is stored
        // only after the listener is moved.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
                // Bit 0 (new model) is set even when the same model is passed again, so the image
                // is always rewritten on the next pass.
                mDirtyFlags |= 0x1l;
        }
        super.requestRebind();
    }
    public com.pelsaza.viewModel.ImageGridViewModel getViewModel() {
            return mViewModel;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.pelsaza.viewModel.ImageGridViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.pelsaza.viewModel.ImageGridViewModel viewModel, int fieldId) {
        // Field 0 (whole object) sets bit 0 and field 6 sets bit 1. Any other property change
        // returns false and does not cause a rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1l;
                }
                return true;
            }
            case 6: {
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
        android.graphics.drawable.Drawable viewModelImage = null;
        com.pelsaza.viewModel.ImageGridViewModel viewModel = mViewModel;

        // All three bits share the 0x7 mask. A change to the image, a new model or a full
        // invalidation therefore all lead to the same read and write.
        if ((dirtyFlags & 0x7l) != 0) {

                // With no model, viewModelImage stays null and the image view is cleared.
                if (viewModel != null) {
                    // read viewModel.image
                    viewModelImage = viewModel.getImage();
                }
        }
        if ((dirtyFlags & 0x7l) != 0) {

            // Uses the binding adapter so that a null drawable clears the view instead of keeping
            // the old picture. For example, flags 0x2 alone still match 0x7, so a field 6 change
            // reaches this line.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.image, viewModelImage);
        }
    }
    public static ImageItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ImageItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ImageItemBinding>inflate(inflater, R.layout.image_item, root, attachToRoot, bindingComponent);
    }
    public static ImageItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ImageItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // A null parent means the root's XML layout parameters are not applied.
        return bind(inflater.inflate(R.layout.image_item, null, false), bindingComponent);
    }
    public static ImageItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ImageItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for image_item passes. Anything else, including an untagged view,
        // throws before the constructor casts the slots.
        if (!"layout/image_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ImageItemBinding(bindingComponent, view);
    }

	/* flag mapping
        flag 0 (0x1l): viewModel
        flag 1 (0x2l): viewModel.image
        flag 2 (0x4l): null
    flag mapping end*/
}
