/*
 * Shows one day's forecast: a header with the date, sun and moon times and moon percentage, above
 * a list of that day's hourly weather. The starting day comes from
 * PredictionData.selectedWeatherDay, which is set when a day is tapped in Weather.
 * mCurrentDayPosition then indexes PredictionData.weatherForDays. The left and right arrows step
 * that index by one, keep it inside the list, and are hidden at the ends. Each step either redraws
 * at once through loadData or first starts an icon download for the new day, passing this fragment
 * to the download task.
 */
package com.quaravel.fishpredictor.core.weather;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.weather.adapters.WeatherDetailAdapter;
import com.quaravel.fishpredictor.server_api.data_containers.HourlyWeather;
import com.quaravel.fishpredictor.server_api.data_containers.WeatherForDay;
import com.quaravel.fishpredictor.server_api.parser.DateParser;
import com.quaravel.fishpredictor.server_api.weather.ATWeatherIconsDownload;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class WeatherDetail extends Fragment implements View.OnClickListener
{
    private Activity mActivity;

	private LayoutInflater mLf;

	/**
	 * Index into PredictionData.weatherForDays of the day on screen; the arrow handlers keep it
	 * between 0 and size() - 1.
	 */
	private int mCurrentDayPosition = 0;
	
	private ListView mListDayWeatherDetail;
	
	private WeatherDetailAdapter mWeatherDetailAdapter;

	private View mViewHeader;
	
	private ImageView arrowLeft;
	private ImageView arrowRight;
	
	private Tracker tracker;
	
    @Override
    public void onCreate(Bundle _savedInstanceState) 
    {
        super.onCreate(_savedInstanceState);
        
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-XXXXXXX-X");
    }
    
    @Override
    public void onResume() 
    {
    	super.onResume();
    	
    	// Sent on every resume, so each return to the detail screen is counted.
    	tracker.set("&cd", "\u00b0ANDROID_Weather_Detail");
        tracker.send(MapBuilder.createAppView().build());
    }
    
    @Override
    public void onAttach(Activity _activity) 
    {
    	super.onAttach(_activity);
    	
        // Saved for inflating the header and building adapters; the cast below needs a
        // FragmentsActivityActionBar host.
        mActivity = _activity;
        
	    ((FragmentsActivityActionBar) mActivity).initWeatherDetailAction();
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		View view = inflater.inflate(R.layout.fragment_weather, container, false);
		
		mLf = mActivity.getLayoutInflater();
		
		mListDayWeatherDetail = (ListView) view.findViewById(R.id.lvWeather_FW);

        mViewHeader = mLf.inflate(R.layout.header_weather_detail, mListDayWeatherDetail, false);
        
        arrowLeft = (ImageView) mViewHeader.findViewById(R.id.imArrowLeft_HWD);
        arrowRight = (ImageView) mViewHeader.findViewById(R.id.imArrowRight_HWD);
		
		arrowLeft.setOnClickListener(this);
		arrowRight.setOnClickListener(this);
		
		// The header is added before setAdapter, which older ListView versions require.
		mListDayWeatherDetail.addHeaderView(mViewHeader);
		
		mCurrentDayPosition = PredictionData.selectedWeatherDay;
		
		// Hides the left arrow on the first day; otherwise it hides the right arrow on the last
		// day.
		if (mCurrentDayPosition == 0)
			arrowLeft.setVisibility(View.INVISIBLE);
		else
			if (mCurrentDayPosition ==  PredictionData.weatherForDays.size() - 1)
				arrowRight.setVisibility(View.INVISIBLE);
		
		setDataToHeader(mViewHeader);

		ArrayList<HourlyWeather> hourlyWeathers = PredictionData.weatherForDays.get(mCurrentDayPosition).hourlyWeather;
		
	    mWeatherDetailAdapter = new WeatherDetailAdapter(mActivity, hourlyWeathers);
		
		mListDayWeatherDetail.setAdapter(mWeatherDetailAdapter);

        return view;
    }
    
    private void setDataToHeader(View _view)
    {
    	TextView tvDay = (TextView) _view.findViewById(R.id.tvDay_HWD);

    	ImageView imIconMoon = (ImageView) _view.findViewById(R.id.imIconMoon_HWD);
    	
    	TextView tvMoonset = (TextView) _view.findViewById(R.id.tvEditMoonset_HWD);
    	TextView tvMoonrise = (TextView) _view.findViewById(R.id.tvEditMoonrise_HWD);
    	TextView tvSunset = (TextView) _view.findViewById(R.id.tvEditSunset_HWD);
    	TextView tvSunrise = (TextView) _view.findViewById(R.id.tvEditSunrise_HWD);
    	
    	TextView tvPercentMoon = (TextView) _view.findViewById(R.id.tvPercentMoon_HWD);
    	
		WeatherForDay dailyWeather = PredictionData.weatherForDays.get(mCurrentDayPosition);

		String date = DateParser.formatDateForDailyWeather(dailyWeather.date);

		tvDay.setText(date);

    	imIconMoon.setImageBitmap(dailyWeather.moonIcon);
    	
    	tvMoonset.setText(dailyWeather.moonset);
    	
    	tvMoonrise.setText(dailyWeather.moonrise);
    	
    	tvSunrise.setText(dailyWeather.sunrise);
    	
    	tvSunset.setText(dailyWeather.sunset);
    	
    	tvPercentMoon.setText("Moon:" + dailyWeather.moonPercent + "%");
    }

	/**
	 * Redraws for the current index: the header view stays attached and is only refilled, while
	 * the hourly list gets a new adapter for that day's hourlyWeather.
	 */
	public void loadData() 
	{
		setDataToHeader(mViewHeader);

		ArrayList<HourlyWeather> hourlyWeathers = PredictionData.weatherForDays.get(mCurrentDayPosition).hourlyWeather;
		
	    mWeatherDetailAdapter = new WeatherDetailAdapter(mActivity, hourlyWeathers);
		
		mListDayWeatherDetail.setAdapter(mWeatherDetailAdapter);
	}

	@Override
	public void onClick(View v) 
	{	
		switch (v.getId()) 
		{
			case R.id.imArrowLeft_HWD:
				loadPrevDayData();
				break;
			case R.id.imArrowRight_HWD:
				loadNextDayData();
				break;	
		}
	}
	
	/**
	 * Moves back one day unless already at index 0. The right arrow is shown again because a later
	 * day now exists, and the left arrow is hidden on reaching 0, for example when stepping from 1
	 * to 0.
	 */
	private final void loadPrevDayData()
	{
		if (mCurrentDayPosition != 0)
		{
			if (arrowRight.getVisibility() == View.INVISIBLE)
				arrowRight.setVisibility(View.VISIBLE);
			
			mCurrentDayPosition--;

			if (mCurrentDayPosition == 0)
				arrowLeft.setVisibility(View.INVISIBLE);
			
			startDownload();
		}
	}
	
	/**
	 * Works like loadPrevDayData in reverse: it moves forward unless at the last index, so with 5
	 * days, stepping from 3 to 4 hides the right arrow.
	 */
	private final void loadNextDayData()
	{
		if (mCurrentDayPosition != PredictionData.weatherForDays.size() - 1)
		{
			if (arrowLeft.getVisibility() == View.INVISIBLE)
				arrowLeft.setVisibility(View.VISIBLE);

			mCurrentDayPosition++;
			
			if (mCurrentDayPosition == PredictionData.weatherForDays.size() - 1)
				arrowRight.setVisibility(View.INVISIBLE);
			
			startDownload();
		}
	}
	
	/**
	 * Shows the new day directly when its icons are all downloaded. Otherwise it starts a download
	 * task for that single day and hands it this fragment instead of refreshing here.
	 */
	private final void startDownload()
	{
		WeatherForDay weatherForDay = PredictionData.weatherForDays.get(mCurrentDayPosition);
		
		if (weatherForDay.isAllImagesDownloaded == false)
		{
			ArrayList<WeatherForDay> weatherForDays = new ArrayList<WeatherForDay>();
			weatherForDays.add(weatherForDay);
			ATWeatherIconsDownload atWeatherIconsDownload = new ATWeatherIconsDownload(getActivity(), weatherForDays, true, this, true);
			atWeatherIconsDownload.execute("START");
		} 
		else
			loadData();
	}
}
