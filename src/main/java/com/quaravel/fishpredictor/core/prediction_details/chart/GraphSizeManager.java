/*
 * Holds chart dimensions as static fields that any code can read, filled by calculateSizes from
 * dimension resources and the view's size. calculateSizes must run before anything reads the
 * derived sizes, and again whenever the view size changes, because the float fields stay 0 until
 * it runs.
 */
package com.quaravel.fishpredictor.core.prediction_details.chart;

import android.content.Context;

import com.quaravel.fishpredictor.R;

/**
 * Contains and calculate all graph sizes dimension and constants 
 * to draw all chart items. 
 *
 */
public abstract class GraphSizeManager {
	public static int YPLOTITEMCOUNT = 5;
	public static int XPLOTITEMCOUNTONSCREEN = 5;
	public static int starCount = 6;
	/**
	 * Copied from YPLOTITEMCOUNT once, when the class loads; later changes to YPLOTITEMCOUNT do
	 * not reach it.
	 */
	public static int spinMaxProgress = YPLOTITEMCOUNT;
	public static float circleRadius;
	public static float leftOffset;
	public static float topOffset;
	public static float bottomOffset;
	public static float xPlotCoefficient;
	public static float yPlotCoefficient;
	public static float plotLineWidth;
	public static float graphLineWidth;
	public static float smallTextSize;
	public static float bigTextSize;
	public static int yPlotItemLineWidth;

	/**
	 * Calculate all graph size to properly draw chart.
	 * 
	 * @param _context - context to get resources 
	 * @param _viewWidth - view width
	 * @param _viewHeight - view height
	 */
	public static final void calculateSizes(Context _context, int _viewWidth, int _viewHeight){
		// Each dimension is read in pixels and floored to a whole pixel before it is stored.
		graphLineWidth = (int)Math.floor(_context.getResources().getDimension(R.dimen.diagram_graphline_width));
		topOffset = (int)Math.floor(_context.getResources().getDimension(R.dimen.diagram_topoffset));
		// The bottom margin mirrors the top one, so the vertical plot area loses twice topOffset.
		bottomOffset = topOffset;
		leftOffset = (int)Math.floor(_context.getResources().getDimension(R.dimen.diagram_leftoffset));
		plotLineWidth = (int)Math.floor(_context.getResources().getDimension(R.dimen.diagram_plotline_width));
		yPlotItemLineWidth = (int)Math.floor(_context.getResources().getDimension(R.dimen.diagram_yplot_itemline_width));
		
		// Plot spacing per step: a 500 by 400 view with leftOffset 50 and topOffset 20 gives
		// xPlotCoefficient (500 - 50) / 5 = 90 and yPlotCoefficient (400 - 40) / 5 = 72, so
		// smallTextSize is 36 and bigTextSize is 57.6.
		xPlotCoefficient = (float)(_viewWidth - leftOffset) / XPLOTITEMCOUNTONSCREEN;
		yPlotCoefficient = (float)(_viewHeight - (topOffset + bottomOffset)) / YPLOTITEMCOUNT;
		smallTextSize = yPlotCoefficient * 0.5f;
		bigTextSize = yPlotCoefficient * 0.8f;
		circleRadius = (int)Math.floor(_context.getResources().getDimension(R.dimen.diagram_circle_radius));
	}
}
