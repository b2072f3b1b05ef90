package com.quaravel.fishpredictor.core;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * One Toast is reused for every message. initToastMsgManager must run before makeText, or
 * mToastDisplayer is null.
 */
public abstract class ToastMsgManager {
	public static void initToastMsgManager(Context _context) {
		mToastDisplayer = Toast.makeText(_context, "", Toast.LENGTH_SHORT);
	}

	public static void makeText(String _text) {
		// A new message is dropped, not queued, while the previous one is still on screen. A text
		// Toast has no view to tell that on Android 11 and later, and then it is shown.
		View shown = mToastDisplayer.getView();
		if (shown == null || shown.getWindowVisibility() != View.VISIBLE) {
			mToastDisplayer.setText(_text);
			mToastDisplayer.show();	
		}
	}

	private static Toast mToastDisplayer;
}
