/*
 * Fills a list widget with one row per HourlyWeather entry: formatted hour, icon, humidity,
 * pressure, wind and temperature. getView inflates item_weather_detail only for rows that are not
 * recycled and keeps their child views in a holder on the view's tag. It then points a wind arrow
 * image at the angle WeatherWindParser gives for the 16-point direction. The hourly list passed to
 * the constructor is stored, not copied.
 */
package com.quaravel.fishpredictor.core.weather.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.weather.WeatherWindParser;
import com.quaravel.fishpredictor.server_api.data_containers.HourlyWeather;
import com.quaravel.fishpredictor.server_api.parser.DateParser;

import java.util.ArrayList;

public class WeatherDetailAdapter extends BaseAdapter {
	
	private Activity				mActivity;
	private LayoutInflater			mLf;
	private ArrayList<HourlyWeather> mHourlyWeather;
	
	public WeatherDetailAdapter(Activity _activity, ArrayList<HourlyWeather> hourlyWeathers) {
		this.mActivity = _activity;
		this.mLf = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
		this.mHourlyWeather = hourlyWeathers;
	}

	@Override
	public int getCount() {
		return mHourlyWeather.size();
	}

	@Override
	public Object getItem(int position) {
		return mHourlyWeather.get( position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeatherDetailItemHolder weatherDetailItemHolder = null;
		
		// No recycled row, so inflate one without attaching it and cache its children; recycled
		// rows reuse the cached holder.
		if (convertView == null) {
			convertView = mLf.inflate(R.layout.item_weather_detail, parent, false);
			weatherDetailItemHolder = new WeatherDetailItemHolder();			
			weatherDetailItemHolder.iconWeather = (ImageView) convertView.findViewById( R.id.imWeatherIcon_IWD );
			weatherDetailItemHolder.windArrowR = (ImageView) convertView.findViewById( R.id.imArrowWind_IWD );
			weatherDetailItemHolder.hourly = (TextView) convertView.findViewById( R.id.tvHourly_IWD );
			weatherDetailItemHolder.temperature = (TextView) convertView.findViewById( R.id.tvTemperature_IWD );
			weatherDetailItemHolder.sunInfo = (TextView) convertView.findViewById( R.id.tvInfoSun_IWD );
			weatherDetailItemHolder.speedWind = (TextView) convertView.findViewById( R.id.tvWindArrow_IWD );
			weatherDetailItemHolder.humidity = (TextView) convertView.findViewById( R.id.tvHumidity_IWD );
			weatherDetailItemHolder.pressure = (TextView) convertView.findViewById( R.id.tvPressure_IWD );
			 			
			
			convertView.setTag(weatherDetailItemHolder);
			
		} else {
			weatherDetailItemHolder = (WeatherDetailItemHolder) convertView.getTag();
		}
				
		HourlyWeather hourlyWeather = mHourlyWeather.get( position ); 		
		
		// The stored time string is formatted by DateParser before display.
		String hour = DateParser.formatDateForHourlyWeather( hourlyWeather.time );
		weatherDetailItemHolder.hourly.setText( hour );
		
		weatherDetailItemHolder.iconWeather.setImageBitmap( hourlyWeather.weatherIconBitmap );
				
		// Units are appended as fixed text, so the values are shown exactly as stored.
		weatherDetailItemHolder.humidity.setText("Humidity: " + hourlyWeather.humidity + "%");
		weatherDetailItemHolder.pressure.setText("Pressure: " + hourlyWeather.pressure + "mb"); 
			
		// Direction label comes before the speed, for example "NNE 12mph".
		weatherDetailItemHolder.speedWind.setText( hourlyWeather.windDir16Point + " " + hourlyWeather.windSpeedMiles + "mph" );
		
		weatherDetailItemHolder.sunInfo.setText( hourlyWeather.weatherDesc );
		
		weatherDetailItemHolder.temperature.setText( hourlyWeather.tempF );
		
		
		// Rotate the wind arrow to the wind direction
		RotateAnimation rotateAnimation = new RotateAnimation(0, WeatherWindParser.getAngle(hourlyWeather.windDir16Point),
	            RotateAnimation.RELATIVE_TO_SELF, .5f,
	            RotateAnimation.RELATIVE_TO_SELF, .5f);
	    rotateAnimation.setInterpolator(new LinearInterpolator());
	 
	    // With a 1 ms duration and fillAfter kept, the arrow in effect jumps straight to the angle
	    // and stays there after the animation ends.
	    rotateAnimation.setDuration( 1 );
	    rotateAnimation.setFillAfter( true );
	    // Started on every getView call, so a recycled row's arrow is turned to the new entry's
	    // direction.
	    weatherDetailItemHolder.windArrowR.startAnimation(rotateAnimation);
		
		return convertView;
	}

	/**
	 * Cached child views for one hourly row.
	 */
	private class WeatherDetailItemHolder {				
		
		ImageView 		iconWeather;
		TextView	 	hourly;
		TextView 		temperature;		
		TextView		sunInfo;
		ImageView		windArrowR;
		TextView		speedWind;
		TextView 		humidity;
		TextView 		pressure;
		
	}

}
