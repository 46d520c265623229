/*
 * Holds storage figures and texts for a data-bound screen. The constructor reads available and
 * total memory from DataManager once, keeps both as strings formatted by FileSize, and derives
 * used memory from them. Bindable getters expose these values, and each setter stores its value
 * and then notifies bound views. getTotalMemoryStr has neither a setter nor @Bindable, so its
 * value is fixed at construction.
 */
package com.pelsaza.viewModel;

import android.content.Context;
import android.util.Log;
import android.view.View;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.pelsaza.data.DataManager;
import com.pelsaza.data.FileSize;

public class HomeViewModel extends BaseObservable {
    private Context context;

    //已用存储空间
    private long usedMemory;

    private String text;
    private String cleanMemory;

    //可用存储
    private String availableMemoryStr;

    //总存储字节
    private long totalMemory;
    private String totalMemoryStr;

    public HomeViewModel(Context context) {
        // The context is kept because init passes it to DataManager.
        this.context = context;
        init();
    }

    private void init() {
        long availMemory = DataManager.getAvailMemory(context);
        availableMemoryStr = FileSize.formatFileSize(availMemory);
        totalMemory = DataManager.getTotalMemory(context);
        totalMemoryStr = FileSize.formatFileSize(totalMemory);
        // For example, a total of 64,000,000 bytes with 16,000,000 available gives 48,000,000
        // used.
        usedMemory = totalMemory - availMemory;
    }


    @Bindable
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Bound views see the new value only after this call, which passes the numeric property id
        // they listen for.
        notifyPropertyChanged(29);
    }

    @Bindable
    public String getCleanMemory() {
        return cleanMemory;
    }

    public void setCleanMemory(String cleanMemory) {
        this.cleanMemory = cleanMemory;
        notifyPropertyChanged(4);
    }

    @Bindable
    public long getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(long usedMemory) {
        this.usedMemory = usedMemory;
        notifyPropertyChanged(32);
    }

    @Bindable
    public long getTotalMemory() {
        return totalMemory;
    }

    /**
     * The Integer is unboxed into the long field, so a null argument throws NullPointerException.
     */
    public void setTotalMemory(Integer totalMemory) {
        this.totalMemory = totalMemory;
        notifyPropertyChanged(31);
    }

    @Bindable
    public String getAvailableMemoryStr() {
        return availableMemoryStr;
    }

    public void setAvailableMemoryStr(String availableMemoryStr) {
        this.availableMemoryStr = availableMemoryStr;
        notifyPropertyChanged(1);
    }

    public String getTotalMemoryStr() {
        return totalMemoryStr;
    }

    /**
     * Returns a new listener on each call; a click only writes an info entry to the log.
     */
    public View.OnClickListener onClickTest() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("==========", "hello");
            }
        };
    }

}
