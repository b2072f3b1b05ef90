/*
 * Reads the device's orientation sensor and passes the first value of each reading, rounded to a
 * whole number, to every registered ICompassListener, but only while Variables.isSplitted is set.
 * The constructor both looks for the sensor and starts listening, and records whether it was found
 * in Variables.isDeviceHaveCompass.
 */
package com.quaravel.fishpredictor.core.buddies.hardware_managers;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.quaravel.fishpredictor.Variables;

import java.util.ArrayList;

public class CompassManager implements SensorEventListener
{
	/**
	 * These two fields are static, so each new instance overwrites them for all instances,
	 * including the manager that unregisterCompass later uses.
	 */
	private static SensorManager mSensorManager = null;
	private static Sensor mCompass = null;
	private ArrayList<ICompassListener> mCompassListeners = new ArrayList<ICompassListener>();

	public CompassManager(Activity _activity)
	{
		// Make sure the Compass is present
		mSensorManager = (SensorManager) _activity.getSystemService(Context.SENSOR_SERVICE);
		mCompass = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		if(mCompass != null)
		{
			mSensorManager.registerListener(this, mCompass, SensorManager.SENSOR_DELAY_NORMAL);
			Variables.isDeviceHaveCompass = true;
		}
		else
		{
			Variables.isDeviceHaveCompass = false;
		}
	}

	/**
	 * Register compass change listener
	 *
	 * @param _listener
	 */
	public void registerCompassListener(ICompassListener _listener)
	{
		// Listeners are ignored when no sensor was found, and a listener already in the list is
		// not added twice.
		if (mCompass != null && !mCompassListeners.contains(_listener))
		{
			mCompassListeners.add(_listener);
		}
	}

	public void unregisterCompass()
	{
		mSensorManager.unregisterListener(this);
		mCompassListeners.clear();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if(Variables.isSplitted)
		{
			// Math.round gives a whole value, so 123.6 becomes 124.0.
			float azimuth = Math.round(event.values[0]);

			for (ICompassListener item : mCompassListeners)
			{
				item.notifyCompassChange(azimuth);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}
}
