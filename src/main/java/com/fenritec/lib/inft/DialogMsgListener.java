/*
 * Dialog callbacks for cancel and OK, given the dialog's view, and for dismissal.
 */
package com.fenritec.lib.inft;

import android.view.View;

public interface DialogMsgListener {

    void onCancel(View dialogView);

    void onOk(View dialogView);

    void onDismiss();
}
