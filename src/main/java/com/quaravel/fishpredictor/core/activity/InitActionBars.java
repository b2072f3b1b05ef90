/*
 * Builds the custom action bars for the app's fragment screens and ties their buttons and the back
 * key to screen changes. Each public init method inflates a small bar layout, fills its views,
 * gives the activity a back handler through setOnBackPressed, and installs the view with
 * setCustomView. Screen changes go through showFragment or showFragmentBack, which swap a newly
 * built fragment into one container, or restart MainActivityHolder, mostly through goHome. Many
 * choices depend on static flags in Variables; some are read when a bar is built and others only
 * when a button is pressed. The public init methods cast the activity to
 * FragmentsActivityActionBar, so any other activity type fails there with a ClassCastException.
 */
package com.quaravel.fishpredictor.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.buddies.Buddies;
import com.quaravel.fishpredictor.core.buddies.BuddiesMapFragment;
import com.quaravel.fishpredictor.core.fly_out_menu.Settings;
import com.quaravel.fishpredictor.core.google_places.CountriesList;
import com.quaravel.fishpredictor.core.invite.ContactsFragment;
import com.quaravel.fishpredictor.core.locations.LocationList;
import com.quaravel.fishpredictor.core.locations.Locations;
import com.quaravel.fishpredictor.core.locations.SelectLocationsScreen;
import com.quaravel.fishpredictor.core.notifications.NotificationsFragment;
import com.quaravel.fishpredictor.core.notifications.NotificationsGlobalFragment;
import com.quaravel.fishpredictor.core.predict.Predict;
import com.quaravel.fishpredictor.core.saved_prediction.SavedPrediction;
import com.quaravel.fishpredictor.core.usgs.USGSSearchFragment;
import com.quaravel.fishpredictor.core.usgs.UsgsDetailFragment;
import com.quaravel.fishpredictor.core.usgs.UsgsSelectListFragment;
import com.quaravel.fishpredictor.core.usgs.UsgsWaterDataFragment;
import com.quaravel.fishpredictor.core.usgs.adapters.SearchUsgsAdapter;
import com.quaravel.fishpredictor.core.weather.Weather;
import com.quaravel.fishpredictor.server_api.buddies.ATGetSearchSubString;
import com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies.ATGetCurrentUsersBuddies;
import com.quaravel.fishpredictor.server_api.google_places.ATGooglePLaces;
import com.quaravel.fishpredictor.server_api.locations.ATUpdateLocation;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWatersGET;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and, being abstract, cannot be instantiated. In custom_action_bar the
 * left button is tvActionHome_CAB, the title is tvActionCurrent_CAB and the right button is
 * tvActionLogOut_CAB, whatever the right button does on a given screen. The search bars use
 * custom_action_countries, with the field actvSearch_CAL and the left button tvActionHome_CAC.
 */
public abstract class InitActionBars{

