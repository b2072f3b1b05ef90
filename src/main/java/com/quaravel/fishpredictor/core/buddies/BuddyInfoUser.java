/*
 * A screen fragment that shows one buddy's name and email. It reads the buddy's details from its
 * argument bundle. The user can switch that buddy's visibility with a radio group or delete the
 * buddy with a button. Both actions check for a connection first, then either start a server task
 * or show a no-internet toast. The arguments must hold "name", "email", "id" and "can_see".
 */
package com.quaravel.fishpredictor.core.buddies;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.server_api.buddies.ATDeleteUserBuddy;
import com.quaravel.fishpredictor.server_api.buddies.ATUpdateUserBuddies;

public class BuddyInfoUser extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioGroup visible_buddies;
	private RadioButton visible;
	private RadioButton inVisible;
	private String name;
	private String email;
	private String userId;
	private int can_see;
	private Button delete;
	private TextView tvName;
	private TextView tvEmail;
	/**
	 * Set in onAttach and used by both server calls and the toasts, so the handlers need the
	 * fragment to be attached.
	 */
	private Activity myActivity;
	
	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
		this.myActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View myView = 	inflater.inflate(R.layout.info_user_layout, container, false);
		
		visible_buddies = (RadioGroup) myView.findViewById(R.id.groupVisibility_IUL);
		visible = (RadioButton) myView.findViewById(R.id.rbVisible_IUL);
		inVisible = (RadioButton) myView.findViewById(R.id.rbInVisible_IUL);
		delete = (Button) myView.findViewById(R.id.btnDelete_IUL);
		tvName = (TextView)myView.findViewById(R.id.tvNameFriends_IUL);
		tvEmail = (TextView)myView.findViewById(R.id.tvEmailBuddy_IUL);
		
		delete.setOnClickListener(this);
		
		// getArguments() must not be null, or reading the bundle throws.
		name = this.getArguments().getString("name");
		email = this.getArguments().getString("email");
		userId = this.getArguments().getString("id");
		can_see = this.getArguments().getInt("can_see");
		
		((FragmentsActivityActionBar)this.getActivity()).initUserInfoAction(name);
		
		tvName.setText("Name: "+name);
		tvEmail.setText("Email: "+email);
		
		// Only a can_see of 1 checks "visible"; any other value, such as 0 or 2, checks
		// "invisible".
		visible.setChecked(can_see == 1);
		inVisible.setChecked(can_see != 1);
		
		// The listener is attached after the initial setChecked calls, so showing the saved state
		// does not send an update to the server.
		visible_buddies.setOnCheckedChangeListener(this);
		return myView;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The status argument is always "2"; the invisible button sends visibility "0" and the
		// visible button sends "1".
		switch (checkedId) 
		{
		case R.id.rbInVisible_IUL:			
			changeVisibility(userId,"2","0");
			break;
		case R.id.rbVisible_IUL:
			changeVisibility(userId,"2","1");
			break;
		default:break;
		}
	}
	
	private void changeVisibility(String _buddy_id, String status, String _visibility){
		if (Variables.isInternetConnected(myActivity)) {
			new ATUpdateUserBuddies(myActivity, _buddy_id, status, _visibility).execute();
		} else {
			ToastMsgManager.makeText(myActivity.getResources().getString(R.string.no_internet));
		}
	}
	
	@Override
	public void onClick(View v) {
		// The delete button is the only view given this listener, so every click here deletes the
		// buddy.
		deleteBuddy();
	}
	
	private void deleteBuddy(){
		if (Variables.isInternetConnected(myActivity)) {
			new ATDeleteUserBuddy(myActivity,userId).execute();
		} else {
			ToastMsgManager.makeText(myActivity.getResources().getString(R.string.no_internet));
		}
	}
}
