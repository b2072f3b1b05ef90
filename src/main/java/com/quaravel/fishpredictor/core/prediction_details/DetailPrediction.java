/*
 * Shows the detail screen for the prognostic currently selected in PredictionData: its star
 * rating, date, sunrise and sunset, moon data, a weather image and a WGView chart of feeding
 * periods. onCreateView fills the views in one pass, sizes and places the seekbar against the
 * chart, and puts off the feeding labels until the chart has been laid out. The seekbar sends its
 * progress straight to the chart's thumb position, and a rotation handled by the activity re-runs
 * the seekbar placement. onConfigurationChanged and the seekbar callbacks rely on fields that
 * onCreateView sets.
 */
package com.quaravel.fishpredictor.core.prediction_details;

import android.app.Activity;
import android.content.res.Configuration;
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
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.predict.chart.WGView;
import com.quaravel.fishpredictor.server_api.data_containers.Prognostic;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("deprecation")
public class DetailPrediction extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Fetched in onCreate and used in onResume, which runs after it, to report each showing of the
     * screen.
     */
    private Tracker tracker;

    private WGView mChart = null;
    /**
     * The five rating star views in display order; initGeneralStars refills it for every new view
     * and setStarts indexes it from 0 to 4.
     */
    private ArrayList<ImageView> mGeneralStars = new ArrayList<ImageView>();
    private SeekBar mSeekBar;
    private TextView feedingLabel1, feedingLabel2, feedingLabel3, feedingLabel4;
    /**
     * An eighth of the display height and width in pixels, taken once in onCreateView;
     * notifyChartToDraw picks one of them as the seekbar's side margin.
     */
    private int h, w;
    /**
     * Half the thumb bitmap's width, subtracted from both side margins so the bar reaches half a
     * thumb further out on each side.
     */
    private int mThumbOffset;
    /**
     * Four fifths of the thumb bitmap's height, used as the seekbar's top margin.
     */
    private int mThumbTopOffset;
    private int colorHIgh, colorNormal;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        tracker = GoogleAnalytics.getInstance(getActivity())
                .getTracker("UA-XXXXXXX-X");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen field is set on the tracker first because the app view hit built next is sent
        // under whatever screen the tracker holds.
        tracker.set("&cd", "\u00b0ANDROID_Detail_Prediction");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a FragmentsActivityActionBar or the cast throws
        // ClassCastException; each branch asks it for the detail-prediction action bar.
        if (Variables.isSavedPrediction) {
            ((FragmentsActivityActionBar) activity).initDetailPredictAction();
        } else {
            if (Variables.isCurrentLocation)
                ((FragmentsActivityActionBar) activity).initDetailPredictAction();
            else
                ((FragmentsActivityActionBar) activity).initDetailPredictAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.predict_details_screen, container, false);
        initGeneralStars(v);

        TextView dayOfWeekTv = (TextView) v.findViewById(R.id.tvNameLocation_PDS);
        TextView dateTv = (TextView) v.findViewById(R.id.tvDate_PDS);
        // If no prognostic is selected this is null and the calls below throw
        // NullPointerException.
        Prognostic selectedPrognos = PredictionData.getSelectedPrognostic();
        dayOfWeekTv.setText(selectedPrognos.getDayofweek());
        dateTv.setText(selectedPrognos.getFormatteddate());
        mChart = (WGView) v.findViewById(R.id.wgGraphicDetail);
        mChart.setSTARS(selectedPrognos.getStars());

        String majortime1 = selectedPrognos.getMajortime1();
        String majortime2 = selectedPrognos.getMajortime2();
        String minortime1 = selectedPrognos.getMinortime1();
        String minortime2 = selectedPrognos.getMinortime2();

        // The two minor times go first, then the two major times.
        mChart.setTime(minortime1, minortime2, majortime1, majortime2, false);

		/*
         * Create seekbar
		 */
        mSeekBar = (SeekBar) v.findViewById(R.id.detail_seekbar);
        // The fragment itself receives seekbar changes, and onProgressChanged forwards them to the
        // chart.
        mSeekBar.setOnSeekBarChangeListener(this);
        TextView sunriseTv = (TextView) v.findViewById(R.id.details_sunrise);
        TextView sunsetTv = (TextView) v.findViewById(R.id.details_sunset);
        feedingLabel1 = (TextView) v.findViewById(R.id.details_1);
        feedingLabel2 = (TextView) v.findViewById(R.id.details_2);
        feedingLabel3 = (TextView) v.findViewById(R.id.details_3);
        feedingLabel4 = (TextView) v.findViewById(R.id.details_4);

        String sunrise = "Sunrise " + PredictionData.getSelectedPrognostic().getSunrise();
        String sunSet = "Sunset " + PredictionData.getSelectedPrognostic().getSunset();
        sunriseTv.setText(sunrise);
        sunsetTv.setText(sunSet);

        // Integer division by 4 and then 2 gives an eighth of the display: a portrait screen 1280
        // pixels tall and 720 wide gives h = 160 and w = 90.
        h = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 4 / 2;
        w = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4 / 2;

        colorHIgh = getActivity().getResources().getColor(R.color.text_color_newstyle_light);
        colorNormal = getActivity().getResources().getColor(R.color.text_color_newstyle_light_pressed);

        // The thumb bitmap is decoded only to read its size; a 60 by 50 pixel thumb gives
        // mThumbOffset 30 and mThumbTopOffset 40.
        Bitmap thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.seek_btn);
        mThumbOffset = thumb.getWidth() / 2;
        mThumbTopOffset = (thumb.getHeight() * 4) / 5;

        // This call uses w, h and both thumb offsets, so it must stay after the lines that compute
        // them.
        notifyChartToDraw(getActivity().getResources().getConfiguration().orientation);
        refreshDetailsData(v);
        // the labels follow the chart's points, which have a place only once the chart is laid out
        mChart.post(new Runnable() {
            @Override
            public void run() {
                setHoursForTextViews();
            }
        });
        return v;
    }

    /**
     * Titles each of the four labels from the chart's color at the same index. Labels 1 and 2
     * carry period 1 and labels 3 and 4 carry period 2, and each reads Major in colorHIgh or Minor
     * in colorNormal.
     */
    private void setHoursForTextViews() {

        // chart color 2 marks a major feeding period
        if (mChart.getColor(0) == 2) {
            feedingLabel1.setText("Major Feeding 1");
            feedingLabel1.setTextColor(colorHIgh);
        } else {
            feedingLabel1.setText("Minor Feeding 1");
            feedingLabel1.setTextColor(colorNormal);
        }
        if (mChart.getColor(1) == 2) {
            feedingLabel2.setText("Major Feeding 1");
            feedingLabel2.setTextColor(colorHIgh);
        } else {
            feedingLabel2.setText("Minor Feeding 1");
            feedingLabel2.setTextColor(colorNormal);
        }
        if (mChart.getColor(2) == 2) {
            feedingLabel3.setText("Major Feeding 2");
            feedingLabel3.setTextColor(colorHIgh);
        } else {
            feedingLabel3.setText("Minor Feeding 2");
            feedingLabel3.setTextColor(colorNormal);
        }
        if (mChart.getColor(3) == 2) {
            feedingLabel4.setText("Major Feeding 2");
            feedingLabel4.setTextColor(colorHIgh);
        } else {
            feedingLabel4.setText("Minor Feeding 2");
            feedingLabel4.setTextColor(colorNormal);
        }

    }

    /**
     * Collects the five star views, then shows the selected prognostic's rating on them. setStarts
     * reads mGeneralStars, so it must run after the list is filled.
     */
    private void initGeneralStars(View _parent) {
        ImageView star1 = (ImageView) _parent.findViewById(R.id.image_v_star1_PDS);
        ImageView star2 = (ImageView) _parent.findViewById(R.id.image_v_star2_PDS);
        ImageView star3 = (ImageView) _parent.findViewById(R.id.image_v_star3_PDS);
        ImageView star4 = (ImageView) _parent.findViewById(R.id.image_v_star4_PDS);
        ImageView star5 = (ImageView) _parent.findViewById(R.id.image_v_star5_PDS);
        // A view made again for this fragment brings new stars: the old ones go.
        mGeneralStars.clear();
        mGeneralStars.add(star1);
        mGeneralStars.add(star2);
        mGeneralStars.add(star3);
        mGeneralStars.add(star4);
        mGeneralStars.add(star5);
        setStarts(PredictionData.getSelectedPrognostic().getStars());
    }

    /**
     * Fills the moon rows and the weather image from the selected prognostic, reusing one Date for
     * both time conversions.
     */
    private void refreshDetailsData(View _headerView) {
        TextView moonrise = (TextView) _headerView.findViewById(R.id.moonrise_PDS);
        TextView moonset = (TextView) _headerView.findViewById(R.id.moonset_PDS);
        TextView moonage = (TextView) _headerView.findViewById(R.id.moonage_PDS);
        TextView moonphase = (TextView) _headerView.findViewById(R.id.moonphse_PDS);
        TextView moonpercent = (TextView) _headerView.findViewById(R.id.moonpercent_PDS);
        TextView nextfullmoon = (TextView) _headerView.findViewById(R.id.nextfullmon_PDS);
        ImageView weatherImage = (ImageView) _headerView.findViewById(R.id.details_weather_image);
        Prognostic initItem = PredictionData.getSelectedPrognostic();
        Date date = new Date();

        // Moonrise comes either as a ready time text with a colon after its first character, shown
        // as it is, or as epoch milliseconds, which Long.valueOf parses and otherwise throws
        // NumberFormatException.
        if (initItem.getMoonrise().indexOf(":") > 0) {
            moonrise.setText("Moonrise: " + initItem.getMoonrise());
        } else {
            date.setTime(Long.valueOf(initItem.getMoonrise()));
            // Hours are shown unpadded and minutes padded to two digits, in the default time zone,
            // so 9 hours 5 minutes reads 9:05.
            moonrise.setText("Moonrise: "
                    + (date.getHours()) + ":"
                    + (date.getMinutes() < 10 ? "0" : "") + (date.getMinutes()));
        }

        // Moonset has no text form here: it is always taken as epoch milliseconds and formatted
        // like moonrise.
        date.setTime(initItem.getMoonset());
        moonset.setText("Moonset: " + (date.getHours()) + ":"
                + (date.getMinutes() < 10 ? "0" : "") + (date.getMinutes()));
        moonage.setText("Moonage: " + initItem.getMoonage());
        moonphase.setText("Moonphase: " + initItem.getMoonphase());
        moonpercent.setText("Moonpercent: " + initItem.getMoonpercent() + "%");
        nextfullmoon.setText("Next full moon: " + initItem.getNextfullmoon());
        // The weather image is set only for a live prediction. Any exception, such as from an
        // empty hourly image list, is printed and the image is left unchanged.
        try {
            if (Variables.isSavedPrediction == false)

                weatherImage.setImageBitmap(PredictionData.hourlyWeatherImage.get(0));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reposition the seekbar for the orientation (landscape or portrait)
     *
     * @param _orientation - orientation
     */
    private void notifyChartToDraw(int _orientation) {
        // Stays 0 for any orientation other than landscape, undefined or portrait.
        int extrPadding = 0;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		/*
		 * Set margins for seekbar fo landscape - portrait orientations.
		 */
        if (_orientation == Configuration.ORIENTATION_LANDSCAPE
                || _orientation == Configuration.ORIENTATION_UNDEFINED) {
            // h and w are measured only once, so taking the larger in landscape and the smaller in
            // portrait makes the margin an eighth of the current screen width either way: w 90 and
            // h 160 give 160 in landscape and 90 in portrait.
            if (w > h)
                extrPadding = w;
            else
                extrPadding = h;
        }
        if (_orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (w > h)
                extrPadding = h;
            else
                extrPadding = w;
        }

        // With a margin of 90 and a thumb offset of 30, the bar is inset 60 pixels on the left and
        // right and sits mThumbTopOffset below the top.
        layoutParams.setMargins(extrPadding - mThumbOffset, mThumbTopOffset, extrPadding - mThumbOffset, 0);

        mSeekBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reached only when the activity handles the configuration change itself. The view is kept
        // then, so only the seekbar margins are redone.
        notifyChartToDraw(newConfig.orientation);
    }

    /**
     * Stars above 5 are clamped to 5. The first stars views then get star_white and the rest
     * star_opacity_white: 2 lights views 0 and 1 and dims 2 to 4, and 0 dims all five. The count
     * must not be negative, because the first loop would then ask for index -1.
     */
    protected void setStarts(int stars) {
        if (stars > 5)
            stars = 5;
        if (stars == 5) {
            mGeneralStars.get(4).setImageResource(R.drawable.star_white);
            mGeneralStars.get(3).setImageResource(R.drawable.star_white);
            mGeneralStars.get(2).setImageResource(R.drawable.star_white);
            mGeneralStars.get(1).setImageResource(R.drawable.star_white);
            mGeneralStars.get(0).setImageResource(R.drawable.star_white);
        } else if (stars == 4) {
            mGeneralStars.get(4).setImageResource(R.drawable.star_opacity_white);
            mGeneralStars.get(3).setImageResource(R.drawable.star_white);
            mGeneralStars.get(2).setImageResource(R.drawable.star_white);
            mGeneralStars.get(1).setImageResource(R.drawable.star_white);
            mGeneralStars.get(0).setImageResource(R.drawable.star_white);
        } else if (stars == 3) {
            mGeneralStars.get(4).setImageResource(R.drawable.star_opacity_white);
            mGeneralStars.get(3).setImageResource(R.drawable.star_opacity_white);
            mGeneralStars.get(2).setImageResource(R.drawable.star_white);
            mGeneralStars.get(1).setImageResource(R.drawable.star_white);
            mGeneralStars.get(0).setImageResource(R.drawable.star_white);
        } else {
            for (int ii = stars; ii < 5; ii++) {
                mGeneralStars.get(ii).setImageResource(
                        R.drawable.star_opacity_white);
            }
            for (int ii = 0; ii < stars; ii++) {
                mGeneralStars.get(ii)
                        .setImageResource(R.drawable.star_white);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Passes every progress change, whether from the user or from code, to the chart's thumb
        // position.
        mChart.setPositionThumb(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