    /**
     * Replaces whatever is in container_frame_FAS with the given fragment and uses the forward
     * zoom animations. The transaction is not added to the back stack, so the FragmentManager has
     * nothing to pop. Returning to an earlier screen is done by building that screen again and
     * passing it to showFragmentBack. commit schedules the change and does not run it at once.
     */
    public static void showFragment(Fragment _mFragment, ActionBarActivity _this){
        _this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.zoom_in,R.anim.zoom_out).replace(R.id.container_frame_FAS, _mFragment).commit();
    }
    /**
     * Does the same replacement as showFragment but uses the zoom_right animations. The Back,
     * Cancel and back-key paths in this class call it, so backward moves animate differently from
     * forward ones.
     */
    public static void showFragmentBack(Fragment _mFragment, ActionBarActivity _this){
        _this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.zoom_right_in,R.anim.zoom_right_out).replace(R.id.container_frame_FAS, _mFragment).commit();
    }
    
    /**
     * Search bar for USGS water data. When a search is submitted, CountyWatersGET is built with
     * the activity and the caller's adapter and then started with the typed text. The Back button
     * and the back key both hide the keyboard and then rebuild UsgsWaterDataFragment, so the two
     * exits behave the same.
     */
    public static void initUSGSSearch(final ActionBarActivity activity, ActionBar _ab, final SearchUsgsAdapter adapter){
		LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.custom_action_countries, null);
	
		// The listeners below capture keyboard so that every exit path can hide the soft keyboard
		// before the fragment changes.
		final InputMethodManager keyboard = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if(v != null && _ab != null){
			final EditText editText =  (EditText) v.findViewById(R.id.actvSearch_CAL);
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {

					// Accepts either the keyboard's search action or Enter. A null event passes
					// both halves of the test. A key event passes only on ACTION_DOWN, so a
					// hardware Enter press (DOWN then UP) starts one search, not two: the UP event
					// fails the first half and returns false. Returning true consumes the action.
					if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) 
			                   && (actionId == EditorInfo.IME_ACTION_SEARCH 
			                    || event == null 
			                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			              
						// The text is not checked for being empty. Whatever is in the field,
						// including "", is passed to startWithParams.
						String textSearch = editText.getText().toString();

						CountyWatersGET countyWaters = new CountyWatersGET(activity, adapter);
						countyWaters.startWithParams(textSearch);

						// On Screen Keyboard "Done"
						keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						return true;
					}
					return false; 						
				}
			});

			TextView goBack = (TextView) v.findViewById(R.id.tvActionHome_CAC);
			goBack.setText(activity.getResources().getString(R.string.back));
			goBack.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {		
					keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					showFragmentBack(new UsgsWaterDataFragment(), activity);		
				}
			});
			
			((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {		
				@Override
				public void run() {
					keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					showFragmentBack(new UsgsWaterDataFragment(), activity);	
					
				}
			});		
			
			
			// The view is installed only after all of its listeners are set. If v or _ab is null,
			// nothing is installed and the bar keeps its previous custom view.
			_ab.setCustomView(v);
		}
    }

    /**
     * Detail bar for one USGS site, titled with _name. The right button offers Save only when
     * Variables.isSaved is false at the moment the bar is built. The return target is chosen at
     * click time from isSearch and isSaved.
     */
    public static void initUSGSDetail(final  ActionBarActivity activity, ActionBar _ab, String _name, final UsgsDetailFragment _fragment){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            ((TextView) v.findViewById(R.id.tvActionCurrent_CAB)).setText(_name);

            TextView save = ((TextView) v.findViewById(R.id.tvActionLogOut_CAB));

            // When isSaved is true the button is blanked and its listener removed, so a tap on the
            // empty area does nothing. This means saveUsgsToDb can only be reached for entries
            // that were not yet saved when the bar was built.
            if(!Variables.isSaved){
                save.setText("Save");
                save.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       _fragment.saveUsgsToDb();
                    }
                });
            }else{
                save.setText("");
                save.setOnClickListener(null);
            }

            (((TextView) v.findViewById(R.id.tvActionHome_CAB))).setText(R.string.back);
            (((TextView) v.findViewById(R.id.tvActionHome_CAB))).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order of the checks matters: isSearch wins over isSaved, so with both
                    // true the user goes to USGSSearchFragment. UsgsSelectListFragment appears
                    // only when both flags are false. The flags are read on each press, so changes
                    // made after the bar was built still count.
                    if(Variables.isSearch){
                        showFragmentBack(new USGSSearchFragment(), activity);
                    }else if(Variables.isSaved){
                        showFragmentBack(new UsgsWaterDataFragment(), activity);
                    }else{
                        showFragmentBack(new UsgsSelectListFragment(), activity);
                    }
                }
            });

            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    // This is the same three-way choice as the left button, so the back key and
                    // Back always land on the same screen.
                    if(Variables.isSearch){
                        showFragmentBack(new USGSSearchFragment(), activity);
                    }else if(Variables.isSaved){
                        showFragmentBack(new UsgsWaterDataFragment(), activity);
                    }else{
                        showFragmentBack(new UsgsSelectListFragment(), activity);
                    }
                }
            });
            _ab.setCustomView(v);
        }
    }

    /**
     * Settings bar. The title comes from R.string.settings and the right button is blanked. The
     * left button and the back key both go home through goHome.
     */
    public static void initSettingsAction(final ActionBarActivity activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            ((TextView) v.findViewById(R.id.tvActionCurrent_CAB)).setText(R.string.settings);
            ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InitActionBars.goHome(activity);
                    activity.finish();
                }
            });

            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    InitActionBars.goHome(activity);
                    activity.finish();
                }
            });

            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setText("");
            _ab.setCustomView(v);
        }
    }

    /**
     * Entry bar for "USGS Water Data". The left button keeps the label set in the layout and, like
     * the back key, returns to the home screen.
     */
    public static void initUSGSSelectList(final ActionBarActivity activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            (((TextView) v.findViewById(R.id.tvActionCurrent_CAB))).setText("USGS Water Data");
            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setText("");

            (((TextView) v.findViewById(R.id.tvActionHome_CAB))).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InitActionBars.goHome(activity);
                    activity.finish();
                }
            });


            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    InitActionBars.goHome(activity);
                    activity.finish();
                }
            });
            _ab.setCustomView(v);
        }
    }

    /**
     * Bar for a user's info screen, titled with the caller's title. The right button is set to
     * GONE, so it takes no space, unlike the INVISIBLE used by other bars. Back and the back key
     * return to Buddies.
     */
    public static void initUserInfoAction(final ActionBarActivity activity, ActionBar _ab, String title){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            TextView tvActionHomeOrBack = (TextView) v.findViewById(R.id.tvActionHome_CAB);
            tvActionHomeOrBack.setText(R.string.back);
            tvActionHomeOrBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragmentBack(new Buddies(), activity);
                }
            });

            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    showFragmentBack(new Buddies(), activity);
                }
            });

            TextView tvTitle = ((TextView) v.findViewById(R.id.tvActionCurrent_CAB));
            tvTitle.setText(title);

            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setVisibility(View.GONE);
            _ab.setCustomView(v);
        }
    }

    /**
     * Notifications bar. Done calls createFilters on _fragment and then returns to Predict. Back
     * and the back key return to Predict without calling it, so createFilters runs only through
     * Done.
     */
    public static void initNotificationAction(final ActionBarActivity _activity, ActionBar _ab, final NotificationsFragment _fragment){
		LayoutInflater  mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.custom_action_bar, null);

		if(v != null && _ab != null){
			((TextView) v.findViewById(R.id.tvActionCurrent_CAB)).setText("Notifications");
			((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setText("Done");
			((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// createFilters is called before the fragment swap is scheduled, while
					// _fragment is still the fragment on screen.
					_fragment.createFilters();	
					showFragmentBack(new Predict(), _activity);	
				}
			});

			((TextView) v.findViewById(R.id.tvActionHome_CAB)).setText(R.string.back);
			((TextView) v.findViewById(R.id.tvActionHome_CAB)).setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {							
					showFragmentBack(new Predict(), _activity);		 
				}
			});

			((FragmentsActivityActionBar) _activity).setOnBackPressed(new Runnable() {
				@Override
				public void run() {
					showFragmentBack(new Predict(), _activity);	
				}
			});

			_ab.setCustomView(v);
		}
    }

    /**
     * Invite bar. Done only calls inviteMessageList on _fragment and stays on the screen. Cancel
     * and the back key return to BuddiesMapFragment.
     */
    public static void initInviteFriends(final ActionBarActivity _activity, ActionBar _ab, final ContactsFragment _fragment){
		LayoutInflater  mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.custom_action_bar, null);

		if(v != null && _ab != null){
			((TextView) v.findViewById(R.id.tvActionCurrent_CAB)).setText("Invite Friends");
			((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setText("Done");
			((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					_fragment.inviteMessageList();
				}
			});

			((TextView) v.findViewById(R.id.tvActionHome_CAB)).setText(R.string.cancel);
			((TextView) v.findViewById(R.id.tvActionHome_CAB)).setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {							
					showFragmentBack(new BuddiesMapFragment(), _activity);		 
				}
			});

			((FragmentsActivityActionBar) _activity).setOnBackPressed(new Runnable() {
				@Override
				public void run() {
					showFragmentBack(new BuddiesMapFragment(), _activity);	
				}
			});

			_ab.setCustomView(v);
		}
    }

    /**
     * Global notifications bar. Done first calls deleteUncheckedNotifications and then goes home.
     * The Home button and the back key go home without deleting anything.
     */
    public static void initGlobalNotificationAction(final ActionBarActivity _activity, ActionBar _ab, final NotificationsGlobalFragment _fragment){
        LayoutInflater  mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            ((TextView) v.findViewById(R.id.tvActionCurrent_CAB)).setText("Notifications");
            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setText("Done");
            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _fragment.deleteUncheckedNotifications();
                    goHome(_activity);
                    _activity.finish();
                }
            });

            ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setText(R.string.home);
            ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome(_activity);
                    _activity.finish();
                }
            });

            ((FragmentsActivityActionBar) _activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                   goHome(_activity);
                   _activity.finish();
                }
            });
            _ab.setCustomView(v);
        }
    }

    /**
     * One bar serves two USGS list steps. Variables.isState, read at build time, chooses the
     * title. It is read again at click time to choose the destination and to reset the flags.
     */
    public static void initUSGSSelectStateOrCounty(final ActionBarActivity activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            if(Variables.isState){
                (((TextView) v.findViewById(R.id.tvActionCurrent_CAB))).setText("USGS Select State");
            }else{
                (((TextView) v.findViewById(R.id.tvActionCurrent_CAB))).setText("Select Water");
            }
            (((TextView) v.findViewById(R.id.tvActionLogOut_CAB))).setText("");

            ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setText(R.string.back);
            ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked example: on the state list, with isState true, Back clears both flags
                    // and shows UsgsWaterDataFragment. On the water list, with isState false, Back
                    // sets isState to true and isCounty to false and shows UsgsSelectListFragment,
                    // so the next call of this method shows the "USGS Select State" title. The
                    // flags are set before the new fragment is constructed.
                    if (Variables.isState){
                        Variables.isCounty = false;
                        Variables.isState = false;
                        showFragmentBack(new UsgsWaterDataFragment(), activity);
                    }else{
                        Variables.isCounty = false;
                        Variables.isState = true;
                        showFragmentBack(new UsgsSelectListFragment(), activity);
                    }
                }
            });

            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                  // This mirrors the left button's branch exactly, including the flag resets, so
                  // the back key and Back leave the flags in the same state.
                  if (Variables.isState){
                      Variables.isCounty = false;
                      Variables.isState = false;
                      showFragmentBack(new UsgsWaterDataFragment(), activity);
                  }else{
                      Variables.isCounty = false;
                      Variables.isState = true;
                      showFragmentBack(new UsgsSelectListFragment(), activity);
                  }
                }
            });

            _ab.setCustomView(v);
        }
    }

    /**
     * Location-picking bar. The title text is replaced by a drawable. The left button and the back
     * key go home, and the right button becomes a plus icon that opens Locations.
     */
    public static void initSelectLocationAction(final ActionBarActivity activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            (((TextView) v.findViewById(R.id.tvActionCurrent_CAB))).setText("");
            (((TextView) v.findViewById(R.id.tvActionCurrent_CAB))).
                    setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.select_location_text), null);

            (((TextView) v.findViewById(R.id.tvActionHome_CAB))).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InitActionBars.goHome(activity);
                    activity.finish();
                }
            });

            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    InitActionBars.goHome(activity);
                    activity.finish();
                }
            });

            (((TextView) v.findViewById(R.id.tvActionLogOut_CAB))).setText("");
            (((TextView) v.findViewById(R.id.tvActionLogOut_CAB))).setCompoundDrawablesWithIntrinsicBounds(null,null,activity.getResources().getDrawable(R.drawable.btn_selector_plus),null);
            (((TextView) v.findViewById(R.id.tvActionLogOut_CAB))).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears is_FlyOutMenu and is_Home before opening Locations. is_FlyOutMenu is
                    // the flag initLocationsAction reads to choose between a Home button and a
                    // Back button that leads to SelectLocationsScreen.
                    Variables.is_FlyOutMenu = false;
                    Variables.is_Home = false;
                    InitActionBars.showFragment(new Locations(), activity);
                }
            });

            _ab.setCustomView(v);
        }
    }

    /**
     * Saved predictions bar. Back and the back key start MainActivityHolder without the "Home"
     * extra that goHome adds. They then finish both activity and activityClone, so two activities
     * are closed by one press.
     */
    public static void initLocationSavedAction(final ActionBarActivity activity, ActionBar _ab, final Activity activityClone){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            ((TextView) v.findViewById(R.id.tvActionCurrent_CAB)).setText(R.string.saved_predictions);
            ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setText(activity.getString(R.string.back));
            ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MainActivityHolder.class);
                    activity.startActivity(intent);
                    activity.finish();
                    activityClone.finish();
                }
            });


            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, MainActivityHolder.class);
                    activity.startActivity(intent);
                    activity.finish();
                    activityClone.finish();
                }
            });
            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setVisibility(View.INVISIBLE);
            _ab.setCustomView(v);
        }
    }

    /**
     * Location list bar. The left button, labelled from R.string.map, and the back key both
     * rebuild Locations. The right button is hidden.
     */
    public static void initLocationListAction(final ActionBarActivity activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            ((TextView) v.findViewById(R.id.tvActionCurrent_CAB)).setText(R.string.locations);
            ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setText(activity.getString(R.string.map));
            ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showFragmentBack(new Locations(), activity);
                }
            });


            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    showFragmentBack(new Locations(), activity);
                }
            });
            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setVisibility(View.INVISIBLE);
            _ab.setCustomView(v);
        }
    }

    /**
     * Edit bar for the location identified by _id. _isMap decides the return screen: Locations,
     * under the map label, when it is true, and LocationList, labelled "List", when it is false.
     * The same flag is passed to ATUpdateLocation when saving.
     */
    public static void initLocationEditAction(final ActionBarActivity activity, ActionBar _ab, final String _id, final EditText _locName, final boolean _isMap){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            ((TextView) v.findViewById(R.id.tvActionCurrent_CAB)).setText(R.string.locations);

            if(_isMap){
                ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setText(activity.getString(R.string.map));
                ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showFragmentBack(new Locations(), activity);
                    }
                });

                ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                    @Override
                    public void run() {
                        showFragmentBack(new Locations(), activity);
                    }
                });
            }else{
                ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setText("List");
                ((TextView) v.findViewById(R.id.tvActionHome_CAB)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showFragmentBack(new LocationList(), activity);
                    }
                });

                ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                    @Override
                    public void run() {
                        showFragmentBack(new LocationList(), activity);
                    }
                });
            }
            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setText(R.string.save);
            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Save checks connectivity first; without a connection only the no_internet
                    // toast appears and nothing is sent. The name is read from _locName at tap
                    // time, so edits made after the bar was built are included.
                    if (Variables.isInternetConnected(activity.getApplicationContext())) {
                        // ATUpdateLocation receives the id, the current name text and _isMap, and
                        // is executed with the location endpoint as its single argument.
                        ATUpdateLocation atUpdateLocation = new ATUpdateLocation(activity,_id,_locName.getText().toString(),_isMap);
                        atUpdateLocation.execute("http://api.tracker.example/v1/location");
                    } else {
                        ToastMsgManager.makeText(activity.getResources().getString(R.string.no_internet));
                    }

                }
            });
            _ab.setCustomView(v);
        }
    }

    /**
     * Predict bar: the title is an icon. The right button depends on isCurrentLocation and
     * isSavedPrediction, the back target on isSavedPrediction.
     */
    public static void initPredictAction(final ActionBarActivity activity, ActionBar _ab, final Activity activityClone){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            (((TextView) v.findViewById(R.id.tvActionCurrent_CAB))).setText("");
            (((TextView) v.findViewById(R.id.tvActionCurrent_CAB))).
                    setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fish_prediction), null, null, null);

            (((TextView) v.findViewById(R.id.tvActionHome_CAB))).setText(R.string.back);

            TextView reminderButton = (TextView) v.findViewById(R.id.tvActionLogOut_CAB);

            // For the current location and a saved prediction the reminder button is INVISIBLE.
            // Unlike GONE, it still takes its space, so the title keeps its position.
            if(Variables.isCurrentLocation || Variables.isSavedPrediction){
                reminderButton.setVisibility(View.INVISIBLE);
            }else{
                // When the button is shown it holds only the reminder icon, and a tap opens
                // NotificationsFragment with the forward animation.
                reminderButton.setText("");
                reminderButton.setCompoundDrawablesWithIntrinsicBounds(null,null,activity.getResources().getDrawable(R.drawable.remainder_selector),null);
                reminderButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragment(new NotificationsFragment(), activity);
                    }
                });
            }

            // Each press builds a new fragment: SelectLocationsScreen directly, or SavedPrediction
            // through getFragmentByName. The earlier screen therefore starts fresh instead of
            // being restored.
            if(!Variables.isSavedPrediction){
                v.findViewById(R.id.tvActionHome_CAB).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showFragmentBack(new SelectLocationsScreen(), activity);
                    }
                });

                ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                    @Override
                    public void run() {
                        showFragmentBack(new SelectLocationsScreen(), activity);
                    }
                });

            }else{
                v.findViewById(R.id.tvActionHome_CAB).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showFragmentBack(getFragmentByName("SavedPrediction"), activity);
                    }
                });

                ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                    @Override
                    public void run() {
                        showFragmentBack(getFragmentByName("SavedPrediction"), activity);
                    }
                });
            }

            _ab.setCustomView(v);
        }
    }

    /**
     * Detail prediction bar. The title is Variables.selectedLocationName as it was when the bar
     * was built, so later changes to that field do not update the title. Back and the back key
     * rebuild Predict through getFragmentByName.
     */
    public static void initDetailPredictAction(final ActionBarActivity activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            (((TextView) v.findViewById(R.id.tvActionCurrent_CAB))).setText(Variables.selectedLocationName);

            (((TextView) v.findViewById(R.id.tvActionHome_CAB))).setText(R.string.back);
            (((TextView) v.findViewById(R.id.tvActionLogOut_CAB))).setText("");

            v.findViewById(R.id.tvActionHome_CAB).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showFragmentBack(getFragmentByName("Predict"), activity);
                }
            });

            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    showFragmentBack(getFragmentByName("Predict"), activity);
                }
            });

            _ab.setCustomView(v);
        }
    }

    /**
     * Shows a new Predict fragment with the forward animation. _ab is not changed here.
     */
    public static void transitionPredict(ActionBarActivity activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressWarnings("unused")
        View v = mInflater.inflate(R.layout.custom_action_locations, null);
        showFragment(getFragmentByName("Predict"), activity);
    }

    /**
     * Locations bar built from custom_action_locations. is_FlyOutMenu, read at build time, decides
     * the left button. When true, it keeps the layout's label and goes home. When false, it is
     * labelled "Back" and returns to SelectLocationsScreen. The book icon opens LocationList and
     * the search icon opens CountriesList, both with the forward animation.
     */
    public static void initLocationsAction(final ActionBarActivity activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_locations, null);

        if(v != null && _ab != null){
            TextView tvActionHomeOrBack = (TextView) v.findViewById(R.id.tvActionHome_CAL);

            if(Variables.is_FlyOutMenu){
                tvActionHomeOrBack.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        InitActionBars.goHome(activity);
                        activity.finish();
                    }
                });

                ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                    @Override
                    public void run() {
                        InitActionBars.goHome(activity);
                        activity.finish();
                    }
                });
            }else{
                tvActionHomeOrBack.setText("Back");
                tvActionHomeOrBack.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showFragmentBack(new SelectLocationsScreen(), activity);
                    }
                });


                ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                    @Override
                    public void run() {
                        showFragmentBack(new SelectLocationsScreen(), activity);
                    }
                });
            }

            ((ImageView) v.findViewById(R.id.imBook_CAL)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showFragment(new LocationList(), activity);
                }
            });

            v.findViewById(R.id.ivSearch_CAL).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showFragment(new CountriesList(), activity);
                }
            });
            _ab.setCustomView(v);
        }
    }

    /**
     * Buddy tracking bar. The left button keeps the label set in the layout, and it and the back
     * key go home. The right button is GONE.
     */
    public static void initBuddiesMapAction(final ActionBarActivity activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_bar, null);

        if(v != null && _ab != null){
            TextView tvActionHomeOrBack = (TextView) v.findViewById(R.id.tvActionHome_CAB);

                tvActionHomeOrBack.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHome(activity);
                        activity.finish();
                    }
                });

            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    goHome(activity);
                    activity.finish();
                }
            });


            (((TextView) v.findViewById(R.id.tvActionCurrent_CAB))).setText("Buddy tracking");

            ((TextView) v.findViewById(R.id.tvActionLogOut_CAB)).setVisibility(View.GONE);
            _ab.setCustomView(v);
        }
    }

    /**
     * Prepares the country search field. requestFocus runs first, and the keyboard request is
     * posted to run 50 ms later on the UI thread, so the field already has focus when
     * showSoftInput is called.
     */
    private static void initEditText(final ActionBarActivity activity, final EditText _editText, final InputMethodManager keyboard, final ListView _listView){
        _editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboard.showSoftInput(_editText, 0);
            }
        }, 50);

        _editText.requestFocus();
        // Every change to the text starts a new ATGooglePLaces task with the whole current text
        // and the caller's list. For example, typing "Rome" starts four tasks, for "R", "Ro",
        // "Rom" and "Rome", and deleting a character starts another one. Without a connection,
        // each change shows the no_internet toast instead.
        _editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (Variables.isInternetConnected(activity.getApplicationContext())) {
                    ATGooglePLaces atGooglePLaces = new ATGooglePLaces(activity, s.toString(),_listView, _editText);
                    atGooglePLaces.execute();
                } else {
                    ToastMsgManager.makeText(activity.getResources().getString(R.string.no_internet));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Country search bar. The field searches as the user types, through initEditText with
     * _listView. Back and the back key hide the keyboard and then return to Locations.
     */
    public static void initCountriesView(final ActionBarActivity activity, ActionBar _ab, ListView _listView){
        LayoutInflater  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.custom_action_countries, null);

        final InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if(v != null && _ab != null){
            final EditText editText =  (EditText) v.findViewById(R.id.actvSearch_CAL);
            initEditText(activity, editText, keyboard, _listView);

            ((TextView) v.findViewById(R.id.tvActionHome_CAC)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    showFragmentBack(new Locations(), activity);
                }
            });

            ((FragmentsActivityActionBar) activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    showFragmentBack(new Locations(), activity);
                }
            });

            _ab.setCustomView(v);
        }
    }
    
    /**
     * Buddies list bar. The title comes from R.string.buddy_screen and the right button is GONE.
     * Back and the back key return to BuddiesMapFragment.
     */
    public static void initBuddiesAction(final ActionBarActivity _activity, ActionBar _ab){
        LayoutInflater  mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.custom_action_bar, null);

        if(view != null && _ab != null){
            (((TextView) view.findViewById(R.id.tvActionCurrent_CAB))).
                                        setText(_activity.getResources().getString(R.string.buddy_screen));

            TextView goBack = (TextView) view.findViewById(R.id.tvActionHome_CAB);
            goBack.setText(_activity.getResources().getString(R.string.back));
            goBack.setOnClickListener(new OnClickListener() {	

                @Override
                public void onClick(View v) {			
                    showFragmentBack(new BuddiesMapFragment(), _activity);
                }
            });
            ((FragmentsActivityActionBar) _activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    showFragmentBack(new BuddiesMapFragment(), _activity);
                }
            });
            ((TextView) view.findViewById(R.id.tvActionLogOut_CAB)).setVisibility(View.GONE);
        }

        _ab.setCustomView(view);
    }
    
    /**
     * Weather bar titled with Variables.selectedWeatherLocationName as it was at build time. Home
     * and the back key go home. The _fragment parameter is never read.
     */
    public static void initWeatherAction(final ActionBarActivity _activity, ActionBar _ab, @SuppressWarnings("unused") Fragment _fragment){

        LayoutInflater  mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.custom_action_bar, null);

        if(view != null && _ab != null){
        (((TextView) view.findViewById(R.id.tvActionCurrent_CAB))).
                setText(Variables.selectedWeatherLocationName);

        TextView goBack = (TextView) view.findViewById(R.id.tvActionHome_CAB);
        goBack.setText(_activity.getResources().getString(R.string.home));
        goBack.setOnClickListener(new OnClickListener() {	

            @Override
            public void onClick(View v) {
                InitActionBars.goHome(_activity);
                _activity.finish();
            }
        });

        ((FragmentsActivityActionBar) _activity).setOnBackPressed(new Runnable() {
            @Override
            public void run() {
                InitActionBars.goHome(_activity);
                _activity.finish();
            }
        });

        ((TextView) view.findViewById(R.id.tvActionLogOut_CAB)).setText("");

    }
        _ab.setCustomView(view);
}
    
    /**
     * Tidal Charts bar. Home and the back key call only goHome, which itself starts
     * MainActivityHolder and finishes the activity.
     */
    public static void initTidesAction(final ActionBarActivity _activity, ActionBar _ab){

        LayoutInflater  mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.custom_action_bar, null);

        if(view != null && _ab != null){
            (((TextView) view.findViewById(R.id.tvActionCurrent_CAB))).
                        setText("Tidal Charts");

            TextView goBack = (TextView) view.findViewById(R.id.tvActionHome_CAB);
            (((TextView) view.findViewById(R.id.tvActionLogOut_CAB))).setText("");
            goBack.setText(_activity.getResources().getString(R.string.home));
            goBack.setOnClickListener(new OnClickListener() {	

                @Override
                public void onClick(View v) {
                   InitActionBars.goHome(_activity);   
                }
            });

            ((FragmentsActivityActionBar) _activity).setOnBackPressed(new Runnable() {
                @Override
                public void run() {
                    InitActionBars.goHome(_activity);
                }
            });
        }
    _ab.setCustomView(view);
}
    
    /**
     * Weather detail bar titled with selectedWeatherLocationName. Back and the back key rebuild
     * Weather.
     */
    public static void initWeatherDetailAction(final ActionBarActivity _activity, ActionBar _ab){

        LayoutInflater  mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.custom_action_bar, null);

            if(view != null && _ab != null){
                (((TextView) view.findViewById(R.id.tvActionCurrent_CAB))).
                        setText(Variables.selectedWeatherLocationName);

                TextView goBack = (TextView) view.findViewById(R.id.tvActionHome_CAB);
                goBack.setText(_activity.getResources().getString(R.string.back));
                goBack.setOnClickListener(new OnClickListener() {	

                    @Override
                    public void onClick(View v) {			
                       showFragmentBack(new Weather(), _activity);   
                    }
                });
                ((FragmentsActivityActionBar) _activity).setOnBackPressed(new Runnable() {
                    @Override
                    public void run() {
                        showFragmentBack(new Weather(), _activity);
                    }
                });
                ((TextView) view.findViewById(R.id.tvActionLogOut_CAB)).setText("");
            }
            _ab.setCustomView(view);
    }

    /**
     * Buddy search bar. Submitting splits the text into words and searches by one or two names.
     * Leaving depends on Variables.isShowBuddiesScreen(). isUserAdd decides whether the keyboard
     * is hidden or requested when the bar is set up.
     */
    public static void initBuddiesSearch(final  ActionBarActivity _activity, ActionBar _ab, boolean isUserAdd){
		LayoutInflater  mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.custom_action_countries, null);

		final InputMethodManager keyboard = (InputMethodManager) _activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if(v != null && _ab != null){
			final EditText editText =  (EditText) v.findViewById(R.id.actvSearch_CAL);
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					// Uses the same key test as the USGS search, so a hardware Enter press
					// searches once, on ACTION_DOWN, and a null event always searches.
					if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) 
			                   && (actionId == EditorInfo.IME_ACTION_SEARCH
			                    || event == null 
			                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
						
						// The keyboard is hidden before validateName starts any network task.
						List<String> enteredText = splitText(editText.getText().toString());
						
						// On Screen Keyboard "Done"
						keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						
						validateName(_activity, enteredText);
						return true;
					}
					return false; 
				}
			});

            final TextView goBack = (TextView) v.findViewById(R.id.tvActionHome_CAC);
			goBack.setText(_activity.getResources().getString(R.string.back));
			goBack.setOnClickListener(new OnClickListener() {	

				@Override
				public void onClick(View v) {
					keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);			
                    // When isShowBuddiesScreen() is false, Back returns straight to
                    // BuddiesMapFragment. Otherwise no fragment is shown here: with a connection,
                    // ATGetCurrentUsersBuddies is executed, and without one only the no_internet
                    // toast appears and the screen stays.
                    if(!Variables.isShowBuddiesScreen()){
                        showFragmentBack(new BuddiesMapFragment(), _activity);
                    }else{
                        goBack.setEnabled(false);
                        if(Variables.isInternetConnected(_activity.getApplicationContext())){
                            goBack.setEnabled(true);
                            ATGetCurrentUsersBuddies getBuddies = new ATGetCurrentUsersBuddies(_activity);
                            getBuddies.execute();
                        }else{
                            ToastMsgManager.makeText(_activity.getResources().getString(R.string.no_internet));
                            goBack.setEnabled(true);
                        }
                    }
				}
			});
			((FragmentsActivityActionBar) _activity).setOnBackPressed(new Runnable() {
				@Override
				public void run() {
					keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    // The back key repeats the Back button's logic step by step, so both paths
                    // fetch buddies or return to the map under the same conditions.
                    if(!Variables.isShowBuddiesScreen()){
                        showFragmentBack(new BuddiesMapFragment(), _activity);
                    }else{
                        goBack.setEnabled(false);
                        if(Variables.isInternetConnected(_activity.getApplicationContext())){
                            goBack.setEnabled(true);
                             ATGetCurrentUsersBuddies atGetCurrentUsersBuddies = new ATGetCurrentUsersBuddies(_activity);
                            atGetCurrentUsersBuddies.execute();
                        }else{
                            ToastMsgManager.makeText(_activity.getResources().getString(R.string.no_internet));
                            goBack.setEnabled(true);
                        }
                    }

                }
			});		
			
			// With isUserAdd true the keyboard is hidden. Otherwise it is requested for editText.
			if(isUserAdd){
				keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);	
			}else{
				keyboard.showSoftInput(editText, 0);
			}
			_ab.setCustomView(v);
		}
	}

    /**
     * Splits on single spaces and drops the empty strings that runs of spaces produce. For
     * example, "  Ann   Lee" splits into ["", "", "Ann", "", "", "Lee"] and becomes ["Ann",
     * "Lee"]. Input made only of spaces ends as an empty list. Only the space character separates
     * words; a tab stays inside a word.
     */
    private static List<String> splitText(String _textFromEditText){
		String[] name =  _textFromEditText.split(" ");
		List<String> temp = new ArrayList<String>();
		for(int i = 0; i < name.length; i++){
			if(!(name[i].equals(""))){
				temp.add(name[i]);
			}
		}
		if(temp.size() > 2){
			temp.subList(0, 2);
		}
		return temp;	
	}
    
    /**
     * Chooses the search by word count. One word goes to ATGetSearchSubString as a single
     * argument. Zero words does nothing. Two or more words send the first two as separate
     * arguments, so ["Ann", "Lee", "Marie"] searches for "Ann" and "Lee". Each network path checks
     * connectivity first and otherwise only shows the no_internet toast.
     */
    private  static void validateName(ActionBarActivity _activity,List<String> enteredText){
	if(enteredText.size() == 1){
		if (Variables.isInternetConnected(_activity.getApplicationContext())) {
		ATGetSearchSubString searchTask = new ATGetSearchSubString(_activity, enteredText.get(0));
		searchTask.execute();			    
	    }else{
	    	ToastMsgManager.makeText(_activity.getResources().getString(R.string.no_internet));	
	    }		
	}else{
		if(enteredText.size() == 0){ /*nothing. just wait for clicking*/
		}else{
			if (Variables.isInternetConnected(_activity.getApplicationContext())) {
		    	ATGetSearchSubString searchTask = new ATGetSearchSubString(_activity, enteredText.get(0), enteredText.get(1));//first and last names
		    	searchTask.execute();			    
		    }else{
		    	ToastMsgManager.makeText(_activity.getResources().getString(R.string.no_internet));	
		    }					
		}
	}		
}

    /**
     * Maps a screen name to a newly constructed fragment by exact, case-sensitive match. "Predict"
     * gives a new Predict, while a name not in the chain, such as "Weather" or "predict", gives
     * null. This class passes only "Predict" and "SavedPrediction".
     */
    private static Fragment getFragmentByName(String _mScreen){
        return _mScreen.equals("Settings")? new Settings() :
                _mScreen.equals("Locations")? new Locations() :
                    _mScreen.equals("LocationsList") ? new LocationList() :
                        _mScreen.equals("SavedPrediction")? new SavedPrediction() :
                         _mScreen.equals("CountriesList") ? new CountriesList() :
                              _mScreen.equals("SelectLocations") ? new SelectLocationsScreen() :
                                      _mScreen.equals("Predict") ? new Predict() :
                                              null;
    }

    /**
     * Starts MainActivityHolder with the boolean extra "Home" set to true, then finishes the given
     * activity, so the current screen closes once the home screen has been started.
     */
    private static void goHome(ActionBarActivity activity){
        Intent home = new Intent(activity, MainActivityHolder.class);
        home.putExtra("Home", true);
        activity.startActivity(home);
        activity.finish();
    }
}
