package com.quaravel.fishpredictor.core.buddies.hardware_managers;

/**
 * Receives the rounded azimuth, and only while the compass is present and Variables.isSplitted is
 * set.
 */
public interface ICompassListener
{
	/**
	 * This method will notify about a new compass azimuth, rounded to whole degrees
	 *
	 * @param _azimuth
	 */
	public void notifyCompassChange(float _azimuth);
}
