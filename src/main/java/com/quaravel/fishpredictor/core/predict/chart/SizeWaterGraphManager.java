/*
 * Turns a view's pixel size and dimension resources into shared static layout values for drawing a
 * grid-based graph. Call calculateSizes or calculateSizesTides before drawing code reads the
 * fields, since each call overwrites all values set by the previous one. The tides variant reads a
 * different left-offset resource, splits the width into 15 columns instead of 12, and also sets
 * big_text_size, which calculateSizes leaves untouched.
 */
package com.quaravel.fishpredictor.core.predict.chart;

import android.content.Context;

import com.quaravel.fishpredictor.R;

/**
 * Calculates the sizes of the elements required for drawing a graph
 */

public abstract class SizeWaterGraphManager {

    /**
     * The first element is the X size of the displayed rectangle,
     * The second element is the Y size of the displayed rectangle
     */
    public static float width, height;

    public static float Offset;
    public static int text_size, text_small_size;
    public static int big_text_size;
    public static int size_line;
    public static int size_graph_line;
    public static int with_thumb;
    public static int one_dp;
    public static float OffsetLineTop;
    public static float OffsetLineLeft;
    public static int width_rectengular;
    public static int height_rectengular;

    public static int count_width;
    public static int count_height;
    public static float OffsetLeft;
    public static float OffsetBottom;


    /**
     * Method calculate all sixes for water graph
     *
     * @param context context
     * @param w_pixel width
     * @param h_pixel height
     */
    public static void calculateSizes(Context context, int w_pixel, int h_pixel) {
        // getDimension returns a density-scaled pixel value, and each one is floored to whole
        // pixels.
        Offset = (int) Math.floor(context.getResources().getDimension(R.dimen.offset));
        OffsetLeft = (int) Math.floor(context.getResources().getDimension(R.dimen.offset_left));
        OffsetBottom = (int) Math.floor(context.getResources().getDimension(R.dimen.offset_bottom));
        text_size = (int) Math.floor(context.getResources().getDimension(R.dimen.text_size));
        text_small_size= (int) Math.floor(context.getResources().getDimension(R.dimen.text_small_size));

        with_thumb = (int) Math.floor(context.getResources().getDimension(R.dimen.size_thumb));
        one_dp= (int) Math.floor(context.getResources().getDimension(R.dimen.one_dp));


        // The plot area excludes the left margin and the common Offset horizontally, and the
        // bottom margin and Offset vertically; for example, 1000 - 80 - 20 = 900.
        width = w_pixel - OffsetLeft - Offset;
        height = h_pixel - OffsetBottom - Offset;

        // Cell width is truncated to an int, so 900 / 12 gives 75; the width must be at least 12
        // pixels for this to be nonzero.
        width_rectengular = (int) (width / 12);
        height_rectengular = (int) (height / 5);

        count_width = (int) (width / width_rectengular);
        // Rows are also counted with the cell width, so cells are square; for example, a 500-pixel
        // height gives 500 / 75, truncated to 6.
        count_height = (int) (height / width_rectengular);

        size_line= (int) Math.floor(context.getResources().getDimension(R.dimen.with_line));
        size_graph_line= (int) Math.floor(context.getResources().getDimension(R.dimen.with_graph_line));

        // The leftover space is split evenly to center the grid; vertically this gives (500 - 75 *
        // 6) / 2 = 25.
        OffsetLineLeft= (width - (width_rectengular * count_width)) / 2;
        OffsetLineTop= (height - (width_rectengular * count_height)) / 2;
    }

    public static void calculateSizesTides(Context context, int w_pixel, int h_pixel) {
        Offset = (int) Math.floor(context.getResources().getDimension(R.dimen.offset));
        OffsetLeft = (int) Math.floor(context.getResources().getDimension(R.dimen.offset_left_tides));
        OffsetBottom = (int) Math.floor(context.getResources().getDimension(R.dimen.offset_bottom));
        text_size = (int) Math.floor(context.getResources().getDimension(R.dimen.text_size));
        big_text_size = (int) Math.floor(context.getResources().getDimension(R.dimen.big_text_size));
        text_small_size= (int) Math.floor(context.getResources().getDimension(R.dimen.text_small_size));

        with_thumb = (int) Math.floor(context.getResources().getDimension(R.dimen.size_thumb));
        one_dp= (int) Math.floor(context.getResources().getDimension(R.dimen.one_dp));


        width = w_pixel - OffsetLeft - Offset;
        height = h_pixel - OffsetBottom - Offset;

        // Same steps as calculateSizes, but with 15 columns, so a 900-pixel width gives 60-pixel
        // cells.
        width_rectengular = (int) (width / 15);
        height_rectengular = (int) (height / 5);

        count_width = (int) (width / width_rectengular);
        count_height = (int) (height / width_rectengular);

        size_line= (int) Math.floor(context.getResources().getDimension(R.dimen.with_line));
        size_graph_line= (int) Math.floor(context.getResources().getDimension(R.dimen.with_graph_line));

        OffsetLineLeft= (width - (width_rectengular * count_width)) / 2;
        OffsetLineTop= (height - (width_rectengular * count_height)) / 2;
    }
}
