/*
 * Shows AppInfo entries as app_item rows in a RecyclerView and reports taps through two listener
 * interfaces. On attach it installs an ItemSlideHelper. As that helper's Callback, it reports
 * which row is under a touch and how far a row may slide. The two public visibility flags decide
 * on each bind whether the selection and stop checkboxes show, and changing either redraws every
 * row. fileList is shared by binding and the synchronized mutators, and must be set through
 * setItems before the list is laid out, since getItemCount reads it directly.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.model.AppInfo;
import com.pelsaza.ui.viewGroup.ItemSlideHelper;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> implements ItemSlideHelper.Callback {

    private RecyclerView mRecyclerView;
    private Context context;
    public List<AppInfo> fileList;

    /**
     * Read on every bind and by getHorizontalRange, which measures a different child while this is
     * true.
     */
    public boolean isCheckBoxVisibility = false;
    public boolean isStopCheckBoxVisibility = false;

    private OnItemClickLitener mOnItemClickLitener;
    private OnClickLitener mOnClickLitener;

    public AppAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }

    public interface OnClickLitener {
        void onClick(View view, int position);

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setmOnClickLitener(OnClickLitener mOnClickLitener) {
        this.mOnClickLitener = mOnClickLitener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false);
        return new AppViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        AppInfo fileInfo = fileList.get(position);
        holder.name.setText(fileInfo.getTitle());
        holder.image.setImageDrawable(fileInfo.getImage());
        // The shown number is 1-based: adapter position 0 displays as 1.
        holder.position.setText((position + 1) + "");
        holder.size.setText("size:" + fileInfo.getSpace());
        holder.version.setText("Version:" + fileInfo.getVersion());
        holder.date.setText(fileInfo.getDate());
        if (fileInfo.getIsRunning() == false) {
            holder.stop.setBackgroundResource(R.mipmap.check);
        } else {
            holder.stop.setBackgroundResource(R.drawable.checkbox);
        }
        holder.stop.setVisibility(isStopCheckBoxVisibility ? View.VISIBLE : View.GONE);
        // Both checkboxes follow the same getIsChecked flag.
        holder.stop.setChecked(fileList.get(position).getIsChecked());
        holder.cb.setVisibility(isCheckBoxVisibility ? View.VISIBLE : View.GONE);
        holder.cb.setChecked(fileList.get(position).getIsChecked());
        // Replaced on every bind. It calls mOnClickLitener with no null check, so
        // setmOnClickLitener is expected before any uninstall tap.
        holder.uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than capturing position, so the index stays current
                // after rows above were inserted or removed.
                int pos = holder.getLayoutPosition();
                mOnClickLitener.onClick(holder.itemView, pos);
            }
        });

        // Row listeners are attached only if a listener was set when the row was bound; rows bound
        // earlier gain them on their next bind.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // Each attach adds a new ItemSlideHelper that calls back into this adapter.
        mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(), this));
    }

    /**
     * Slide range: while checkboxes show, the first child's declared width. Otherwise, the second
     * child's width when the row is a LinearLayout with exactly two children. In every other case
     * 0.
     */
    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        if (isCheckBoxVisibility) {
            ViewGroup mViewGroup = (ViewGroup) holder.itemView;
            return mViewGroup.getChildAt(0).getLayoutParams().width;
        }
        if (holder.itemView instanceof LinearLayout) {
            ViewGroup mViewGroup = (ViewGroup) holder.itemView;
            if (mViewGroup.getChildCount() == 2) {
                return mViewGroup.getChildAt(1).getLayoutParams().width;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return mRecyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findTargetView(float x, float y) {
        return mRecyclerView.findChildViewUnder(x, y);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Every row's visibility changes, hence a full refresh rather than per-item notifications.
     */
    public void setCheckBoxVisibility(boolean isCheckBoxVisibility) {
            this.isCheckBoxVisibility = isCheckBoxVisibility;
            notifyDataSetChanged();
    }

    public void setStopCheckBoxVisibility(boolean isStopCheckBoxVisibility) {
            this.isStopCheckBoxVisibility = isStopCheckBoxVisibility;
            notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, so later add, remove and clear calls change the caller's list.
     */
    public synchronized void setItems(List<AppInfo> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    public synchronized void addItem(AppInfo fileInfo) {
        // Equality decides: an equal entry is replaced in place and its row refreshed. A new one
        // is appended, e.g. with three items it lands at index 3 and notifyItemInserted(3)
        // follows.
        if (!fileList.contains(fileInfo)) {
            fileList.add(fileInfo);
            notifyItemInserted(fileList.size() - 1);
        } else {
            fileList.set(fileList.indexOf(fileInfo), fileInfo);
            notifyItemChanged(fileList.indexOf(fileInfo));
        }
    }

    public synchronized void removeItem(int pos) {
        // pos must lie in 0..size-1, or List.remove throws before any notification.
        fileList.remove(pos);
        notifyItemRemoved(pos);
    }

    public synchronized void updateItem(AppInfo fileInfo, int pos) {
        fileList.set(pos, fileInfo);
        notifyItemChanged(pos);
    }

    public synchronized void clearItem() {
        fileList.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        View item;
        TextView position;
        ImageView image;
        TextView name;
        TextView size;
        TextView date;
        CheckBox cb;
        CheckBox stop;
        TextView version;
        Button uninstall;

        public AppViewHolder(View view) {
            super(view);
            item = view;
            position = (TextView) view.findViewById(R.id.app_position);
            image = (ImageView) view.findViewById(R.id.app_image);
            name = (TextView) view.findViewById(R.id.app_name);
            size = (TextView) view.findViewById(R.id.app_size);
            date = (TextView) view.findViewById(R.id.app_date);
            cb = (CheckBox) view.findViewById(R.id.check);
            stop = (CheckBox) view.findViewById(R.id.check_stop);
            version = (TextView) view.findViewById(R.id.app_version);
            uninstall = (Button) view.findViewById(R.id.uninstall);
        }
    }
}
