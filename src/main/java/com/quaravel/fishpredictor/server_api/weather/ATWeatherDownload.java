/*
 * Downloads the weather forecast for one location id, parses it into the shared PredictionData
 * fields, and shows a progress dialog that cannot be cancelled while it works. setData must be
 * called before execute: onPreExecute builds the dialog from the stored context, and prepareUri
 * puts the stored id into the request path. In the background, getJsonFromURI fetches the reply
 * and parseJson turns its "data" object into a list of WeatherForDay objects plus one
 * current-condition HourlyWeather. When the day list is not empty, onPostExecute hands the
 * still-open dialog to an ATWeatherIconsDownload that fetches the icons; otherwise it closes the
 * dialog and shows a toast.
 */
package com.quaravel.fishpredictor.server_api.weather;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.data_containers.HourlyWeather;
import com.quaravel.fishpredictor.server_api.data_containers.WeatherForDay;
import com.quaravel.fishpredictor.server_api.parser.DateParser;
import com.quaravel.fishpredictor.server_api.ServerAddress;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameters are never read, and the Integer result is the constant 1.
 */
public class ATWeatherDownload extends AsyncTask<String, Integer, Integer>
{
    private HttpClient mHttpClient;

    /**
     * Created in onPreExecute and stays null if building it threw. On the success path it is not
     * dismissed here; the icon task takes it over and dismisses it.
     */
    private ProgressDialog mDialog;
    private Context mContext;
    /**
     * Appended in decimal to the request path; it stays 0 if setData is never called.
     */
    private int mLocationId;

    /**
     * Call this on the UI thread before execute, so that onPreExecute and the background work see
     * both values.
     */
    public final void setData(final Context _context, final int _locationId)
    {
        mContext = _context;
        mLocationId = _locationId;
    }

    /**
     * Builds the fixed forecast path with the id appended, so id 42 gives ".../forecast/42". The
     * string then goes through ServerAddress.resolve, and a resolved string that is not a valid
     * URI throws URISyntaxException.
     */
    private final URI prepareUri() throws URISyntaxException
    {
        final String uriString = "http://api.forecast-host.example/v1/forecast/" + String.valueOf(mLocationId);
        return new URI(ServerAddress.resolve(uriString));
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();           //  Default implementation
        try
        {
            // A failure here is only logged, so the download still runs, with mDialog possibly
            // null.
            mDialog = new ProgressDialog(mContext);
            // With back-press cancelling turned off, the dialog closes only through dismissDialog
            // here or in the icon task.
            mDialog.setCancelable(false);
            mDialog.setMessage("Loading...");
            mDialog.show();     //  Show
        }
        catch (final Exception e)       //  Not so important to stop this app because there somethings wrong with the progress dialog
        {
            e.printStackTrace();
        }
    }

    @Override
    protected Integer doInBackground(final String... params)
    {
        // Every failure is logged and swallowed, and 1 is returned either way; onPostExecute tells
        // a failed run by the empty day list.
        try
        {
            // The location comes from setData, not from params.
            final JSONObject weatherJson = getJsonFromURI();
            parseJson(weatherJson);

        }
        catch (final URISyntaxException e)
        {
            e.printStackTrace();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return 1;
    }

    private final JSONObject getJsonFromURI() throws URISyntaxException, IOException, JSONException
    {
        final URI weatherUri = prepareUri();
        final HttpGet httpGet = new HttpGet(weatherUri);

        // A new client is created on every call; mHttpClient keeps only the latest one, and its
        // connections are released once the reply has been read.
        mHttpClient = new DefaultHttpClient();
        JSONObject weatherJson;
        try
        {
            final HttpResponse httpResponse = mHttpClient.execute(httpGet);

            // Any status other than 200 yields an empty object. parseJson's getJSONObject("data")
            // then throws a JSONException, which doInBackground catches, so no PredictionData
            // field is written.
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                final HttpEntity httpEntity = httpResponse.getEntity();
                // Reads the whole body into one string, which also consumes the entity before the
                // connection manager is shut down below.
                final String responseString = EntityUtils.toString(httpEntity);
                weatherJson = new JSONObject(responseString);
            }
            else
            {
                weatherJson = new JSONObject();
            }
        }
        finally
        {
            // Runs whether execute, reading or JSON parsing succeeded or threw.
            mHttpClient.getConnectionManager().shutdown();
        }
        return weatherJson;
    }

