/*
 * Fills a list widget with one row per day from a list of WeatherForDay objects, showing max/min
 * temperature, a formatted date, and the icon and description of one hourly entry. getView
 * inflates item_weather only when no row is recycled and caches the row's child views in a holder
 * stored as the view's tag. getCurrentHourlyWeather picks the hourly entry from the device clock.
 * The constructor stores the given list itself rather than a copy, so getCount and getItem read
 * whatever that list holds at call time.
 */
package com.quaravel.fishpredictor.core.weather.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.server_api.data_containers.HourlyWeather;
import com.quaravel.fishpredictor.server_api.data_containers.WeatherForDay;
import com.quaravel.fishpredictor.server_api.parser.DateParser;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class WeatherAdapter extends BaseAdapter {
	
	private Activity				mActivity;
	private LayoutInflater			mLf;
	private ArrayList<WeatherForDay> mWeatherForDays;
	
	public WeatherAdapter(Activity _activity, ArrayList<WeatherForDay> _weatherForDays) {
		this.mActivity = _activity;
		this.mLf = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
		this.mWeatherForDays = _weatherForDays;
	}

	@Override
	public int getCount() {
		return mWeatherForDays.size();
	}

	@Override
	public Object getItem(int position) {
		return mWeatherForDays.get( position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeatherItemHolder weatherItemHolder = null;
		
		// A null convertView means there is no row to reuse, so one is inflated without attaching
		// it to the parent, which the list does itself; reused rows get their views from the tag
		// instead of calling findViewById again.
		if (convertView == null) {
			convertView = mLf.inflate(R.layout.item_weather, parent, false);
			weatherItemHolder = new WeatherItemHolder();			
			weatherItemHolder.iconWeather = (ImageView) convertView.findViewById( R.id.imWeatherIcon_IW );			
			weatherItemHolder.day = (TextView) convertView.findViewById( R.id.tvDay_IW );
			weatherItemHolder.temperature = (TextView) convertView.findViewById( R.id.tvTemperature_IW );
			weatherItemHolder.sunInfo = (TextView) convertView.findViewById( R.id.tvInfoSun_WI );
						
			convertView.setTag(weatherItemHolder);
			
		} else {
			weatherItemHolder = (WeatherItemHolder) convertView.getTag();
		}
				
		WeatherForDay weatherForDay = mWeatherForDays.get( position ); 		
		
		// Shown as max before min, for example "75/61".
		weatherItemHolder.temperature.setText( weatherForDay.maxtempF  + "/" + weatherForDay.mintempF );
		
		String formattedDate = DateParser.formatDateForDailyWeather(weatherForDay.date); 
		
		weatherItemHolder.day.setText( formattedDate );
		
		// Chosen from the current time on each getView call, so a row that is drawn again later
		// can show a different hour.
		HourlyWeather hourlyWeather = getCurrentHourlyWeather( weatherForDay );
		weatherItemHolder.iconWeather.setImageBitmap( hourlyWeather.weatherIconBitmap );
		
		weatherItemHolder.sunInfo.setText( hourlyWeather.weatherDesc );
		
		return convertView;
	}

	
	/*
	Returns the hourly weather entry at or right after the current hour.
	Before the second entry's time, the first entry is returned.
	*/
	public final HourlyWeather getCurrentHourlyWeather( WeatherForDay _weatherForDay ) {
	
		GregorianCalendar currentDateCal = new GregorianCalendar();
		// HOUR_OF_DAY is 0–23 in the device's default time zone.
		int currentHour = currentDateCal.get( GregorianCalendar.HOUR_OF_DAY );
		
		// Hourly times are stored as e.g. 0, 300, 600...
		currentHour *= 100; 
		
		ArrayList<HourlyWeather> hourlyWeatherList =  _weatherForDay.hourlyWeather; 
		
		// An empty hourly list makes get(0) throw; with a single entry the loop never runs and
		// that entry is returned.
		HourlyWeather hourlyWeatherRet = hourlyWeatherList.get( 0 );
		
		for (int i = 1; i < hourlyWeatherList.size(); ++i) {
			
			// Times must be numeric strings in ascending order, or valueOf throws or the scan
			// stops early.
			int time = Integer.valueOf(hourlyWeatherList.get( i ).time );
			
			// Trace with times 0,300,…,2100 at 14:00 (1400): steps 300→600, 600→900, 900→1200 and
			// 1200→1500 each move the result one entry ahead, then time 1500 is not below 1400, so
			// the 1500 entry is returned. At 22:00, the last index falls into the else branch and
			// the 2100 entry is returned.
			if (currentHour > time && i != (hourlyWeatherList.size() - 1) ) {
				
				//No match yet, take the next one
				hourlyWeatherRet = hourlyWeatherList.get( i + 1 );
			} else {
				
				// Once a time at or past the current hour is reached, only an exact match replaces
				// the held entry.
				if (currentHour != time ) {
					return hourlyWeatherRet;
				}
				
				//Match
				hourlyWeatherRet = hourlyWeatherList.get( i );
			}
		}
		
		return hourlyWeatherRet;	
		
	}
	
	
	
	
	/**
	 * Caches one row's child views so recycled rows skip the lookups.
	 */
	private class WeatherItemHolder {				
		
		ImageView 		iconWeather;
		TextView	 	day;
		TextView 		temperature;		
		TextView		sunInfo;
	}

}
