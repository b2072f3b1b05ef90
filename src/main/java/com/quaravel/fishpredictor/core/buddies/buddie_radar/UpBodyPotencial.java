/*
 * An overlay view drawn above the radar. It shows the heading as a boxed label at the top,
 * cross-hair lines through the radar centre, two lines forming a 60° wedge pointing up, and a
 * "500m" scale label. notifyCompassChange turns degrees into text with a compass point and
 * redraws; setCompassAngle sets the text directly. Layout comes from SizeBudManager, recomputed on
 * each draw. The label, bitmap and context are static, so all instances share them.
 */
package com.quaravel.fishpredictor.core.buddies.buddie_radar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.buddies.hardware_managers.ICompassListener;

public class UpBodyPotencial extends View implements ICompassListener {
	/**
	 * Shown until the first compass update or setCompassAngle call.
	 */
	private static String mCompassValue = "0\u00b0SE";
	private static Bitmap mCanvasUp = null;

	/**
	 * Static, so resources are always read through the context of the most recently constructed
	 * instance.
	 */
	private static Context mContext;

	public UpBodyPotencial(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public UpBodyPotencial(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas _canvas) {
		super.onDraw(_canvas);
		// Recomputed on every draw, because CustomPreviewBuddies writes the same shared fields for
		// its own size.
		SizeBudManager.calculateSizes(mContext, this.getWidth(), this.getHeight());

		// Created once, at the size of the first canvas, and reused afterwards.
		if (mCanvasUp == null) {
			mCanvasUp = Bitmap.createBitmap(_canvas.getWidth(), _canvas.getHeight(), Bitmap.Config.ARGB_8888);
		}

		_canvas.drawBitmap(mCanvasUp, 0, 0, null);
		drawTextAndTriangle(_canvas);
	}

	private void drawTextAndTriangle(Canvas canvas) {
		final Paint paint_line = getPaintWhiteLine();
		final Paint paint_text = getPaintText();
		final Paint textContainerPaint = getTextContainerPaint();
		final Paint textBorderPaint = getTextBorderPaint();

		// The spaces on each side add horizontal margin inside the box.
		final String textToDraw = " " + mCompassValue + " ";

		final Paint textPaint = getSmallTextPaint(SizeBudManager.text_size);
		float textWidthSize = textPaint.measureText(textToDraw);

		RectF textBackGround = new RectF();
		// The box is 2/1.8 of the text width wide. Example: 180 px of text gives rectOffset 100
		// and a 200 px box centred on center_x; its height is 1.5 times the text size.
		final float rectOffset = ((textWidthSize / 1.8f));
		final float x = SizeBudManager.center_x - rectOffset;
		final float y = SizeBudManager.Offset;

		// The int casts snap the box edges to whole pixels.
		textBackGround.left = (int)x;
		textBackGround.top = (int)y;
		textBackGround.right = (int)(textBackGround.left + (2 * rectOffset));
		textBackGround.bottom = (int)(textBackGround.top + (1.5 * textPaint.getTextSize()));

		// The border rectangle has the same bounds, so the outline traces the filled box exactly.
		RectF textBorder = new RectF();
		textBorder.left = textBackGround.left;
		textBorder.top = textBackGround.top;
		textBorder.right = textBackGround.right;
		textBorder.bottom = textBackGround.bottom;

		canvas.drawRoundRect(textBackGround, 5, 5, textContainerPaint);
		canvas.drawRoundRect(textBorder, 5, 5, textBorderPaint);
		// With CENTER alignment the text is centred on the box, and its baseline sits a third of
		// the text size above the box bottom.
		canvas.drawText(textToDraw, textBackGround.centerX(), textBackGround.bottom - SizeBudManager.text_size / 3, textPaint);

		// The horizontal line spans the full inner width; the vertical one spans the outer
		// circle's diameter.
		canvas.drawLine(SizeBudManager.Offset,SizeBudManager.center_y,SizeBudManager.Offset + SizeBudManager.width,SizeBudManager.center_y, getPaintWhiteLine());
		canvas.drawLine(SizeBudManager.center_x,SizeBudManager.center_y- SizeBudManager.radius_big,SizeBudManager.center_x,SizeBudManager.center_y+ SizeBudManager.radius_big, getPaintWhiteLine());

		// Both lines run from the centre to points on the outer circle 30° left and right of
		// vertical, which gives a 60° wedge.
		canvas.drawLine(SizeBudManager.center_x,SizeBudManager.center_y,SizeBudManager.triangle_offset_left_x,SizeBudManager.triangle_offset_y, paint_line);
		canvas.drawLine(SizeBudManager.center_x,SizeBudManager.center_y,SizeBudManager.triangle_offset_right_x,SizeBudManager.triangle_offset_y, paint_line);

		// Matches the radar's full radius of 500 m.
		canvas.drawText("500m", SizeBudManager.center_x, SizeBudManager.scale_text_y, paint_text);
	}

	private Paint getSmallTextPaint(float _textSize) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setFakeBoldText(true);

		Paint.FontMetrics fm = new Paint.FontMetrics();
		p.setColor(Color.WHITE);

		p.getFontMetrics(fm);
		p.setTextAlign(Paint.Align.CENTER);
		p.setAntiAlias(true);
		p.setTextSize(_textSize);
		return p;
	}

