/*
 * Draws one weekday header cell of the calendar: a light grey filled rectangle with the weekday
 * text placed around its center. It also answers whether a touch point lies inside that rectangle.
 */
package hainan.com.cn.company.rili;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 星期控件
 */
public class WeekCell {

    //星期
    protected String mDayOfWeek = "日";
    //记录这个星期位于画布的那块区域
    protected Rect mBound = null;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint rPaint = new Paint();

    /**
     * Text offsets computed once in the constructor from the text size set there.
     */
    int dx;
    int dy;

    /**
     * 构造函数
     *
     * @param dayOfMon 日期
     * @param rect     位置
     * @param textSize 字体大小
     */
    public WeekCell(String dayOfMon, Rect rect, float textSize) {
        this(dayOfMon, rect, textSize, false);
    }

    /**
     * 构造函数
     *
     * @param dayOfMon 日期
     * @param rect     位置
     * @param textSize 字体大小
     * @param bold     字体风格
     */
    public WeekCell(String dayOfMon, Rect rect, float textSize, boolean bold) {
        mDayOfWeek = dayOfMon;
        mBound = rect;
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.BLACK);
        if (bold)
            mPaint.setFakeBoldText(true);
        rPaint.setColor(Color.parseColor("#EEEEEE"));
        rPaint.setStyle(Paint.Style.FILL);
        //关于文字居中的计算
        dx = (int) mPaint.measureText(String.valueOf(mDayOfWeek)) / 2;
        // Each value is truncated to int before halving; dx is half the text width, so the text
        // starts that far left of center, and dy is half the ascent-to-descent height, added to
        // centerY to place the baseline.
        dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;
    }

    protected void draw(Canvas canvas) {
        //绘制星期的颜色背景
        canvas.drawRect(mBound, rPaint);
        //确定星期文字的位置
        canvas.drawText(String.valueOf(mDayOfWeek), mBound.centerX() - dx, mBound.centerY() + dy, mPaint);

    }

    public String getDayOfWeek() {
        return mDayOfWeek;
    }

    /**
     * Uses Rect.contains, so the left and top edges count as inside and the right and bottom edges
     * do not.
     */
    public boolean hitTest(int x, int y) {
        return mBound.contains(x, y);
    }

    public Rect getBound() {
        return mBound;
    }

    @Override
    public String toString() {
        return mDayOfWeek + "(" + mBound.toString() + ")";
    }
}
