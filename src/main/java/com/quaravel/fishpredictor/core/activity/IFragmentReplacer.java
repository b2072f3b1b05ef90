/*
 * Contract for hosts that swap the shown fragment; both activities here implement it.
 */
package com.quaravel.fishpredictor.core.activity;

import android.support.v4.app.Fragment;

public interface IFragmentReplacer {
	void showFragment(Fragment fragment);
}
