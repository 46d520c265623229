/*
 * Places exactly five children by fixed rules, so it needs at least five or getChildAt returns
 * null. Child 0 sits vertically centred near the left edge. Children 1 and 2 form a column to its
 * right, starting a tenth of the height down, with 2 directly below 1. Children 3 and 4 sit side
 * by side on child 1's top row, ending at child 2's right edge.
 */
package com.pelsaza.ui.viewGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SDCardView extends ViewGroup {

    public SDCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with this view's own specs, so the sizes read in onLayout are
        // ready.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mViewGroupWidth = getMeasuredWidth();
        int mViewGroupHeight = getMeasuredHeight();

        // Margins are a twentieth of the width and a tenth of the height: a 400x200 view gives
        // x=20 and y=20.
        int mPainterPosX = mViewGroupWidth / 20;
        int mPainterPosY = mViewGroupHeight / 10;

        int i = 0;
        int j = 0;
        int h = 0;
        int w = 0;
        int n = 0;
        int k = 0;

        View vChild = getChildAt(0);
        i = vChild.getMeasuredWidth();
        h = vChild.getMeasuredHeight();
        vChild.layout(mPainterPosX, (mViewGroupHeight - h) / 2, mPainterPosX + i, (mViewGroupHeight - h) / 2 + h);
        //offset...
        mPainterPosX = mPainterPosX + mViewGroupWidth / 20 + i;

        vChild = getChildAt(1);
        i = vChild.getMeasuredWidth();
        h = vChild.getMeasuredHeight();
        vChild.layout(mPainterPosX, mPainterPosY, mPainterPosX + i, mPainterPosY + h);
        //offset...
        mPainterPosY = mPainterPosY + h;

        vChild = getChildAt(2);
        i = vChild.getMeasuredWidth();
        w = vChild.getMeasuredHeight();
        vChild.layout(mPainterPosX, mPainterPosY, mPainterPosX + i, mPainterPosY + w);

        vChild = getChildAt(3);
        j = vChild.getMeasuredWidth();
        n = vChild.getMeasuredHeight();

        vChild = getChildAt(4);
        k = vChild.getMeasuredWidth();
        int m = vChild.getMeasuredHeight();

        // Right-aligns 3 and 4 to child 2's right edge and moves back up by child 1's height to
        // child 1's top. Example: child 2 at x=140 and 200 wide, with children 3 and 4 50 and 30
        // wide, puts child 3 at 260 and child 4 at 310, ending at 340.
        mPainterPosX = mPainterPosX + i - j - k;
        mPainterPosY = mPainterPosY - h;
        vChild = getChildAt(3);
        vChild.layout(mPainterPosX, mPainterPosY, mPainterPosX + j, mPainterPosY + n);

        mPainterPosX = mPainterPosX + j;
        vChild = getChildAt(4);
        vChild.layout(mPainterPosX, mPainterPosY, mPainterPosX + k, mPainterPosY + m);

    }
}
