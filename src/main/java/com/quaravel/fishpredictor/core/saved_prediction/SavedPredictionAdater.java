package com.quaravel.fishpredictor.core.saved_prediction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps its own count. It is refreshed only in the constructor and in notifyDataSetChanged.
 * setData leaves it unchanged.
 */
public class SavedPredictionAdater extends BaseAdapter {

    String ADAPTER_TAG = "SelectLocationListAdapter";

    private int count = 0;
    private Context context;
    List<SavedPredictItem> data;

    public SavedPredictionAdater(Context context,List<SavedPredictItem> data) {
        // A snapshot of the size. Later list changes need notifyDataSetChanged.
        count = data.size();
        this.context = context;
        this.data = data;
    }

    public void setData(List<SavedPredictItem> data){
        this.data = data;
    }

    public List<SavedPredictItem> getData(){
        return data;
    }

    @Override
    public int getCount() {

        return count;
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.saved_location_listitem, parent, false);

        TextView predictName = (TextView)view.findViewById(R.id.saved_predict_location);
        TextView predictDate = (TextView)view.findViewById(R.id.saved_predict_date);

        predictName.setText(data.get(position).name_loc_saved);
        // Long.decode reads decimal digits, so the stored milliseconds string converts directly.
        // HH is the 24-hour clock, so 13:05 shows as 13:05.
        String  date = getDate(Long.decode(data.get(position).date), "dd/MM/yyyy HH:mm:ss");
        predictDate.setText(date);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // count is re-read from data before the observers are told, so they read the new one.
        count = data.size();
        super.notifyDataSetChanged();
    }

    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        DateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // Formatted in the device's default time zone and locale.
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
