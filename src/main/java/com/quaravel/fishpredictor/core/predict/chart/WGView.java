/*
 * Draws a 24-hour chart: a white grid with row labels 0 to 5, hour labels under it, and one smooth
 * curve that peaks at the midpoint of each of four time ranges. Callers pass two minor and two
 * major "start-end" ranges to setTime, which parses them into hour and minute arrays. onDraw then
 * has SizeWaterGraphManager compute the shared sizes and draws the grid, the curve and the labels
 * in that order. drawGraph turns each range into a peak, sorts the four by x, keeps them in
 * listPoint and hands them to buildPathMinor. getColor reads listPoint to tell a minor peak from a
 * major one, and setSTARS sets the heights of peaks and troughs in grid rows.
 */
package com.quaravel.fishpredictor.core.predict.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.quaravel.fishpredictor.R;

import java.util.ArrayList;
import java.util.List;

public class WGView extends View {

	/**
	 * Static, so one bitmap is shared by all instances; it is created once, at the size of the
	 * first canvas drawn, and painted under everything else on each draw.
	 */
	private static Bitmap mCanvasBackUp;

	private Context mContext;
	/**
	 * Each holds the two halves of a range as split by setTime, e.g. "3:00pm-5:30pm" gives
	 * {"3:00pm", "5:30pm"}.
	 */
	private String[] minorTime1;
	private String[] majorTime1;
	private String[] minorTime2;
	private String[] majorTime2;
	private boolean withList;

	/**
	 * Filled by parseHour: index 0 start hour (0 to 23), 1 start minute, 2 end hour, 3 end minute.
	 * The mnT arrays end up at minor height, the mjT arrays at major height.
	 */
	private int[] mnT1;
	private int[] mnT2;
	private int[] mjT1;
	private int[] mjT2;
	/**
	 * Heights are counted in grid rows up from the bottom line: UP is the major peak, UPMin the
	 * minor peak and DOWN the trough between peaks; setSTARS recomputes all three.
	 */
	private int STARS = 5 ;

	private int UP          = STARS  ;
	private float UPMin     = 2.5f  ;
	private int DOWN        = STARS / 2 ;

	private Bitmap canvasSaving = null;
	private boolean AlreadyDrawen = false;

	/**
	 * The four peak points sorted by x, written by drawGraph, or by getColor if no draw has run
	 * yet.
	 */
	List<PointWater> listPoint;

	public WGView(Context context) {
		super(context);
		mContext = context;
	}

	public WGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public WGView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Each string needs a '-' between two times like "3:05pm"; without one, index 1 does not exist
	 * and parseHour stops at that point, leaving the remaining values at zero. This call does not
	 * invalidate the view itself.
	 */
	public void setTime(String mnt1, String mnt2, String mjt1, String mjt2, boolean getwithList){
		minorTime1 = mnt1.split("\\-");
		majorTime1 = mjt1.split("\\-");
		minorTime2 = mnt2.split("\\-");
		majorTime2 = mjt2.split("\\-");
		withList = getwithList;
		parseHour();
	}

