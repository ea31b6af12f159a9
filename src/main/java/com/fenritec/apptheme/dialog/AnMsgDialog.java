/*
 * Message dialog with an OK button and an optional cancel button, whose clicks, cancel and dismiss
 * are routed to one DialogMsgListener. onCreate picks the layout according to whether a cancel
 * title was given, and it registers the dialog itself as the cancel and dismiss listener. A
 * dismiss listener set from outside is kept aside and called after the message listener.
 */
package com.fenritec.apptheme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenritec.apptheme.R;
import com.fenritec.lib.inft.DialogMsgListener;

public class AnMsgDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private DialogInterface.OnDismissListener mDismissListener;

    /**
     * Stores the listener instead of registering it, because onCreate registers this dialog in the
     * platform slot; onDismiss then forwards to the stored listener.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    private DialogMsgListener msgListener;

    public void setMsgListener(DialogMsgListener msgListener) {
        this.msgListener = msgListener;
    }

    private TextView content, ok, cancel;

    public AnMsgDialog(Context context) {
        super(context);
    }

    private String okTitle, cancelTitle, cTitle;

    public AnMsgDialog(Context context, int themeResId, String cancelTitle, String okTitle, String cTitle) {
        super(context, themeResId);
        this.cTitle = cTitle;
        this.okTitle = okTitle;
        this.cancelTitle = cancelTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a cancel title the OK-only layout is used and the cancel field stays null.
        if (TextUtils.isEmpty(cancelTitle)) {
            setContentView(R.layout.dialog_info_ok);
        } else {
            setContentView(R.layout.dialog_info_msg);
            cancel = findViewById(R.id.cancel);
            cancel.setText(cancelTitle);
            cancel.setOnClickListener(this);
        }
        content = findViewById(R.id.content);
        ok = findViewById(R.id.ok);
        content.setText(cTitle);
        ok.setText(okTitle);
        ok.setOnClickListener(this);


        // Goes through super so the override above does not capture this dialog as its own outside
        // listener.
        super.setOnCancelListener(this);
        super.setOnDismissListener(this);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (msgListener == null) {
            return;
        }
        msgListener.onCancel(cancel);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is notified, so the listener sees a closed
        // dialog and onDismiss fires as well.
        dismiss();
        if (null == msgListener) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ok) {
            msgListener.onOk(v);
        } else if (id == R.id.cancel) {
            msgListener.onCancel(v);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (msgListener != null) {
            msgListener.onDismiss();
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }


    /** A listener of this dialog's buttons. */
    public interface MsgListener extends DialogMsgListener {
    }
}
