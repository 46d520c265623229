/*
 * Shows image folders as a grid of cells from image_folder_item, each with a cover image loaded by
 * Glide, the folder name and a "Total" count. The RecyclerView and the initial Vector come in
 * through the constructor. The RecyclerView is only used to size cells, so it must already be
 * measured when holders are created. Data changes go through synchronized mutators that send
 * RecyclerView the matching notices. Clicks and long clicks go to one optional listener along with
 * the row's current position.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.model.ImageBean;
import com.bumptech.glide.Glide;

import java.util.Vector;

public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.ImageViewHolder> {
    private RecyclerView mRecyclerView;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Shared by reference with the caller and replaced wholesale by setItems.
     */
    private Vector<ImageBean> fileList;
    private Context context;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ImageFolderAdapter(Context context, RecyclerView mRecyclerView, Vector<ImageBean> fileList) {
        this.mRecyclerView = mRecyclerView;
        this.fileList = fileList;
        this.context = context;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        View item;
        TextView folderName;
        TextView count;
        ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            item = view;
            image = (ImageView) view.findViewById(R.id.image);
            folderName = (TextView) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
            // Each image is made square at a quarter of the RecyclerView's measured height less
            // one pixel: an 800px tall list gives 200, so 199 by 199. The layout params are
            // changed in place before the view is first laid out.
            int size = mRecyclerView.getMeasuredHeight()/4;
            ViewGroup.LayoutParams p = image.getLayoutParams();
            p.width = size - 1;
            p.height = size - 1;
        }

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_folder_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // Picks the entry by the holder's layout position rather than by the position argument.
        ImageBean fileInfo = fileList.get(holder.getLayoutPosition());
        holder.count.setText("Total " + fileInfo.getImageCounts());
        holder.folderName.setText(fileInfo.getFolderName());
        // Glide loads the folder's top image and crops it to fill the square. It shows
        // image_loading until the image arrives and image_failed if loading fails, with no
        // fade-in.
        Glide.with(context)
                .load(fileInfo.getTopImagePath())
                .centerCrop()
                .placeholder(R.mipmap.image_loading)
                .error(R.mipmap.image_failed)
                .dontAnimate()
                .into(holder.image);
        // Listeners are attached only when one is registered, and each looks up the position on
        // every click.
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
                    // Returning true consumes the long press, so no click follows it.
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


    public synchronized void setItems(Vector<ImageBean> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    public synchronized void addItem(ImageBean fileInfo) {
        // Matches by ImageBean.equals: an existing folder is replaced in place and rebound, and a
        // new one is appended and announced at the last index.
        if (!fileList.contains(fileInfo)) {
            fileList.add(fileInfo);
            notifyItemInserted(fileList.size() - 1);
        } else {
            fileList.set(fileList.indexOf(fileInfo), fileInfo);
            notifyItemChanged(fileList.indexOf(fileInfo));
        }
    }

    public synchronized void removeItem(int pos) {
        fileList.remove(pos);
        // Tells RecyclerView that this row is gone, so the rows after it move up to fill the gap.
        notifyItemRemoved(pos);
    }

    public synchronized void updateItem(ImageBean fileInfo, int pos) {
        fileList.set(pos, fileInfo);
        notifyItemChanged(pos);
    }

    public synchronized void clearItem() {
        // Empties the caller's Vector too, since the adapter holds the same object.
        fileList.clear();
        notifyDataSetChanged();
    }
}
