/*
 * Downloads weather icon bitmaps for a list of forecast days and for
 * PredictionData.currentWeather, then opens or refreshes the weather screen. The _isForAllHours
 * flag picks the mode. When it is false, each day gets the icon of the hour slot chosen by
 * getCurrentHourlyWeather plus its moon icon, and onPostExecute starts FragmentsActivityActionBar
 * on the "Weather" fragment and finishes the calling activity. When it is true, every hourly icon
 * is fetched and a WeatherDetail fragment is reloaded or shown. A progress dialog passed in and
 * still showing is reused, otherwise a new one is created, and it is dismissed at the end of
 * onPostExecute.
 */
package com.quaravel.fishpredictor.server_api.weather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.weather.WeatherDetail;
import com.quaravel.fishpredictor.server_api.data_containers.HourlyWeather;
import com.quaravel.fishpredictor.server_api.data_containers.WeatherForDay;
import com.quaravel.fishpredictor.server_api.ServerAddress;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The String parameters are never read, and the Integer result is the constant 1.
 */
public class ATWeatherIconsDownload extends AsyncTask<String, Integer, Integer>
{
    private ArrayList<WeatherForDay> mWeatherForDays;
    private boolean mIsForAllHours;

    private WeatherDetail mWeatherDetailFragment;
    /**
     * Becomes true only through the third constructor, which also supplies the fragment to reload.
     */
    private boolean mIsUsingFragment = false;

    private ProgressDialog mDialog;
    private Context mContext;

    public ATWeatherIconsDownload(final Context context,
                                   final ArrayList<WeatherForDay> _weatherForDays, final boolean _isForAllHours)
    {
        mContext = context;
        mWeatherForDays = _weatherForDays;
        mIsForAllHours = _isForAllHours;
    }

    /**
     * Takes over a dialog that is already showing, so the loading indicator stays up without a gap
     * between the two tasks.
     */
    public ATWeatherIconsDownload(final Context context,
                                   final ArrayList<WeatherForDay> _weatherForDays, final boolean _isForAllHours,
                                   final ProgressDialog _progressDialog)
    {
        mContext = context;
        mWeatherForDays = _weatherForDays;
        mIsForAllHours = _isForAllHours;
        mDialog = _progressDialog;
    }