	/**
	 * Parses the "start-end" time ranges into hour/minute values.
	 */
	private void parseHour(){
		// New arrays on every call, so a failure part-way leaves later values at zero rather than
		// at the previous call's values.
		mnT1 = new int[6];
		mnT2 = new int[6];
		mjT1 = new int[6];
		mjT2 = new int[6];
		try {

			mnT1[0] = getHour(minorTime1[0]);
			mnT1[1] = getMinutes(minorTime1[0]);
			mnT1[2] = getHour(minorTime1[1]);
			mnT1[3] = getMinutes(minorTime1[1]);
			// A range that starts pm and ends am runs past midnight, so the end hour moves into
			// the next day: "11:00pm-1:00am" gives end hour 1 + 24 = 25, keeping the end after the
			// start for the midpoint in returnSixPoints.
			if (minorTime1[0].indexOf("pm") > 0 && minorTime1[1].indexOf("am") > 0) mnT1[2] += 24;

			mnT2[0] = getHour(minorTime2[0]);
			mnT2[1] = getMinutes(minorTime2[0]);
			mnT2[2] = getHour(minorTime2[1]);
			mnT2[3] = getMinutes(minorTime2[1]);
			if (minorTime2[0].indexOf("pm") > 0 && minorTime2[1].indexOf("am") > 0) mnT2[2] += 24;

			mjT1[0] = getHour(majorTime1[0]);
			mjT1[1] = getMinutes(majorTime1[0]);
			mjT1[2] = getHour(majorTime1[1]);
			mjT1[3] = getMinutes(majorTime1[1]);
			if (majorTime1[0].indexOf("pm") > 0 && majorTime1[1].indexOf("am") > 0) mjT1[2] += 24;

			mjT2[0] = getHour(majorTime2[0]);
			mjT2[1] = getMinutes(majorTime2[0]);
			mjT2[2] = getHour(majorTime2[1]);
			mjT2[3] = getMinutes(majorTime2[1]);
			if (majorTime2[0].indexOf("pm") > 0 && majorTime2[1].indexOf("am") > 0) mjT2[2] += 24;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts a 12-hour time to 0 to 23: the number before ':' is reduced mod 12, and 12 is added
	 * when the string ends in "pm". So "12:30am" gives 0, "12:15pm" gives 12 and "3:05pm" gives
	 * 15.
	 */
	private int getHour(String hour ){
		int res;
		String resString = hour.split("\\:")[0];
		res = Integer.parseInt(resString);

		res -= 12*(res/12);
		if (hour.substring(hour.length() - 2, hour.length()).equals("pm")) res += 12;
		return res;
	}

	/**
	 * Takes the two characters after ':' as minutes, so "3:05pm" gives 5; a one-digit minute such
	 * as "3:5pm" makes parseInt throw.
	 */
	private int getMinutes(String hour){
		return Integer.parseInt(hour.split("\\:")[1].substring(0, 2));
	}

	/**
	 * Example with 5: UP 5, DOWN 5 / 2 = 2 by integer division, UPMin 5 / 1.5 ≈ 3.33 rows. Only
	 * the fields change; they take effect at the next draw or getColor call.
	 */
	public void setSTARS( int _stars ){
		STARS = _stars;
		UP      = STARS  ;
		DOWN    = STARS / 2 ;
		UPMin = STARS / 1.5f;
	}

	@Override
	protected void onDraw(Canvas _canvas) {

		// Runs before any drawing because every helper below reads the static fields of
		// SizeWaterGraphManager.
		SizeWaterGraphManager.calculateSizes(mContext, getWidth(), getHeight());

		super.onDraw(_canvas);

		if (mCanvasBackUp == null) {
			mCanvasBackUp = Bitmap.createBitmap(_canvas.getWidth(), _canvas.getHeight(), Bitmap.Config.ARGB_8888);
		}
		// Order matters: backing bitmap first, then the grid, so the curve and labels land on top
		// of it.
		_canvas.drawBitmap(mCanvasBackUp, 0, 0, null);

		drawGrill(_canvas);

		drawGraph(_canvas);

		drawMinorMajor(_canvas);

	}

	private void drawGrill(Canvas canvas) {
		Paint paint_line = getPaintWhiteLine();
		Paint paint_text = getPaintText();
		// count_width + 1 vertical lines, one at each column edge, shifted right by
		// OffsetLineLeft.
		for (int i = 0; i <= SizeWaterGraphManager.count_width; i++) {
			drawLineX(i, paint_line, canvas);
		}
		// Six horizontal lines labelled 0 to 5, line j sitting j row heights above the grid
		// bottom.
		for (int j = 0; j <= 5; j++) {
			drawText(j, paint_text, canvas);
			drawLineY(j, paint_line, canvas);
		}

	}

	private void drawLineX(int count_offset, Paint paint, Canvas canvas) {
		canvas.drawLine(SizeWaterGraphManager.width_rectengular * count_offset
						+ SizeWaterGraphManager.OffsetLineLeft
						+ SizeWaterGraphManager.OffsetLeft,
				SizeWaterGraphManager.Offset,
				SizeWaterGraphManager.width_rectengular * count_offset
						+ SizeWaterGraphManager.OffsetLineLeft
						+ SizeWaterGraphManager.OffsetLeft,
				SizeWaterGraphManager.Offset + SizeWaterGraphManager.height,
				paint);

	}

	private void drawLineY(int count_offset, Paint paint, Canvas canvas) {
		canvas.drawLine(SizeWaterGraphManager.OffsetLeft,
				SizeWaterGraphManager.Offset + SizeWaterGraphManager.height
						- SizeWaterGraphManager.height_rectengular * count_offset,
				SizeWaterGraphManager.OffsetLeft + SizeWaterGraphManager.width,
				SizeWaterGraphManager.Offset + SizeWaterGraphManager.height
						- SizeWaterGraphManager.height_rectengular * count_offset,
				paint);

	}

	private void drawText(int count_offset, Paint paint, Canvas canvas) {
		// Adding half the text size to the baseline centres the number vertically on its grid
		// line.
		canvas.drawText("" + count_offset,
				SizeWaterGraphManager.Offset,
				SizeWaterGraphManager.Offset + SizeWaterGraphManager.height
						- SizeWaterGraphManager.height_rectengular * count_offset + SizeWaterGraphManager.text_size/2,
				paint );

	}

	private void drawMinorMajor( Canvas canvas ){
		Paint paint_text = getPaintSmallText();

		// save and restore keep the rotation from affecting anything drawn after the labels.
		canvas.save();
		// After rotate(90) a point (a, b) lands on screen at (-b, a), so the first coordinate
		// below sets the screen y just under the grid and the negated second sets the screen x at
		// column k, giving vertical labels.
		canvas.rotate( 90 );

		// Labels read 0am to 10am, 12pm, then 2pm to 10pm and 12am (midnight), one per column at two
		// hours per column.
		int k;
		for( k = 0; k <= 5; k++ ) {
			canvas.drawText(  ( k * 2 ) + "am",
					SizeWaterGraphManager.height + SizeWaterGraphManager.Offset + SizeWaterGraphManager.text_size + SizeWaterGraphManager.one_dp,
					- ( SizeWaterGraphManager.OffsetLeft + ( SizeWaterGraphManager.width_rectengular * k ) ),
					paint_text);
		}

		canvas.drawText(  "12pm",
				SizeWaterGraphManager.height + SizeWaterGraphManager.Offset + SizeWaterGraphManager.text_size + SizeWaterGraphManager.one_dp,
				- ( SizeWaterGraphManager.OffsetLeft + ( SizeWaterGraphManager.width_rectengular * 6 ) ),
				paint_text);

		for( k = 1; k <= 6; k++ ) {
			canvas.drawText(  k < 6 ? ( k * 2 ) + "pm" : "12am",
					SizeWaterGraphManager.height + SizeWaterGraphManager.Offset + SizeWaterGraphManager.text_size + SizeWaterGraphManager.one_dp,
					- ( SizeWaterGraphManager.OffsetLeft + ( ( k + 6 ) * SizeWaterGraphManager.width_rectengular ) ),
					paint_text);

		}

		canvas.restore();
	}

	private Paint getPaintThumb(){
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.rgb(255, 255, 255));
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		p.setStrokeWidth( SizeWaterGraphManager.with_thumb );
		return  p;

	}

	/**
	 * Each paint getter builds a new Paint per call with widths and sizes read from
	 * SizeWaterGraphManager, so calculateSizes must have run first.
	 */
	private Paint getPaintWhiteLine() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.rgb(255, 255, 255));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth( SizeWaterGraphManager.size_line );
		return p;
	}

	private Paint getPaintGraphs() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.rgb(255, 255, 255));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth( SizeWaterGraphManager.size_graph_line );
		return p;
	}

	/**
	 * Minor markers are drawn in this colour and major markers in getPaintHIGH's, both taken from
	 * the app's colour resources.
	 */
	private Paint getPaintNORMAL() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(mContext.getResources().getColor(R.color.text_color_newstyle_light_pressed));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth( SizeWaterGraphManager.size_graph_line );
		return p;
	}

	private Paint getPaintHIGH() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(mContext.getResources().getColor(R.color.text_color_newstyle_light));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth( SizeWaterGraphManager.size_graph_line );
		return p;
	}

	private Paint getPaintText() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.rgb(255, 255, 255));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize( SizeWaterGraphManager.text_size );
		return p;
	}

	private Paint getPaintSmallText() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.rgb(255, 255, 255));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize( SizeWaterGraphManager.text_small_size );
		return p;
	}

	/**
	 *
	 * create graph
	 */
	private void drawGraph( Canvas canvas ){

		Paint paintGraph = getPaintGraphs();

		// X is the plot's left edge; an hour h maps to X + h * width / 24, so the plot spans one
		// day. Each level's y is the grid bottom minus its row count times the row height.
		float X = SizeWaterGraphManager.OffsetLeft + SizeWaterGraphManager.OffsetLineLeft;
		float Y = SizeWaterGraphManager.Offset;

		float YUp = Y + SizeWaterGraphManager.height - UP * SizeWaterGraphManager.height_rectengular;
		float YUpMin = Y + SizeWaterGraphManager.height - UPMin * SizeWaterGraphManager.height_rectengular;
		float YDown = Y + SizeWaterGraphManager.height - DOWN * SizeWaterGraphManager.height_rectengular;

		Paint painHIGH = getPaintHIGH();
		Paint paintNORMAL = getPaintNORMAL();

		try {

			float[] hours = returnSixPoints();

			// Each peak sits at its range's midpoint, minor ones at YUpMin and major ones at YUp:
			// "3:00pm-5:30pm" has midpoint 16.25 h, so x = X + 16.25 * width / 24.
			PointWater one = new PointWater( X + hours[1] * SizeWaterGraphManager.width / 24, YUpMin);
			PointWater two = new PointWater( X + hours[2] * SizeWaterGraphManager.width / 24, YUpMin);
			PointWater three = new PointWater(X + hours[3] * SizeWaterGraphManager.width / 24, YUp);
			PointWater four = new PointWater( X + hours[4] * SizeWaterGraphManager.width/24, YUp);

			// A marker runs from each peak down to the grid bottom only while the peak is inside
			// the plot; "11:00pm-1:00am" has midpoint (23 + 25) / 2 = 24, lands at X + width and
			// gets no marker.
			if( one.x < SizeWaterGraphManager.width + X )
				canvas.drawLine(
						one.x,
						one.y,
						one.x,
						SizeWaterGraphManager.height + Y,
						paintNORMAL
						);

			if( two.x < SizeWaterGraphManager.width + X )
				canvas.drawLine(
						two.x,
						two.y,
						two.x,
						SizeWaterGraphManager.height + Y,
						paintNORMAL
				);

			if( three.x < SizeWaterGraphManager.width + X )
				canvas.drawLine(
						three.x,
						three.y,
						three.x,
						SizeWaterGraphManager.height + Y,
						painHIGH
				);

			if( four.x < SizeWaterGraphManager.width + X )
				canvas.drawLine(
						four.x,
						four.y,
						four.x,
						SizeWaterGraphManager.height + Y,
						painHIGH
				);

			// Rebuilt on every draw, so getColor sees the points of the latest draw.
			listPoint = new ArrayList<PointWater>();

			listPoint.add(one);
			listPoint.add(two);
			listPoint.add(three);
			listPoint.add(four);

			// sort the points by x
			for( int i = 0; i < listPoint.size() - 1; i++ ){
				for( int j = i; j < listPoint.size(); j++ ){
					if( listPoint.get(i).x > listPoint.get(j).x ){
						// Coordinates are swapped, not list entries, so afterwards the variables
						// one to four no longer match their ranges; only the order in listPoint
						// means anything.
						float tempX = listPoint.get(i).x;
						float tempY = listPoint.get(i).y;
						listPoint.get(i).x = listPoint.get(j).x;
						listPoint.get(i).y = listPoint.get(j).y;
						listPoint.get(j).x = tempX;
						listPoint.get(j).y = tempY;
					}
				}
			}

			Path curvePath = new Path();

			// buildPathMinor may move the first point, so listPoint ends up holding the
			// coordinates actually drawn.
			buildPathMinor( listPoint, curvePath, hours, X, YUp, YUpMin, YDown);

			canvas.drawPath(curvePath, paintGraph);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns hours in decimal form: 0 and 24 for the day edges and the four range midpoints at
	 * indices 1 to 4. minutes * 5 / 300 equals minutes / 60, so 5:30 gives 17.5; ranges past
	 * midnight can give values above 24.
	 */
	private float[] returnSixPoints(){
		float[] hours = new float[6];

		hours[0] = 0f;
		hours[5] = 24f;

		hours[1] = (( mnT1[0] + mnT1[1]*5f/300 ) +  ( mnT1[2] + mnT1[3]*5f/300 ) )/2f;
		hours[2] = (( mnT2[0] + mnT2[1]*5f/300 ) +  ( mnT2[2] + mnT2[3]*5f/300 ) )/2f;
		hours[3] = (( mjT1[0] + mjT1[1]*5f/300 ) +  ( mjT1[2] + mjT1[3]*5f/300 ) )/2f;
		hours[4] = (( mjT2[0] + mjT2[1]*5f/300 ) +  ( mjT2[2] + mjT2[3]*5f/300 ) )/2f;

		return hours;
	}

	private int positionThumb = 0;
	/**
	 * Stores the value and calls invalidate so the view is redrawn.
	 */
	public void setPositionThumb(int _positionThumb) {
		positionThumb = _positionThumb;
		invalidate();
	}

	public int getColor(int _position){
		try {
			// Recomputed here because this can be called before any onDraw has set the sizes.
			SizeWaterGraphManager.calculateSizes(mContext, getWidth(), getHeight());

			float X = SizeWaterGraphManager.OffsetLeft + SizeWaterGraphManager.OffsetLineLeft;

			float YUp = SizeWaterGraphManager.height + SizeWaterGraphManager.Offset - UP * SizeWaterGraphManager.height_rectengular;
			float YUpMin = SizeWaterGraphManager.height + SizeWaterGraphManager.Offset - UPMin * SizeWaterGraphManager.height_rectengular;
			// Builds the sorted points as drawGraph does when no draw has run; once listPoint
			// exists it is reused, so results follow the last draw, not a later setTime.
			if( listPoint == null )
				try {

					float[] hours = returnSixPoints();

					PointWater one = new PointWater( X + hours[1] * SizeWaterGraphManager.width / 24, YUpMin);
					PointWater two = new PointWater( X + hours[2] * SizeWaterGraphManager.width / 24, YUpMin);
					PointWater three = new PointWater(X + hours[3] * SizeWaterGraphManager.width / 24, YUp);
					PointWater four = new PointWater( X + hours[4] * SizeWaterGraphManager.width/24, YUp);

					listPoint = new ArrayList<PointWater>();

					listPoint.add(one);
					listPoint.add(two);
					listPoint.add(three);
					listPoint.add(four);

					// sort the points by x
					for( int i = 0; i < listPoint.size() - 1; i++ ){
						for( int j = i; j < listPoint.size(); j++ ){
							if( listPoint.get(i).x > listPoint.get(j).x ){
								float tempX = listPoint.get(i).x;
								float tempY = listPoint.get(i).y;
								listPoint.get(i).x = listPoint.get(j).x;
								listPoint.get(i).y = listPoint.get(j).y;
								listPoint.get(j).x = tempX;
								listPoint.get(j).y = tempY;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}


			// _position is an index into the x-sorted list, 0 to 3, not the order the times were
			// given in. Any other index throws and falls through to 0. Minor points sit at YUpMin
			// (1), major ones above them at YUp (2).
			if( listPoint.get(_position).y >= YUpMin  )
				return 1;
			else if( listPoint.get(_position).y <= YUp )
				return 2;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Screen y grows downward, so y >= YUpMin means at or below minor height; a point between
		// the two levels, or any exception, gives 0.
		return 0;
	}

	/**
	 * Builds a smooth curve through the sorted points, dipping to YDown between them.
	 */
	private void buildPathMinor( List<PointWater> listPoint, Path curvePath, float[] hours, float X, float YUp, float YUpMin, float YDown ){

		// Anchors at the day's start and end, both at trough height YDown, so the curve starts and
		// ends low.
		PointWater left = new PointWater( X + hours[0] * SizeWaterGraphManager.width / 24, YDown);
		PointWater right = new PointWater( X + hours[5] * SizeWaterGraphManager.width / 24, YDown);

		boolean withLeft = true;
		// A first peak left of the plot is pinned to the left edge at YUpMin, and the curve then
		// starts there, skipping the rise from the left anchor.
		if( listPoint.get(0).x < left.x ) {
			left.y = YUpMin;
			listPoint.get(0).x = left.x;
			listPoint.get(0).y = left.y;
			withLeft = false;
		}

		// Troughs at YDown halfway between neighbouring points, so the curve dips between every
		// pair of peaks.
		PointWater LeftDevideOne = new PointWater( ( listPoint.get(0).x + left.x )/2, YDown);
		PointWater OneDevideTwo = new PointWater( ( listPoint.get(1).x + listPoint.get(0).x )/2, YDown);
		PointWater TwoDevideThree = new PointWater( ( listPoint.get(2).x + listPoint.get(1).x )/2, YDown);
		PointWater ThreeDevideFour = new PointWater( ( listPoint.get(3).x + listPoint.get(2).x )/2, YDown);

		// Each (dx, dy) is one sixth of the vector from the point before to the point after in the
		// sequence left, trough, peak, trough, ..., right, one-sided at the ends. Used as P + d
		// and Q - d for the control points of each cubicTo from P to Q, they make a Catmull-Rom
		// style curve through every point with matching slopes. A peak between two troughs gets dy
		// 0, so it is flat on top.
		left.dx = ( LeftDevideOne.x - left.x ) / 6;
		left.dy = ( LeftDevideOne.y - left.y ) / 6;

		LeftDevideOne.dx = ( listPoint.get(0).x - left.x ) / 6;
		LeftDevideOne.dy = ( listPoint.get(0).y - left.y ) / 6;

		listPoint.get(0).dx = ( OneDevideTwo.x - LeftDevideOne.x ) / 6;
		listPoint.get(0).dy = ( OneDevideTwo.y - LeftDevideOne.y ) / 6;

		OneDevideTwo.dx = ( listPoint.get(1).x - listPoint.get(0).x ) / 6;
		OneDevideTwo.dy = ( listPoint.get(1).y - listPoint.get(0).y ) / 6;

		listPoint.get(1).dx = ( TwoDevideThree.x - OneDevideTwo.x ) / 6;
		listPoint.get(1).dy = ( TwoDevideThree.y - OneDevideTwo.y ) / 6;

		TwoDevideThree.dx = ( listPoint.get(2).x - listPoint.get(1).x ) / 6;
		TwoDevideThree.dy = ( listPoint.get(2).y - listPoint.get(1).y ) / 6;

		listPoint.get(2).dx = ( ThreeDevideFour.x - TwoDevideThree.x ) / 6;
		listPoint.get(2).dy = ( ThreeDevideFour.y - TwoDevideThree.y ) / 6;

		ThreeDevideFour.dx = ( listPoint.get(3).x - listPoint.get(2).x ) / 6;
		ThreeDevideFour.dy = ( listPoint.get(3).y - listPoint.get(2).y ) / 6;


		// If the last peak leaves room before the right edge, less two line widths and
		// OffsetLineLeft, the curve goes on down to the right anchor; otherwise it ends at that
		// peak, whose slope comes only from the trough before it.
		if( listPoint.get(3).x < SizeWaterGraphManager.width + X -  SizeWaterGraphManager.size_graph_line*2 - SizeWaterGraphManager.OffsetLineLeft ){

			listPoint.get(3).dx = ( right.x - ThreeDevideFour.x ) / 6;
			listPoint.get(3).dy = ( right.y - ThreeDevideFour.y ) / 6;

			right.dx = ( right.x - listPoint.get(3).x ) / 6;
			right.dy = ( right.y - listPoint.get(3).y ) / 6;

		} else {

			listPoint.get(3).dx =  ( listPoint.get(3).x - ThreeDevideFour.x ) / 6;
			listPoint.get(3).dy =  ( listPoint.get(3).y - ThreeDevideFour.y ) / 6;


		}


		// withLeft is false only when the first point was pinned to the left edge, so the path
		// then starts on it directly.
		if( withLeft ) {
			curvePath.moveTo( left.x, left.y);
			curvePath.cubicTo(
					left.x + left.dx, left.y + left.dy,
					LeftDevideOne.x - LeftDevideOne.dx, LeftDevideOne.y - LeftDevideOne.dy,
					LeftDevideOne.x, LeftDevideOne.y
			);
			curvePath.cubicTo(
					LeftDevideOne.x + LeftDevideOne.dx, LeftDevideOne.y + LeftDevideOne.dy,
					listPoint.get(0).x - listPoint.get(0).dx, listPoint.get(0).y - listPoint.get(0).dy,
					listPoint.get(0).x, listPoint.get(0).y
			);
		} else {
			curvePath.moveTo( listPoint.get(0).x, listPoint.get(0).y);
		}

		// From here the path runs peak, trough, peak and so on to the last peak, each segment
		// joining two consecutive points of the sequence.
		curvePath.cubicTo(
				listPoint.get(0).x + listPoint.get(0).dx, listPoint.get(0).y + listPoint.get(0).dy,
				OneDevideTwo.x - OneDevideTwo.dx, OneDevideTwo.y - OneDevideTwo.dy,
				OneDevideTwo.x, OneDevideTwo.y
		);
		curvePath.cubicTo(
				OneDevideTwo.x + OneDevideTwo.dx, OneDevideTwo.y + OneDevideTwo.dy,
				listPoint.get(1).x - listPoint.get(1).dx, listPoint.get(1).y - listPoint.get(1).dy,
				listPoint.get(1).x, listPoint.get(1).y
		);
		curvePath.cubicTo(
				listPoint.get(1).x + listPoint.get(1).dx, listPoint.get(1).y + listPoint.get(1).dy,
				TwoDevideThree.x - TwoDevideThree.dx, TwoDevideThree.y - TwoDevideThree.dy,
				TwoDevideThree.x, TwoDevideThree.y
		);
		curvePath.cubicTo(
				TwoDevideThree.x + TwoDevideThree.dx, TwoDevideThree.y + TwoDevideThree.dy,
				listPoint.get(2).x - listPoint.get(2).dx, listPoint.get(2).y - listPoint.get(2).dy,
				listPoint.get(2).x, listPoint.get(2).y
		);
		curvePath.cubicTo(
				listPoint.get(2).x + listPoint.get(2).dx, listPoint.get(2).y + listPoint.get(2).dy,
				ThreeDevideFour.x - ThreeDevideFour.dx, ThreeDevideFour.y - ThreeDevideFour.dy,
				ThreeDevideFour.x, ThreeDevideFour.y
		);
		curvePath.cubicTo(
				ThreeDevideFour.x + ThreeDevideFour.dx, ThreeDevideFour.y + ThreeDevideFour.dy,
				listPoint.get(3).x - listPoint.get(3).dx, listPoint.get(3).y - listPoint.get(3).dy,
				listPoint.get(3).x, listPoint.get(3).y
		);

		// Same test as above, so the closing segment to the right anchor is drawn only when its
		// slopes were set.
		if( listPoint.get(3).x < SizeWaterGraphManager.width + X - SizeWaterGraphManager.size_graph_line*2 - SizeWaterGraphManager.OffsetLineLeft )
			curvePath.cubicTo(
					listPoint.get(3).x + listPoint.get(3).dx, listPoint.get(3).y + listPoint.get(3).dy,
					right.x - right.dx, right.y - right.dy,
					right.x, right.y
			);

	}

}
