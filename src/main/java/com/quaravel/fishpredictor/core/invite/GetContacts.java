/*
 * Background task that reads device contacts with email addresses and shows them in a new
 * ContactsFragment through the hosting FragmentsActivityActionBar. onPreExecute creates the result
 * list and shows a progress dialog. doInBackground fills the list through readContacts.
 * onPostExecute then, on the UI thread, shows the fragment or a toast when the list is empty, and
 * finally dismisses the dialog.
 */
package com.quaravel.fishpredictor.core.invite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;

import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;

import java.util.ArrayList;

public class GetContacts extends AsyncTask<Void, Void, Void> {

	private Activity context;

	private ProgressDialog dialog;

	private ArrayList<ItemListContacts> mList;

	public GetContacts(Activity _context) {
		context = _context;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		mList = new ArrayList<ItemListContacts>();

		dialog = new ProgressDialog(context);
		dialog.setMessage("Loading Private Emails");
		dialog.show();

	}

	@Override
	protected Void doInBackground(Void... params) {

		this.readContacts();

		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (mList.size() > 0) {

			ContactsFragment contactsFragment = new ContactsFragment();

			contactsFragment.setList(mList);

			((FragmentsActivityActionBar) context).showFragment(contactsFragment);

		}else{
			ToastMsgManager.makeText("You have no contacts with email addresses or your device does not support calls.");
		}

		if (dialog != null) {
			dialog.dismiss();
		}

	}

	public void readContacts() {

		String id;
		
		Cursor cur = null;

		try {
			
			  String id_name; 

			ContentResolver cr = context.getContentResolver();
			cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
					null, null);

			if (cur.getCount() > 0) {

				if(Build.VERSION.SDK_INT >= 11){
					id_name = ContactsContract.Contacts.DISPLAY_NAME;
					
				}else{
					id_name = ContactsContract.Contacts.DISPLAY_NAME;
				}
				
				// One row per contact. For each one, a second query fetches all of its email rows,
				// so a contact with two addresses becomes two entries with the same name.
				while (cur.moveToNext()) {

					id = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts._ID));

					Cursor emailCursor = cr.query(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID
									+ " = ?", new String[] { id }, null);

					if (emailCursor.getCount() > 0) {

						while (emailCursor.moveToNext()) {

							String contactName = cur.getString(cur
									.getColumnIndex(id_name));
							
							
							String emailAddress = emailCursor
									.getString(emailCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

							// Email rows without an address are skipped.
							if(emailAddress != null){
								mList.add(new ItemListContacts(contactName, emailAddress));
							}
						}
					}

					emailCursor.close();
				}
			}	
		} catch (Exception e) {
			// Any exception is printed and swallowed; onPostExecute then works with whatever
			// entries had been added before it.
			e.printStackTrace();
		}finally{
			// The contacts cursor is closed on both the normal and the exception path.
			if(cur!= null){
				cur.close();	
			}				
		}		
	}
}
