/*
 * Shows app statistics: the version name, the number of saved locations, the prediction call count
 * and the number of saved predictions. onCreate gets an analytics tracker, and onResume sends a
 * screen view with it on every resume. onAttach tells the host to set up its settings actions and
 * keeps the activity. onCreateView binds the text views and fills them once. The host must be a
 * FragmentsActivityActionBar.
 */
package com.quaravel.fishpredictor.core.fly_out_menu;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.locations.LocationData;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class Settings extends Fragment {

	private Activity myActivity;
	private Tracker tracker;
	private TextView tvVersionApp,tvTotalLocation,tvPredictionCalls,tvSavedPredicitons;

	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);

		// Fetched in onCreate, which always runs before onResume, so the tracker is set before the
		// screen view is sent.
		tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-XXXXXXX-X");
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.set("&cd", "\u00b0ANDROID_Settings");
		// Send a screen view.
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onAttach(Activity _activity) {
		super.onAttach(_activity);
		((FragmentsActivityActionBar) _activity).initSettingsAction();
		myActivity = _activity;
	}

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View mMainView = _inflater.inflate(R.layout.fragment_dashboard_overlay, _container, false);
          
        findUI(mMainView);
        
        LoadingData();
 
		return mMainView;
	}

	private void findUI(View view){
		tvVersionApp = (TextView)view.findViewById(R.id.tvVersionEdit_FDO);
		tvTotalLocation = (TextView)view.findViewById(R.id.tvTotalLocationsEdit_FDO);
		tvPredictionCalls =(TextView)view.findViewById(R.id.tvPredictionCellsEdit_FDO);
		tvSavedPredicitons = (TextView)view.findViewById(R.id.tvSavedPredictionsEdit_FDO);
	}
	

   private void LoadingData(){
	
	   // If the version lookup fails, the stack trace is printed and the version view keeps its
	   // layout text, while the remaining counts still load.
	   try {
		    PackageInfo pInfo = myActivity.getPackageManager().getPackageInfo(myActivity.getPackageName(), 0);
		    String version = pInfo.versionName;
		    tvVersionApp.setText(version);
		} catch (Exception e) {
		    e.printStackTrace();
             
		}
	   
	   LocationData   _location = CacheData.getUseCurrentLoc(getActivity());
	 
	   // When a current-location entry is cached, it takes the first slot of
	   // PredictionData.locations and is not counted. For example, 4 entries with a current
	   // location shows 3, and 4 entries without one shows 4.
	   if(_location==null){ // user not support Current location
	        tvTotalLocation.setText(""+PredictionData.locations.size());
		}else{
		     tvTotalLocation.setText(""+(PredictionData.locations.size()-1));// one the first element is location
		}
	   
	   int callsPredict = CacheData.getPredictionCalls(getActivity().getApplicationContext());
	   tvPredictionCalls.setText(""+callsPredict);
	   
	   // Loads every saved prediction record and uses the list size as the count.
	   int chartCount = SavePredictionDB.getInstance(getActivity()).getRecordFromBD().size();
	   tvSavedPredicitons.setText(""+chartCount);
   }

}