	private Paint getPaintWhiteLine() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.argb(200, 255, 255, 255));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth(SizeBudManager.size_line);
		return p;
	}

	private Paint getPaintText() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.argb(200, 255, 255, 255));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(SizeBudManager.text_size);
		return p;
	}

	/**
	 * Replaces the whole label with the given string and redraws; the next compass event
	 * overwrites it.
	 */
	public void setCompassAngle(String _value) {
		mCompassValue = _value;
		invalidate();
	}

	private Paint getTextContainerPaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setFakeBoldText(true);

		Paint.FontMetrics fm = new Paint.FontMetrics();
		p.setColor(Color.argb(200, 0, 0, 0));

		p.getFontMetrics(fm);
		p.setTextAlign(Paint.Align.CENTER);
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);

		return p;
	}

	private Paint getTextBorderPaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		new Paint.FontMetrics();
		p.setColor(Color.WHITE);

		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth((int) Math.floor(mContext.getResources().getDimension(R.dimen.text_size_line_border)));

		return p;
	}

	@Override
	public void notifyCompassChange(float _compassValue) {
		// compass
		mCompassValue = Integer.toString((int) _compassValue) + "\u00b0 ";

		// Each direction covers a 45° sector centred on it; the ranges for N, E, S and W include
		// their boundaries, and the diagonal ones exclude them. Example: 123.7 falls between 112.5
		// and 157.5, so the label becomes "123° SE". A value outside 0–360 gets no suffix.
		if ((_compassValue <= 360 && _compassValue >= 337.5)
				|| (_compassValue >= 0 && _compassValue <= (22.5)))
			mCompassValue += "N"; // North
		else if (_compassValue > (22.5) && _compassValue < (67.5))
			mCompassValue += "NE"; // North East
		else if (_compassValue >= (67.5) && _compassValue <= (112.5))
			mCompassValue += "E"; // East
		else if (_compassValue > (112.5) && _compassValue < (157.5))
			mCompassValue += "SE"; // South East
		else if (_compassValue >= (157.5) && _compassValue <= (202.5))
			mCompassValue += "S"; // South
		else if (_compassValue > (202.5) && _compassValue < (247.5))
			mCompassValue += "SW"; // South West
		else if (_compassValue >= (247.5) && _compassValue <= (292.5))
			mCompassValue += "W"; // West
		else if (_compassValue > (292.5) && _compassValue < 337.5)
			mCompassValue += "NW"; // North West

		invalidate();
	}
}
