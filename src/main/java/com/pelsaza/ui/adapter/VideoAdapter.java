/*
 * Fills RecyclerView rows from a shared Vector of VideoInfo. Each inflated video_item row shows
 * the item's name, its 1-based index, size, play time and an optional checkbox. Row taps, long
 * presses and the row's own button are forwarded to listener interfaces set by the caller. When
 * attached, the adapter installs an ItemSlideHelper and serves as its callback, reporting how far
 * a row may slide and which child lies under a touch. Mutating methods change the Vector first and
 * then send the matching RecyclerView notification so only the affected rows are rebound.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import android.os.Build;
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
import com.pelsaza.model.VideoInfo;
import com.pelsaza.ui.viewGroup.ItemSlideHelper;

import java.util.Vector;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> implements ItemSlideHelper.Callback {
    private OnItemClickLitener mOnItemClickLitener;
    private OnClickLitener mOnClickLitener;

    /**
     * The Vector passed in is kept by reference, not copied, so changes the caller makes to the
     * same Vector show up here; getItemCount and every bind read it, so it must not be null.
     */
    private Vector<VideoInfo> fileList;
    private Context context;
    /**
     * Shared by all rows; read when binding and in getHorizontalRange, where it decides which
     * child's width sets the slide range.
     */
    private boolean isCheckBoxVisibility = false;
    /**
     * Assigned in onAttachedToRecyclerView; the slide callbacks below read it, so they assume the
     * adapter is attached.
     */
    private RecyclerView mRecyclerView;

    public VideoAdapter(Context context, Vector<VideoInfo> fileList) {
        this.fileList = fileList;
        this.context = context;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnClickLitener {
        void onClick(View view, int position);
    }

    public void setmOnClickLitener(OnClickLitener onClickLitener) {
        this.mOnClickLitener = onClickLitener;
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        VideoInfo fileInfo = fileList.get(holder.getLayoutPosition());
        final String fileUri = "file://" + fileInfo.getPath();

        holder.name.setText(fileInfo.getName());
        // Index shown is 1-based: position 0 displays "1".
        holder.position.setText(position + 1 + "");
        holder.size.setText(fileInfo.getSize());
        holder.playTime.setText(fileInfo.getPlayTime());
        // Visibility follows the adapter-wide flag, so changing it needs a full rebind, which
        // setCheckBoxVisibility requests.
        holder.cb.setVisibility(isCheckBoxVisibility == true ? View.VISIBLE : View.GONE);
        // Checked state is set on every bind so a recycled row never keeps the previous item's
        // tick.
        holder.cb.setChecked(fileList.get(position).getIsChecked());

        holder.bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time rather than captured at bind time, so it stays
                // correct after inserts or removals move the row without a rebind.
                int pos = holder.getLayoutPosition();
                mOnClickLitener.onClick(holder.itemView, pos);
            }
        });

        // Row click listeners are attached only if an item listener was registered before this
        // bind; rows bound earlier keep whatever listener they already had.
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
        // The helper is registered as a touch listener with this adapter as its callback, so the
        // three callback methods below answer its queries.
        mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(), this));
    }

    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isCheckBoxVisibility) {
                ViewGroup layout = (ViewGroup) holder.itemView;
                width = layout.getChildAt(0).getLayoutParams().width;
            } else {
                if (holder.itemView instanceof LinearLayout) {
                    ViewGroup layout = (ViewGroup) holder.itemView;
                    if (layout.getChildCount() == 2) {
                        width = layout.getChildAt(1).getLayoutParams().width;
                    }
                }
            }
        }
        return width;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        // Below Honeycomb both this and findTargetView return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return mRecyclerView.getChildViewHolder(childView);
        }
        return null;
    }

    @Override
    public View findTargetView(float x, float y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // x and y are in RecyclerView coordinates; null when no child lies under the point.
            return mRecyclerView.findChildViewUnder(x, y);
        }
        return null;
    }

    /**
     * Swaps the backing reference; the old Vector is no longer read or changed.
     */
    public void setItems(Vector<VideoInfo> list) {
        this.fileList = list;
        //通知数据已经改变
        notifyDataSetChanged();
    }

    /**
     * Duplicates are found through VideoInfo's equals. A new item is appended and announced at its
     * index, e.g. size 3 becomes 4 with notifyItemInserted(3); an equal item is replaced in place
     * and that index rebinds.
     */
    public synchronized void addItem(VideoInfo fileInfo) {
        if (!fileList.contains(fileInfo)) {
            fileList.add(fileInfo);
            notifyItemInserted(fileList.size() - 1);
        } else {
            fileList.set(fileList.indexOf(fileInfo), fileInfo);
            notifyItemChanged(fileList.indexOf(fileInfo));
        }
    }

    public synchronized void removeItem(int pos) {
        // pos must be in range or the Vector throws before any notification; later rows shift up
        // by one.
        fileList.remove(pos);
        notifyItemRemoved(pos);
    }

    public synchronized void updateItem(VideoInfo fileInfo, int pos) {
        // Same bounds rule as removeItem, but nothing shifts.
        fileList.set(pos, fileInfo);
        notifyItemChanged(pos);
    }

    public synchronized void clearItem() {
        // Clears the shared Vector itself, so the caller's reference is emptied too.
        fileList.clear();
        notifyDataSetChanged();
    }

    public void setCheckBoxVisibility(boolean isCheckBoxVisibility) {
        this.isCheckBoxVisibility = isCheckBoxVisibility;
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Parent is passed so the row root's layout params are honoured, while RecyclerView does
        // the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item,
                parent, /*attachToRoot*/false);
        return new VideoViewHolder(view);
    }

    /**
     * Looks up the row's child views once at creation so binding does not search the view tree
     * again; every id must exist in video_item.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        View item;
        ImageView image;
        TextView position;
        TextView name;
        TextView size;
        TextView playTime;
        CheckBox cb;
        Button bt;

        public VideoViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            position = (TextView) itemView.findViewById(R.id.file_position);
            image = (ImageView) itemView.findViewById(R.id.file_image);
            name = (TextView) itemView.findViewById(R.id.file_name);
            size = (TextView) itemView.findViewById(R.id.file_size);
            playTime = (TextView) itemView.findViewById(R.id.file_playtime);
            cb = (CheckBox) itemView.findViewById(R.id.check);
            bt = (Button) itemView.findViewById(R.id.delete);
        }
    }
}
