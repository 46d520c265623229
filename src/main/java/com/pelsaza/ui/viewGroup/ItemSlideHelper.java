package com.pelsaza.ui.viewGroup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a list row slide left to uncover the button at its right edge. The callback names the row
 * under a touch and how far it may slide; a row left more than half open snaps open, otherwise
 * shut. Touching another row while one is open shuts the open one first.
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {

    public interface Callback {
        int getHorizontalRange(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        View findTargetView(float x, float y);
    }

    private final Callback mCallback;
    private final int mTouchSlop;
    private View mTargetView;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mSliding;

    public ItemSlideHelper(Context context, Callback callback) {
        mCallback = callback;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int getRange() {
        return mCallback.getHorizontalRange(mCallback.getChildViewHolder(mTargetView));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = y;
                mSliding = false;
                View view = mCallback.findTargetView(x, y);
                if (mTargetView != null && mTargetView != view && mTargetView.getScrollX() != 0) {
                    mTargetView.scrollTo(0, 0);
                    mTargetView = view;
                    return true;
                }
                mTargetView = view;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - mDownX);
                if (mTargetView != null && dx > mTouchSlop && dx > Math.abs(y - mDownY) && getRange() > 0) {
                    mSliding = true;
                    mLastX = x;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mSliding || mTargetView == null) {
            return;
        }
        int range = getRange();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = (int) (mTargetView.getScrollX() + mLastX - e.getX());
                mTargetView.scrollTo(Math.max(0, Math.min(range, scrollX)), 0);
                mLastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTargetView.scrollTo(mTargetView.getScrollX() > range / 2 ? range : 0, 0);
                mSliding = false;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
