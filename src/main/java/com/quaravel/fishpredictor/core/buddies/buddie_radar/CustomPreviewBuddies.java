/*
 * A custom view that draws a radar: a translucent green disc with an outer and an inner ring, plus
 * a coloured dot for each visible buddy within 500 m. The whole canvas is rotated by the compass
 * heading. Each notifyCompassChange call reloads the current location and the buddy list from
 * SizeBudManager, then triggers a redraw. onDraw recomputes the shared layout values before
 * reading them. The list, location and azimuth are static, so all instances share them.
 */
package com.quaravel.fishpredictor.core.buddies.buddie_radar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.buddies.hardware_managers.ICompassListener;

import java.util.List;

public class CustomPreviewBuddies extends View implements ICompassListener {
	private Context mContext;

	/**
	 * Static, so every instance draws the same list, location and heading; an update through one
	 * view changes what all the others draw.
	 */
	private static List<PointBuddies> listBuddies = null;
	private static Location myLocation = null;
	/**
	 * This many metres maps to radius_big pixels, which is the same 500 m as
	 * SizeBudManager.ZONERADIUS.
	 */
	private static float MAX_Distance = 500;
	private static int mAzimuth = 0; // degree
	private static Bitmap mCanvasBackUp = null;

	public CustomPreviewBuddies(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initBuddies();
	}

	public CustomPreviewBuddies(Context context) {
		super(context);
		mContext = context;
		initBuddies();
	}

	@Override
	protected void onDraw(Canvas _canvas) {
		// SizeBudManager's fields are static and also written by UpBodyPotencial for its own size,
		// so they are recomputed here before any drawing reads them.
		SizeBudManager.calculateSizes(mContext, this.getWidth(), this.getHeight());

		// The canvas turns by the negated heading around the radar centre; for example, a heading
		// of 90 gives -90, a counter-clockwise turn.
		_canvas.rotate(mAzimuth, SizeBudManager.center_x, SizeBudManager.center_y);

		super.onDraw(_canvas);
		// The bitmap is created once, at the size of the first canvas, and reused on every later
		// draw.
		if (mCanvasBackUp == null) {
			mCanvasBackUp = Bitmap.createBitmap(_canvas.getWidth(),_canvas.getHeight(), Bitmap.Config.ARGB_8888);
		}

		_canvas.drawBitmap(mCanvasBackUp, 0, 0, null);
		drawCircle(_canvas);

		// Buddies are drawn only once both the list and the location have been loaded.
		if (listBuddies != null && myLocation != null) {
			drawBuddies(_canvas);
		}
	}

	private void drawCircle(Canvas canvas) {
		final Paint paint_line = getPaintWhiteLine();
		final Paint paint_limit_line = getPaintWhiteLineLimit();
		final Paint paint_green_bckgrd = getPaintBackground();

		canvas.drawCircle(SizeBudManager.center_x,SizeBudManager.center_y,SizeBudManager.radius_big, paint_green_bckgrd);
		// The fill and the outline share the outer radius; the inner ring sits at half of it,
		// because radius_small is width/4 and radius_big is width/2.
		canvas.drawCircle(SizeBudManager.center_x,SizeBudManager.center_y,SizeBudManager.radius_big, paint_limit_line);
		canvas.drawCircle(SizeBudManager.center_x,SizeBudManager.center_y,SizeBudManager.radius_small, paint_line);
	}

	private void drawBuddies(Canvas canvas) {
		final Paint paint_limit_buddies = getPaintLimitBuddies();

		for (PointBuddies item : listBuddies) {
			final Paint paint_bckgrd_friends = getPaintBckgrd_Buddies(item.bckgrd);
			float localRadius = 0;

			// Closer buddies get bigger dots: under 100 m is 1.5x, and each further 100 m band
			// steps down to 1x for 400–499 m. A buddy at exactly 500 m passes the zone filter's <=
			// but keeps radius 0.
			if (item.distanceToMyLocation < 100)
				localRadius = (float) (SizeBudManager.radius_buddies * 1.5);
			else if (item.distanceToMyLocation < 200)
				localRadius = (float) (SizeBudManager.radius_buddies * 1.4);
			else if (item.distanceToMyLocation < 300)
				localRadius = (float) (SizeBudManager.radius_buddies * 1.3);
			else if (item.distanceToMyLocation < 400)
				localRadius = (float) (SizeBudManager.radius_buddies * 1.2);
			else if (item.distanceToMyLocation < 500)
				localRadius = SizeBudManager.radius_buddies;

			// The y offset is subtracted because screen y grows downward, so buddies to the north
			// appear above the centre.
			canvas.drawCircle(SizeBudManager.center_x+ normalizeLNG(item.location), SizeBudManager.center_y- normalizeLat(item.location), localRadius, paint_bckgrd_friends);
			canvas.drawCircle(SizeBudManager.center_x+ normalizeLNG(item.location), SizeBudManager.center_y- normalizeLat(item.location), localRadius, paint_limit_buddies);
		}
	}

	private Paint getPaintWhiteLineLimit() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.argb(220, 255, 255, 255));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth(SizeBudManager.limit_size_line);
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

	private Paint getPaintBackground() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.argb(100, 0, 138, 0));
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		return p;
	}

	private Paint getPaintLimitBuddies() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.argb(200, 255, 255, 255));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth(SizeBudManager.limit_size_line_buddies);
		return p;
	}

	private Paint getPaintBckgrd_Buddies(int _color) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(_color);
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		return p;
	}

	@Override
	public void notifyCompassChange(float _compassValue) {
		// The heading is truncated to whole degrees and negated; each compass event also refreshes
		// the location and the buddy list.
		mAzimuth = -(int) _compassValue;
		myLocation = Variables.myCurrentLocation;
		listBuddies = SizeBudManager.findBuddiesInsideMyZone();
		this.invalidate();
	}

	/**
	 * findBuddiesInsideMyZone dereferences Variables.myCurrentLocation, so it must be non-null
	 * before this view is constructed.
	 */
	private void initBuddies() {
		myLocation = Variables.myCurrentLocation;
		listBuddies = SizeBudManager.findBuddiesInsideMyZone();
	}

	/**
	 * Measures the north-south distance as the metres to a point at the buddy's latitude on the
	 * user's own longitude. The value is negative when the buddy is south, and scaled so 500 m
	 * equals radius_big. Example: with radius_big at 200 px, a buddy 250 m north gives 250*200/500
	 * = 100 px.
	 */
	private float normalizeLat(Location _loc) {
		Location sameMeridian = new Location("myLoc");
		sameMeridian.setLatitude(_loc.getLatitude());
		sameMeridian.setLongitude(myLocation.getLongitude());

		return ((myLocation.getLatitude() > _loc.getLatitude()) ? -myLocation.distanceTo(sameMeridian) * SizeBudManager.radius_big / MAX_Distance : myLocation.distanceTo(sameMeridian) * SizeBudManager.radius_big / MAX_Distance);
	}

	/**
	 * The east-west counterpart of normalizeLat: metres along the user's latitude to the buddy's
	 * longitude, negative when the buddy's longitude is lower, then scaled the same way.
	 */
	private float normalizeLNG(Location _loc) {
		Location sameParallel = new Location("myLoc");
		sameParallel.setLatitude(myLocation.getLatitude());
		sameParallel.setLongitude(_loc.getLongitude());

		return ((myLocation.getLongitude() > _loc.getLongitude()) ? -myLocation.distanceTo(sameParallel) * SizeBudManager.radius_big / MAX_Distance : myLocation.distanceTo(sameParallel) * SizeBudManager.radius_big / MAX_Distance);
	}

}
