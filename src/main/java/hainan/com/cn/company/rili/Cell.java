/*
 * Holds one drawable day square: its bound, the DayOfMonth it shows, and paints for a ring, the
 * day number and a red count badge. The constructors set the paints and precompute text-centring
 * offsets. Subclasses only recolour mPaint and rPaint after the super call, so the offsets stay
 * valid. draw paints the ring, then the number and badge when isdrawText is set, and hitTest tells
 * CalendarView whether a touch falls inside the bound.
 */
package hainan.com.cn.company.rili;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Cell {
	boolean canChose;
	protected Paint rPaint,mPaint,xrPaint,xmPaint;
	protected Rect mBound = null;
	protected int mDayOfMonth = 1;
	boolean isdrawText;
	protected DayOfMonth mDoM;

	/**
	 * Half-width and half-height of the day number text and of the count text, used to centre each
	 * on a point.
	 */
	int dx,dy,xdx,xdy;

	public Cell(DayOfMonth dayOfMon, Rect rect, float s,boolean isdrawText,boolean canChose) {
		rPaint = new Paint();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);

		xrPaint=new Paint();
		xmPaint=new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);

		this.canChose=canChose;
		mDoM = dayOfMon;


		this.isdrawText=isdrawText;
		mBound = rect;

		xmPaint.setTextSize(s/2);
		xmPaint.setColor(Color.parseColor("#ffffff"));
		xmPaint.setAntiAlias(true);

		mPaint.setTextSize(s);
		mPaint.setColor(Color.parseColor("#333333"));
		mPaint.setAntiAlias(true);

		xrPaint.setColor(Color.parseColor("#ff0000"));
		xrPaint.setStyle(Paint.Style.FILL);
		xrPaint.setAntiAlias(true);

		// A fully transparent stroke, so the ring is invisible unless a subclass recolours rPaint.
		rPaint.setColor(Color.parseColor("#00ffffff"));
		rPaint.setStyle(Paint.Style.STROKE);
		rPaint.setAntiAlias(true);

		  dx = (int) mPaint.measureText(String.valueOf(mDoM.getDay())) / 2;
		  // ascent is negative, so -ascent plus descent is the full text height.
		  dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;

		xdx = (int) xmPaint.measureText(String.valueOf(mDoM.getCount())) / 2;
		xdy = (int) (-xmPaint.ascent() + xmPaint.descent()) / 2;

	}

	/**
	 * Cells built with this constructor are selectable.
	 */
	public Cell(DayOfMonth dayOfMon, Rect rect, float s,boolean isdrawText) {
		this(dayOfMon,rect,s,isdrawText,true);

	}

	protected void draw(Canvas canvas) {

		// The ring radius is a quarter of the cell width; a 100-pixel cell gives radius 25.
		canvas.drawCircle(mBound.centerX(), mBound.centerY(), mBound.width()/4, rPaint);

		if(isdrawText){
			canvas.drawText(String.valueOf(mDoM.getDay()),
					mBound.centerX() - dx, mBound.centerY()
							+ dy-5, mPaint);
		}


		if(isdrawText){
			// The badge appears only for a positive count. In a 100-pixel cell it is centred 20
			// pixels right of and 20 pixels above the cell centre, with radius 12.
			if(mDoM.getCount()>0){
				// red badge with the count in the upper right corner
				canvas.drawCircle(mBound.centerX()+mBound.width()/4-5,mBound.centerY()-mBound.width()/4+5,mBound.width()/8,xrPaint);

				canvas.drawText(mDoM.getCount()+"",
						mBound.centerX()+mBound.width()/4-5 - xdx, mBound.centerY()-mBound.width()/4
								+5 + xdy-4, xmPaint);
			}
		}


	}

	public int getDayOfMonth() {
		return mDoM.getDay();
	}

	public boolean hitTest(int x, int y) {
		// Rect.contains includes the left and top edges but not the right and bottom ones, so
		// adjacent cells never both match one point.
		return mBound.contains(x, y);
	}

	public Rect getBound() {
		return mBound;
	}

	@Override
	public String toString() {
		return String.valueOf(mDoM.getDay()) + "(" + mBound.toString() + ")";
	}

	public boolean getCanChose() {
		return  canChose;
	}
}
