/*
 * Custom view that draws a filled dot in the public color field, then the public text in white to
 * its right, both sized from the view's measured size.
 */
package com.pelsaza.ui.viewGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class MemoryText extends View {
    private Paint paint;
    public String text = "";
    public  int color;
    public MemoryText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For example, width 120 gives a dot of radius 10 at x 12 and text size 30 starting at x 40.
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        paint.setStyle(Style.FILL);
        // color starts at 0, a fully transparent ARGB value, and assigning text or color does not
        // itself request a redraw.
        paint.setColor(color);
        //画左边圆点
        canvas.drawCircle(width/10, height/7+height/2, width/12, paint);

        // STROKE outlines the glyphs instead of filling them.
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setTextSize(width/4);
        canvas.drawText(text, width/3, height/3+height/2, paint);
    }
}
