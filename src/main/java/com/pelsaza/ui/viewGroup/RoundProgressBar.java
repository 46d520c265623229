/*
 * Draws a circular gauge: an outer ring, a disc in the XML color, a smaller inner disc, a progress
 * arc from the top, the percentage and a label. Public fields carry the state, and while
 * isCleanBegin is true each onDraw also steps mProgress and calls invalidate, so every frame
 * schedules the next until the drop-and-rise sequence ends.
 */
package com.pelsaza.ui.viewGroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pelsaza.R;

/**
 * 使用环形进度 等
 */

public class RoundProgressBar extends View {
    private Paint paint;
    public long mTotalProgress = 100;
    public long mProgress = 65;
    public int inCircleColor = getResources().getColor(R.color.color_inCircle);
    public String mText ="Used";
    private int mColor ;
    public boolean isCleanBegin = false ;
    public boolean isZero = false ;
    /**
     * Step sizes read only while isCleanBegin is true; both default to 0.
     */
    public long dropStep, riseStep;
    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
        paint = new Paint();
    }
    private void init(Context context ,AttributeSet attrs)
    {
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.RoundProgressBar);
        if(ta != null)
        {
            int count= ta.getIndexCount();
            for(int i = 0 ; i < count ; i++)
            {
                int resID= ta.getIndex(i);
                // getIndex returns the attribute's position in the RoundProgressBar styleable, so
                // only positions 0 and 2 are read, and unset attributes leave mColor at 0 and
                // mText at Used.
                switch (resID)
                {
                    case 0: // 圆的颜色
                        mColor = ta.getColor(resID,0);
                        break;
                    case 2: // 标题文字
                        mText = ta.getString(resID);
                        break;
                }

            }
            ta.recycle();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        if (width != height) {
            // The gauge uses the shorter side and centers on width/2 both ways; for 300 by 200 the
            // circle has center (100,100) and radius 100, sitting at the left.
            width = Math.min(width, height);
        }
        //绘制外环
        int innerRadius = width/2 ;
        int middle_x = width/2 ;
        int middle_y = width/2 ;
        paint.setColor(getResources().getColor(R.color.color_outCircle));
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);//消除锯齿
        canvas.drawCircle(middle_x, middle_y, middle_x, paint);

        //绘制内颜色填充圆
        paint.setColor(mColor);
        paint.setStyle(Style.FILL_AND_STROKE);
        canvas.drawCircle(middle_x, middle_y, middle_x-1, paint);

        //绘制内部填充圆
        paint.setColor(getResources().getColor(R.color.color_inCircle));
        paint.setStyle(Style.FILL_AND_STROKE);
        innerRadius = middle_x-width/7;
        paint.setAntiAlias(true);
        // A 0 to 360 sweep with useCenter true fills the whole inner disc; for width 210 its
        // radius is 105 - 30 = 75.
        canvas.drawArc(new RectF(middle_x-innerRadius,middle_y-innerRadius,middle_x+innerRadius,middle_y+innerRadius), 0, 360, true, paint);

        /** 
         * 画圆圈进度
         */

        paint.setColor(getResources().getColor(R.color.color_round_progress));  //设置圆环的颜色
        int progressRadius = middle_x-width/15 ;
        paint.setStyle(Style.STROKE);                    //设置空心
        paint.setStrokeWidth(width/30);                           //设置圆环的宽度
        // The arc starts at 12 o'clock and sweeps clockwise by the progress fraction: with width
        // 210 it has radius 91 and stroke 7, and 65 of 100 gives 234 degrees.
        canvas.drawArc(new RectF(middle_x-progressRadius,middle_y-progressRadius,middle_x+progressRadius,middle_y+progressRadius), -90, ((float)mProgress/mTotalProgress) * 360, false, paint);  //根据进度画圆弧
        paint.setStrokeWidth(0);
        paint.setColor(getResources().getColor(R.color.color_used_memory));
        paint.setStyle(Style.STROKE);
        paint.setTextSize(width/5);
        paint.setTypeface(Typeface.DEFAULT); // 设置字体
        // Casting truncates, so 2 of 3 shows 66.
        int percent = (int) (((float)mProgress / mTotalProgress) * 100);  //中间的进度百分比
        float textWidth = paint.measureText(""+percent) ;   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        canvas.drawText(""+percent, middle_x-textWidth/2, middle_x+5, paint); //画出进度百分比
        paint.setTextSize(width/10); //设置百分比符号大小
        // The sign starts where the number ends, since textWidth was measured at the larger size.
        canvas.drawText( "%", middle_x-textWidth/2+textWidth,  middle_x+5, paint);
        // Checked before the step below, so the frame after the last rise shows the new label, and
        // the change to mText is kept afterwards.
        if(isCleanBegin&&isZero&&mProgress>=20*riseStep){
            mText=getResources().getString(R.string.complete);
        }
        // Measured at width/10, the size left by the percent sign, so the label is centered at
        // that size.
        float textWidth_mtext = paint.measureText(mText);
        paint.setColor(Color.BLACK);
        canvas.drawText( mText, middle_x-textWidth_mtext/2,  middle_x+width/8, paint);


        // Each draw requests the next one. Progress drops by dropStep until it is at most dropStep,
        // snaps to 0, then rises by riseStep to 20*riseStep and stops redrawing. For example, 65
        // with dropStep 5 ends 10, 5, 0, and riseStep 2 climbs to 40 in 20 frames.
        if(isCleanBegin)
        {
            //内存占比减小效果
            if(!isZero)
            {   //内存占比减小到0
                if(mProgress>dropStep)
                {
                    mProgress -= dropStep;
                    invalidate();
                }else
                {
                    isZero = true;
                    mProgress = 0;
                    invalidate();
                }
            }else{
            //内存占比增加到 20*riseStep
                if(mProgress<20*riseStep)
                {
                    // Since the rise starts from 0, it lands exactly on 20*riseStep, and the
                    // condition then stops further invalidate calls.
                    mProgress+=riseStep;
                    invalidate();
                }
            }
        }

    }
}
