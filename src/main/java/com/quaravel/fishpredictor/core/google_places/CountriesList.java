/*
 * Fragment that inflates a list layout and hands its ListView to the hosting activity, which fills
 * it through initCountriesView. The host must be a FragmentsActivityActionBar, otherwise the cast
 * in onCreateView throws ClassCastException.
 */
package com.quaravel.fishpredictor.core.google_places;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;

public final class CountriesList extends Fragment
{
	private ListView listView;
	private Activity myActivity;
	@Override
	public void onCreate(final Bundle _savedInstanceState)
	{
		super.onCreate(_savedInstanceState);
	}
	@Override
	public void onAttach(final Activity _activity)
	{
		super.onAttach(_activity);
		// Kept for onCreateView, which the fragment lifecycle calls after onAttach.
		myActivity = _activity;
	}
	@Override
	public View onCreateView
	(final LayoutInflater _inflater, final ViewGroup _container, final Bundle _savedInstanceState)
	{
		final View view = _inflater.inflate(R.layout.fragment_google_places_list, _container, false);
		
		listView = (ListView)view.findViewById(R.id.lvGooglePlaceList_FGPL);
		((FragmentsActivityActionBar)myActivity).initCountriesView(listView);
		
		return view;
	}

}
