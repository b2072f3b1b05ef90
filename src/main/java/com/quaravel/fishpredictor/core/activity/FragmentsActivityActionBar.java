/*
 * Hosts one screen at a time in a single frame: the launching intent's fragmentName extra picks
 * the first fragment, and later screens replace it through showFragment, showFragmentBack or
 * showFragmentWithoutAnimation. Fragments call the init* methods so that InitActionBars rebuilds
 * the support action bar for their screen. A Runnable set with setOnBackPressed can take over the
 * back key. getPrognosCurrent and deleteCurrentLocation work on the shared PredictionData location
 * list through server calls that are handed this activity.
 */
package com.quaravel.fishpredictor.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.buddies.BuddiesMapFragment;
import com.quaravel.fishpredictor.core.buddies.BuddiesSearch;
import com.quaravel.fishpredictor.core.fly_out_menu.Settings;
import com.quaravel.fishpredictor.core.invite.ContactsFragment;
import com.quaravel.fishpredictor.core.locations.LocationList;
import com.quaravel.fishpredictor.core.locations.Locations;
import com.quaravel.fishpredictor.core.locations.SelectLocationsScreen;
import com.quaravel.fishpredictor.core.notifications.NotificationsFragment;
import com.quaravel.fishpredictor.core.notifications.NotificationsGlobalFragment;
import com.quaravel.fishpredictor.core.predict.Predict;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.saved_prediction.SavedPrediction;
import com.quaravel.fishpredictor.core.tides.Tides;
import com.quaravel.fishpredictor.core.usgs.UsgsDetailFragment;
import com.quaravel.fishpredictor.core.usgs.UsgsWaterDataFragment;
import com.quaravel.fishpredictor.core.usgs.adapters.SearchUsgsAdapter;
import com.quaravel.fishpredictor.core.weather.Weather;
import com.quaravel.fishpredictor.server_api.ServerApiManager;
import com.quaravel.fishpredictor.server_api.locations.ATDeleteLocationID;

