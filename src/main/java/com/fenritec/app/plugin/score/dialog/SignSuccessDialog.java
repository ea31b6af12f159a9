/*
 * Shows the dialog_sign_success layout as a plain Dialog; the caller supplies a score and a
 * sign-day count, and the constructor stores both before the dialog is displayed.
 */
package com.fenritec.app.plugin.score.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.fenritec.app.R;

public class SignSuccessDialog extends Dialog {
    private int score;
    private int signDays;

    public SignSuccessDialog(Context context, int score, int signDays) {
        super(context);
        this.score = score;
        this.signDays = signDays;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_success);
    }
}
