/*
 * Shows three groups in an expandable list: new requests, accepted buddies and pending requests,
 * each backed by one of the lists passed to the constructor. The adapter keeps the callers' list
 * objects rather than copies, so rows removed here also disappear from those lists. Each child row
 * is built by a group-specific method. Taps accept or decline a request, hide a pending one, open
 * a buddy's info screen, or open the map at the buddy's position. Status changes go through
 * hideRequestForBuddy, which starts a server update and drops the row at once. The activity must
 * be a FragmentsActivityActionBar for the info and map taps to work.
 */
package com.quaravel.fishpredictor.core.buddies.list_adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.buddies.BuddiesMapFragment;
import com.quaravel.fishpredictor.core.buddies.BuddyInfoUser;
import com.quaravel.fishpredictor.server_api.buddies.ATUpdateUserBuddies;
import com.quaravel.fishpredictor.server_api.buddies.Buddy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBuddiesAdapter extends BaseExpandableListAdapter
{
	private Activity activity;
	/**
	 * Maps each header title to its rows, and every lookup goes through mListDataHeader.get(group)
	 * first, so lookups rely on the three titles being distinct.
	 */
	private HashMap<String, List<Buddy>> mListDataChild;
	private List<String> mListDataHeader;
	/**
	 * Holder fields only carry the holder of the row currently being bound, and each bind replaces
	 * them.
	 */
	private HolderMyBuddies holderMyBuddies;
	private HolderMyBuddiesPending holderMyBuddiesPending;
	private HolderNewBuddies holderNewBuddies;
	private LayoutInflater inflater;

	private List<Buddy> newRequestList;
	private List<Buddy> pendingList;
	private List<Buddy> listMyBuddies;

	/**
	 * The lists are stored as given and must not be null, because getChildrenCount calls size() on
	 * them.
	 */
	public MyBuddiesAdapter(Activity _activity, List<Buddy> _listNewRequest, List<Buddy> _listPending, List<Buddy> _listMyBuddies)
	{
		newRequestList = _listNewRequest;
		pendingList = _listPending;
		listMyBuddies = _listMyBuddies;
		activity = _activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prepareListData();
	}


	/**
	 * The order of the headers fixes the group positions: 0 is new requests, 1 is my buddies and 2
	 * is pending, and getChildView depends on that order.
	 */
	private void prepareListData()
	{
		mListDataHeader = new ArrayList<>();

		mListDataHeader.add(activity.getResources().getString(R.string.new_buddies));
		mListDataHeader.add(activity.getResources().getString(R.string.my_buddies));
		mListDataHeader.add(activity.getResources().getString(R.string.pending));

		mListDataChild = new HashMap<>();

		mListDataChild.put(mListDataHeader.get(0), newRequestList);
		mListDataChild.put(mListDataHeader.get(1), listMyBuddies);
		mListDataChild.put(mListDataHeader.get(2), pendingList);
	}

	@Override
	public int getGroupCount()
	{
		// Fixed at three to match the three headers added in prepareListData.
		return 3;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// For example, group 2 resolves to the pending header and returns pendingList.size().
		return mListDataChild.get(mListDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mListDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Ids are plain positions and hasStableIds reports false, so an id does not follow a buddy
	 * when rows are removed.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		String headerTitle = (String) getGroup(groupPosition);

		if (convertView == null)
		{
			// Group rows reuse convertView, unlike child rows, which are inflated anew on every
			// call.
			convertView = inflater.inflate(R.layout.buddies_expandable_holder, null);
		}

		TextView lblListHeader = (TextView) convertView.findViewById(R.id.tvPending_FBS);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// Position 0 gives a new-request row, 1 a buddy row, and any other position a pending row.
		return groupPosition == 0 ? getConvertViewNewBuddies(convertView, parent, groupPosition, childPosition) :
						groupPosition == 1 ? getConvertViewMyBuddies(convertView, parent, groupPosition, childPosition) :
						getConvertViewPending(convertView, parent, groupPosition, childPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Rows are not selectable, so taps are handled only by the click listeners set on each
		// row's views.
		return false;
	}


	@Override
	public void notifyDataSetChanged()
	{
		// Only delegates; hideRequestForBuddy calls it after removing a row.
		super.notifyDataSetChanged();
	}

	private View getConvertViewMyBuddies(View convertView, ViewGroup parent, final int groupPosition, final int childPosition)
	{
		// convertView is not used: each call inflates a new row and builds a new holder for it.
		View view = inflater.inflate(R.layout.buddies_items, parent, false);

		if (view != null)
		{
			holderMyBuddiesPending = new HolderMyBuddiesPending();

			holderMyBuddiesPending.name = (TextView) view.findViewById(R.id.tvName_BPI);
			holderMyBuddiesPending.itemBuddies = (RelativeLayout) view.findViewById(R.id.itemBuddies);

			holderMyBuddiesPending.imInfoUser = (ImageView) view.findViewById(R.id.btnInfoUser_BI);

			view.setTag(holderMyBuddies);

		}
		else
		{
			holderMyBuddiesPending = (HolderMyBuddiesPending) view.getTag();
		}

		// The first and last names are joined by a space, so "A" and "B" show as "A B".
		holderMyBuddiesPending.name.setText(mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).fName + " "+mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).lName);

		holderMyBuddiesPending.imInfoUser.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BuddyInfoUser fragment = new BuddyInfoUser();

				Bundle bundle = new Bundle();

        // The click reads the list again using the captured positions, not a captured Buddy, so it
        // shows whichever buddy sits at that position when tapped.
        bundle.putInt("can_see", mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).can_see);

				bundle.putString("name", mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).fName+ " "+mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).lName);
				bundle.putString("email", mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).email);
				bundle.putString("id", mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).userId);

				fragment.setArguments(bundle);
				((FragmentsActivityActionBar) activity).showFragment(fragment);

			}
		});

		// The normal color is used only when is_tracking_visibility and is_visible both equal 1;
		// any other value gives red_transparent.
		if(mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).is_tracking_visibility ==1 && mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).is_visible ==1)
		{
			holderMyBuddiesPending.itemBuddies.setBackgroundColor(activity.getResources().getColor(R.color.text_register_sign_up_color));
		}
		else
		{
			holderMyBuddiesPending.itemBuddies.setBackgroundColor(activity.getResources().getColor(R.color.red_transparent));
		}


		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This is the same test as the background color, so red rows ignore taps and the
				// others open the map at the buddy's coordinates.
				if(mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).is_tracking_visibility ==1 && mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).is_visible ==1)
				{
					final double lat = mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).latitude;
					final double lon = mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).longitude;
					sendBundleWithLocation(lat, lon);
				}
			}
		});

		return view;
	}

	private View getConvertViewPending(View convertView, ViewGroup parent, final int groupPosition, final int childPosition)
	{
		View view = inflater.inflate(R.layout.buddies_peding_item, parent, false);

		if (view != null)
		{
			holderMyBuddies = new HolderMyBuddies();

			holderMyBuddies.name = (TextView) view.findViewById(R.id.tvName_BI);
			holderMyBuddies.hide = (TextView) view.findViewById(R.id.tvHide_BI);

			view.setTag(holderMyBuddies);
		}
		else
		{
			holderMyBuddies = (HolderMyBuddies) view.getTag();
		}

		holderMyBuddies.name.setText(mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).fName + " "+mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).lName);
		// Here the Buddy object is captured when the row is bound, so hide acts on this exact
		// object even if positions shift before the tap.
		final Buddy buddy = mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);

		holderMyBuddies.hide.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hide sends status "3", the same code the decline button sends.
				hideRequestForBuddy(activity, buddy, "3", groupPosition);
			}
		});

		return view;
	}

	private View getConvertViewNewBuddies(View convertView, ViewGroup parent, final int groupPosition, final int childPosition)
	{
		View view = inflater.inflate(R.layout.buddies_new_item, parent, false);

		if (view != null)
		{
			holderNewBuddies = new HolderNewBuddies();

			holderNewBuddies.name = (TextView) view.findViewById(R.id.tvName_BNI);
			holderNewBuddies.accepted = (TextView) view.findViewById(R.id.tvAccepted_BNI);
			holderNewBuddies.decline = (TextView) view.findViewById(R.id.tvDecline_BNI);

			view.setTag(holderNewBuddies);
		}
		else
		{
			holderNewBuddies = (HolderNewBuddies) view.getTag();
		}

		holderNewBuddies.name.setText(mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).fName + " "+mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).lName);
		final Buddy buddy = mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);

		holderNewBuddies.accepted.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Accept sends status "2", and decline below sends "3".
				hideRequestForBuddy(activity, buddy, "2", groupPosition);
			}
		});

		holderNewBuddies.decline.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideRequestForBuddy(activity, buddy, "3", groupPosition);
			}
		});

		return view;
	}

	/**
	 * Sends the new status for the buddy of a row and drops that row from group group_pos. The
	 * buddy is taken when its row is bound, so a row tapped again before the list is redrawn is
	 * gone already, and nothing more is sent.
	 */
	private void hideRequestForBuddy(Activity activity, Buddy buddy, String status, int group_pos)
	{
		if (!mListDataChild.get(mListDataHeader.get(group_pos)).contains(buddy))
			return;
		// With no connection, nothing is removed and only a toast is shown, so the row stays and
		// can be tapped again.
		if(Variables.isInternetConnected(activity))
		{
			// This adapter is handed to the task, which reloads the list when it is done.
			new ATUpdateUserBuddies(activity, buddy.userId, status, this).execute();
			// The row is removed as soon as the task starts, without waiting for its result.
			mListDataChild.get(mListDataHeader.get(group_pos)).remove(buddy);
			notifyDataSetChanged();
		}
		else
		{
			ToastMsgManager.makeText(activity.getResources().getString(R.string.no_internet));
		}
	}

	/**
	 * Opens the buddy map at this buddy's position.
	 */
	private void sendBundleWithLocation(double lat, double lng)
	{
		BuddiesMapFragment mapFragment;
		// The cast on the next line throws ClassCastException if the activity is not a
		// FragmentsActivityActionBar.
		mapFragment = new BuddiesMapFragment(lat,lng);

		((FragmentsActivityActionBar) activity).showFragment(mapFragment);

	}

	/**
	 * The holders keep only view references found when a row is bound; new holders are created on
	 * every bind.
	 */
	private class HolderMyBuddiesPending
	{
		TextView name;
		ImageView imInfoUser;
		RelativeLayout itemBuddies;
	}

	private class HolderMyBuddies
	{
		TextView name, hide;
	}

	private class HolderNewBuddies
	{
		TextView name, accepted, decline;
	}
}
