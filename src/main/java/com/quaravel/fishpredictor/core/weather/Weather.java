/*
 * Shows the weather screen: a list of days from PredictionData.weatherForDays under a header built
 * from PredictionData.currentWeather, and opens a day's hourly detail when a row is tapped. The
 * host activity must be a FragmentsActivityActionBar, which is told about this fragment in
 * onAttach and later asked to show the detail fragment. onAttach stores the activity, and
 * onCreateView then uses it to inflate the header views and build the adapter. Tapping a day
 * records its index in PredictionData.selectedWeatherDay, which WeatherDetail reads. The tap then
 * either shows the detail at once or first starts an icon download for that day.
 */
package com.quaravel.fishpredictor.core.weather;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.weather.adapters.WeatherAdapter;
import com.quaravel.fishpredictor.server_api.data_containers.HourlyWeather;
import com.quaravel.fishpredictor.server_api.data_containers.WeatherForDay;
import com.quaravel.fishpredictor.server_api.weather.ATWeatherIconsDownload;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class Weather extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener 
{
    /**
     * Host activity saved in onAttach; onCreateView relies on it, so it must be set before any
     * view is built.
     */
    private Activity mActivity;
    
    private Fragment mFragment;
	
    private LayoutInflater mLf;

	private ListView mListDayWeather;
	
	private WeatherAdapter mWeatherAdapter;
	
	/**
	 * Header container added to the list; the filled-in header view is placed inside it only after
	 * the adapter is set.
	 */
	private FrameLayout mFrameLayout;

	private View mViewHeader;
	
	private View mViewMoonHeader;

	private Tracker tracker;

    @Override
    public void onCreate(Bundle _savedInstanceState) 
    {
        super.onCreate(_savedInstanceState);
        
        // Created here so that onResume, which runs later in the fragment lifecycle, always finds
        // a tracker.
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-XXXXXXX-X");
    }
    
    @Override
    public void onResume() 
    {
    	super.onResume();
    	
    	// Each resume sets the screen name and sends one app-view hit, so every return to this
    	// screen is counted again.
    	tracker.set("&cd", "\u00b0ANDROID_Weather");
        tracker.send(MapBuilder.createAppView().build());
    }
    
    @Override
    public void onAttach(Activity _activity) 
    {
    	super.onAttach(_activity);
    	
        mFragment = this;
        // Stored before the cast below, which throws ClassCastException if the host is not a
        // FragmentsActivityActionBar.
        mActivity = _activity;
        
	    ((FragmentsActivityActionBar) mActivity).initWeatherAction(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		// Must run first, because it creates mFrameLayout and mViewHeader, which are used below.
		inflatingView();
	    
		View view = inflater.inflate(R.layout.fragment_weather, container, false);

		mListDayWeather = (ListView) view.findViewById(R.id.lvWeather_FW);
		
		// The header is added before setAdapter, because older ListView versions reject headers
		// added after an adapter is set.
		mListDayWeather.addHeaderView(mFrameLayout);
		
		mWeatherAdapter = new WeatherAdapter(mActivity, PredictionData.weatherForDays);
		
		mListDayWeather.setAdapter(mWeatherAdapter);
		
		// Fills the header from the current weather before it goes into the frame; this header
		// takes list position 0, which onItemClick relies on.
		setDataToHeader(mViewHeader);
	    
	    mFrameLayout.addView(mViewHeader);
	    
	    mListDayWeather.setOnItemClickListener(this);
	    
	    return view;
    }

    /**
     * This method initiate all need views
     */
    private void inflatingView()
    {
    	mLf = mActivity.getLayoutInflater();
    	
        mViewHeader = mLf.inflate(R.layout.header_weather, mListDayWeather, false);
        
        mViewMoonHeader = mLf.inflate(R.layout.header_weather_detail, mListDayWeather, false);
        
        mFrameLayout = (FrameLayout) mLf.inflate(R.layout.frame_header, mListDayWeather, false);
    }
    
    private void setDataToHeader(View _view)
    {
    	ImageView imLogo = (ImageView) _view.findViewById(R.id.imLogoWeather_HW);
    	ImageView imArrowWind = (ImageView) _view.findViewById(R.id.imWindWeather_HW);

		TextView tvTemperature = (TextView) _view.findViewById(R.id.tvTemperature_HW);
		TextView tvInfoPogoda = (TextView) _view.findViewById(R.id.tvInfoPogoda_HW);
		TextView tvWindInfo = (TextView) _view.findViewById(R.id.tvWindInfo_HW);
		TextView tvSunRise = (TextView) _view.findViewById(R.id.tvSunrise_HW);
		TextView tvSunSet = (TextView) _view.findViewById(R.id.tvSunset_HW);
		TextView tvMoonRise = (TextView) _view.findViewById(R.id.tvMoonrise_HW);
		TextView tvMoonSet = (TextView) _view.findViewById(R.id.tvMoonset_HW);
		TextView tvHumidity = (TextView) _view.findViewById(R.id.tvHumidity_HW);
		TextView tvCloudCover = (TextView) _view.findViewById(R.id.tvCloudCover_HW);
		TextView tvPressure = (TextView) _view.findViewById(R.id.tvPressure_HW);
		
		HourlyWeather hourlyWeather = PredictionData.currentWeather;
		
		imLogo.setImageBitmap(hourlyWeather.weatherIconBitmap);
		
		tvInfoPogoda.setText(hourlyWeather.weatherDesc);
		
		tvWindInfo.setText(hourlyWeather.windDir16Point + " " + hourlyWeather.windSpeedMiles + "mph");
		
		// Rotates the wind arrow about its centre by the compass angle, for example "SW" gives 225
		// degrees. The 1 ms duration makes the turn effectively instant, and fillAfter keeps the
		// arrow at the final angle.
		RotateAnimation rotateAnimation = new RotateAnimation(0, WeatherWindParser.getAngle(hourlyWeather.windDir16Point),
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(1);
		
		rotateAnimation.setFillAfter(true);
		
		imArrowWind.startAnimation(rotateAnimation);
		
		tvTemperature.setText(hourlyWeather.tempF+"\u00B0F");
			
		tvSunRise.setText("Sunrise: " + hourlyWeather.sunrise);
			
		tvSunSet.setText("Sunset: " + hourlyWeather.sunset);
			
		tvMoonRise.setText("Moonrise: " + hourlyWeather.moonrise);
			
		tvMoonSet.setText("Moonset: " + hourlyWeather.moonset);
			
		tvHumidity.setText("Humidity: " + hourlyWeather.humidity + "%");
			
		tvCloudCover.setText("Cloud Cover: " + hourlyWeather.cloudCover + "%");
		
		tvPressure.setText("Pressure: " + hourlyWeather.pressure + "mb");
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Position 0 is the list header, not a day
		if (position < 1)
			return;

		// List positions are shifted by one for the header, so tapping position 3 selects day
		// index 2, which WeatherDetail reads as its starting day.
		PredictionData.selectedWeatherDay = position - 1;

		// Haven't download
				WeatherForDay weatherForDay = PredictionData.weatherForDays.get(position - 1);

				// A day whose icons are not all downloaded gets a one-day download task instead of
				// opening the detail here.
				if (weatherForDay.isAllImagesDownloaded == false)
				{

				    ArrayList<WeatherForDay> weatherForDays = new ArrayList<WeatherForDay>();
					weatherForDays.add(weatherForDay);
					
					ATWeatherIconsDownload atWeatherIconsDownload = new ATWeatherIconsDownload(getActivity(), weatherForDays, true);
					
					atWeatherIconsDownload.execute("START");
					
				} 
		        else // Weather For Day already download
		        {

		        // The icons are ready, so the detail screen is shown immediately.
		        WeatherDetail weatherDetail = new WeatherDetail();
		        
		        ((FragmentsActivityActionBar) mActivity).showFragment(weatherDetail);
		        }
	}

	@Override
	public void onClick(View v) 
	{	
		int viewId = v.getId();

	}
}
