/*
 * Shows a fixed information layout in a dialog with the app dialog style; the close button, the
 * back key or a touch outside the dialog dismisses it.
 */
package com.fenritec.plugin_beautysalon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenritec.plugin_beautysalon.R;

public class BeautySalonAboutDialog extends Dialog implements View.OnClickListener {

    public BeautySalonAboutDialog(Context context) {
        super(context, R.style.appDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_beauty_about);
        // The dialog itself is the click listener, and close is the only view wired to it.
        findViewById(R.id.btn_close).setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
