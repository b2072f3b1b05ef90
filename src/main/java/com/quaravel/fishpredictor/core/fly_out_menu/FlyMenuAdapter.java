/*
 * Adapts a list of ItemList entries into menu rows, showing each entry's icon and name. The row
 * layout is chosen at construction, and getView reuses recycled rows.
 */
package com.quaravel.fishpredictor.core.fly_out_menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;

import java.util.List;

/**
 * Rows of the phone menu: each entry's icon and name. The tablet grid uses the same rows in its
 * own layout.
 */
public class FlyMenuAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<ItemList> mItems;
	private int mLayout;

	public FlyMenuAdapter(Activity _activity, List<ItemList> _items) {
		// Phone rows use fly_menu_item.
		this(_activity, _items, R.layout.fly_menu_item);
	}

	/**
	 * Lets a subclass such as TabletAdapterMenu pick its own layout, which must contain ivIcon_FMI
	 * and tvName_FMI.
	 */
	protected FlyMenuAdapter(Activity _activity, List<ItemList> _items, int _layout) {
		mActivity = _activity;
		mItems = _items;
		mLayout = _layout;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, because entries have no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its icon and text are set again, so every row must
		// come from the same layout.
		View row = convertView != null ? convertView
				: mActivity.getLayoutInflater().inflate(mLayout, parent, false);
		ItemList item = mItems.get(position);
		((ImageView) row.findViewById(R.id.ivIcon_FMI)).setImageResource(item.resources);
		((TextView) row.findViewById(R.id.tvName_FMI)).setText(item.name);
		return row;
	}
}
