/*
 * Lists the daily prognostics for the selected location and lets the user open one day or load
 * another month. onAttach keeps the host activity and sets up its predict action. onCreateView
 * fills in the location name and binds PredictAdapter, which reads PredictionData.prognostics
 * directly. Clicking a day stores its index in PredictionData.selectedPrognos, then either asks
 * ServerApiManager for that day's moon icon or, for a saved prediction, shows DetailPrediction.
 * The footer link starts DownloadNextPrognostic for the next month.
 */
package com.quaravel.fishpredictor.core.predict;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.activity.IFragmentReplacer;
import com.quaravel.fishpredictor.core.prediction_details.DetailPrediction;
import com.quaravel.fishpredictor.server_api.ServerApiManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class Predict extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Activity mActivity;

    private Tracker tracker;
    private TextView mDownloadPredict;

    private ListView listPredict;

    private PredictAdapter mAdapter;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // The tracker is fetched once here and reused on every resume.
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-XXXXXXX-X");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends one screen view each time the fragment resumes.
        tracker.set("&cd", "\u00b0ANDROID_Predict");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating the footer and for the download task. The host must be a
        // FragmentsActivityActionBar, or the cast below throws.
        mActivity = activity;
        ((FragmentsActivityActionBar) activity).initPredictAction(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_predict, container, false);

        if (parent != null) {
            setLocationNameTv(parent);

            initPredictList(parent);
        }
        return parent;
    }

    private void setLocationNameTv(View _parent) {
        final TextView predictLocationName = (TextView) _parent.findViewById(R.id.predict_location_name);
        predictLocationName.setText(Variables.selectedLocationName);
    }

    private void initPredictList(View _parent) {
        listPredict = (ListView) _parent.findViewById(R.id.predict_list);
        mAdapter = new PredictAdapter(getActivity());

        // The "load next month" footer is shown only when not using the current location nor a
        // saved prediction
        if (!Variables.isCurrentLocation && !Variables.isSavedPrediction) {
            // The footer is added before setAdapter, which ListView before API 19 requires.
            final View viewFooter = mActivity.getLayoutInflater().inflate(R.layout.footer_prediction, listPredict, false);
            if (viewFooter != null) {
                // FP(footer prediction) Prefix
                mDownloadPredict = (TextView) viewFooter.findViewById(R.id.tvLoadPrediction_FP);
                mDownloadPredict.setOnClickListener(this);

                listPredict.addFooterView(viewFooter);
            }
        }

        listPredict.setAdapter(mAdapter);
        listPredict.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored in shared state before either branch runs.
        PredictionData.selectedPrognos = position;

        if (!Variables.isSavedPrediction) {
            final ArrayList<String> weatherImageUrls = getWeatherImageUrls(position);
            ServerApiManager.getImageFromWeatherUrl(weatherImageUrls, (FragmentsActivityActionBar) getActivity(),
                    getActivity());
        } else {
            ((IFragmentReplacer) getActivity()).showFragment(new DetailPrediction());
        }
    }

    private ArrayList<String> getWeatherImageUrls(int _position) {
        ArrayList<String> tempUrls = new ArrayList<String>();

        // Guards positions past the data, such as a click on the footer row, which then yield an
        // empty list.
        if (PredictionData.prognostics.size() > _position) {
            final String url = PredictionData.prognostics.get(_position).getMoonicon();
            tempUrls.add(url);
        }

        return tempUrls;
    }

    private void downloadPrognos() {
        // Asks for the month after the last one downloaded; the task turns 12 into month 0 of the
        // next year. The location is the one at PredictionData.locPosition.
        DownloadNextPrognostic downloadNextPrognostic = new DownloadNextPrognostic(mActivity,
                PredictionData.monthDownloded + 1, PredictionData.yearDownloaded,
                PredictionData.locations.get(PredictionData.locPosition).getId(), mAdapter);
        downloadNextPrognostic.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the footer link is handled; clicks on other views do nothing.
            case R.id.tvLoadPrediction_FP:
                downloadPrognos();
                break;
        }
    }
}
