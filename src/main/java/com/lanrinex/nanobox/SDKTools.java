/*
 * Static helpers the SDK and its plug-ins share: a connectivity check and a pair of methods that
 * show and close a progress dialog.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers the SDK and its plug-ins share.
 */
public class SDKTools {

	public static boolean isNetworkAvaiable(Context context) {
		// cm can be null when the service is missing; the check then reports no network.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * Shows a spinner that the user can't cancel; hideProgressTip closes it.
	 */
	public static ProgressDialog showProgressTip(Activity activity, String msg) {
		// Must run on the UI thread with a live activity, because show() attaches a window to it.
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void hideProgressTip(ProgressDialog dialog) {
		// A null dialog or one that is already closed is ignored.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
