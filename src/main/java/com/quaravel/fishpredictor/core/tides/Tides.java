/*
 * Shows one day of tide and sea conditions at a time: a TidesView chart of that day's tide points,
 * a seek bar choosing a point within the day, six time labels, and fields for wave, swell, water
 * temperature and tide level. Every fill step shares the day list, the current day index and the
 * seek bar progress. fillChart rebuilds the point list that getTidePoint reads, so onCreateView
 * and both day arrows run fillChart before fillData. Seek bar moves only move the chart thumb and
 * refill the fields.
 */
package com.quaravel.fishpredictor.core.tides;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.tides.custom.PointTides;
import com.quaravel.fishpredictor.core.tides.custom.TidesView;
import com.quaravel.fishpredictor.server_api.data_containers.TideDailyData;
import com.quaravel.fishpredictor.server_api.data_containers.TideHourlyData;
import com.quaravel.fishpredictor.server_api.parser.DateParser;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class Tides extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private SeekBar mSeekBar;
	private TextView mNameLocation;
	private TidesView tvChart;
	private ImageView imPrev, imNext;
	private TextView tvLevel, tvWaterTemp, tvSigWave, tvSwellHeight,
			tvSwellPeriod, tvSwellDirection;
	/**
	 * Seek bar progress; it is kept when the day changes, so the new day opens at the same
	 * position.
	 */
	private int mCurrentSeekBarProgress = 0;
	private TextView tvHour1, tvHour2, tvHour3, tvHour4, tvHour5, tvHour6;
	/** tell me what item was selected */
	private int mCurrentDayPosition = 0;
	private TextView tvCurrentDay;
	/** uses for draw tvChart */
	private ArrayList<PointTides> list;
	/** have the data */
	private ArrayList<TideDailyData> mTideDayliDataList = new ArrayList<TideDailyData>();
	/** momory for current Activity */
	private Activity mActivity;
	private Tracker tracker;

	private TextView mErrorPush;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once per fragment instance; onResume reports the screen name through it on every
		// resume.
		tracker = GoogleAnalytics.getInstance(getActivity()).getTracker(
				"UA-XXXXXXXX-X");
	}

	@Override
	public void onResume() {
		super.onResume();

		tracker.set("&cd", "°ANDROID_Tides");
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast below requires the host to be a FragmentsActivityActionBar; any other activity
		// throws ClassCastException here.
		mActivity = activity;
		((FragmentsActivityActionBar) mActivity).initTidesAction();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vParrent = inflater.inflate(R.layout.fragment_tides, container,
				false);

		// Each created view starts from the shared prediction data, whatever setData stored
		// earlier.
		mTideDayliDataList = PredictionData.tideDailyData;

		findUI(vParrent);

		// Half the thumb image's width and height set the seek bar margins in notifyChartToDraw,
		// so they must be read before it runs.
		Bitmap bt = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.seek_btn);
		mThumbOffset = bt.getWidth() / 2;
		mThumbTopOffset = bt.getHeight() / 2;

		notifyChartToDraw();

		fillChart();
		fillData();

		// Day 0 has no earlier day, so the back arrow starts hidden; loadNextDayData shows it
		// again.
		if (mCurrentDayPosition == 0) {
			imPrev.setVisibility(View.INVISIBLE);
		}

		return vParrent;
	}

	/**
	 * Only stores the list: no chart or field is refilled, and the next onCreateView replaces it
	 * with PredictionData.tideDailyData.
	 */
	public final void setData(ArrayList<TideDailyData> data) {
		mTideDayliDataList = data;
	}

	/**
	 * Binds every widget once per created view and registers this fragment as listener for both
	 * arrows and the seek bar, which onClick and onProgressChanged rely on.
	 */
	private void findUI(View v) {
		tvSigWave = (TextView) v.findViewById(R.id.tvEtSigWave_FT);
		tvSwellHeight = (TextView) v.findViewById(R.id.tvEtSwellHeight_FT);
		tvSwellPeriod = (TextView) v.findViewById(R.id.tvEtSwellPeriod_FT);
		tvSwellDirection = (TextView) v
				.findViewById(R.id.tvEtSwellDirection_FT);
		tvLevel = (TextView) v.findViewById(R.id.tvEtLevel_FT);
		tvWaterTemp = (TextView) v.findViewById(R.id.tvEtWaterTemp_FT);

		imNext = (ImageView) v.findViewById(R.id.imArrowNext_FT);
		imPrev = (ImageView) v.findViewById(R.id.imArrowPrev_FT);

		mSeekBar = (SeekBar) v.findViewById(R.id.detail_seekbar_FT);
		tvChart = (TidesView) v.findViewById(R.id.tvChart_FT);

		tvCurrentDay = (TextView) v.findViewById(R.id.tvCurrentDay_FT);

		tvHour1 = (TextView) v.findViewById(R.id.tvHour1_FT);
		tvHour2 = (TextView) v.findViewById(R.id.tvHour2_FT);
		tvHour3 = (TextView) v.findViewById(R.id.tvHour3_FT);
		tvHour4 = (TextView) v.findViewById(R.id.tvHour4_FT);
		tvHour5 = (TextView) v.findViewById(R.id.tvHour5_FT);
		tvHour6 = (TextView) v.findViewById(R.id.tvHour6_FT);

		mErrorPush = (TextView) v.findViewById(R.id.tvErrorPush_FT);
		mNameLocation = (TextView)v.findViewById(R.id.tvNameLocation_FT);
		
		imNext.setOnClickListener(this);
		imPrev.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Hour entry 0 is skipped, so progress 0 reads hourlyData[1]; the day needs more than progress
	 * + 1 entries. The tide level is the one of the tide point the chart's thumb is on.
	 */
	private final void fillData() {
		if (!isEmptyData()) {
			TideDailyData dailyData = mTideDayliDataList
					.get(mCurrentDayPosition);
			String nameCurrentLocation = "";	
			TideHourlyData data = dailyData.hourlyData
					.get(mCurrentSeekBarProgress + 1);
			
			// The location name is read from the shared prediction data on every fill, seek bar
			// moves included, not only when the day changes.
			nameCurrentLocation = PredictionData.locations.get(PredictionData.locWeatherPosition).getName();
			mNameLocation.setText(nameCurrentLocation);
			
			tvSigWave.setText(data.sigHeight_m + "m");
			tvSwellHeight.setText(data.swellHeight_m + "m");
			tvSwellPeriod.setText(data.swellPeriod + "secs");
			tvSwellDirection.setText(data.swellDir);
			TideHourlyData tide = dailyData.hourlyData.get(getTidePoint());
			tvLevel.setText((tide.tideHeight == null ? "0" : tide.tideHeight)
					+ "m");
			tvWaterTemp.setText(data.waterTemp + " C");
			tvCurrentDay
					.setText(DateParser.formatDateForTides(dailyData.date));
			// Tide times are preferred; only a day with no tide time among its inner entries falls
			// back to the hourly weather times.
			ArrayList<String> list = formatTimes(dailyData.hourlyData, true);

			if (list.isEmpty()) {
				list = formatTimes(dailyData.hourlyData, false);
			}

			// With fewer than four times, the labels left over are blanked, not kept from the day
			// shown before.
			while (list.size() < 4) {
				list.add("");
			}

			try {
				// Six labels take four times as 0, 1, 1, 2, 2, 3.
				if (!list.isEmpty()) {
					tvHour1.setText(list.get(0));
					tvHour2.setText(list.get(1));
					tvHour3.setText(list.get(1));
					tvHour4.setText(list.get(2));
					tvHour5.setText(list.get(2));
					tvHour6.setText(list.get(3));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Collects display strings for entries 1 to size - 2, the range the chart draws, taking
	 * tideTime when forTides is set and hourlyTime otherwise. Entries lacking the chosen field are
	 * skipped, so the result can be shorter than size - 2 or empty; a day of six entries gives at
	 * most four times.
	 */
	private final ArrayList<String> formatTimes(
			ArrayList<TideHourlyData> list, boolean forTides) {
		ArrayList<String> bufToString = new ArrayList<String>();
		TideHourlyData buf;
		String time;

		for (int i = 1; i < list.size() - 1; i++) {
			buf = list.get(i);

			if (buf.tideTime != null && forTides) {
				time = DateParser.formatTimeForTides(buf.tideTime);
				bufToString.add(time);
			} else if (buf.hourlyTime != null && !forTides) {
				time = DateParser.formatDateForHourlyWeather(buf.hourlyTime);
				bufToString.add(time);
			}
		}

		return bufToString;
	}
	
	/**
	 * Turns the current day's entries into chart points, rebuilding the list field that
	 * getTidePoint sizes itself from.
	 */
	private final void fillChart() {
		if (!isEmptyData()) {
			list = new ArrayList<PointTides>();
			TideDailyData dailyData = mTideDayliDataList
					.get(mCurrentDayPosition);
			TideHourlyData data;

			for (int i = 0; i < dailyData.hourlyData.size(); i++) {
				data = dailyData.hourlyData.get(i);
				// Only entries with both a time and a height become points, so a point's index
				// equals its entry's index only when no earlier entry was skipped. Float.valueOf
				// throws NumberFormatException for a height that is not a number.
				if (data.tideTime != null && data.tideHeight != null) {
					list.add(new PointTides(data.tideTime, Float
							.valueOf(data.tideHeight)));
				}
			}

			if (!list.isEmpty()) {
				mErrorPush.setVisibility(TextView.INVISIBLE);
				// The thumb on this day's points; drawGraph scales them at the next draw.
				tvChart.setPositionThumb(getTidePoint() - 1);
				tvChart.setTime(list);
			} else {
				// setTime is not called here, so the chart keeps whatever points it held before.
				mErrorPush.setVisibility(TextView.VISIBLE);
			}
		}
	}

	/**
	 * Half the seek bar thumb image's width and height, set in onCreateView.
	 */
	private int mThumbOffset, mThumbTopOffset;

	private void notifyChartToDraw() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Half of one sixth of the display width: a 720 px display gives 60, and with a 40 px wide
		// thumb image (mThumbOffset 20) each side margin is 40.
		int offset = ((getActivity().getWindowManager().getDefaultDisplay().getWidth() / 6) / 2);

		lp.setMargins(offset - mThumbOffset, mThumbTopOffset, offset
				- mThumbOffset, 0);
		mSeekBar.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imArrowPrev_FT:
			loadPrevDayData();
			break;
		case R.id.imArrowNext_FT:
			loadNextDayData();
			break;

		default:
			break;
		}
	}

	private final void loadPrevDayData() {
		if (mCurrentDayPosition != 0) {

			// Moving back always leaves a later day, so the next arrow is shown again.
			if (imNext.getVisibility() == View.INVISIBLE) {
				imNext.setVisibility(View.VISIBLE);
			}

			mCurrentDayPosition--;
			if (mCurrentDayPosition == 0) {
				imPrev.setVisibility(View.INVISIBLE);
			}
			fillChart();
			tvChart.invalidate();
			fillData();
		}
	}

	private final void loadNextDayData() {
		if (mCurrentDayPosition != mTideDayliDataList.size() - 1) {

			if (imPrev.getVisibility() == View.INVISIBLE) {
				imPrev.setVisibility(View.VISIBLE);
			}

			mCurrentDayPosition++;
			// Reaching the last index hides the next arrow, as loadPrevDayData hides the back
			// arrow at day 0.
			if (mCurrentDayPosition == mTideDayliDataList.size() - 1) {
				imNext.setVisibility(View.INVISIBLE);
			}
			fillChart();
			tvChart.invalidate();
			fillData();
		}
	}

	/**
	 * The seek bar's positions spread over the day's tide points (1 to size - 2, those the chart
	 * draws) as the hour labels under it do: with 4 of them, 0 1 1 2 2 3. Tide points and hourly
	 * entries share indexes, as the download pairs them.
	 */
	private final int getTidePoint() {
		// Example: 6 points and max 100 give a span of 3; progress 50 yields 50 * 3 / 100 = 1.5,
		// rounded to 2, so the point is 3. Progress 0 gives 1 and progress 100 gives 4, the size -
		// 2 point; with 3 or fewer points the result is 1.
		return 1 + Math.round(mCurrentSeekBarProgress * Math.max(0, list.size() - 3) / (float) mSeekBar.getMax());
	}

	/**
	 * Checks only the day list; a day with no hourly entries still counts as data.
	 */
	private final boolean isEmptyData() {
		return mTideDayliDataList.isEmpty();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Runs for user drags and programmatic progress changes alike; the chart thumb takes
		// getTidePoint - 1 because drawThumb adds one back.
		mCurrentSeekBarProgress = progress;
		tvChart.setPositionThumb(getTidePoint() - 1);
		fillData();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
