package com.quaravel.fishpredictor.core.fly_out_menu.tablet;

import android.app.Activity;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.fly_out_menu.FlyMenuAdapter;
import com.quaravel.fishpredictor.core.fly_out_menu.ItemList;

import java.util.List;

/**
 * Cells of the tablet menu grid: the large icon above the entry's name.
 */
public class TabletAdapterMenu extends FlyMenuAdapter {

	public TabletAdapterMenu(Activity _activity, List<ItemList> _items) {
		super(_activity, _items, R.layout.tablet_menu_item);
	}
}
