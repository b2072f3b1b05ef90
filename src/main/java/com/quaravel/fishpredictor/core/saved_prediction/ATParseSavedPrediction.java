/*
 * Turns a saved prediction's JSON into entries of the shared PredictionData.prognostics list on a
 * background thread, behind a non-cancelable progress dialog, and then shows the Predict fragment.
 * The dialog is opened in onPreExecute and closed in onPostExecute, both on the UI thread.
 */
package com.quaravel.fishpredictor.core.saved_prediction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.activity.IFragmentReplacer;
import com.quaravel.fishpredictor.core.predict.Predict;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.parser.ProtocolPrognostic;

public class ATParseSavedPrediction extends AsyncTask {
    // Object for work with the parent activity
    private IFragmentReplacer mFragmentReplacer;
    // Context for this task
    private Context mContext;
    // Json in buffer
    private String mJson;

    // Object for wait when thread will end some work
    private ProgressDialog mDialog;

    public ATParseSavedPrediction(Activity _context, String _json) {
        mContext = _context;
        mJson = _json;
        // The activity passed in must also implement IFragmentReplacer, or this cast throws
        // ClassCastException.
        mFragmentReplacer = (IFragmentReplacer)_context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDialog();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Cleared first so the parser fills an empty list instead of appending to earlier entries.
        PredictionData.prognostics.clear();
        ProtocolPrognostic prognosticParser = new ProtocolPrognostic(PredictionData.prognostics);
        prognosticParser.getProtocolParser(mJson);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // The dialog is closed before the fragment swap; dismissDialog also copes with a dialog
        // that failed to show.
        dismissDialog();
        mFragmentReplacer.showFragment(new Predict());
    }

    private void showDialog() {
        try{
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setMessage("Loading...");
            mDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dismissDialog(){
        if(mDialog != null){
            if(mDialog.isShowing())
                mDialog.dismiss();
            mDialog = null;
        }
    }
}
