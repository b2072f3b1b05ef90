/*
 * Draws the buddies inside a 90 degree window around the compass heading as circles along the
 * view's horizontal midline, each labelled with its name and distance in whole meters. Compass
 * readings arrive through notifyCompassChange, which pulls the filtered list from
 * BuddieLocationManger and requests a redraw. onDraw then places each buddy by how many degrees it
 * lies back from the window's right edge, reported by getMaxDegree, so the list and the edge come
 * from the same reading. Nothing is drawn until the first compass reading arrives.
 */
package com.quaravel.fishpredictor.core.buddies.buddie_tracker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.buddies.hardware_managers.ICompassListener;
import com.quaravel.fishpredictor.core.prediction_details.chart.GraphSizeManager;

import java.util.ArrayList;
import java.util.List;

public class BuddieZone extends View implements ICompassListener{

    private Context  mContext;
	private List<BuddieCoords> mBuddieCoords;
    /**
     * Window width in degrees; the view's full width spans it, matching the 45 degrees either side
     * used in BuddieLocationManger.
     */
    private final float  ZONEDEGREE = 90;
    private boolean     drawingAllowed = false;

    public BuddieZone(Context context) {
        super(context);
        init(context);
    }

    public BuddieZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BuddieZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context _context){
        drawingAllowed = false;
        mContext = _context;
        mBuddieCoords = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(drawingAllowed){
            // Base radius in pixels, 1.5 times the floored dimension; the distance tiers below
            // scale it from 1 to 3 times.
            float radiusX = 1.5f * (int) Math.floor(mContext.getResources().getDimension(R.dimen.diagram_circle_radius));
            float distance = 400;
            float maxPositionOnScreen;
            // Pixels per degree; a view 900 pixels wide gives 10.
            float xCoefficient = getWidth()/ZONEDEGREE;
            Paint textContainerPaint = getTextContainerPaint();
            Paint circlePaint = getChartCirclePaint();
            Paint circleLinePaint = getWhiteCircleStrokePaint();
            float textSize = mContext.getResources().getDimension(R.dimen.buddy_text_size_dim);
            Paint textPaint = getSmallTextPaint( textSize );
            Paint textBorderPaint = getTextBorderPaint();

            int rescaler = 2;
            // Every circle sits on the vertical middle of the view.
            float y = getHeight() / rescaler ;

            maxPositionOnScreen = BuddieLocationManger.getMaxDegree();

            for( BuddieCoords bcoords : mBuddieCoords ){
                // Closer buddies are drawn with larger circles
                float circleRadius = 0;
                // Tiers step every 100 meters below 400; 250 meters falls in 200 to 300 and gets 2
                // times radiusX, while anything beyond 400 gets 1 times.
                if (bcoords.distanceFromMe > distance) {
                    circleRadius = 1.0f * radiusX;
                }
                if (bcoords.distanceFromMe <= distance && bcoords.distanceFromMe > distance-100){
                    circleRadius = 1.5f * radiusX;
                }
                if (bcoords.distanceFromMe <= distance-100 && bcoords.distanceFromMe > distance-200) {
                    circleRadius = 2.0f * radiusX;
                }
                if (bcoords.distanceFromMe <= distance-200 && bcoords.distanceFromMe > distance-300) {
                    circleRadius = 2.5f * radiusX;
                }
                if (bcoords.distanceFromMe <= distance-300) {
                    circleRadius = 3.0f * radiusX;
                }

                // Position measured back from the right edge of the visible zone
                float buddyPositionOnScreen = bcoords.bearing;

                //edge case: the window wraps past north
                if( maxPositionOnScreen  > 360 && buddyPositionOnScreen <= maxPositionOnScreen - 360 ){
                    // Lifts the bearings right of north onto the same scale as an end above 360.
                    // With _degree 350 the end is 395, so bearing 10 becomes 370, which is 65
                    // degrees in from the left edge; with _degree 20 the end is 425 and bearing 55
                    // becomes 415.
                    buddyPositionOnScreen = 360 + buddyPositionOnScreen;
                }

                // Each degree back from the right edge moves left by xCoefficient. With an end of
                // 145, a bearing of 100 and a width of 900, x is 450.
                float x = ( ZONEDEGREE - ( maxPositionOnScreen - buddyPositionOnScreen ) ) * xCoefficient;

                // The shared fill paint takes each buddy's color just before its circle is drawn,
                // then the white stroke outlines it.
                circlePaint.setColor(bcoords.color);
                canvas.drawCircle(x, y, circleRadius ,circlePaint );
                canvas.drawCircle(x, y, circleRadius ,circleLinePaint );

                // The cast truncates, so 412.8 meters shows as 412 m.
                int metersFromMe = (int) bcoords.distanceFromMe;
                String name = bcoords.buddyName;

                String textToDraw = name +" ("+ String.valueOf(metersFromMe) + " m)";

                float textWidthSize = textPaint.measureText( textToDraw );
                RectF textBackGround = new RectF();
                // The box extends the text width divided by 1.8 on each side of x, about 11
                // percent wider than the text; 180 pixels of text gives a 200 pixel box from x-100
                // to x+100.
                float rectOffset = textWidthSize / 1.8f;
                textBackGround.left 	= (int) (x - rectOffset );
                // Starts just below the circle, 10 percent of the radius past its bottom edge.
                textBackGround.top 		= (int) ( circleRadius * 1.1f + y);
                textBackGround.right 	= (int) (textBackGround.left + 2f * rectOffset);
                // Box height is 1.5 times the text size.
                textBackGround.bottom   = (int) (textBackGround.top + ( 1.5 * textPaint.getTextSize()));

                // Copies the background bounds so the stroked outline lines up with the filled
                // box.
                RectF textBorder = new RectF();
                textBorder.left 		= textBackGround.left ;
                textBorder.top 			= textBackGround.top;
                textBorder.right 		= textBackGround.right;
                textBorder.bottom  	    = textBackGround.bottom;

                canvas.drawRoundRect(textBackGround, 5, 5, textContainerPaint);
                canvas.drawRoundRect(textBorder, 5, 5, textBorderPaint);
                // Centered alignment puts the middle of the text at the box center; the baseline
                // sits a third of the text size above the box bottom.
                canvas.drawText( textToDraw, textBackGround.centerX() , textBackGround.bottom - (textSize/3), textPaint);
            }
        }
    }
		
	private Paint getChartCirclePaint(){
        // Its color is overwritten per buddy in onDraw.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.YELLOW);
        p.setStrokeWidth( GraphSizeManager.graphLineWidth);
        p.setStyle(Style.FILL);
        p.setAntiAlias(true);
        return p;
    }

    /**
     * White outline drawn over each filled circle, its width taken from the floored graph line
     * dimension.
     */
    private Paint getWhiteCircleStrokePaint(){
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setStrokeWidth((int) Math.floor(mContext.getResources().getDimension( R.dimen.diagram_graphline_width)) );
        p.setStyle(Style.STROKE);
        p.setAntiAlias(true);
        return p;
    }


    private Paint getSmallTextPaint(float _textSize) {
        Paint p = new Paint( Paint.ANTI_ALIAS_FLAG );
        p.setFakeBoldText( true );
        FontMetrics fm = new FontMetrics();
        p.setColor(Color.WHITE);
        p.getFontMetrics(fm);
        p.setTextAlign(Align.CENTER);
        p.setAntiAlias(true);
        p.setTextSize(_textSize);
        return p;
    }
    private Paint getTextContainerPaint() {
        Paint p = new Paint( Paint.ANTI_ALIAS_FLAG );
        p.setFakeBoldText( true );
        FontMetrics fm = new FontMetrics();
        // Black at alpha 50 of 255 dims what lies behind the label.
        p.setColor( Color.argb( 50, 0, 0, 0 ) );
        p.getFontMetrics( fm );
        p.setTextAlign(Align.CENTER);
        p.setStyle(Style.FILL);
        p.setAntiAlias(true);
        return p;
    }

    private Paint getTextBorderPaint(){
        Paint p = new Paint( Paint.ANTI_ALIAS_FLAG );
        FontMetrics fm = new FontMetrics();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setStyle(Style.STROKE);
        // The floored line width is halved with integer division, so a width of 5 gives 2.
        p.setStrokeWidth( (int) Math.floor( mContext.getResources().getDimension(R.dimen.diagram_graphline_width) ) /2  );
        return p;
    }


    @Override
	public synchronized void notifyCompassChange(float _direction) {
        drawingAllowed = true;
        mBuddieCoords = BuddieLocationManger.getBuddiesInsideMyZone(_direction);
        invalidate();
	}

}