public class FragmentsActivityActionBar extends ActionBarActivity implements
		IFragmentReplacer {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_screen);
		
		// Home icon, title and up arrow are turned off and only the custom view is enabled, so the
		// layouts set by InitActionBars fill the bar.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
	
		// Without a fragmentName extra the container stays empty. An unknown name makes
		// getFragmentByName return null, which is passed to showFragment unchanged.
		if (getIntent().hasExtra("fragmentName")) {
			String nameFragment = getIntent().getExtras().getString("fragmentName");
			showFragment(getFragmentByName(nameFragment));
		}
	}
	
	/**
	 * Maps an exact, case-sensitive name to a newly built fragment, so no state carries over from
	 * an earlier visit to the same screen. _mScreen must not be null, because equals is called on
	 * it.
	 */
	private Fragment getFragmentByName(String _mScreen){
		if (_mScreen.equals("Settings"))
			return new Settings(); 
		else if (_mScreen.equals("Notification"))
			return new NotificationsGlobalFragment(); 
		else if (_mScreen.equals("Locations"))
			return locationAction(); 
		else if (_mScreen.equals("Weather"))
			return new Weather(); 
		else if (_mScreen.equals("Tides"))
			return new Tides(); 
		else if (_mScreen.equals("Buddies"))
			return new BuddiesMapFragment(); 
		else if (_mScreen.equals("USGS"))
			return new UsgsWaterDataFragment(); 
		else if (_mScreen.equals("BuddiesSearch"))
			return new BuddiesSearch(); 
		else if (_mScreen.equals("LocationsList"))
			return new LocationList(); 
		else if (_mScreen.equals("SavedPrediction"))
			return new SavedPrediction(); 
		else if (_mScreen.equals("SelectLocations"))
			return selectLocationsScreenAction(); 
		else if (_mScreen.equals("Predict"))
			return new Predict();
		else return null;
	}
	
	private Locations locationAction(){
		return new Locations();
	}
	
	private SelectLocationsScreen selectLocationsScreenAction(){
		return new SelectLocationsScreen();
	}
	
	/**
	 * This method and the other init* methods below forward to InitActionBars with this activity
	 * and the current support action bar. Any extra arguments, such as fragments, adapters or
	 * views, are passed through unchanged.
	 */
	public void initNotificationAction(NotificationsFragment _fragment)
	{
		InitActionBars.initNotificationAction(this, getSupportActionBar(), _fragment); 
	}
	
	public void initGlobalNotificationAction(NotificationsGlobalFragment _fragment)
	{
		InitActionBars.initGlobalNotificationAction(this, getSupportActionBar(), _fragment); 
	}
	
	public void initSettingsAction()
	{
		InitActionBars.initSettingsAction(this, getSupportActionBar()); 
	}
	
	public void initWeatherDetailAction()
	{
		InitActionBars.initWeatherDetailAction(this, getSupportActionBar()); 
	}
	
	public void initSelectLocationAction()
	{
		InitActionBars.initSelectLocationAction(this, getSupportActionBar()); 
	}
	
	public void initUSGSSelectList()
	{
		InitActionBars.initUSGSSelectList(this, getSupportActionBar()); 
	}
	
	public void initUSGSSearch(SearchUsgsAdapter adapter)
	{
		InitActionBars.initUSGSSearch(this, getSupportActionBar(), adapter); 
	}
	
	public void initUSGSDetail(String _name,UsgsDetailFragment _fragment)
	{
		InitActionBars.initUSGSDetail(this, getSupportActionBar(),_name, _fragment); 
	}	
	
	public void initUSGSSelectStateOrCounty()
	{
		InitActionBars.initUSGSSelectStateOrCounty(this, getSupportActionBar()); 
	}
	
	public void initLocationSavedAction(Activity activity)
	{
		InitActionBars.initLocationSavedAction(this, getSupportActionBar(),activity);
	}
	
	 
	public void initTidesAction()
	{
		InitActionBars.initTidesAction(this, getSupportActionBar()); 
	}
	
	public void initLocationListAction(){
		InitActionBars.initLocationListAction(this, getSupportActionBar()); 
	}
	
	 
	public void initPredictAction(Activity activity)
	{
		InitActionBars.initPredictAction(this, getSupportActionBar(),activity);
	}
	
	public void initUserInfoAction(String name)
	{
		InitActionBars.initUserInfoAction(this, getSupportActionBar(),name); 
   	}
	
	public void initLocationEditAction(String _locId, EditText _nameLoc, boolean _isMap){
		InitActionBars.initLocationEditAction(this, getSupportActionBar(), _locId, _nameLoc, _isMap);
	}
	
	public void initDetailPredictAction()
	{
		InitActionBars.initDetailPredictAction(this, getSupportActionBar());
   	}
	
	public void transitionPredict(){
		InitActionBars.transitionPredict(this, getSupportActionBar());
	}
	
	public void initLocationsAction(){
		InitActionBars.initLocationsAction(this, getSupportActionBar());
	}
	
	public void initBuddiesMapAction(){
		InitActionBars.initBuddiesMapAction(this, getSupportActionBar());
	}
	
	public void initCountriesView(ListView _listView){
		InitActionBars.initCountriesView(this,getSupportActionBar(), _listView);
	}
	
	public void initBuddiesAction(){
		InitActionBars.initBuddiesAction(this, getSupportActionBar());
	}
	
	public void initBuddiesSearch(boolean isUserAdd){
		InitActionBars.initBuddiesSearch(this, getSupportActionBar(), isUserAdd);
	}
	
	public void initIviteFriends(ContactsFragment _fragment){
		InitActionBars.initInviteFriends(this, getSupportActionBar(),_fragment);
	}
	
	public void initWeatherAction(Fragment _fragment){
		
		InitActionBars.initWeatherAction(this, getSupportActionBar(),_fragment);
	}

	/**
	 * replace removes whatever fragment is in the container and adds no back-stack entry, so the
	 * back key does not return to the replaced screen. commitAllowingStateLoss lets the commit run
	 * even after state has been saved, though the change can then be lost if the activity is
	 * recreated. The isFinishing check skips the transaction while the activity is closing.
	 */
	@Override
	public void showFragment(Fragment fragment) {
		if (!isFinishing())
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out)
					.replace(R.id.container_frame_FAS, fragment)
					.commitAllowingStateLoss();
	}
	
	/**
	 * Same replace and isFinishing guard as showFragment, with no transition animations.
	 */
	public void showFragmentWithoutAnimation(Fragment fragment) {
		if (!isFinishing())
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container_frame_FAS, fragment)
					.commitAllowingStateLoss();
	}

	/**
	 * When non-null, onBackPressed runs this instead of the default handling. It stays set until
	 * it is replaced, and setOnBackPressed(null) restores the default.
	 */
	Runnable runOnBack;
	
	public void setOnBackPressed(Runnable runnable)
	{
		runOnBack = runnable;
	}
	
	/**
	 * Same replace as showFragment, but using the zoom_right_in and zoom_right_out animation pair.
	 */
	public void showFragmentBack(Fragment fragment) {
		if (!isFinishing())
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.zoom_right_in,
							R.anim.zoom_right_out)
					.replace(R.id.container_frame_FAS, fragment)
					.commitAllowingStateLoss();
	}
	
	public void getPrognosCurrent(boolean isSavedAfter)
	{
		// Points locPosition at the last entry; for example, 5 locations give index 4. The list
		// must not be empty, because with 0 entries the index is -1 and get throws
		// IndexOutOfBoundsException.
		PredictionData.locPosition = PredictionData.locations.size()-1;
		int locationId =  PredictionData.locations.get(PredictionData.locPosition).getId();
		ServerApiManager.getPredictionForCurrent(this,locationId,
				 this, isSavedAfter);
		
	}
	
	
	
	public void deleteCurrentLocation()
	{
		// Reads the location at the current locPosition, so locPosition must already hold a valid
		// index into PredictionData.locations.
		ATDeleteLocationID atDeleteLocId = new ATDeleteLocationID(this,
				 PredictionData.locations.get(PredictionData.locPosition).getId(), this); 
		//Detete Location From server
		atDeleteLocId.execute("https://api.fieldapp.example/v1/location");
	}
	
	@Override
	public void onBackPressed()
	{
		// A registered runOnBack fully replaces the default, so the activity is not finished
		// unless the Runnable does it itself.
		if (runOnBack != null)
		{
			runOnBack.run();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
