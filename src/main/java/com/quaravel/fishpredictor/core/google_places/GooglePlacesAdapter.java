/*
 * Turns a list of CountriesListObject into ListView rows, each showing the item's description in a
 * google_places_item layout. The count and the items are read live from the list given to the
 * constructor. getView inflates a row, stores its TextView in a GoogleHolder attached as the view
 * tag, and fills it.
 */
package com.quaravel.fishpredictor.core.google_places;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;

import java.util.List;

public class GooglePlacesAdapter extends BaseAdapter
{
	private GoogleHolder googleHolder;
	private List<CountriesListObject> resultList = null;
	private Activity activity;

	public GooglePlacesAdapter(Activity _activity, List<CountriesListObject> _resultList) {
		activity = _activity;
		resultList = _resultList;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int _position) {
		return resultList.get(_position);
	}

	@Override
	public long getItemId(int _position) {
		// Item ids are just positions, so they change if the list is reordered.
		return _position;
	}

	@Override
	public View getView(int _position, View _convertView, ViewGroup _parent) {
		final View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.google_places_item, _parent, false);
		if (view != null)
		{
			googleHolder = new GoogleHolder();
			googleHolder.countryTextView = (TextView) view.findViewById(R.id.tvCountries_GPI);
			view.setTag(googleHolder);
		} else {
			googleHolder = (GoogleHolder) view.getTag();

		}
		googleHolder.countryTextView.setText(resultList.get(_position).description);

		return view;
	}

	protected class GoogleHolder {
		TextView countryTextView;
	}

}
