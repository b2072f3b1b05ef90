/*
 * Supplies a list view with rows for either states or counties, both held as UsaState objects, and
 * each row shows only the item's name. The list is kept by reference, so changes its owner makes
 * to it show once the view is told to refresh. The isCounty flag does not change how rows are
 * drawn; it is only stored and handed back by isCountyAdapter, so a caller can tell whether a
 * picked item is a state or a county.
 */
package com.quaravel.fishpredictor.core.usgs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.usgs.us_states.UsaState;

import java.util.ArrayList;
import java.util.List;

public class SelectUsgsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<UsaState> mSelectResultReference;
	private boolean mIsCounty;
	private Context mContext;

	/**
	 * Adapter constructor
	 *
	 * @param isCounty true if the list holds counties
	 * @param selectResult states or counties to show
	 * @param context
	 */
	public SelectUsgsAdapter( boolean isCounty, ArrayList<UsaState> selectResult, Context context) {
		mSelectResultReference = selectResult;
		mIsCounty = isCounty;
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * returns true if this adapter contains county elements
	 */
	public boolean isCountyAdapter() {
		return mIsCounty;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the view draws nothing instead of reading a missing
		// list.
		if (mSelectResultReference != null)
			return mSelectResultReference.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns null, while getSelectedItem reads the list directly.
		if (mSelectResultReference != null) {
			return mSelectResultReference.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View listItem = inflater.inflate(R.layout.usgs_select_list_item, parent, false);

		TextView tv = (TextView) listItem.findViewById(R.id.usgs_select_item_text);
		tv.setText(mSelectResultReference.get(position).name);
		return listItem;
	}

	public UsaState getSelectedItem(int _position) {
		return mSelectResultReference.get(_position);
	}
}
