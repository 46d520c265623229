/*
 * Shows individual images as a grid of square cells from image_item, each loaded by Glide from the
 * ImageInfo path. Each cell has a checkbox that appears only in check mode and mirrors the entry's
 * checked state. The constructor takes the RecyclerView, which must already be measured because
 * holder creation sizes cells from its height, and the initial Vector shared with the caller.
 * Synchronized mutators change the list and notify RecyclerView, setCheckVisibility switches check
 * mode and rebinds everything, and taps and long presses go to one optional listener with the
 * position read at click time.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelsaza.R;
import com.pelsaza.model.ImageInfo;
import com.bumptech.glide.Glide;

import java.util.Vector;

public class ImageGallaryAdapter extends RecyclerView.Adapter<ImageGallaryAdapter.ImageViewHolder> {
    private RecyclerView mRecyclerView;
    private ImageGallaryAdapter.OnItemClickLitener mOnItemClickLitener;
    private Vector<ImageInfo> fileList;
    private Context context;
    /**
     * Public and also set by setCheckVisibility; assigning it directly changes nothing on screen
     * until rows are rebound.
     */
    public boolean isCheckVisibility;

    public void setOnItemClickLitener(ImageGallaryAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ImageGallaryAdapter(Context context, RecyclerView mRecyclerView, Vector<ImageInfo> fileList) {
        this.mRecyclerView = mRecyclerView;
        this.fileList = fileList;
        this.context = context;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        View item;
        ImageView image;
        CheckBox cb;

        public ImageViewHolder(View view) {
            super(view);
            item = view;
            image = (ImageView) view.findViewById(R.id.image);
            cb = (CheckBox) view.findViewById(R.id.checkbox);
            // Cells are squares a quarter of the RecyclerView's measured height less one pixel;
            // for example, 1000px gives 250 and thus a 249 by 249 image.
            int size = mRecyclerView.getMeasuredHeight()/4;
            ViewGroup.LayoutParams p = image.getLayoutParams();
            p.width = size - 1;
            p.height = size - 1;
        }

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // Picks the entry by the holder's layout position.
        ImageInfo fileInfo = fileList.get(holder.getLayoutPosition());
        if (fileInfo != null) {
            // Loads the image path center-cropped, with image_loading as the placeholder,
            // image_failed on error and no fade-in.
            Glide.with(context)
                    .load(fileInfo.getPath())
                    .centerCrop()
                    .placeholder(R.mipmap.image_loading)
                    .error(R.mipmap.image_failed)
                    .dontAnimate()
                    .into(holder.image);
            // The checkbox is shown only in check mode, and its tick comes from the entry, so a
            // recycled cell reflects the item now bound to it.
            holder.cb.setVisibility(isCheckVisibility ? View.VISIBLE : View.GONE);
            holder.cb.setChecked(fileList.get(position).getIsChecked());
        }
        // Set for every cell once a listener exists, even when the entry is null; the position is
        // resolved on each click.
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

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }


    public synchronized void setItems(Vector<ImageInfo> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    public synchronized void addItem(ImageInfo fileInfo) {
        // Uses ImageInfo.equals: a known image is replaced in place and rebound, and a new one is
        // appended and announced at size - 1.
        if (!fileList.contains(fileInfo)) {
            fileList.add(fileInfo);
            notifyItemInserted(fileList.size() - 1);
        } else {
            fileList.set(fileList.indexOf(fileInfo), fileInfo);
            notifyItemChanged(fileList.indexOf(fileInfo));
        }
    }

    public synchronized void removeItem(int pos) {
        // Vector.remove(int) drops the element at pos; later elements shift down.
        fileList.remove(pos);
        notifyItemRemoved(pos);
    }

    public synchronized void updateItem(ImageInfo fileInfo, int pos) {
        // pos must be within the list; only that cell is rebound.
        fileList.set(pos, fileInfo);
        notifyItemChanged(pos);
    }

    public synchronized void clearItem() {
        fileList.clear();
        notifyDataSetChanged();
    }

    public void setCheckVisibility(boolean visibility) {
        // A full rebind is needed because every visible cell's checkbox reads this flag.
        isCheckVisibility = visibility;
        notifyDataSetChanged();
    }
}
