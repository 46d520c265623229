/*
 * Shows a list of FileInfo entries as rows inflated from document_item. Each row has a 1-based
 * index, an icon, the name, the modified date, the size, an optional checkbox and a delete button.
 * The caller supplies the list through setItems and the two listener setters, then changes it
 * through the synchronized add, update, remove and clear methods, which send RecyclerView the
 * matching change notices. On attach the adapter registers an ItemSlideHelper on the RecyclerView
 * and acts as its Callback, reporting how far a row may slide and which row lies under a touch
 * point.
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
import com.pelsaza.model.FileInfo;
import com.pelsaza.ui.viewGroup.ItemSlideHelper;

import java.util.List;

public class DocumentAdapter extends
		RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> implements
		ItemSlideHelper.Callback {
	/**
	 * Set only in onAttachedToRecyclerView; the slide Callback methods look up rows through it, so
	 * they rely on the adapter having been attached first.
	 */
	private RecyclerView mRecyclerView;
	private OnItemClickLitener mOnItemClickLitener;
	private OnClickLitener mOnClickLitener;
	/**
	 * Assigned only by setItems and held by reference, so the adapter and the caller share one
	 * list; it must be set before RecyclerView asks for the item count.
	 */
	public List<FileInfo> fileList;
	/**
	 * Drives both whether each row's checkbox is shown and which child getHorizontalRange
	 * measures.
	 */
	private boolean isCheckBoxVisibility = false;
	private Context context;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void setmOnClickLitener(OnClickLitener mOnClickLitener) {
		this.mOnClickLitener = mOnClickLitener;
	}

	public DocumentAdapter(Context context) {
		this.context = context;
	}

	class DocumentViewHolder extends RecyclerView.ViewHolder {

		View item;
		TextView name, position;
		TextView lastModify;
		TextView size;
		ImageView image;
		CheckBox cb;
		Button bt;

		public DocumentViewHolder(View view) {
			super(view);
			item = view;
			position = (TextView) view.findViewById(R.id.file_position);
			image = (ImageView) view.findViewById(R.id.file_image);
			name = (TextView) view.findViewById(R.id.file_name);
			lastModify = (TextView) view.findViewById(R.id.file_modify);
			size = (TextView) view.findViewById(R.id.file_size);
			cb = (CheckBox) view.findViewById(R.id.check);
			bt = (Button) view.findViewById(R.id.delete);
		}

	}

	@Override
	public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.document_item, parent, false);
		return new DocumentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final DocumentViewHolder holder, int position) {
		// Binds only when the position lies inside the list: with 3 items, position 3 is skipped
		// because 3 + 1 > 3.
		if (fileList.size() >= position + 1) {
			FileInfo fileInfo = fileList.get(position);
			if (fileInfo != null) {
				holder.name.setText(fileInfo.getName());
				holder.lastModify.setText(fileInfo.getLastModifyDate());
				holder.size.setText(fileInfo.getSize());
				holder.image.setImageDrawable(fileInfo.getImage());
				// Rows are numbered from one, so position 0 shows "1".
				holder.position.setText((position + 1) + "");
				holder.cb
						.setVisibility(isCheckBoxVisibility ? View.VISIBLE
								: View.GONE);
				// The tick comes from the model entry, so a recycled row shows the state of the
				// item now bound to it.
				holder.cb.setChecked(fileList.get(position).getIsChecked());
				holder.bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read at click time rather than captured at bind time, so
						// it stays correct after items are inserted or removed above this row
						// without a rebind.
						int pos = holder.getLayoutPosition();
						mOnClickLitener.onClick(holder.itemView, pos);
					}
				});
				if (mOnItemClickLitener != null) {
					holder.itemView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int pos = holder.getLayoutPosition();
									mOnItemClickLitener.onItemClick(
											holder.itemView, pos);
								}
							});
					holder.itemView
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									int pos = holder.getLayoutPosition();
									mOnItemClickLitener.onItemLongClick(
											holder.itemView, pos);
									// Returning true consumes the long press, so no ordinary click
									// is delivered after it.
									return true;
								}
							});
				}
			}
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mRecyclerView = recyclerView;
		// Each attach adds one ItemSlideHelper as a touch listener, handing it this adapter as the
		// Callback whose methods follow.
		mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView
				.getContext(), this));
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	public interface OnClickLitener {
		void onClick(View view, int position);
	}

	@Override
	public int getHorizontalRange(RecyclerView.ViewHolder holder) {
		int range = 0;
		// Below API level 11 the range stays 0. With checkboxes shown, the first child's declared
		// layout width is the range. Otherwise only a LinearLayout row with exactly two children
		// counts, and its second child's width is used; for example, a second child declared 80px
		// wide gives 80. The value is the layout param, not a measured width.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			if (isCheckBoxVisibility) {
				ViewGroup vgTmp = (ViewGroup) holder.itemView;
				range = vgTmp.getChildAt(0).getLayoutParams().width;
			} else {
				if (holder.itemView instanceof LinearLayout) {
					ViewGroup vgTmp = (ViewGroup) holder.itemView;
					if (vgTmp.getChildCount() == 2) {
						range = vgTmp.getChildAt(1).getLayoutParams().width;
					}
				}
			}
		}
		return range;
	}

	@Override
	public RecyclerView.ViewHolder getChildViewHolder(View childView) {
		// Below API level 11 no holder is resolved and null is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return mRecyclerView.getChildViewHolder(childView);
		}
		return null;
	}

	@Override
	public View findTargetView(float x, float y) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Returns the row whose bounds contain the point, with x and y taken in the
			// RecyclerView's own coordinates.
			return mRecyclerView.findChildViewUnder(x, y);
		}
		return null;
	}

	@Override
	public synchronized int getItemCount() {
		return fileList.size();
	}

	public void setCheckBoxVisibility(boolean isVisibility) {
		this.isCheckBoxVisibility = isVisibility;
		// A full rebind is needed because every bound row's checkbox, and the slide range, read
		// this flag.
		notifyDataSetChanged();
	}

	public synchronized void setItems(List<FileInfo> fileList) {
		this.fileList = fileList;
		notifyDataSetChanged();
	}

	public synchronized void addItem(FileInfo fileInfo) {
		// Duplicates are found through FileInfo's equals. A new entry is appended and announced at
		// the last index (size 4 after adding means index 3); a matching one replaces the stored
		// entry in place and that row is rebound.
		if (!fileList.contains(fileInfo)) {
			fileList.add(fileInfo);
			notifyItemInserted(fileList.size() - 1);
		} else {
			fileList.set(fileList.indexOf(fileInfo), fileInfo);
			notifyItemChanged(fileList.indexOf(fileInfo));
		}
	}

	public synchronized void removeItem(int pos) {
		// The int argument selects List.remove(int), so the element at pos is dropped and later
		// ones shift down.
		fileList.remove(pos);
		notifyItemRemoved(pos);
	}

	public synchronized void updateItem(FileInfo fileInfo, int pos) {
		// pos must lie within the list; only that row is rebound.
		fileList.set(pos, fileInfo);
		notifyItemChanged(pos);
	}

	public synchronized void clearItem() {
		// Clears the shared list in place, so the caller's reference is emptied too.
		fileList.clear();
		notifyDataSetChanged();
	}
}