    /**
     * Every key is read with the throwing getters, so one missing field aborts the whole parse.
     * Because PredictionData is only assigned at the end, a failed parse leaves its previous
     * values in place.
     */
    private final void parseJson(final JSONObject _weatherJson) throws JSONException
    {
        ///////////////////////////
        ////////    Data   ////////
        ///////////////////////////
        final JSONObject data = _weatherJson.getJSONObject("data");       //  JSON OBJECT: Data

        ///////////////////////////////////
        ////////    Weather Array   ////////
        ///////////////////////////////////
        final JSONArray weather = data.getJSONArray("weather");           //  JSON ARRAY: Weather Forecast Data

        ///////////////////////////////////////////////
        ////////    Current Condition Array   ////////
        ///////////////////////////////////////////////
        final JSONArray currentConditionArr = data.getJSONArray("current_condition");

        /////////////////////////////////
        ////////    Weather Items    ////
        /////////////////////////////////
        final HourlyWeather currentCondition = parseCurrentCondition(currentConditionArr);

        // Days keep the order of the "weather" array, and the date check below assumes index 0 is
        // the earliest.
        final ArrayList<WeatherForDay> weatherForDays = new ArrayList<WeatherForDay>();
        for (int currentDayIndex = 0; currentDayIndex < weather.length(); currentDayIndex++)
        {
            final JSONObject day = weather.getJSONObject(currentDayIndex);    //  Get info for current day

            /////////////////////////////////////////////
            ////////    Hourly Weather Forecasts    ////////
            /////////////////////////////////////////////
            final JSONArray hourly = day.getJSONArray("hourly");

            /////////////////////////////////
            ////////    Weather Items    ////
            /////////////////////////////////
            final WeatherForDay weatherForDay = new WeatherForDay();

            // A fresh list per day, so days never share hourly entries.
            final ArrayList<HourlyWeather> hourlyWeatherList = new ArrayList<HourlyWeather>();

            weatherForDay.date = day.getString("date");
            weatherForDay.maxtempC = day.getString("maxtempC");
            weatherForDay.maxtempF = day.getString("maxtempF");
            weatherForDay.mintempC = day.getString("mintempC");
            weatherForDay.mintempF = day.getString("mintempF");
            weatherForDay.moonrise = day.getString("moonrise");
            weatherForDay.moonset = day.getString("moonset");
            weatherForDay.sunrise = day.getString("sunrise");
            weatherForDay.sunset = day.getString("sunset");

            weatherForDay.moonAge = day.getString("moonage");
            weatherForDay.moonPhase = day.getString("moonphase");
            weatherForDay.moonIconUrl = day.getString("moonicon");
            weatherForDay.moonPercent = day.getString("moonpercent");
            weatherForDay.formattedDate = day.getString("formatteddate");
            weatherForDay.dayOfWeek = day.getString("dayofweek");
            weatherForDay.nextFullMoon = day.getString("nextfullmoon");

            weatherForDay.majorTime1 = day.getString("majortime1");
            weatherForDay.majorTime2 = day.getString("majortime2");
            weatherForDay.minorTime1 = day.getString("minortime1");
            weatherForDay.minorTime2 = day.getString("minortime2");

            // Hours keep the array order. ATWeatherIconsDownload.getCurrentHourlyWeather relies on
            // that order and on each "time" being an integer string.
            for (int currentHourIndex = 0; currentHourIndex < hourly.length(); currentHourIndex++)
            {
                final HourlyWeather hourlyWeather = new HourlyWeather();
                final JSONObject hourlyJson = hourly.getJSONObject(currentHourIndex);

                hourlyWeather.cloudCover = hourlyJson.getString("cloudcover");
                hourlyWeather.humidity = hourlyJson.getString("humidity");
                hourlyWeather.precipMM = hourlyJson.getString("precipMM");
                hourlyWeather.pressure = hourlyJson.getString("pressure");
                hourlyWeather.tempC = hourlyJson.getString("tempC");
                hourlyWeather.tempF = hourlyJson.getString("tempF");
                hourlyWeather.time = hourlyJson.getString("time");
                hourlyWeather.visibility = hourlyJson.getString("visibility");
                hourlyWeather.windDir16Point = hourlyJson.getString("winddir16Point");
                hourlyWeather.windDirDegree = hourlyJson.getString("winddirDegree");
                // The key names, including their mixed capitalisation, must match the reply
                // exactly, or getString throws.
                hourlyWeather.windGustKmph = hourlyJson.getString("WindGustKmph");
                hourlyWeather.windGustMiles = hourlyJson.getString("WindGustMiles");
                hourlyWeather.windSpeedKmph = hourlyJson.getString("windspeedKmph");
                hourlyWeather.windSpeedMiles = hourlyJson.getString("windspeedMiles");
                hourlyWeather.weatherIconUrl = hourlyJson.getString("weatherIconUrl");
                hourlyWeather.weatherDesc = hourlyJson.getString("weatherDesc");
                hourlyWeather.dayNight = hourlyJson.getString("daynight");

                hourlyWeatherList.add(hourlyWeather);
            }
            weatherForDay.hourlyWeather = hourlyWeatherList;
            weatherForDays.add(weatherForDay);
        }

        //  Check if the date in the first position is older than now or not
        if ( weatherForDays.isEmpty() == false )
        {
            // At most the first day is removed, when its date is before today's (read in the same
            // "yyyy-MM-dd" form, so the time of day plays no part).
            final Date firstDate = DateParser.getDateWithFormat(weatherForDays.get(0).date);

            final Calendar currentDate = Calendar.getInstance();
            // Formatting now to a date string and parsing it back drops the time of day. A first
            // day equal to today therefore compares as not before and is kept, whatever the
            // current hour.
            if ( firstDate.before(DateParser.getDateWithFormat(DateParser.getStrigWithFromat(currentDate.getTime()))) )
            {
                weatherForDays.remove(0);
            }
        }

        // Both shared fields are replaced together, only after every day and the current condition
        // parsed without error.
        PredictionData.weatherForDays = weatherForDays;
        PredictionData.currentWeather = currentCondition;
    }

