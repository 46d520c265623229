/*
 * Shows a Vector of FileInfo entries as rows inflated from file_item, each with a 1-based index,
 * an icon, the name, a checkbox and a delete button. Folder entries get their name only when their
 * path exists on disk. Data arrives through setItems and the listener setters and is changed
 * through synchronized mutators that notify RecyclerView. On attach the adapter registers an
 * ItemSlideHelper and serves as its Callback for slide range and row lookup. Binding takes the
 * same monitor as the mutators.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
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

import java.io.File;
import java.util.Vector;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> implements ItemSlideHelper.Callback{
	private RecyclerView mRecyclerView;
	private OnItemClickLitener mOnItemClickLitener;
	private OnClickLitener mOnClickLitener;
	/**
	 * Assigned only by setItems and shared by reference with the caller; being a Vector, each of
	 * its own calls is also individually synchronized.
	 */
	public Vector<FileInfo> fileList;
	private boolean isCheckBoxVisibility=false;
	private Context context;


	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void setmOnClickLitener(OnClickLitener mOnClickLitener) {
		this.mOnClickLitener = mOnClickLitener;
	}

	public FileAdapter(Context context) {
		this.context=context;
	}

	class FileViewHolder extends RecyclerView.ViewHolder {

		View item;
		TextView name,position;
		ImageView image;
		Button bt;
		CheckBox cb;

		public FileViewHolder(View view) {
			super(view);
			item=view;
			position = (TextView) view.findViewById(R.id.file_position);
			image = (ImageView) view.findViewById(R.id.file_image);
			name = (TextView) view.findViewById(R.id.file_name);
			bt = (Button) view.findViewById(R.id.delete);
			cb = (CheckBox) view.findViewById(R.id.check);
		}

	}

	@Override
	public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item, parent, false);
		return new FileViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final FileViewHolder holder, int position) {
		// Takes the adapter's lock, the same one the synchronized mutators use, so they cannot
		// swap or remove this entry between the get below and the reads that follow.
		synchronized(this) {
			FileInfo fileInfo = fileList.get(position);
			if (fileInfo != null) {
				// Only folders are checked against the file system; any other type gets its name
				// straight away.
				if(fileInfo.getType().equals("folder")) {
					File file = null;
					try{
						// A null path makes the File constructor throw NullPointerException. It is
						// logged, file stays null and the name is not set.
						file = new File(fileInfo.getPath());
					}catch(Exception e){
						Log.i("-------------", e.toString());
					}finally{
						// The finally block runs whether or not construction failed. The name is
						// set only for a folder that still exists; otherwise it is cleared, so a
						// recycled row shows no earlier entry's name.
						if(file != null && file.exists()){
							holder.name.setText(fileInfo.getName());
						}else{
							holder.name.setText("");
						}
					}
				}else{
					holder.name.setText(fileInfo.getName());
				}
				holder.image.setImageDrawable(fileInfo.getImage());
				// One-based numbering: position 0 shows "1".
				holder.position.setText((position+1)+"");
				holder.cb.setVisibility(isCheckBoxVisibility ? View.VISIBLE : View.GONE);
				holder.cb.setChecked(fileList.get(position).getIsChecked());
				holder.bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reading the layout position at click time keeps the reported index
						// current after list changes.
						int pos = holder.getLayoutPosition();
						mOnClickLitener.onClick(holder.itemView, pos);
					}
				});
			}
		}
		// These listeners are set outside the lock and even when the entry is null, so every row
		// gets them once an item listener is registered.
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
		mRecyclerView=recyclerView;
		mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(
				mRecyclerView.getContext(), this));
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// In checkbox mode the first child's declared width is used. Otherwise a LinearLayout
			// row with exactly two children uses its second child's width; for example, a delete
			// button laid out 120px wide gives 120. Any other row shape, or an API level below 11,
			// gives 0.
			if (isCheckBoxVisibility) {
				ViewGroup vgTmp = (ViewGroup) holder.itemView;
				range = vgTmp.getChildAt(0).getLayoutParams().width;
			} else{
				if(holder.itemView instanceof LinearLayout){
					ViewGroup vgTmp = (ViewGroup) holder.itemView;
					if(vgTmp.getChildCount()==2)
						range = vgTmp.getChildAt(1).getLayoutParams().width;
				}
			}
		}
		return range;
	}

	@Override
	public RecyclerView.ViewHolder getChildViewHolder(View childView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Resolves the holder through the RecyclerView saved on attach.
			return mRecyclerView.getChildViewHolder(childView);
		} else {
			return null;
		}
	}

	@Override
	public View findTargetView(float x, float y) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return mRecyclerView.findChildViewUnder(x, y);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		// Unlike the mutators this method is not synchronized on the adapter; only the Vector's
		// own size call is.
		return fileList.size();
	}

	public void setCheckBoxVisibility(boolean isVisibility) {
		this.isCheckBoxVisibility=isVisibility;
		// Rebinds everything because each row's checkbox visibility and the slide range read this
		// flag.
		notifyDataSetChanged();
	}


	public synchronized void setItems(Vector<FileInfo> fileList){
		this.fileList=fileList;
		notifyDataSetChanged();
	}

	public synchronized void addItem(FileInfo fileInfo){
		// contains and indexOf use FileInfo.equals. A match is replaced in place and that row
		// rebound; anything else is appended and announced at size - 1.
		if(!fileList.contains(fileInfo)){
			fileList.add(fileInfo);
			notifyItemInserted(fileList.size()-1);
		}else{
			fileList.set(fileList.indexOf(fileInfo), fileInfo);
			notifyItemChanged(fileList.indexOf(fileInfo));
		}
	}

	public synchronized void removeItem(int pos){
		// Vector.remove(int) drops the element at pos and shifts later ones down.
		fileList.remove(pos);
		notifyItemRemoved(pos);
	}

	public synchronized void updateItem(FileInfo fileInfo, int pos){
		fileList.set(pos, fileInfo);
		notifyItemChanged(pos);
	}

	public synchronized void clearItem(){
		// Empties the caller's Vector too, since it is the same object.
		fileList.clear();
		notifyDataSetChanged();
	}
}
