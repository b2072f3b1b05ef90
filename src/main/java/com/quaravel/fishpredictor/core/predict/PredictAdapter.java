/*
 * Renders each entry of the shared PredictionData.prognostics list as a row with the day name, the
 * date, a star rating and a WGView chart of the major and minor times. It reads the static list
 * directly, so the rows follow whatever DownloadNextPrognostic has appended once
 * notifyDataSetChanged is called. getView inflates a fresh row each time and fills the holder
 * field, and setStarts then paints the stars through that same field, so the two calls must stay
 * in that order.
 */
package com.quaravel.fishpredictor.core.predict;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.predict.chart.WGView;

public class PredictAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The holder of the row being built; getView sets it and setStarts reads it, so it is valid
     * only during a getView call.
     */
    private PredictHolder holder;

    public PredictAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    // number of objects in list
    @Override
    public int getCount() {
        // Count follows the shared list; new months appear after notifyDataSetChanged.
        return PredictionData.prognostics.size();
    }

    // The data object at the given position
    @Override
    public Object getItem(int position) {
        return PredictionData.prognostics.get(position);
    }

    // The ID of the object in ListView
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new row.
        View view;

        // Saturdays (except the last item) use the layout that marks a new week
        if (PredictionData.prognostics.get(position).getDayofweek().equals("Saturday") &&
                PredictionData.prognostics.size() != (position + 1)) {
            view = inflater.inflate(R.layout.predict_item_new_week, parent, false);
        } else {
            view = inflater.inflate(R.layout.deer_prediction_listitem, parent, false);
        }

        // A new holder per row; it must be assigned before setStarts, which reads this field.
        holder = new PredictHolder();
        holder.tvDayOfWeek = (TextView) view.findViewById(R.id.tvDayOfWeek);
        holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
        holder.imHot = (ImageView) view.findViewById(R.id.imHot_DPL);
        holder.wgGraphic = (WGView) view.findViewById(R.id.wgGraphic);
        holder.imgStar[0] = (ImageView) view.findViewById(R.id.image_v_star1);
        holder.imgStar[1] = (ImageView) view.findViewById(R.id.image_v_star2);
        holder.imgStar[2] = (ImageView) view.findViewById(R.id.image_v_star3);
        holder.imgStar[3] = (ImageView) view.findViewById(R.id.image_v_star4);
        holder.imgStar[4] = (ImageView) view.findViewById(R.id.image_v_star5);
        // All five stars start dimmed; setStarts overwrites the ones that count.
        for (ImageView imgStar : holder.imgStar) {
            imgStar.setImageResource(R.drawable.star_opacity);
        }
        setStarts(position);

        holder.tvDayOfWeek.setText(PredictionData.prognostics.get(position).getDayofweek());
        holder.tvDate.setText(PredictionData.prognostics.get(position).getFormatteddate());
        holder.wgGraphic.setSTARS(PredictionData.prognostics.get(position).getStars());
        final String majortime1 = PredictionData.prognostics.get(position).getMajortime1();
        final String majortime2 = PredictionData.prognostics.get(position).getMajortime2();
        final String minortime1 = PredictionData.prognostics.get(position).getMinortime1();
        final String minortime2 = PredictionData.prognostics.get(position).getMinortime2();

        // Minor times are passed before major times in this call.
        holder.wgGraphic.setTime(minortime1, minortime2, majortime1, majortime2, true);

        // Save the holder in the view's tag
        view.setTag(holder);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Views of one row, stored in the row's tag.
     */
    protected class PredictHolder {
        TextView tvDayOfWeek;
        TextView tvDate;
        ImageView imHot;
        ImageView[] imgStar = new ImageView[5];
        WGView wgGraphic;

    }

    /**
     * Colors the holder's star images for the entry at position, clamping counts above 5 to 5.
     * Five stars turn all red and show the hot marker. Four turn four orange with the fifth dimmed
     * orange, and also show the marker. Three turn three orange and hide the marker. Below three,
     * the first stars images get the plain star and the rest stay dimmed: 2 paints stars 0 and 1,
     * and zero or a negative count paints none.
     */
    protected void setStarts(int position) {
        if (PredictionData.prognostics.size() >= (position - 1)) {
            int stars = PredictionData.prognostics.get(position).getStars();
            if (stars > 5){
                stars = 5;
            }
            if (stars == 5) {
                holder.imHot.setVisibility(View.VISIBLE);

                holder.imgStar[4].setImageResource(R.drawable.star_red);
                holder.imgStar[3].setImageResource(R.drawable.star_red);
                holder.imgStar[2].setImageResource(R.drawable.star_red);
                holder.imgStar[1].setImageResource(R.drawable.star_red);
                holder.imgStar[0].setImageResource(R.drawable.star_red);

            } else if (stars == 4) {
                holder.imHot.setVisibility(View.VISIBLE);

                holder.imgStar[4].setImageResource(R.drawable.star_opacity_orange);
                holder.imgStar[3].setImageResource(R.drawable.star_orange);
                holder.imgStar[2].setImageResource(R.drawable.star_orange);
                holder.imgStar[1].setImageResource(R.drawable.star_orange);
                holder.imgStar[0].setImageResource(R.drawable.star_orange);

            } else if (stars == 3) {
                holder.imHot.setVisibility(View.INVISIBLE);

                holder.imgStar[4].setImageResource(R.drawable.star_opacity_orange);
                holder.imgStar[3].setImageResource(R.drawable.star_opacity_orange);
                holder.imgStar[2].setImageResource(R.drawable.star_orange);
                holder.imgStar[1].setImageResource(R.drawable.star_orange);
                holder.imgStar[0].setImageResource(R.drawable.star_orange);

            } else {
                holder.imHot.setVisibility(View.INVISIBLE);
                for (int i = 0; i < stars; i++) {
                    holder.imgStar[i].setImageResource(R.drawable.star);
                }
            }
        }
    }
}
