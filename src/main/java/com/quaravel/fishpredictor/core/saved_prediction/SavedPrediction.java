/*
 * Shows the predictions stored in SavePredictionDB as a list, with a placeholder text when there
 * are none. A tap restores the item's location and species into shared state, sets the
 * saved-prediction flag and hands its JSON to ATParseSavedPrediction, which then opens the Predict
 * screen. A long press asks for confirmation, then deletes the item from the database by its date
 * and from the list. The list is static and is reloaded on each onCreateView; the adapter holds
 * the same list object, so list positions and row positions match.
 */
package com.quaravel.fishpredictor.core.saved_prediction;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;

public class SavedPrediction extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

    /**
     * Static, so it outlives the fragment instance; onCreateView replaces it with a fresh database
     * read each time.
     */
    private static List<SavedPredictItem> list = new ArrayList<SavedPredictItem>();

    private ListView listViewLocationsItems;
    private SavedPredictionAdater mAdapter;

    private Activity mActivity;

    private Tracker tracker;
    private TextView tvNotList ;

    @Override
    public void onResume() {
        super.onResume();
        tracker.set("&cd", "°ANDROID_Saved_Prediction");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The host activity must be a FragmentsActivityActionBar, or this cast throws
        // ClassCastException.
        FragmentsActivityActionBar actionBar = (FragmentsActivityActionBar)activity;
        actionBar.initLocationSavedAction(getActivity());

        // Kept for building the delete dialog.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-XXXXXXX-X");

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = null;

        // With no container there is nothing to attach to, so no view is built and nothing is read
        // from the database.
        if(container == null){
            return  null;
        }
        else{
            layout = inflater.inflate(R.layout.fragment_saved_prediction, container, false);
            if(layout != null) {

                list.clear();
                // The adapter must be made after this line, because the database call returns a
                // new list object and the adapter has to share that one for positions to line up.
                list = SavePredictionDB.getInstance(getActivity()).getRecordFromBD();

                mAdapter = new SavedPredictionAdater(getActivity(),list);


                // layout items

                listViewLocationsItems = (ListView)layout.findViewById(R.id.lvSavedLocationList_FSP);
                tvNotList=(TextView)layout.findViewById(R.id.tvNothingList_FSP);

                // The placeholder shows only for an empty list.
                if (list.size()==0){
                    tvNotList.setVisibility(View.VISIBLE);
                }
                else  tvNotList.setVisibility(View.GONE);


                listViewLocationsItems.setAdapter(mAdapter);
                listViewLocationsItems.setOnItemLongClickListener(this);
                listViewLocationsItems.setOnItemClickListener(this);
            }
        }
        return layout;

    }

    /**
     * This method is called when listener captured click.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Valid because the adapter displays this same list, so position indexes it directly.
        SavedPredictItem item = list.get(position);
        Variables.selectedLocationName = item.name_loc_saved;
        PredictionData.Species_ID = item.species_id;
        Variables.setSavedPredictionFlag();

        // Cleared before the task starts; the task clears it again in the background before
        // parsing.
        PredictionData.prognostics.clear();
        new ATParseSavedPrediction(getActivity(),item.savedJson).execute();

    }

    /**
     * This method is called when listener captured long click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        showDialog(position);
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
    private void showDialog(final int _position) {
        final Dialog dialog_delete = new Dialog(mActivity);
        dialog_delete.getWindow();
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        dialog_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_delete.setContentView(R.layout.dialog_delete_locations);
        // Transparent so the default window background does not show behind the layout.
        dialog_delete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_delete.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog_delete.show();

        final Button btnYes = (Button) dialog_delete.findViewById(R.id.btnYesDeleteLoc_DDL);
        Button btnNo = (Button) dialog_delete.findViewById(R.id.btnNoDeleteLoc_DDL);
        TextView title = (TextView) dialog_delete.findViewById(R.id.tvDeleteLoc_DDL);
        TextView description = (TextView) dialog_delete.findViewById(R.id.tvInfoDelete_DDL);
        title.setText("Delete prediction");
        description.setText("Are you sure you want to delete this prediction?");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date string is the database key for deletion; it is read before the list
                // entry at the captured position is removed.
                String dateAdded=list.get(_position).date;
                SavePredictionDB.getInstance(getActivity()).deletePredictItem(dateAdded);
                dialog_delete.dismiss();
                list.remove(_position);
                // The adapter caches its count and refreshes it in notifyDataSetChanged, so this
                // call is needed for the removed row to disappear.
                mAdapter.notifyDataSetChanged();

                // This only turns the placeholder on, so a list emptied by deletion shows it
                // without a reload.
                if (list.size()==0){
                    tvNotList.setVisibility(View.VISIBLE);
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
                }
        });
    }
}
