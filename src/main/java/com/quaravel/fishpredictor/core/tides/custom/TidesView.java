/*
 * Draws a tide chart: a white grid, height labels beside it, a smooth curve through the tide
 * points with a filled circle on the selected one, and hour labels with sideways AM/PM marks
 * below. Every layout size is a static field of SizeWaterGraphManager, recomputed at each onDraw
 * from the view's size. setTime stores the points and the tallest height, and the next drawGraph
 * converts the points' hours and heights to pixels in place; only points 1 to size - 2 are
 * labelled or drawn. STEP, pointsScaled and the backing bitmap are static, so every instance
 * shares them.
 */
package com.quaravel.fishpredictor.core.tides.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.quaravel.fishpredictor.core.predict.chart.SizeWaterGraphManager;

import java.util.ArrayList;
import java.util.List;

/** Tide chart; one grid rectangle spans three hours. */
public class TidesView extends View  {
	
	private static final int BORDER = 1;
	
	private Context mContext;
	
	/**
	 * The objects passed to setTime, not copies, so drawGraph's rescaling also changes the
	 * caller's points.
	 */
	List<PointTides> listPoint;
	/**
	 * Largest raw height among the inner points, the value drawn at 6/7 of the grid height;
	 * static, so the last setTime of any instance sets it.
	 */
	private static float STEP = 0f;

	/**
	 * Offset by one: drawThumb draws listPoint[positionThumb + 1].
	 */
	private int positionThumb = 0;
	
	/**
	 * Created at the first drawn canvas's size and reused for every later draw of any instance.
	 */
	private static Bitmap mCanvasBackUp;
	
	public TidesView(Context context) {
		super(context);
		mContext = context;
	}

