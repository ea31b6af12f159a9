/*
 * Provides helpers that start activities from a Context and that check whether a Fragment, an
 * Activity or a plain Context can still safely host UI work.
 */
package com.fenritec.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class ActivityToolBase {

    //页面跳转
    public Intent getIntent(Context context, Class goToClass) {
        return new Intent(context, goToClass);
    }

    public void turnToActivity(Context context, Class goToClass) {
        context.startActivity(getIntent(context, goToClass));
    }

    /**
     * Only a FragmentActivity context can start for a result. For any other context this call does
     * nothing, so no request code is ever delivered.
     */
    public void turnToActivity(Context context, Class goToClass, int request) {
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).startActivityForResult(getIntent(context, goToClass), request);
        }
    }

    public final boolean isEffective(Fragment fragment) {

        return fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving();
    }

    public final boolean isEffective(Context context) {
        // A context that is not an Activity, such as an application context, has no lifecycle to
        // check, so it counts as effective.
        return context instanceof Activity ? isEffective(((Activity) context)) : true;
    }

    public final boolean isEffective(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }
}
