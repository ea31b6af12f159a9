/*
 * Callback for a change in a view's checked state, with the new value.
 */
package com.fenritec.apptheme.impl;

import android.view.View;

public interface OnViewCheckedChangeListener {
    void onCheckedChanged(View view, boolean isChecked);
}