	public TidesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	} 

	public TidesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * STEP is taken from the raw heights here, before drawGraph overwrites y with pixels. No
	 * redraw is requested; callers invalidate or call setPositionThumb.
	 */
	public void setTime(ArrayList<PointTides> points){
		listPoint = points;
		pointsScaled = false;
		
		STEP = getMaxValue();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Sizes are recomputed before any drawing so the grid follows the current view size.
		SizeWaterGraphManager.calculateSizesTides(mContext, getWidth(), getHeight());
		
		super.onDraw(canvas);

		if (mCanvasBackUp == null) {
			mCanvasBackUp = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.ARGB_8888);
		}
		canvas.drawBitmap(mCanvasBackUp, 0, 0, null);

		drawGrill(canvas);
		
		if(listPoint != null) {
			drawTextVerticality(canvas);
			drawGraph(canvas);
			drawMinorMajor(canvas);
		}
	}
	
	/**
	 * Called from drawGraph after scaling, so x and y are already pixels.
	 */
	public void drawThumb(Canvas canvas) {
		canvas.drawCircle(listPoint.get(positionThumb+1).x,listPoint.get(positionThumb+1).y, SizeWaterGraphManager.with_thumb, getPaintThumb());
	}
	
	private void drawTextVerticality(Canvas canvas) {
		Paint paint_text = getPaintText();
		
			for (int j = 0; j <= 6; j++) 
				drawText(j, paint_text, canvas);	
	}
	

	private void drawGrill(Canvas canvas) { 
		Paint paint_line = getPaintWhiteLine();
		
		for (int i = 0; i <= SizeWaterGraphManager.count_width; i++) {
			drawLineX(i, paint_line, canvas);
		}
 
		for (int j = 0; j <= 5; j++) {
			drawLineY(j, paint_line, canvas);
		}
	}
	
	 
    /**
     * Vertical line i starts OffsetLineLeft inside the grid's left edge and spans the full grid
     * height.
     */
    private void drawLineX(int count_offset, Paint paint, Canvas canvas) {
        canvas.drawLine(SizeWaterGraphManager.OffsetLeft
        		+  SizeWaterGraphManager.OffsetLineLeft + SizeWaterGraphManager.width_rectengular * count_offset,
                SizeWaterGraphManager.Offset, +SizeWaterGraphManager.OffsetLeft
               		+  SizeWaterGraphManager.OffsetLineLeft + SizeWaterGraphManager.width_rectengular * count_offset,
                SizeWaterGraphManager.Offset + SizeWaterGraphManager.height, paint);
    }

	/**
	 * Horizontal line j, counted up from the bottom edge, crosses the whole width from OffsetLeft.
	 */
	private void drawLineY(int count_offset, Paint paint, Canvas canvas) {
	    canvas.drawLine(SizeWaterGraphManager.OffsetLeft,
	               SizeWaterGraphManager.Offset + SizeWaterGraphManager.height - SizeWaterGraphManager.height_rectengular
	               		* count_offset, SizeWaterGraphManager.OffsetLeft + SizeWaterGraphManager.width,
						SizeWaterGraphManager.Offset + SizeWaterGraphManager.height 
							- SizeWaterGraphManager.height_rectengular * count_offset,
	                paint);
	 }
	
	/**
	 * Skips the first and last point, matching what the chart draws; with fewer than three points
	 * it returns 0.
	 */
	private float getMaxValue() {
		float max = 0f;

		for (int i = 1; i < listPoint.size()-1; i++) {
			if (max < listPoint.get(i).y)
				max = listPoint.get(i).y;
		}

		return max;
	}

	
	private void drawText(int count_offset,Paint paint,Canvas canvas) {
		// Label j is j * 7 * STEP / 30, the height at grid line j: the five grid rows reach 7/6 of
		// STEP, as drawGraph puts STEP at 6/7 of the height. Example: STEP 2 gives 0.467 per
		// line, shown as "0.4" because substring keeps three characters and truncates.
		float text_buf = ((STEP + STEP/6)/5.0f)*count_offset;
        String s_buf = Float.toString(text_buf);
        // Float.toString gives at least three characters ("0.0"), so this substring stays in
        // range; 12.5 becomes "12.".
        s_buf = s_buf.substring(0, 3);
        
        canvas.drawText(s_buf, 
        		1.5f*SizeWaterGraphManager.Offset,
        		SizeWaterGraphManager.Offset + SizeWaterGraphManager.height- SizeWaterGraphManager.height_rectengular
        		* count_offset + SizeWaterGraphManager.text_size / 2, paint);
    }
    
    
    /**
     * Labels each inner point by index, not by time: point k is placed (k - 1) * 3 grid columns in
     * from the first line, and the last label is shifted left by its measured width.
     */
    private void drawMinorMajor(Canvas canvas) {
    	Paint paint_text = getPaintSmallText();
    	Paint paint_big_text = getPaintBigText();
    	String s;
    	
    	for(int k = 1; k < listPoint.size()-1; k++) {
    		
    		// The label is the hour digits followed by AM or PM, as PointTides builds it; pos is
    		// where that suffix starts.
    		int pos = listPoint.get(k).x_name.indexOf("AM");
    		if(pos <=0) {
    			pos = listPoint.get(k).x_name.indexOf("PM");
    		}
    		s = listPoint.get(k).x_name.substring(0,pos);
    		float width = paint_big_text.measureText(s, 0, s.length());

    		if(k < listPoint.size()-1-1) 
    			canvas.drawText(s,
    					SizeWaterGraphManager.OffsetLeft+SizeWaterGraphManager.OffsetLineLeft/2 +(k-1)*3*SizeWaterGraphManager.width_rectengular,
    					SizeWaterGraphManager.height+SizeWaterGraphManager.Offset+SizeWaterGraphManager.big_text_size+SizeWaterGraphManager.one_dp,
    					paint_big_text);
    		else 
    			canvas.drawText(s,
    					SizeWaterGraphManager.OffsetLeft+SizeWaterGraphManager.OffsetLineLeft/2 -(width)
    					+(k-1)*3*SizeWaterGraphManager.width_rectengular,
    					SizeWaterGraphManager.height+SizeWaterGraphManager.Offset+SizeWaterGraphManager.big_text_size+SizeWaterGraphManager.one_dp,
    					paint_big_text);
    	}
    	// After this rotation the canvas x axis points down the screen and y points left, so the
    	// suffixes are written sideways: the first coordinate is the vertical position below the
    	// grid, the negated second one the horizontal position.
    	canvas.rotate(90);
    	String s_number;
		float width_two_symbol = paint_big_text.measureText("11", 0, 2);
		
    	for(int k = 1; k < listPoint.size()-1; k++) {
    		int pos = listPoint.get(k).x_name.indexOf("AM");
    		if(pos <=0) {
    			pos = listPoint.get(k).x_name.indexOf("PM");
    		}
    		s = listPoint.get(k).x_name.substring(pos,pos+2);
    		s_number = listPoint.get(k).x_name.substring(0,pos);
    		float width = paint_big_text.measureText(s_number, 0, s_number.length());
    		// A label at least as wide as "11" loses 0.3 of that width per whole multiple; a
    		// narrower one-digit label gives a quotient of 0 and keeps its width.
    		width -= ((int)(((int)width) /width_two_symbol))*width_two_symbol*0.3f;
    		
    		if(k < listPoint.size()-1-1) 
    			canvas.drawText(s,
    					SizeWaterGraphManager.height+SizeWaterGraphManager.Offset+SizeWaterGraphManager.text_size+SizeWaterGraphManager.one_dp,
    					-(+SizeWaterGraphManager.OffsetLeft+width +(k-1)*3*SizeWaterGraphManager.width_rectengular),
    					paint_text);
    		else 
				canvas.drawText(s,
    					SizeWaterGraphManager.height+SizeWaterGraphManager.Offset+SizeWaterGraphManager.text_size+SizeWaterGraphManager.one_dp,
    					-(SizeWaterGraphManager.OffsetLeft +(k-1)*3*SizeWaterGraphManager.width_rectengular),
    					paint_text);
    	}
	}
    
    
    /**
     * Each of these getters builds a new white Paint on every call, so every draw allocates them.
     */
    private Paint getPaintThumb() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(255, 255, 255));
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setStrokeWidth(SizeWaterGraphManager.with_thumb);
        
        return p;
    }   
    
    private Paint getPaintWhiteLine() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(255, 255, 255));
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setStrokeWidth(SizeWaterGraphManager.size_line);
        
        return p;
    }
    
    private Paint getPaintGraphs() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(255, 255, 255));
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setStrokeWidth(SizeWaterGraphManager.size_graph_line);
        
        return p;
    }
    
    private Paint getPaintText() {
    	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(255, 255, 255));
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(SizeWaterGraphManager.text_size);
        
        return p;
    }
    
    private Paint getPaintSmallText() {
    	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(255, 255, 255));
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(SizeWaterGraphManager.text_small_size);
        
        return p;
    }
      
    private Paint getPaintBigText() {
    	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(255, 255, 255));
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(SizeWaterGraphManager.big_text_size);
        
        return p;
    }

	/**
	 * Static: setTime in one view changes whether any view converts its points.
	 */
	private static boolean pointsScaled = false;
	
    /**
     * Converts the points to pixels once per setTime, then builds a cubic curve whose control
     * points come from each point's neighbours; any exception is printed and the rest of the
     * graph, thumb included, is skipped.
     */
    private void drawGraph(Canvas canvas) {
		try {
			Paint paintGraph = getPaintGraphs();
			
			if(!pointsScaled) {
				float X = SizeWaterGraphManager.OffsetLeft+SizeWaterGraphManager.OffsetLineLeft;
				float YDown = SizeWaterGraphManager.height + SizeWaterGraphManager.Offset;
				
				float nullLeft = listPoint.get(1).x;
				// Span in hours between the first and last inner points, mapped onto the grid
				// width less OffsetLineLeft at each side. Example: inner hours 2 to 20 give a span
				// of 18, so hour 11 lands halfway.
				float nullRight = -nullLeft+listPoint.get(listPoint.size()-1-1).x;
				
				// map hours and heights to screen coordinates once per data set
				for (int i = 1; i < listPoint.size()-1; i++) {
					
			        listPoint.get(i).x = ((listPoint.get(i).x - nullLeft)*(SizeWaterGraphManager.width - 2*SizeWaterGraphManager.OffsetLineLeft))/nullRight + X;
			        // Height STEP lands at 6/7 of the grid height above the bottom: with STEP 2
			        // and a 700 px grid, height 2 is 600 px up and height 1 is 300 px up.
			        listPoint.get(i).y = YDown - listPoint.get(i).y * SizeWaterGraphManager.height * 6f/(7f * STEP);
			        
			         }
				
				pointsScaled = true;
			}
			
 			Path curvePath = new Path();
 			curvePath.moveTo(listPoint.get(1).x,listPoint.get(1).y);
			
			 // control-point offsets for the smooth curve
			 if(listPoint.size() > 1) {
				 for (int i = 1; i < listPoint.size()-1; i++) {
					 
					 if(i >= 1) {
		                 PointTides point = listPoint.get(i); 
		                 
		                 // Each tangent is a sixth of the neighbour difference, one-sided at the
		                 // two ends; used as Bezier offsets this gives a Catmull-Rom style curve
		                 // through every inner point.
		                 if(i == 1) {
		                     PointTides next = listPoint.get(i+1);
		                     point.dx = ((next.x - point.x)/6);
		                     point.dy = ((next.y - point.y)/6);
		                 } 
		                 else if(i == listPoint.size()-1-1){
		                     PointTides prev = listPoint.get(i-1);
		                     point.dx = ((point.x - prev.x)/6);
		                     point.dy = ((point.y - prev.y)/6);
		                 }
		                 else {
		                     PointTides next = listPoint.get(i+1);
		                     PointTides prev = listPoint.get(i-1);
		                     point.dx = ((next.x - prev.x)/6);
		                     point.dy = ((next.y - prev.y)/6);
		                 }
					 }
				 }
			 }

			 
	        // The first inner point only moves the pen; each later one adds a cubic from the
	        // previous point along the two tangents.
	        boolean first = true;
	        for (int i = 1; i < listPoint.size()-1; i++) {
	            PointTides point = listPoint.get(i); 
	            if (first) {
	                first = false;
	                curvePath.moveTo(point.x, point.y);                
	            } else {
	                PointTides prev = listPoint.get(i-1);
	                curvePath.cubicTo(prev.x + prev.dx, prev.y + prev.dy, point.x - point.dx, point.y - point.dy, point.x, point.y);
	            }
	        }  	        
	        
	        // The thumb is drawn before the path, so the curve lies over the circle.
	        drawThumb(canvas);
	        canvas.drawPath(curvePath, paintGraph);
			 			 
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
    
    /**
     * Stores the index and requests a redraw; Tides passes its tide point minus one.
     */
    public void setPositionThumb(int position) {
    	this.positionThumb = position;
    	invalidate();
    }

}
