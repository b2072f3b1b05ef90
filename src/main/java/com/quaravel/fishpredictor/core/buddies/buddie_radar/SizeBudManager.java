/*
 * Static layout values and buddy filtering shared by both radar views. calculateSizes turns the
 * resource dimensions and a view's size into pixel sizes, centre and radii; it must run before
 * those fields are read, and the last caller's size wins. findBuddiesInsideMyZone filters
 * Variables.getBuddies() down to visible buddies within 500 m. It gives each one a random
 * translucent colour.
 */
package com.quaravel.fishpredictor.core.buddies.buddie_radar;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.server_api.buddies.Buddy;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class SizeBudManager {

	public static final float ZONERADIUS = 500;
	
	public static float OffsetTop;
	public static float Offset;

	public static float limit_size_line;
	public static float limit_size_line_buddies;
	public static float size_line;
	public static float radius_buddies;

	public static int text_size;
	public static float center_x;
	public static float center_y;

	public static float width;
	public static float height;

	public static float radius_small;
	public static float radius_big;

	public static float triangle_offset_right_x; // !!right
	public static float triangle_offset_left_x;// !!left
	public static float triangle_offset_y;

	public static float scale_text_y; // 500m

	private static List<Buddy> mBuddies;
	/**
	 * Cleared and refilled by each findBuddiesInsideMyZone call and returned directly, so a list a
	 * caller got earlier changes under it.
	 */
	private static ArrayList<PointBuddies> radarListFriends = new ArrayList<PointBuddies>();

	private static float lastBuddyInZone = 0;

	public static final void calculateSizes(Context _context,
			int _viewWidth, int _viewHeight) {
		
		OffsetTop = (int) Math.floor(_context.getResources().getDimension(
				R.dimen.compass_offset_top));
		Offset = (int) Math.floor(_context.getResources().getDimension(
				R.dimen.compass_offset));

		limit_size_line = (int) Math.floor(_context.getResources()
				.getDimension(R.dimen.compass_mezha_width));
		size_line = (int) Math.floor(_context.getResources().getDimension(
				R.dimen.compass_line_width));
		limit_size_line_buddies = (int) Math.floor(_context.getResources()
				.getDimension(R.dimen.compass_mezha_buddies));

		// Example: an 800 px wide view gives text_size 100 and radius_buddies 25, both by integer
		// division.
		text_size = _viewWidth / 8;
		radius_buddies = text_size / 4;

		// Example: with Offset 20, a width of 800 gives 760, so radius_small is 190 and radius_big
		// is 380.
		width = _viewWidth - (Offset * 2);
		height = _viewHeight - Offset - OffsetTop;
		
		center_x = _viewWidth/2;
		// The vertical midpoint of the space between the top offset and the bottom offset.
		center_y = OffsetTop+((_viewHeight-(OffsetTop+Offset)) / 2);
		radius_small = width / 4;
		radius_big = width / 2;

		triangle_offset_right_x = center_x + radius_small;
		triangle_offset_left_x = center_x - radius_small;

		// Equals radius_big*sqrt(3)/2 above the centre. Paired with the x values at ±radius_big/2,
		// this puts both points on the outer circle, 30° either side of straight up.
		triangle_offset_y = center_y - Math.abs((float)Math.sqrt(3 * (radius_big * radius_big) / 4));

		// Places the scale label half a text height above the bottom of the outer circle.
		scale_text_y = center_y + radius_big - text_size / 2;
	}
			
	public static Location getMyLocation(Context _context) {
		Location myLocation = new Location("");
		myLocation.setLongitude(CacheData.getGPSLng(_context));
		myLocation.setLatitude(CacheData.getGPSLat(_context));
		return myLocation;
	}

	private static float distance(Location A, Location B) {
		return A.distanceTo(B);
	}

	private static int getRandomColor() {
		Random rnd = new Random();

		// Alpha 50 out of 255 keeps every dot faint.
		return Color.argb(50, rnd.nextInt(256), rnd.nextInt(256),
				rnd.nextInt(256));
	}

	public static List<PointBuddies> findBuddiesInsideMyZone() {

		radarListFriends.clear();

		Location myLocation = new Location("");
		myLocation.setLongitude(Variables.myCurrentLocation.getLongitude());
		myLocation.setLatitude(Variables.myCurrentLocation.getLatitude());
		
		mBuddies = Variables.getBuddies();
		Location temp = new Location("");

		lastBuddyInZone = 0;

		// temp is reused on each pass, which works because PointBuddies copies the coordinates
		// into its own Location.
		for (Buddy buddie : mBuddies) {
			temp.setLatitude(buddie.latitude);
			temp.setLongitude(buddie.longitude);
			float meter = distance(myLocation, temp);

			// A buddy is kept only if it is within 500 m, inclusive, and its is_visible is exactly
			// 1.
			if (meter <= ZONERADIUS) {
				if (buddie.is_visible == 1) {

					if (meter > lastBuddyInZone)
						lastBuddyInZone = meter;

					PointBuddies pointBuddies = new PointBuddies(buddie.latitude,buddie.longitude, getRandomColor(), meter);
					radarListFriends.add(pointBuddies);
				}
			}
		}
		return radarListFriends;
	}
	
}
