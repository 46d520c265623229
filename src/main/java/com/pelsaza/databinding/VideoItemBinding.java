/*
 * Holds direct references to the eight identified views of the video_item layout and tracks
 * pending rebinds with a dirty-bit mask. Every path, inflating or bind() on an already inflated
 * root with the right tag, ends in the constructor. The constructor maps the views once and
 * schedules a first rebind. View-model changes and invalidateAll() set bits in mDirtyFlags under
 * the object lock, and executeBindings() takes and clears them.
 */
package com.pelsaza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaza.R;

public class VideoItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array from mapBindings; slot 0 is the root, so the ids
     * take slots 1 to 8.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.item_view, 1);
        sViewsWithIds.put(R.id.file_position, 2);
        sViewsWithIds.put(R.id.file_image, 3);
        sViewsWithIds.put(R.id.file_name, 4);
        sViewsWithIds.put(R.id.file_playtime, 5);
        sViewsWithIds.put(R.id.file_size, 6);
        sViewsWithIds.put(R.id.check, 7);
        sViewsWithIds.put(R.id.delete, 8);
    }

    public final android.widget.CheckBox check;
    public final android.widget.Button delete;
    public final android.widget.ImageView fileImage;
    public final android.widget.TextView fileName;
    public final android.widget.TextView filePlaytime;
    public final android.widget.TextView filePosition;
    public final android.widget.TextView fileSize;
    public final com.zhy.android.percent.support.PercentRelativeLayout itemView;
    private final com.zhy.android.percent.support.PercentLinearLayout mboundView0;
    /**
     * Starts with every bit set, so a binding counts as pending even before the constructor's
     * invalidateAll() narrows it to 0x2.
     */
    private long mDirtyFlags = -1;

    public VideoItemBinding(DataBindingComponent bindingComponent, View root) {
        // The trailing 1 reserves one observable-field slot, which is local field id 0 in
        // onFieldChange.
        super(bindingComponent, root, 1);
        // 9 is the root plus the eight mapped ids; each cast below relies on its index matching
        // sViewsWithIds.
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
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are replaced by 0x2 before
            // requestRebind schedules executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 33 is reported as belonging to this layout; any other id returns false.
        switch (variableId) {
            case 33:
                return true;
        }
        return false;
    }

    public void setViewModel(com.pelsaza.viewModel.VideoListViewModel ViewModel) {
    }

    public com.pelsaza.viewModel.VideoListViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 is the single slot reserved in the constructor; other ids report no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((com.pelsaza.viewModel.VideoListViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(com.pelsaza.viewModel.VideoListViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // ORs in bit 0x1 so it adds to the 0x2 from invalidateAll instead of replacing
                    // it.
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static VideoItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static VideoItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<VideoItemBinding>inflate(inflater, R.layout.video_item, root, attachToRoot, bindingComponent);
    }

    public static VideoItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static VideoItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then calls bind(), so the layout tag check applies here too.
        return bind(inflater.inflate(R.layout.video_item, null, false), bindingComponent);
    }

    public static VideoItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static VideoItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is anything else, null included, is refused with a RuntimeException
        // before a binding is built.
        if (!"layout/video_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoItemBinding(bindingComponent, view);
    }
}
