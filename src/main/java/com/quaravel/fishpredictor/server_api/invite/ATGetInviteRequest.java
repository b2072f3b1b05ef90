/*
 * Sends one invite request per selected contact to a server URL and counts how many return HTTP
 * 200. onPreExecute shows a blocking "Sending..." dialog, loadJSON loops over the contacts on the
 * worker thread, and onPostExecute dismisses the dialog. It then reports none, all, or a partial
 * count in a toast.
 */
package com.quaravel.fishpredictor.server_api.invite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.invite.ItemListContacts;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;

import java.util.ArrayList;

public class ATGetInviteRequest extends AsyncTask<String, Void, Integer> {

    private ProgressDialog mDialog;
    private ArrayList<ItemListContacts> listInviteRequest;
    private Activity mContext;

    public ATGetInviteRequest (Activity context, ArrayList<ItemListContacts> _list) {
        mContext = context;
        listInviteRequest = _list;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setMessage("Sending...");
            mDialog.show();
        }
    }

    @Override
    protected Integer doInBackground(String... urls){
        // Only the first argument is used, as the base URL shared by every request.
        return loadJSON(urls[0]);

    }

    public int loadJSON(String url){

        String urlSend = url;
        int count_sending = 0;

        for (int i = 0; i < listInviteRequest.size(); i++){

            JSONParser jParser = new JSONParser();
            urlSend = url
                    + "?email=" + Uri.encode(listInviteRequest.get(i).email)
                    + "&app=hp"
                    + "&app_id=" + "YOUR_APP_ID"
                    + "&app_key="+"YOUR_APP_KEY";

            // Only exactly 200 counts as sent; any other code, including other 2xx codes, is
            // treated as a failure.
            if(jParser.InquiryToServerGetResponseCode(urlSend) == 200){
                count_sending++;
            }
        }
        return count_sending;
    }

    @Override
    protected void onPostExecute(Integer count_sending){

        dismissDialog();

        // With an empty selection the count is 0, so this error branch wins over the "all" branch.
        // With 3 selected and 2 sent, the last branch reports 2.
        if(count_sending == 0) {

            ToastMsgManager.makeText("Error to server or problem with your internet");

        } else if (count_sending == listInviteRequest.size()) {

            ToastMsgManager.makeText("Sent to all selected users");

        } else {
            ToastMsgManager.makeText("Sent only the first " + count_sending + " people to selected");
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
