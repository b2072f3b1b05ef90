/*
 * Holds one tide chart point: the constructor turns a two-digit hour, colon, minutes and AM/PM
 * time into x in hours since midnight, y as absolute height, and a short label; TidesView later
 * rescales x and y to pixels.
 */
package com.quaravel.fishpredictor.core.tides.custom;

import android.util.Log;

public class PointTides {

	   float x,y; String x_name;

	/** uses for tune graph */ 
	   float dx,dy;
	   
	    public PointTides(String x_name,float y) {
	        super();
	        this.x_name = x_name;
	        Log.v("tides",x_name);
	        this.y = Math.abs(y);   
	 
	        // Example: "03:30PM" gives hour 15 plus 30 * 5 / 300 = 0.5, so x is 15.5 and the label
	        // "3PM"; hour 12 first maps to 0, so "12:15AM" gives 0.25.
	        this.x = getHour(this.x_name) + (getMinutes(this.x_name))*5/300f;
	        this.x_name = ""+Integer.parseInt(this.x_name.substring(0,2))+this.x_name.substring(this.x_name.length()-2,this.x_name.length());
	    }
	    
	    private int getHour(String hour){
	    	String resString = hour.split("\\:")[0];
	    	int res = Integer.parseInt(resString);
	    	res -= (res/12)*12;
	    	
	    	if(hour.substring(hour.length()-2,hour.length()).equals("PM")){
	    		res += 12;
	    	}
	    	return res;
	    }
	    
	    private int getMinutes(String hour){
	    	String resString = hour.split("\\:")[1];
	    	resString = resString.substring(0, 2);
	    	return Integer.parseInt(resString);
	    }

}
