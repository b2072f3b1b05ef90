/*
 * Mutable chart point: the constructor sets x and y, while dx and dy default to zero.
 */
package com.quaravel.fishpredictor.core.predict.chart;

public class PointWater {

    public float x;
    public float y;
    public PointWater(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float dx;
    public float dy;

}
