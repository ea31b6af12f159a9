/*
 * Reports whether a UI holder can still be used: null, a finishing or destroyed Activity, a
 * removing, unadded or hidden Fragment, or an unattached View is invalid, and any other object
 * counts as valid.
 */
package com.fenritec.apptheme;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

public class HolderUtils {
	public static boolean isHolderValid(Object holder) {
		if (holder == null) return false;
		boolean result = true;
		if (holder instanceof Activity) {
			Activity activity = (Activity) holder;
			result = !(activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()));
		}
		if (holder instanceof Fragment) {
			Fragment fragment = (Fragment) holder;
			result = !(fragment.isRemoving() || (!fragment.isAdded() || fragment.isHidden()));
		}
		if (holder instanceof View) {
			// Before API 19 attachment can't be queried, so any View counts as valid there.
			result = Build.VERSION.SDK_INT < 19 || ((View) holder).isAttachedToWindow();
		}
		return result;
	}
}
