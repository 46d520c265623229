/*
 * Binds the image screen layout to an ImageViewModel, turning eight observable properties into the
 * visibility, text, colour and checked state of its views. Each property notification sets its own
 * bit in mDirtyFlags through onChangeViewModel. executeBindings then calls only the getters whose
 * own bit, the model-swap bit or the full-invalidation bit is set, and writes only the views tied
 * to those getters. The model is held in observable slot 0 through setViewModel, and every read or
 * write of the flags happens under the instance lock. Instances come from the inflate and bind
 * factories, which check the layout's root tag.
 */
package com.pelsaza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.viewModel.ImageViewModel;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ActivityImageBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 11 to 18 of the mapBindings array come from these ids; slots 0 to 10 hold the root and
     * the views bound to expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_menu, 11);
        sViewsWithIds.put(R.id.back, 12);
        sViewsWithIds.put(R.id.search, 13);
        sViewsWithIds.put(R.id.operation_view, 14);
        sViewsWithIds.put(R.id.cancle, 15);
        sViewsWithIds.put(R.id.devistion, 16);
        sViewsWithIds.put(R.id.deletebutton, 17);
        sViewsWithIds.put(R.id.copybutton, 18);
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
    public final RecyclerView folderRecyclerview;
    private final PercentRelativeLayout mboundView0;
    private final PercentRelativeLayout mboundView4;
    public final Button operation;
    public final PercentLinearLayout operationView;
    public final RecyclerView recyclerview;
    public final ImageButton search;
    public final CheckBox selectAll;
    public final TextView title;
    public final PercentRelativeLayout topMenu;
    private ImageViewModel mViewModel;
    /**
     * Bits: 0x1 model swap or all properties, 0x2 isSelectAllVisibility, 0x4 title, 0x8
     * isSelectAll, 0x10 isGridViewVisibility, 0x20 isDirectoryVisibility, 0x40 operateText, 0x80
     * operationColor, 0x100 isOperationVisibility, 0x200 full invalidation; starting at -1 keeps
     * every bit set until invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityImageBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves the single observable slot, index 0, that setViewModel uses for the model.
        super(bindingComponent, root, 1);
        // 19 slots cover indices 0 to 18, and each field below is read back from its index and
        // cast to its widget type.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.back = (ImageButton) bindings[12];
        this.bottomMenu = (PercentLinearLayout) bindings[7];
        // Each view bound to an expression has its tag cleared once mapping has located it.
        this.bottomMenu.setTag(null);
        this.cancel = (ImageButton) bindings[1];
        this.cancel.setTag(null);
        this.cancle = (Button) bindings[15];
        this.copy = (PercentLinearLayout) bindings[10];
        this.copy.setTag(null);
        this.copybutton = (ImageButton) bindings[18];
        this.delete = (PercentLinearLayout) bindings[9];
        this.delete.setTag(null);
        this.deletebutton = (ImageButton) bindings[17];
        this.devistion = (View) bindings[16];
        this.folderRecyclerview = (RecyclerView) bindings[6];
        this.folderRecyclerview.setTag(null);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        this.mboundView4 = (PercentRelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.operation = (Button) bindings[8];
        this.operation.setTag(null);
        this.operationView = (PercentLinearLayout) bindings[14];
        this.recyclerview = (RecyclerView) bindings[5];
        this.recyclerview.setTag(null);
        this.search = (ImageButton) bindings[13];
        this.selectAll = (CheckBox) bindings[3];
        this.selectAll.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.topMenu = (PercentRelativeLayout) bindings[11];
        // Attaches this binding to the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // invalidate any pending expressions
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes 0x200, so this single bit rereads all eight
            // properties and rewrites every bound view.
            mDirtyFlags = 0x200L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Any other variable id returns false, and a value that is not an ImageViewModel fails
            // the cast with ClassCastException.
            case 33:
                setViewModel((ImageViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ImageViewModel ViewModel) {
        // Replaces the listener of any earlier model, so only the current model's notifications
        // reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Only schedules executeBindings, so the views keep their old values until the rebind
        // runs.
        super.requestRebind();
    }

    @Nullable
    public ImageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ImageViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(ImageViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0, the all-properties notification, shares bit 0x1 with a model swap, and
            // 0x1 is in every mask, so it refreshes every bound view.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            // isDirectoryVisibility
            case 9:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            // isGridViewVisibility
            case 10:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            // isOperationVisibility
            case 12:
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            // isSelectAll
            case 16:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            // isSelectAllVisibility
            case 17:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            // operateText
            case 19:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            // operationColor
            case 20:
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            // title
            case 30:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        // Notifications for properties this layout does not bind return false and request no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock lets a notification that arrives during the view
            // updates set fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the model is null: visibility 0 equals View.VISIBLE, so those
        // views are shown, texts are cleared, the checkbox is unchecked, and colour 0 is fully
        // transparent.
        int viewModelIsGridViewVisibility = 0;
        int viewModelOperationColor = 0;
        int viewModelIsSelectAllVisibility = 0;
        java.lang.String viewModelOperateText = null;
        java.lang.String viewModelTitle = null;
        boolean viewModelIsSelectAll = false;
        int viewModelIsDirectoryVisibility = 0;
        int viewModelIsOperationVisibility = 0;
        ImageViewModel viewModel = mViewModel;

        // 0x3ff is the union of all ten bits; inside it, each getter's mask is its own bit plus
        // 0x1 and 0x200.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Example: an isGridViewVisibility notification sets 0x10, and 0x10 & 0x211 is
            // nonzero, so this getter runs; 0x10 & 0x205 is 0, so the title getter is skipped.
            if ((dirtyFlags & 0x211L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isGridViewVisibility
                    viewModelIsGridViewVisibility = viewModel.getIsGridViewVisibility();
                }
            }
            if ((dirtyFlags & 0x281L) != 0) {

                if (viewModel != null) {
                    // read viewModel.operationColor
                    viewModelOperationColor = viewModel.getOperationColor();
                }
            }
            if ((dirtyFlags & 0x203L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isSelectAllVisibility
                    viewModelIsSelectAllVisibility = viewModel.getIsSelectAllVisibility();
                }
            }
            if ((dirtyFlags & 0x241L) != 0) {

                if (viewModel != null) {
                    // read viewModel.operateText
                    viewModelOperateText = viewModel.getOperateText();
                }
            }
            if ((dirtyFlags & 0x205L) != 0) {

                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
            }
            if ((dirtyFlags & 0x209L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isSelectAll
                    viewModelIsSelectAll = viewModel.getIsSelectAll();
                }
            }
            if ((dirtyFlags & 0x221L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isDirectoryVisibility
                    viewModelIsDirectoryVisibility = viewModel.getIsDirectoryVisibility();
                }
            }
            if ((dirtyFlags & 0x301L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isOperationVisibility
                    viewModelIsOperationVisibility = viewModel.getIsOperationVisibility();
                }
            }
        }

        // One value drives three views, so they always show or hide together; the getter's result
        // goes straight to setVisibility, so it must be a View visibility constant.
        if ((dirtyFlags & 0x211L) != 0) {

            this.bottomMenu.setVisibility(viewModelIsGridViewVisibility);
            this.mboundView4.setVisibility(viewModelIsGridViewVisibility);
            this.recyclerview.setVisibility(viewModelIsGridViewVisibility);
        }
        // cancel and selectAll share isSelectAllVisibility and always change together.
        if ((dirtyFlags & 0x203L) != 0) {

            this.cancel.setVisibility(viewModelIsSelectAllVisibility);
            this.selectAll.setVisibility(viewModelIsSelectAllVisibility);
        }
        // copy and delete share isOperationVisibility and always change together.
        if ((dirtyFlags & 0x301L) != 0) {

            this.copy.setVisibility(viewModelIsOperationVisibility);
            this.delete.setVisibility(viewModelIsOperationVisibility);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            this.folderRecyclerview.setVisibility(viewModelIsDirectoryVisibility);
        }
        // operation takes its text and its colour from two properties with separate masks, so a
        // colour change leaves the text untouched and the reverse.
        if ((dirtyFlags & 0x241L) != 0) {

            this.operation.setText(viewModelOperateText);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            this.operation.setTextColor(viewModelOperationColor);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            // setChecked notifies a registered OnCheckedChangeListener when the state actually
            // changes, so a listener on selectAll also runs for updates that come from the model.
            this.selectAll.setChecked(viewModelIsSelectAll);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            // title only changes for bit 0x4, a model swap or a full invalidation.
            this.title.setText(viewModelTitle);
        }
    }

    @NonNull
    public static ActivityImageBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImageBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityImageBinding>inflate(inflater, R.layout.activity_image, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root tag and builds the
        // binding through bind.
        return bind(inflater.inflate(R.layout.activity_image, null, false), bindingComponent);
    }

    public static ActivityImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityImageBinding bind(@NonNull View view, DataBindingComponent bindingComponent) {
        // A view from another layout, or one whose tag was cleared, fails this check and raises a
        // RuntimeException that reports the tag it found.
        if (!"layout/activity_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityImageBinding(bindingComponent, view);
    }
}
