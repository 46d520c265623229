/*
 * Lists AudioInfo entries as audio_item rows showing name, size and play time. Each row has an
 * optional selection checkbox and a button whose taps go to OnClickLitener, while row taps and
 * long presses go to OnItemClickLitener. On attach it adds an ItemSlideHelper and acts as its
 * Callback. Each callback method first requires API level 11 or higher and otherwise reports no
 * range, holder or target, so rows do not slide on older devices. setItems must run before layout,
 * and the synchronized mutators notify the RecyclerView of every change.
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
import com.pelsaza.model.AudioInfo;
import com.pelsaza.ui.viewGroup.ItemSlideHelper;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> implements ItemSlideHelper.Callback {

    private RecyclerView mRecyclerView;
    private Context context;
    public List<AudioInfo> fileList;

    /**
     * Private here and changed only through setCheckBoxVisibility, which also redraws all rows.
     */
    private boolean isCheckBoxVisibility = false;
    private OnItemClickLitener mOnItemClickLitener;
    private OnClickLitener mOnClickLitener;

    public AudioAdapter(Context context){
        this.context = context;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }

    public interface OnClickLitener{
        void onClick(View view, int position);

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setmOnClickLitener(OnClickLitener mOnClickLitener){
        this.mOnClickLitener = mOnClickLitener;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, int position) {
        AudioInfo fileInfo = fileList.get(position);
        holder.name.setText(fileInfo.getName());
        holder.position.setText((position + 1) + "");
        holder.size.setText(fileInfo.getSize());
        holder.playTime.setText(fileInfo.getPlayTime());
        holder.cb.setVisibility(isCheckBoxVisibility ? View.VISIBLE : View.GONE);
        // Set on each bind so a recycled row does not keep the previous item's check state.
        holder.cb.setChecked(fileList.get(position).getIsChecked());

        // Calls mOnClickLitener unguarded, so setmOnClickLitener is expected before any button
        // tap.
        holder.bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so the index follows rows that moved since binding.
                int pos = holder.getLayoutPosition();
                mOnClickLitener.onClick(holder.itemView, pos);
            }
        });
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
                        return true;
                    }
                });
            }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(), this));
    }

    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        // Below API 11 the range stays 0, which gives the slide helper no distance to move.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            if (isCheckBoxVisibility) {
                ViewGroup mViewGroup = (ViewGroup) holder.itemView;
                // While checkboxes show, the first child's declared width is the range; otherwise
                // a two-child LinearLayout uses its second child.
                return mViewGroup.getChildAt(0).getLayoutParams().width;
            }
            if (holder.itemView instanceof LinearLayout) {
                ViewGroup mViewGroup = (ViewGroup) holder.itemView;
                if (mViewGroup.getChildCount() == 2) {
                    return mViewGroup.getChildAt(1).getLayoutParams().width;
                }
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            return mRecyclerView.getChildViewHolder(childView);
        }
        // Below API 11 no holder is found; findTargetView likewise returns null there.
        return null;
    }

    @Override
    public View findTargetView(float x, float y) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            return mRecyclerView.findChildViewUnder(x, y);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public void setCheckBoxVisibility(boolean isCheckBoxVisibility) {
            this.isCheckBoxVisibility = isCheckBoxVisibility;
            notifyDataSetChanged();
    }

    public synchronized void setItems(List<AudioInfo> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    public synchronized void addItem(AudioInfo fileInfo) {
        // An entry equal to one already listed replaces it at its index; otherwise it is appended
        // and notified at the new last index.
        if (!fileList.contains(fileInfo)) {
            fileList.add(fileInfo);
            notifyItemInserted(fileList.size()-1);
        } else {
            fileList.set(fileList.indexOf(fileInfo), fileInfo);
            notifyItemChanged(fileList.indexOf(fileInfo));
        }
    }

    public synchronized void removeItem(int pos) {
        // pos must be in range, or List.remove throws before the RecyclerView is notified.
        fileList.remove(pos);
        notifyItemRemoved(pos);
    }

    public synchronized void updateItem(AudioInfo fileInfo, int pos) {
        fileList.set(pos, fileInfo);
        notifyItemChanged(pos);
    }

    /**
     * Clears in place the same list object passed to setItems.
     */
    public synchronized void clearItem() {
        fileList.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches row views found by id once per inflated row.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView position;
        ImageView image;
        TextView name;
        TextView size;
        TextView playTime;
        CheckBox cb;
        Button bt;
        View item;

        public AudioViewHolder(View view) {
            super(view);
            item = view;
            position = (TextView) view.findViewById(R.id.file_position);
            name = (TextView) view.findViewById(R.id.file_name);
            size = (TextView) view.findViewById(R.id.file_size);
            playTime = (TextView) view.findViewById(R.id.file_playtime);
            cb = (CheckBox) view.findViewById(R.id.check);
            bt = (Button) view.findViewById(R.id.delete);
        }
    }

}
