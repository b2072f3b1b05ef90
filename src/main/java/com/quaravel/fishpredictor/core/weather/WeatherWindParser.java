/*
 * Converts a 16-point compass abbreviation into a rotation in degrees for the wind arrow.
 */
package com.quaravel.fishpredictor.core.weather;

public abstract class WeatherWindParser 
{
	/**
	 * Each point is 22.5 degrees clockwise from N at 0, so "ESE" gives 112.5. A string that
	 * matches no point also yields 0, and a null argument throws NullPointerException.
	 */
	public static float getAngle(String _value)
	{
		float angle = 0;
		
		if (_value.equals("N"))
			angle = 0;
		else
		if (_value.equals("NNE"))
			angle = 22.5f;
		else
		if (_value.equals("NE"))
			angle = 45;
		else
		if (_value.equals("ENE"))
			angle = 67.5f;
		else
		if (_value.equals("E"))
			angle = 90;
		else
		if (_value.equals("ESE"))
			angle = 112.5f;
		else
		if (_value.equals("SE"))
			angle = 135f;
		else
		if (_value.equals("SSE"))
			angle = 157.5f;
		else
		if (_value.equals("S"))
			angle = 180.0f;
		else	
		if (_value.equals("SSW"))
			angle = 202.5f;
		else
		if (_value.equals("SW"))
			angle = 225.0f;
		else
		if (_value.equals("WSW"))
			angle = 247.5f;
		else
		if (_value.equals("W"))
			angle = 270.0f;
		else
		if (_value.equals("WNW"))
			angle = 292.5f;
		else
		if (_value.equals("NW"))
			angle = 315.0f;
		else
		if (_value.equals("NNW"))
			angle = 337.5f;
		return angle;
	}
}
