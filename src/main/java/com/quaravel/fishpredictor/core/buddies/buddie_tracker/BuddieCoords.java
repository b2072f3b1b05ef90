/*
 * Holds one buddy's position relative to the user, and orders buddies by distance from the user,
 * nearest first in natural order.
 */
package com.quaravel.fishpredictor.core.buddies.buddie_tracker;

public class BuddieCoords implements Comparable<BuddieCoords>{
	
	public float 		bearing;
	public float 		distanceFromMe;
	public float		xDistanceWidth;
	public float		yDistanceHeight;
	public int        	color;
	public String       buddyName;
	
	@Override
	public int compareTo(BuddieCoords y)
	{
		return Float.compare(this.distanceFromMe, y.distanceFromMe);
	}
		
}
