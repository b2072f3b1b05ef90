/*
 * A menu entry pairing a display label with a drawable resource id.
 */
package com.quaravel.fishpredictor.core.fly_out_menu;

public class ItemList {
	
	public int resources;
	public String name;
	
	public ItemList(String _name, int _resources){
		this.name = _name;
		this.resources=_resources;
	}
}
