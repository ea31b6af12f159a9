/*
 * Shows a fixed layout in a dialog with the app dialog style and closes it from the close button,
 * the back key or a touch outside.
 */
package com.fenritec.plugin_beautysalon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenritec.plugin_beautysalon.R;

public class BeautySalonVipDialog extends Dialog implements View.OnClickListener {

    public BeautySalonVipDialog(Context context) {
        super(context, R.style.appDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_beauty_vip);
        findViewById(R.id.btn_close).setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Close is the only view registered, so no id check is needed.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
