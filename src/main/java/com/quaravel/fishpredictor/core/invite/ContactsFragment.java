/*
 * Lists contacts that have email addresses, filters them by name as the user types, and sends an
 * invitation request for the checked ones. setList stores the list in a field and also in the
 * fragment's arguments, and onCreate reads it back from there, so setList has to be called before
 * the fragment is created. On attach, the fragment registers itself with the host through
 * initIviteFriends. inviteMessageList collects the checked contacts and starts ATGetInviteRequest,
 * or shows a toast when none are checked.
 */
package com.quaravel.fishpredictor.core.invite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.server_api.invite.ATGetInviteRequest;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class ContactsFragment extends Fragment implements TextWatcher {

	private Activity mActivity;
	private ListView lvContacts;
	private EditText mSearchText;
	

	private ArrayList<ItemListContacts> contactList;
	private AdapterContactsEmail adapterContactsEmeil;
	private Tracker tracker;
	
	@Override
	public void onCreate(final Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-XXXXXXX-X");
		// The list comes back from the arguments when the system recreates the fragment.
		contactList = (ArrayList<ItemListContacts>) getArguments().getSerializable("list");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the screen name on the tracker and then sends an app-view hit, so each resume
		// counts as one view.
		tracker.set("&cd", "°ANDROID_Invite_Contacts");
		tracker.send(MapBuilder.createAppView().build());    
	}
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		((FragmentsActivityActionBar) mActivity).initIviteFriends(this);

	}

	public void setList(ArrayList<ItemListContacts> _list) {
		contactList = _list;
		Bundle arguments = new Bundle();
		arguments.putSerializable("list", _list);
		setArguments(arguments);
	}

		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_contacts,
				container, false);

		mSearchText = (EditText)view.findViewById(R.id.etNameSearch_FC);

		lvContacts = (ListView) view.findViewById(R.id.lvContacts_FC);
		mSearchText.addTextChangedListener(this);	
		// Built from contactList, which onCreate has already read from the arguments.
		adapterContactsEmeil = new AdapterContactsEmail(mActivity, contactList);

		lvContacts.setAdapter(adapterContactsEmeil);
		return view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Every keystroke starts a filter pass. Filter runs the matching off the UI thread and
		// publishes the result back on it.
		adapterContactsEmeil.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onPause(){
		super.onPause();		
		// Hides any soft keyboard the search field opened, so it does not stay on screen after the
		// fragment is paused.
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
	  
	}
	
	public void inviteMessageList(){		
				
		ArrayList<ItemListContacts> list_sending  = new ArrayList<ItemListContacts>();
		
		// The loop walks the adapter's current rows, so a checked contact hidden by the active
		// search filter is not included.
		for(int i = 0; i < adapterContactsEmeil.getCount(); i ++){
			
			ItemListContacts lc = (ItemListContacts) adapterContactsEmeil.getItem(i);
			if(lc.isSend == true){
				list_sending.add((ItemListContacts) adapterContactsEmeil.getItem(i));
			}
		}
				
		// When nothing is checked, no request is made; only the toast appears.
		if(list_sending.size() != 0){
			ATGetInviteRequest atGetInviteRequest = new ATGetInviteRequest(mActivity, list_sending);	
			atGetInviteRequest.execute("http://api.vendor.example/v1/sendBuddyTrackingInvite");			
		}else{
			ToastMsgManager.makeText("Select the people to whom you want to send an invitation.");			
		}

	}
	
}
