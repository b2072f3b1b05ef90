/*
 * Lists USGS measurement readings, each row showing a short variable name and the reading with its
 * unit. getView builds each row from getSelectedItem, which reads the list held by reference since
 * construction; a null list counts as zero rows.
 */
package com.quaravel.fishpredictor.core.usgs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.server_api.data_containers.USGSVariable;

import java.util.ArrayList;

public class UsgsVariablesAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<USGSVariable> mUsgsVariables;

	public UsgsVariablesAdapter(Context _context, ArrayList<USGSVariable> _variables) {
		mContext = _context;
		mUsgsVariables = _variables;

	}


	@Override
	public int getCount() {
		if (mUsgsVariables != null)
			return mUsgsVariables.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int _position) {
		return mUsgsVariables.get(_position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.item_usgs_variables, parent, false);
		// For instance "Discharge, cubic feet per second" becomes "Discharge"; a name without a
		// comma is shown whole, since split then returns the whole string as its first element.
		USGSVariable mVar = getSelectedItem(position);
		// Only the part before the first comma is shown
		String variableName = mVar.variableName.split(",")[0];

		TextView tvVariableName = (TextView) rowView.findViewById(R.id.tvUSGSName_IUV);
		TextView tvValue = (TextView) rowView.findViewById(R.id.tvValue_IUV);

		tvVariableName.setText(variableName);
		// The value is turned to text and joined to the unit by one space, so 12.5 with "ft" shows
		// as "12.5 ft".
		tvValue.setText(String.valueOf(mVar.value) + " " + mVar.unitAbbreviation);

		return rowView;
	}

	public USGSVariable getSelectedItem(int _position) {
		return mUsgsVariables.get(_position);
	}

}
