/*
 * Builds the app's navigation menu of eight entries and routes taps on them to the matching screen
 * or dialog. onAttach keeps the host activity, and onCreateView then fills one shared list of
 * label-and-icon items and binds it to a ListView on phones or a GridView on large and extra-large
 * screens. Both layouts use this fragment as their click listener, so onItemClick maps a row
 * position to an action the same way on either layout. Five of the entries start
 * FragmentsActivityActionBar with a "fragmentName" extra and finish the host; the others open
 * dialogs or log out through MainActivityHolder.
 */
package com.quaravel.fishpredictor.core.fly_out_menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.dialogs.DialogWeather;
import com.quaravel.fishpredictor.core.fly_out_menu.tablet.TabletAdapterMenu;

import java.util.ArrayList;
import java.util.List;

public class FlyOutMenu extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Set in onAttach and read by isTablet, the adapters, the navigation methods and every
	 * finish() call, so it must be set before onCreateView runs.
	 */
	private Activity mActivity;
	private FlyMenuAdapter flyMenuAdapter;
	private ListView listFlyOutMenu;
	private TextView tvUserName;
	/**
	 * Shared by both layouts; once built it is reused, so a fragment instance keeps whichever icon
	 * set (normal or large) it built first.
	 */
	private List<ItemList> mListMenu;
	private TabletAdapterMenu tabletAdapterMenu;
	private GridView gridView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fly_out_menu, container,	false);
		// Must run before the name is set on the next line, since tvUserName is null until findUI
		// looks it up.
		findUI(view);
		tvUserName.setText(Variables.getlFirstLastName());
		
		// The user info block opens an external app's store listing: the market: URI is tried
		// first, and if no activity can handle it (ActivityNotFoundException) the https store page
		// is opened instead.
		RelativeLayout openSportsmanTracker = (RelativeLayout) view.findViewById(R.id.blockInfoUser_FOM);
		openSportsmanTracker.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				  try {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.companionapp")));
				    } catch (ActivityNotFoundException e) {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.companionapp")));
				    }
			}
		});
		
		// Both branches register this fragment as the item listener, so a given position triggers
		// the same action on phones and tablets.
		if (!isTablet()) {
			initMenuContent(); // создание , заполнение меню
			listFlyOutMenu = (ListView) view.findViewById(R.id.listMenu_OFM);
			flyMenuAdapter = new FlyMenuAdapter(mActivity, mListMenu);
			listFlyOutMenu.setAdapter(flyMenuAdapter);
			listFlyOutMenu.setOnItemClickListener(this);
		} else {
			initMenuTabletContent(); // создание , заполнение меню
			gridView = (GridView) view.findViewById(R.id.gridMenu_OFM);
			tabletAdapterMenu = new TabletAdapterMenu(mActivity, mListMenu);
			gridView.setAdapter(tabletAdapterMenu);
			gridView.setOnItemClickListener(this);
		}
		
		return view;
	}

	private void initMenuContent() {

		// The null guard builds the list only once per instance. The order of these eight entries
		// is what the case numbers in onItemClick rely on, so inserting or reordering an entry
		// means renumbering the switch.
		if (mListMenu == null) {
			mListMenu = new ArrayList<ItemList>();

			mListMenu.add(new ItemList("Fishing Prediction",
					R.drawable.lunar_prediction_icon));
			mListMenu.add(new ItemList("Weather", R.drawable.weather_icon));

			mListMenu.add(new ItemList("Tides", R.drawable.tides_icon));
			mListMenu.add(new ItemList("USGS Water Data",	R.drawable.water_data_icon));
			mListMenu.add(new ItemList("Buddies", R.drawable.buddies_icon));
			mListMenu.add(new ItemList("Notifications", R.drawable.notifications_icon));
			mListMenu.add(new ItemList("Settings", R.drawable.settings_icon_fl));
			mListMenu.add(new ItemList("Logout", R.drawable.logout_icon));

		}
	}

	/**
	 * Same labels in the same order as initMenuContent, with only the large drawables differing;
	 * the two builders must stay in step for onItemClick to match.
	 */
	private void initMenuTabletContent() {
		if (mListMenu == null) {
			mListMenu = new ArrayList<ItemList>();
			mListMenu.add(new ItemList("Fishing Prediction",
					R.drawable.lunar_prediction_icon_large));
			mListMenu.add(new ItemList("Weather", R.drawable.weather_icon_large));
			mListMenu.add(new ItemList("Tides", R.drawable.tides_icon_large));
			mListMenu.add(new ItemList("USGS Water Data", R.drawable.water_data_icon_large));
			mListMenu.add(new ItemList("Buddies", R.drawable.buddies_icon_large));
			mListMenu.add(new ItemList("Notifications", R.drawable.notifications_icon_large));
			mListMenu.add(new ItemList("Settings", R.drawable.settings_icon_large));
			mListMenu.add(new ItemList("Logout", R.drawable.logout_icon_large));
		}
	}

	private void findUI(View _view) {
		tvUserName = (TextView) _view.findViewById(R.id.tvNameUser_FOM);
	}

	/**
	 * Reached from position 0, "Fishing Prediction": opens the location picker and finishes the
	 * host activity, so back does not return to the current screen.
	 */
	private final void showSelectLocation() {
			Intent intent = new Intent(getActivity(), FragmentsActivityActionBar.class);
			 intent.putExtra("fragmentName", "SelectLocations");
			 startActivity(intent); 
			 mActivity.finish();
	}

	private final void showLocations() {

		// Global flags for the target screen; this path sets is_Home to false, while showBuddies
		// sets it to true.
		Variables.is_FlyOutMenu = true;
		Variables.is_Home = false;

		Intent intentManageLocation = new Intent(getActivity(),
				FragmentsActivityActionBar.class);
		intentManageLocation.putExtra("fragmentName", "Locations");
		startActivity(intentManageLocation);
		mActivity.finish();
	}

	private final void showSettings() {
		Intent intentOverlay = new Intent(getActivity(), FragmentsActivityActionBar.class);
		intentOverlay.putExtra("fragmentName", "Settings");
		startActivity(intentOverlay);
		mActivity.finish();
	}

	/**
	 * Logout stores a persistent logout flag and calls CacheData.clearCallsPredict through the
	 * application context, then starts MainActivityHolder with a "Logout" extra and finishes the
	 * current activity.
	 */
	private final void goLogOut() {
		Intent intent = new Intent(mActivity, MainActivityHolder.class);
		intent.putExtra("Logout", true);
		CacheData.setLogoutFlag(mActivity.getApplicationContext(), true);
		CacheData.clearCallsPredict(mActivity.getApplicationContext());
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	private final void showUSGS() {
		Intent intentOverlay = new Intent(getActivity(), FragmentsActivityActionBar.class);
		intentOverlay.putExtra("fragmentName", "USGS");
		startActivity(intentOverlay);
		mActivity.finish();
	}

	private void showBuddies() {
		Variables.is_FlyOutMenu =true;
		Variables.is_Home =true;

		Intent intentOverlay = new Intent(getActivity(),FragmentsActivityActionBar.class);
		intentOverlay.putExtra("fragmentName", "Buddies");
		startActivity(intentOverlay);
		mActivity.finish();

	}

	private final void showNotification() {
		Intent intentOverlay = new Intent(getActivity(), FragmentsActivityActionBar.class);
		intentOverlay.putExtra("fragmentName", "Notification");
		startActivity(intentOverlay);
		mActivity.finish();
	}

	/**
	 * Only position is used, and id is ignored. For example, a tap on the fourth row (position 3,
	 * "USGS Water Data") calls showUSGS. A position outside 0–7 matches no case and does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		switch (position) {
		case 0:
			showSelectLocation();
			break;
		case 1:
			DialogWeather.showSelectLocationToWeather(mActivity);

			break;
		case 2:

			// The "Tides" entry shows a dialog built from the smt_download layout instead of
			// navigating. Its positive button uses the same market-then-web fallback as the user
			// block, and "Cancel" only dismisses it.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			// Get the layout inflater
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.smt_download, null);

		    builder.setView(dialogView)
		    // Add action buttons
		           .setPositiveButton("Get the App", new DialogInterface.OnClickListener() {
		    	   
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		            	    try {
		 				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.companionapp")));
		 				    } catch (ActivityNotFoundException e) {
		 				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.companionapp")));
		 				    }
		               }
		           })
		           
		           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	// Do Nothing.
		               }
		           });

		    builder.create();
		    builder.show();
			
			break;
		case 3:
			showUSGS();
			break;
		case 4:
			showBuddies();
			break;

		case 5:
			showNotification();
			break;
		case 6:
			showSettings();
			break;

		case 7:
			goLogOut();
			break;
		}
	}

	public boolean isTablet() {
		
		// Large and extra-large screens both count as a tablet. Needs mActivity, so only valid
		// after onAttach.
		boolean xlarge = ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		// Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bits. A large or
		// extra-large size returns true, and small or normal returns false.
		boolean large = ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
}