    /**
     * Reads only element 0, so an empty array throws a JSONException and the whole run counts as
     * failed. Its keys differ from the hourly ones ("temp_C", "isdaytime", "observation_time"),
     * and it also copies the sun and moon times.
     */
    private final HourlyWeather parseCurrentCondition(final JSONArray _currentConditionArr) throws JSONException
    {
        final HourlyWeather hourlyWeather = new HourlyWeather();
        final JSONObject currentCondition = _currentConditionArr.getJSONObject(0);

        hourlyWeather.cloudCover = currentCondition.getString("cloudcover");
        hourlyWeather.humidity = currentCondition.getString("humidity");
        hourlyWeather.precipMM = currentCondition.getString("precipMM");
        hourlyWeather.pressure = currentCondition.getString("pressure");
        hourlyWeather.tempC = currentCondition.getString("temp_C");
        hourlyWeather.tempF = currentCondition.getString("temp_F");
        hourlyWeather.visibility = currentCondition.getString("visibility");
        hourlyWeather.weatherCode = currentCondition.getString("weatherCode");
        hourlyWeather.windDir16Point = currentCondition.getString("winddir16Point");
        hourlyWeather.windDirDegree = currentCondition.getString("winddirDegree");
        hourlyWeather.windSpeedKmph = currentCondition.getString("windspeedKmph");
        hourlyWeather.windSpeedMiles = currentCondition.getString("windspeedMiles");
        // The large icon URL goes into weatherIconUrl, so the icon task downloads the large
        // variant for the current weather.
        hourlyWeather.weatherIconUrl = currentCondition.getString("weatherLargeIconUrl");
        hourlyWeather.weatherDesc = currentCondition.getString("weatherDesc");
        hourlyWeather.isDayTime = currentCondition.getString("isdaytime");
        hourlyWeather.observationTime = currentCondition.getString("observation_time");

        hourlyWeather.sunrise = currentCondition.getString("sunrise");
        hourlyWeather.sunset = currentCondition.getString("sunset");
        hourlyWeather.moonrise = currentCondition.getString("moonrise");
        hourlyWeather.moonset = currentCondition.getString("moonset");

        return hourlyWeather;
    }

    @Override
    protected void onPostExecute(final Integer result)
    {
        // getWeatherInfo cleared the days, so an empty list means this run failed: there is no
        // forecast (and maybe no current weather) to show, so the user stays where they are.
        if ( PredictionData.weatherForDays.isEmpty() )
        {
            dismissDialog();
            ToastMsgManager.makeText("Not present information about the weather for this location.");
            return;
        }

        // The dialog is passed on so it stays visible through the icon download; false selects
        // current-hour mode, which ends by opening the weather screen.
        final ATWeatherIconsDownload weatherIconsDownload = new ATWeatherIconsDownload(mContext,
                                                                                        PredictionData.weatherForDays, false,
                                                                                        mDialog);
        // The "START" argument is ignored by the icon task's doInBackground.
        weatherIconsDownload.execute("START");
    }

    /**
     * Copes with a dialog that was never created or is no longer showing. Any exception from
     * dismiss, for example when its window is already gone, is only logged.
     */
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
