/*
 * Edits a saved location whose name, id, coordinates and map flag arrive as fragment arguments
 * read in onAttach. The view shows the name in an editable field and the coordinates to five
 * decimals. The id, the name field and the flag are passed to the host activity's edit action. The
 * delete button opens a delete dialog with the id and flag, and the close icon clears the name for
 * retyping. The soft keyboard is hidden whenever the fragment pauses.
 */
package com.quaravel.fishpredictor.core.locations.edit_location;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.dialogs.DialogHandler;

public class LocationsEdit extends Fragment implements View.OnClickListener {

    private String locName = null;
    private String locId = null;
    private TextView latlng;
    private EditText nameLocation;
    private Double lat = null;
    private Double lng = null;
    private Button deleteLocation;
    private Activity mActivity;
    private boolean isMap = false;

    private ImageView ivClose_FEL;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onPause can reach the input method service.
        mActivity = activity;
        // Arguments are read only when a non-empty bundle exists; otherwise the fields keep their
        // null and false defaults.
        if (getArguments() != null && !getArguments().isEmpty()) {
            locName = getArguments().getString("name_loc");
            locId = getArguments().getString("id_loc");
            lat = getArguments().getDouble("lat");
            lng = getArguments().getDouble("lng");
            isMap = getArguments().getBoolean("isMap");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // The default Fragment implementation returns null, so no view is created without a
            // container.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View v = inflater.inflate(R.layout.fragment_edit_location, container, false);

        deleteLocation = (Button) v.findViewById(R.id.btnDeleteLoc_FEL);
        nameLocation = (EditText) v.findViewById(R.id.etNameLoc_FEL);
        latlng = (TextView) v.findViewById(R.id.tvEditLatLNG_FEL);
        ivClose_FEL = (ImageView) v.findViewById(R.id.ivClose_FEL);

        ((FragmentsActivityActionBar) getActivity()).initLocationEditAction(locId, nameLocation, isMap);


        nameLocation.setText(locName);
        // always show a dot as decimal separator, whatever the locale
        latlng.setText(String.format("%.5f", lat).replace(",", ".") + ", " + String.format("%.5f", lng).replace(",", "."));
        deleteLocation.setOnClickListener(this);
        ivClose_FEL.setOnClickListener(this);

        return v;
    }

    private void deleteText() {
        nameLocation.setText("");
        nameLocation.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in onCreateView send clicks here.
        switch (v.getId()) {
            case R.id.btnDeleteLoc_FEL:
                DialogHandler.showLocDelete(getActivity(), locId, isMap);
                break;
            case R.id.ivClose_FEL:
                deleteText();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The name field's window token identifies the window whose keyboard is closed.
        imm.hideSoftInputFromWindow(nameLocation.getWindowToken(), 0);
    }
}