    public ATWeatherIconsDownload(final Context _context,
                                   final ArrayList<WeatherForDay> _weatherForDays,
                                   final boolean _isForAllHours,
                                   final WeatherDetail _weatherDetailFragment,
                                   final boolean _isUsingFragment)
    {
        mContext = _context;
        mWeatherForDays = _weatherForDays;
        mIsForAllHours = _isForAllHours;

        mWeatherDetailFragment = _weatherDetailFragment;
        mIsUsingFragment = _isUsingFragment;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();           //  Default implementation

        // A new dialog is built only when none was passed in or the one passed in is no longer
        // showing.
        if ( mDialog == null || mDialog.isShowing() == false )
        {
            try
            {
                mDialog = new ProgressDialog(mContext);
                mDialog.setCancelable(false);
                mDialog.setMessage("Loading...");
                mDialog.show();     //  Show
            }
            catch (final Exception e)       //  Not so important to stop this app because there somethings wrong with the progress dialog
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Integer doInBackground(final String... params)
    {
        downloadIconsForWeather();
        return 1;
    }

    private final void downloadIconsForWeather()
    {
        // Bitmaps are written into the WeatherForDay and HourlyWeather objects themselves, so
        // whoever holds the same list sees them.
        for (int currentDayIndex = 0; currentDayIndex < mWeatherForDays.size(); currentDayIndex++)
        {
            final WeatherForDay weatherForDay = mWeatherForDays.get(currentDayIndex);

            if ( mIsForAllHours == true )   //  Download icons for all-day's-hours weather
            {
                for (int currentHourIndex = 0; currentHourIndex < weatherForDay.hourlyWeather.size(); currentHourIndex++)
                {
                    final HourlyWeather hourlyWeather = weatherForDay.hourlyWeather.get(currentHourIndex);
                    downloadBitmap(hourlyWeather);
                }
                // Set even when some downloads failed, because downloadBitmap only logs
                // IOException.
                weatherForDay.isAllImagesDownloaded = true;
            }
            else    //  Just download icon for current hour of the day weather
            {
                final HourlyWeather hourlyWeather = getCurrentHourlyWeather(weatherForDay);
                downloadBitmap(hourlyWeather);
                downloadBitmapMoon(weatherForDay);
            }
        }
        
        // Always runs, in both modes, so PredictionData.currentWeather must be non-null by now.
        downloadBitmap(PredictionData.currentWeather);
    }

    private final void downloadBitmap(final HourlyWeather _hourlyWeather)
    {
        try
        {
            // On IOException the field keeps its previous value. If decodeStream cannot decode the
            // data, null is stored.
            _hourlyWeather.weatherIconBitmap = downloadImage(_hourlyWeather.weatherIconUrl);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    private final void downloadBitmapMoon(final WeatherForDay _weatherForDay)
    {
        try
        {
            _weatherForDay.moonIcon = downloadImage(_weatherForDay.moonIconUrl);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The image at the URL, decoded; a malformed URL or a failed download throws IOException.
     */
    public static Bitmap downloadImage(final String _url) throws IOException
    {
        return BitmapFactory.decodeStream(new URL(ServerAddress.resolve(_url)).openConnection().getInputStream());
    }

    /**
     * Returns the first slot whose time is at or after the current hour, or the last slot if the
     * hour is later than all of them. With slots 0, 300, 600, 900 at 07:xx (700): i=1 (300) picks
     * index 2, i=2 (600) picks index 3 (900), and i=3 (900) breaks, so 900 is returned. At 00:xx
     * the loop breaks at i=1 and index 0 is returned.
     */
    private final HourlyWeather getCurrentHourlyWeather(final WeatherForDay _weatherForDay)
    {
        final GregorianCalendar calendar = new GregorianCalendar();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);    //  in format of 0, 1, 2, 3, ... 23

        currentHour *= 100;     //    e.g: 4 -> 400

        final ArrayList<HourlyWeather> hourlyWeather = _weatherForDay.hourlyWeather;

        // Needs at least one hourly entry, or get(0) throws. Index 0's time is never parsed.
        HourlyWeather returnHour = _weatherForDay.hourlyWeather.get(0);
        for (int i = 1; i < hourlyWeather.size(); i++)
        {
            // Each time must parse as an integer; otherwise Integer.valueOf throws a
            // NumberFormatException.
            final int slotHour = Integer.valueOf( hourlyWeather.get(i).time );

            // Skipping the last index keeps get(i + 1) inside the list.
            if ( currentHour > slotHour && i != (hourlyWeather.size() - 1) )
            {
                returnHour = hourlyWeather.get(i + 1);
                continue;
            }
            else if (currentHour == slotHour)
            {
                returnHour = hourlyWeather.get(i);
                continue;
            }

            break;      //  Current hour lies before this entry: stop searching
        }

        return returnHour;
    }

    @Override
    protected void onPostExecute(final Integer result)
    {
        // Current-hour mode: mContext must be an Activity, because it is cast and finished after
        // the new screen is started.
        if ( mIsForAllHours == false )
        {
            final Intent intent = new Intent(mContext, FragmentsActivityActionBar.class);
            intent.putExtra("fragmentName", "Weather");
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        }
        else
        {
            if ( mIsUsingFragment == true )
            {
                mWeatherDetailFragment.loadData();
            }
            else
            {
                // Without a fragment to reload, mContext must be a FragmentsActivityActionBar to
                // show the new WeatherDetail.
                final WeatherDetail weatherDetailFragment = new WeatherDetail();
                ((FragmentsActivityActionBar) mContext).showFragment(weatherDetailFragment);
            }
        }

        // Dismissed only after navigation is requested, so the dialog covers the whole chain from
        // the forecast download to the new screen.
        dismissDialog();
    }

    private final void dismissDialog()
    {
        try
        {
            if ( mDialog != null && mDialog.isShowing() == true )
            {
                mDialog.dismiss();
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }
}
