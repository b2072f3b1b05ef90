/*
 * Shows contacts as rows with a name, an email and a checkbox, and filters them by name. mList is
 * what the list displays and what checkbox changes write into. mListForFilter is a copy of the
 * starting list that every filter pass searches, so each query starts again from the full set.
 * Filtering replaces mList with a list holding the same ItemListContacts objects, so a contact
 * checked under one filter stays checked after the filter changes.
 */
package com.quaravel.fishpredictor.core.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;

import java.util.ArrayList;

public class AdapterContactsEmail extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener, Filterable {

	private Context mContext;
	private ArrayList<ItemListContacts> mList;
	private ArrayList<ItemListContacts> mListForFilter;
	private SearchFilter mSearchFilter;

	private LayoutInflater mInflater;

	public AdapterContactsEmail(Context _context,
			ArrayList<ItemListContacts> _list) {
		mContext = _context;
		mList = _list;

		mListForFilter = new ArrayList<ItemListContacts>();
		// A separate ArrayList, so replacing mList in publishResults never changes the set being
		// filtered; the items themselves are shared.
		mListForFilter.addAll(_list);

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class Holder {
		public TextView name;
		public TextView email;
		public CheckBox isSend;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_item_contacts, null);

			holder = new Holder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tvNameContacts_DIC);
			holder.email = (TextView) convertView
					.findViewById(R.id.tvEmail_DIC);
			holder.isSend = (CheckBox) convertView
					.findViewById(R.id.chSend_DIC);
			// The adapter is the one listener for every row's checkbox; the position tag set below
			// tells onCheckedChanged which item to update.
			holder.isSend.setOnCheckedChangeListener(this);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The tag is updated before setChecked, so when setChecked on a recycled row fires the
		// listener, it writes to this position's item and not to the one the view showed before.
		holder.isSend.setTag(position);

		holder.name.setText(mList.get(position).name);
		holder.email.setText(mList.get(position).email);
		holder.isSend.setChecked(mList.get(position).isSend);

		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Integer position = (Integer) buttonView.getTag();
		mList.get(position).isSend = isChecked;
	}

	private class SearchFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults result = new FilterResults();
			ArrayList<ItemListContacts> allContacts = mListForFilter;

			if (constraint != null && constraint.length() != 0) {
				ArrayList<ItemListContacts> filteredList = new ArrayList<ItemListContacts>();

				for (ItemListContacts contact : allContacts) {
					// Case-insensitive substring match on the name only. For example, "an" matches
					// "Anna" and "Dan", and email text is never searched.
					if (contact.name.toLowerCase().contains(
							constraint.toString().toLowerCase())) {
						filteredList.add(contact);
					}
				}

				result.values = filteredList;
				result.count = filteredList.size();
			} else {
				// A null or empty query brings back the full starting list.
				result.values = allContacts;
				result.count = allContacts.size();
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			mList = (ArrayList<ItemListContacts>) results.values;
			// When nothing matches, the adapter reports its data as invalidated instead of
			// changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	@Override
	public Filter getFilter() {
		// The filter is created on first use and reused for every later query.
		if (mSearchFilter == null) {
			mSearchFilter = new SearchFilter();
		}

		return mSearchFilter;
	}

}
