/*
 * Receives text entered in an input view, or notice that the input was cancelled.
 */
package com.fenritec.lib.inft;

import android.view.View;

public interface ViewInputListener {

    void onInput(View input, String s);

    void onInputCancel(View input);
}
