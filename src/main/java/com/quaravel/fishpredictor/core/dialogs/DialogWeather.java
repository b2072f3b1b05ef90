/*
 * Shows the user's locations in a list dialog and, when one is tapped, asks ServerApiManager for
 * either weather or tide data for it. Both entry points store the activity in a static field,
 * build a fresh dialog and adapter, and differ only in which item listener they attach. The
 * adapter reads PredictionData.locations as it stands whenever the list asks for rows. The click
 * listeners record the chosen position and name in shared static fields before starting the
 * request.
 */
package com.quaravel.fishpredictor.core.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.ServerApiManager;

public abstract  class DialogWeather {

    /**
     * Every call to a show method overwrites these static fields, so the listeners below act on
     * the most recently supplied activity and dialog.
     */
    private static ListView listLocationFromWeather;
    private static Activity mActivity;
    private static AdapterWeatherFromLocation adapterWeatherFromLocation;
    private static LayoutInflater lf;
    private static Dialog dialogLocation;

    /**
     * The tide listener passes the tapped location's latitude and longitude, while the weather
     * listener below passes its server id. Neither listener dismisses the dialog.
     */
    private static AdapterView.OnItemClickListener clickListTides = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PredictionData.locWeatherPosition = position;
            Variables.selectedWeatherLocationName = PredictionData.locations.get(position).getName();
            ServerApiManager.loadTideData(mActivity, PredictionData.locations.get(position).getLatitude(), PredictionData.locations.get(position).getLongitude());
        }
    };

    private static AdapterView.OnItemClickListener clickListLocation = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PredictionData.locWeatherPosition = position;
            Variables.selectedWeatherLocationName = PredictionData.locations.get(position).getName();
            int locationId = PredictionData.locations.get(position).getId();
            ServerApiManager.getWeatherInfo(mActivity, locationId);
        }
    };


    /**
     * mActivity has to be set before any item click, because the listeners read it. initDialog
     * replaces dialogLocation before the views are looked up in it.
     */
    public static final void showSelectLocationToWeather(Activity _activity) {
        mActivity = _activity;
        initDialog(_activity);
        listLocationFromWeather = (ListView) dialogLocation.findViewById(R.id.lvLocationWeather);

        ImageView close = (ImageView) dialogLocation.findViewById(R.id.imbClose_DLFW);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLocation.dismiss();
            }
        });
        lf = (LayoutInflater) _activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        adapterWeatherFromLocation = new AdapterWeatherFromLocation(_activity, lf);
        listLocationFromWeather.setAdapter(adapterWeatherFromLocation);
        listLocationFromWeather.setOnItemClickListener(clickListLocation);

    }

    public static final void showSelectLocationToTides(Activity _activity) {
        mActivity = _activity;
        initDialog(_activity);
        listLocationFromWeather = (ListView) dialogLocation.findViewById(R.id.lvLocationWeather);
        ImageView close = (ImageView) dialogLocation.findViewById(R.id.imbClose_DLFW);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLocation.dismiss();
            }
        });
        lf = (LayoutInflater) _activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        adapterWeatherFromLocation = new AdapterWeatherFromLocation(_activity, lf);
        listLocationFromWeather.setAdapter(adapterWeatherFromLocation);
        listLocationFromWeather.setOnItemClickListener(clickListTides);
    }

    private static final void showWeather(final int _position) {
        Intent intent = new Intent(mActivity, FragmentsActivityActionBar.class);
        intent.putExtra("fragmentName", "Weather");
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Creates and shows a new dialog on every call. The no-title feature is requested before the
     * content view is set, as Android requires.
     */
    private static final void initDialog(Context _context) {
        dialogLocation = new Dialog(_context);
        dialogLocation.getWindow();
        dialogLocation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLocation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLocation.setContentView(R.layout.dialog_loc_from_weather);
        dialogLocation.show();
    }

    /**
     * Row view holder stored in each row's tag, so a recycled row skips the findViewById lookup.
     */
    private static class ItemWeatherHolder {
        TextView tvNameLocation;
    }

    private static class AdapterWeatherFromLocation extends BaseAdapter {
        private LayoutInflater lf;
        private Context mContext;

        private AdapterWeatherFromLocation(Context _context, LayoutInflater _lf) {
            mContext = _context;
            lf = _lf;
        }

        /**
         * Count and items come straight from the shared PredictionData.locations list, and
         * getItemId returns the position itself.
         */
        public int getCount() {
            return PredictionData.locations.size();
        }

        public Object getItem(int position) {
            return PredictionData.locations.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A row is inflated only when no recycled view is supplied; otherwise the holder stored in
         * its tag is reused. Either way, the location name for this position is then written into
         * it.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemWeatherHolder itemWeatherHolder;
            if (convertView == null) {
                convertView = lf.inflate(R.layout.item_weather_dialog, parent, false);
                itemWeatherHolder = new ItemWeatherHolder();
                itemWeatherHolder.tvNameLocation = (TextView) convertView.findViewById(R.id.tvNameLoc_IWD);
                convertView.setTag(itemWeatherHolder);
            } else {
                itemWeatherHolder = (ItemWeatherHolder) convertView.getTag();
            }

            itemWeatherHolder.tvNameLocation.setText(PredictionData.locations.get(position).getName());

            return convertView;
        }
    }
}
