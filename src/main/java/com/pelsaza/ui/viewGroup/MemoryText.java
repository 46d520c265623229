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

        // Despite the names, these are the full measured width and height. For example, width 120
        // gives a dot of radius 10 at x 12 and text size 30 starting at x 40.
        int middle_x = this.getMeasuredWidth();
        int middle_y = this.getMeasuredHeight();

        paint.setStyle(Style.FILL);
        paint.setColor(color);
        //画左边圆点
        canvas.drawCircle(middle_x/10, middle_y/7+middle_y/2, middle_x/12, paint);

        paint.setStyle(Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setTextSize(middle_x/4);
        canvas.drawText(text, middle_x/3, middle_y/3+middle_y/2, paint);
    }
}
