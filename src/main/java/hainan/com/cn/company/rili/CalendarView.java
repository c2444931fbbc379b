/*
 * Draws a month grid as a custom view, with a row of seven column titles above six rows of seven
 * day cells, and reports month changes and cell taps to a TimeListener. The first layout pass
 * fixes the cell sizes from the view width. initCells then rebuilds every cell object from the
 * month held in mHelper, today's date, the marked days in sendday and the selection flags in chos.
 * Month changes, setDayofmonth, clearXYChose and touches all change that state, then call
 * initCells and invalidate, so onDraw only paints what initCells built.
 */
package hainan.com.cn.company.rili;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends View {

	Calendar today;
	MonthDisplayHelper mHelper;
	/**
	 * Day number and month flag for each slot, indexed [row][column] like mCells, rebuilt on every
	 * initCells call.
	 */
	private DayCell[][] days ;
	private TimeListener listener;
	private int mWidth;
	private int cellWidth;
	private int cellHeight;
	private int weekWidth;
	private int weekHeigth;
	private int CELL_TEXT_SIZE;
	private int WEEK_TEXT_SIZE;
	/**
	 * Set after the first layout pass, so the cell sizes are never recomputed if the view is later
	 * resized.
	 */
	boolean isOnce;
	/**
	 * Six rows of seven cells, enough for any month layout from MonthDisplayHelper; onDraw and
	 * onTouchEvent both walk this array.
	 */
	private Cell[][] mCells = new Cell[6][7];
	MonthDisplayHelper mTodayHelper;
	private Calendar mRightNow = null;
	private WeekCell[] mWeek = new WeekCell[7];
	/**
	 * One title per column, placed left to right in the header row by initCells.
	 */
	private String[] mTitle = { "\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", };

	// 1 marks the cell the user has selected
	private int[][] chos=new int[6][7];

	/**
	 * Marked days are matched against the shown month by 1-based month and day number only, not by
	 * year.
	 */
	private List<DayOfMonth> sendday=new ArrayList<DayOfMonth>();

	public CalendarView(Context context) {
		super(context);

		this.context=context;

		init();

	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context=context;

		init();

	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context=context;

		init();
	}

	private void init() {

		mRightNow = Calendar.getInstance();

		// Captured once at construction; it sets which days render gray and how far back
		// previousMonth may go.
		today = Calendar.getInstance();
		mTodayHelper=new MonthDisplayHelper(today.get(Calendar.YEAR),today.get(Calendar.MONTH),today.getFirstDayOfWeek());

		mHelper=new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),mRightNow.get(Calendar.MONTH),mRightNow.getFirstDayOfWeek());


	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getMeasuredSize(widthMeasureSpec, true);
		// Stored before the height is measured, because the height below is derived from it.
		mWidth = width;
		int height = getMeasuredSize(heightMeasureSpec, false);
		setMeasuredDimension(width, height);
	}

	/**
	 * Computes the measured width or height of the view.
	 *
	 * @param length
	 *            measure spec passed in by the parent
	 * @param isWidth
	 *            whether the width is being measured
	 * @return the measured size
	 */
	private int getMeasuredSize(int length, boolean isWidth) {
		int mode = View.MeasureSpec.getMode(length);
		int size = View.MeasureSpec.getSize(length);
		int padding = isWidth ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		int measureSize;
		if (mode == View.MeasureSpec.EXACTLY) {
			measureSize = size;
		} else {
			// With no exact height and a width of 700, the height becomes 525, which is exactly
			// seven rows of 75 pixels as onLayout sizes them. A width spec falls back to its own
			// size while mWidth is still 0.
			measureSize = isWidth ? (mWidth > 0 ? mWidth : size) : (mWidth * 3 / 4);
			if (mode == View.MeasureSpec.AT_MOST) {
				measureSize = Math.min(measureSize, size);
			}
		}
		return measureSize;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (!isOnce) {
			mWidth = right - left;
			// Example: a width of 700 gives cellWidth 100, cellHeight 75 and text size 25. When
			// the width is not a multiple of 7, the leftover pixels stay empty on the right.
			cellWidth = mWidth / 7;
			cellHeight = cellWidth * 3 / 4;
			weekWidth = cellWidth;
			weekHeigth = cellHeight;
			CELL_TEXT_SIZE = (int) (cellHeight / 3);
			WEEK_TEXT_SIZE=(int) (weekHeigth / 3);
			initCells();
			isOnce = true;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private void initCells() {

		days=null;

		days  = new DayCell[6][7];

		for(int i = 0; i < days.length; i++) {
			// Each row holds seven day numbers, including spill-over days from the neighbouring
			// months.
			int[] n = mHelper.getDigitsForRow(i);
			for(int d = 0; d < n.length; d++) {
				if(mHelper.isWithinCurrentMonth(i, d)) {
					days[i][d] = new DayCell(n[d], 0);
				}else{
					// outside days in the first row belong to the previous month, the rest to the next one
					if(i==0) {
						days[i][d] = new DayCell(n[d], -1);
					}else {
						days[i][d] = new DayCell(n[d], 1);
					}
				}

			}
		}
		// This stays 0 unless the shown month is today's month, so no day in any other month
		// counts as past.
		int thisDay=0;
		if(mHelper.getYear()==today.get(Calendar.YEAR)&&mHelper.getMonth()==today.get(Calendar.MONTH)) {
			thisDay=today.get(Calendar.DAY_OF_MONTH);
			Log.e("info", "thisDay="+thisDay);
			isCuttent=true;
		}else{
			isCuttent=false;
		}



		// The header row spans y from 0 to weekHeigth, and each title shifts one column to the
		// right.
		Rect wBound = new Rect(0, 0, weekWidth, weekHeigth);

		for (int i = 0; i < mTitle.length; i++) {
			mWeek[i] = new WeekCell(mTitle[i], new Rect(wBound),
					WEEK_TEXT_SIZE);
			wBound.offset(weekWidth, 0);
		}

		// Day rows start directly below the header row.
		Rect Bound = new Rect(0, weekHeigth, cellWidth, cellHeight
				+ weekHeigth);
		for (int i = 0; i < mCells.length; i++) {
			for (int j = 0; j < mCells[i].length; j++) {

				if(days[i][j].whichMonth==0) {

					// If today is the 15th, days 1 to 14 become gray cells that draw their number
					// but cannot be chosen.
					if(days[i][j].day<thisDay) {
						// days already past in the current month
						DayOfMonth dayOfMonth=new DayOfMonth(days[i][j].day, mHelper.getMonth()+1);
						mCells[i][j] = new GrayCell(dayOfMonth, new Rect(Bound), CELL_TEXT_SIZE);
					}else{
						DayOfMonth dayOfMonth=new DayOfMonth(days[i][j].day, mHelper.getMonth()+1);
						mCells[i][j] = new Cell(dayOfMonth, new Rect(Bound), CELL_TEXT_SIZE,true);
					}

					// A marked day that is not yet past is rebuilt with the sendday object itself,
					// so its count badge is drawn.
					for(int ii=0;ii<sendday.size();ii++){
						if(sendday.get(ii).getMonth()==(mHelper.getMonth()+1) && days[i][j].day==sendday.get(ii).getDay()){
							if(days[i][j].day>=thisDay){
								mCells[i][j] = new GreenCell(sendday.get(ii), new Rect(Bound), CELL_TEXT_SIZE);
							}

						}
					}

				}else if(days[i][j].whichMonth==-1) {
					DayOfMonth dayOfMonth=new DayOfMonth(days[i][j].day, mHelper.getMonth()-1);
					mCells[i][j] = new Cell(dayOfMonth, new Rect(Bound), CELL_TEXT_SIZE,false,false);
				}else {
					DayOfMonth dayOfMonth=new DayOfMonth(days[i][j].day, mHelper.getMonth()-1);
					mCells[i][j] = new Cell(dayOfMonth, new Rect(Bound), CELL_TEXT_SIZE,false,false);
				}


				// A selected cell overrides whatever cell was built above it.
				if(chos[i][j]==1){
					DayOfMonth dayOfMonth=new DayOfMonth(days[i][j].day, mHelper.getMonth()-1);
					mCells[i][j] = new GreenCell(dayOfMonth, new Rect(Bound), CELL_TEXT_SIZE);
				}




				Bound.offset(cellWidth, 0);
			}
			// After each row, the bound moves down one row and back to the first column.
			Bound.offset(0, cellHeight);
			Bound.left = 0;
			Bound.right = cellWidth;
		}

		if (listener != null) {
			// initCells runs from onLayout before isOnce is set, so this fires only on the first
			// layout. Later rebuilds report the change through nextMonth and previousMonth
			// instead.
			if(!isOnce) {
				listener.timeChange(getTimeToMonth(), isCuttent);
			}
		}

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The header titles are painted first, then every day cell built by initCells.
		for (int i = 0; i < mWeek.length; i++) {
			WeekCell week = mWeek[i];
			week.draw(canvas);
		}

		for (int i = 0; i < mCells.length; i++) {
			for (int j = 0; j < mCells[0].length; j++) {
				Cell cell = mCells[i][j];
				cell.draw(canvas);
			}
		}

	}

	public void setTimeListener(TimeListener listener) {
		this.listener = listener;
	}

	/**
	 * Date text with year, month and day.
	 */
	public String getTimeToDay(int day) {
		// The day number is appended to the year-and-month text, followed by a fixed suffix
		// character.
		return getTimeToMonth() + day + "\u65e5";
	}

	/**
	 * Date text with year and month.
	 */
	public String getTimeToMonth() {
		return mHelper.getYear()+ "\u5e74"+ (mHelper.getMonth() + 1) + "\u6708";
	}

	/**
	 * Returns the shown year.
	 */
	public int getYear() {
		return mHelper.getYear();
	}

	/**
	 * Returns the shown month (0-based).
	 */
	public int getMonth() {
		return mHelper.getMonth();
	}

	boolean isCuttent;

	/**
	 * Shows the next month.
	 */
	public void nextMonth() {
		// There is no upper limit on moving forward, and any selection is dropped on each month
		// change.
		mHelper.nextMonth();
		clearChose();
		initCells();
		invalidate();
		if(listener!=null){
			listener.timeChange(getTimeToMonth(),isCuttent);
		}
	}

	/**
	 * Shows the previous month, but never one before the current month.
	 */
	public void previousMonth() {

		mHelper.previousMonth();
		// Selections are cleared even when the step back is undone below.
		clearChose();

		// If today is in month 5 and stepping back lands on month 4 of the same year, nextMonth
		// restores the month. Nothing is redrawn and no callback fires.
		if(mHelper.getYear()<today.get(Calendar.YEAR)||(mHelper.getYear()==today.get(Calendar.YEAR) && mHelper.getMonth()<today.get(Calendar.MONTH))){
			mHelper.nextMonth();
		}else{
			initCells();
			invalidate();
			if (listener != null) {
				listener.timeChange(getTimeToMonth(), isCuttent);
			}
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches are handled only while a listener is set.
		if (listener != null) {
			for (int i = 0; i < mCells.length; i++) {
				Cell[] week = mCells[i];
				for (int j = 0; j < week.length; j++) {
					Cell day = week[j];

					if (day.hitTest((int) event.getX(), (int) event.getY())) {

						// Gray cells and cells from other months ignore taps.
						if(day.getCanChose()){
							// For an unmarked day, the tap toggles the cell's selection, clears
							// all other selections and reports ishas as false.
							if(!isCanTouch(i,j)){
								if(chos[i][j]==0){
									chos[i][j]=1;
								}else{
									chos[i][j]=0;
								}

								clearChose(i,j);
								initCells();
								invalidate();
								listener.timeChose(getTimeToDay(day
										.getDayOfMonth()), false,i,j);

							}else{
								// For a marked day, the selection flag is not toggled, other
								// selections are cleared, and ishas is reported as true.
								clearChose(i,j);
								initCells();
								invalidate();
								listener.timeChose(getTimeToDay(day
										.getDayOfMonth()), true,i,j);
							}

						}

						// The event is always passed on to View's handling, whether or not a cell
						// reacted.
						return super.onTouchEvent(event);
					}
				}
			}

		}

		return super.onTouchEvent(event);
	}

	/**
	 * Lets a caller deselect one cell by row and column, which also clears every other selection,
	 * then redraws.
	 */
	public void clearXYChose(int i,int j){
		chos[i][j]=0;
		clearChose(i,j);

		initCells();
		invalidate();
	}



	Context context;

	// whether the cell is one of the marked days of the shown month
	private boolean isCanTouch(int i,int j){
		boolean isCanChose=false;
		for(int ii=0;ii<sendday.size();ii++) {
			// One is added because mHelper months are 0-based while sendday months are compared
			// 1-based.
			if (sendday.get(ii).getMonth() == (mHelper.getMonth() + 1) && days[i][j].day == sendday.get(ii).getDay() ) {
				isCanChose=true;
				break;
			}
		}

		return isCanChose;
	}

	public void setDayofmonth(ArrayList<DayOfMonth> dds){
		// The list is kept as given, and the grid is rebuilt at once from it.
		sendday=dds;
		initCells();
		invalidate();

	}




	// clears every selection except the one at x, y
	private void clearChose(int x,int y){



		for(int i=0;i<chos.length;i++){
			for(int j=0;j<chos[i].length;j++){

				if(!(i==x && j==y)){
					chos[i][j]=0;
				}

			}
		}


	}

	// clears every selection
	private void clearChose(){
		for(int i=0;i<chos.length;i++){
			for(int j=0;j<chos[i].length;j++){
				chos[i][j]=0;

			}
		}
	}

	public interface TimeListener {
		void timeChange(String tiem, boolean isCuttent);

		void timeChose(String time, boolean ishas, int i, int j);
	}

	// highlighted cell with a filled orange circle
	private class GreenCell extends Cell{
		/**
		 * Uses the four-argument Cell constructor, so the cell is selectable; its white text sits
		 * on a filled orange circle.
		 */
		public GreenCell(DayOfMonth dayOfMon, Rect rect, float s) {
			super(dayOfMon, rect, s,true);

			mPaint.setColor(Color.parseColor("#ffffff"));

			rPaint.setColor(Color.parseColor("#f48e47"));
			rPaint.setStyle(Paint.Style.FILL);

		}

	}

	// gray cell that cannot be selected
	private class GrayCell extends Cell{
		public GrayCell(DayOfMonth doM, Rect bound, float mTextSize) {
			// Draws its number but reports getCanChose as false, so taps are ignored.
			super(doM, bound, mTextSize,true,false);
			mPaint.setColor(Color.GRAY);
		}

	}

}
