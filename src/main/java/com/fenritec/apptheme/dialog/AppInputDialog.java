/*
 * Text input dialog with a title, a prefilled field and OK and cancel buttons, which reports
 * through a ViewInputListener. The texts are given to the constructor and bound to the views in
 * onCreate. OK passes the field's text, while the cancel button, a back press and an outside touch
 * all report a cancel.
 */
package com.fenritec.apptheme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenritec.apptheme.R;
import com.fenritec.lib.inft.ViewInputListener;

public class AppInputDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    private ViewInputListener mInputListener;

    public void setInputListener(ViewInputListener listener) {
        this.mInputListener = listener;
    }

    private TextView edtInput, ok, cancel, tvTitle;

    public AppInputDialog(Context context) {
        super(context);
    }

    private String okTitle, cancelTitle, hint, content, title;

    public AppInputDialog(Context context, int themeResId, String title, String hint, String content, String okTitle, String cancelTitle) {
        super(context, themeResId);
        this.content = content;
        this.okTitle = okTitle;
        this.cancelTitle = cancelTitle;
        this.title = title;
        this.hint = hint;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info_input);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        edtInput = findViewById(R.id.edtInput);
        edtInput.setHint(hint);
        edtInput.setText(content);

        ok = findViewById(R.id.ok);
        ok.setText(okTitle);
        ok.setOnClickListener(this);

        cancel = findViewById(R.id.cancel);
        cancel.setText(cancelTitle);
        cancel.setOnClickListener(this);


        // Registered on the dialog itself, so a cancel by back press or outside touch also reaches
        // onInputCancel.
        setOnCancelListener(this);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mInputListener == null) {
            return;
        }
        // Passes the cancel button as the view even when the cancel came from outside it.
        mInputListener.onInputCancel(cancel);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first still leaves edtInput readable below, because the views keep their
        // text.
        dismiss();
        if (null == mInputListener) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ok) {
            mInputListener.onInput(v, edtInput.getText().toString());
        } else if (id == R.id.cancel) {
            mInputListener.onInputCancel(v);
        }
    }


    /** A listener of this dialog: the text on OK, or cancel. */
    public interface InputListener extends ViewInputListener {
        void onOk(View v, String input);

        void onCancel(View v);

        @Override
        default void onInput(View input, String s) {
            onOk(input, s);
        }

        @Override
        default void onInputCancel(View input) {
            onCancel(input);
        }
    }
}
