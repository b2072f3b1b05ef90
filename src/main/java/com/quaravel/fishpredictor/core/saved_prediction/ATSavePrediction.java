/*
 * Writes the current prediction, its species id and the selected location name into
 * SavePredictionDB on a background thread, with no UI change afterwards.
 */
package com.quaravel.fishpredictor.core.saved_prediction;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.IFragmentReplacer;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;

public class ATSavePrediction extends AsyncTask{
    // Object for wait when thread will end some work
    private Dialog mDialog;
    // Context for this task
    private Context mContext;
    private int countPre = 0;
    private int countPost = 0;
    private IFragmentReplacer mParent;

    public ATSavePrediction(Context _context) {
        mContext = _context;
        // The context must implement IFragmentReplacer, or this cast throws ClassCastException.
        mParent = (IFragmentReplacer) _context;
    }

    @Override
    protected Object doInBackground(Object[] params) {

      // The static values are read when the background work runs, not when the task is created.
      SavePredictionDB.getInstance(mContext).addRecordToBD(PredictionData.stringPrognostics,PredictionData.Species_ID,Variables.selectedLocationName);

        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
    }

}
