/*
 * Shows a contact dialog whose views each start a different action: close dismisses it, the phone
 * row opens the dialer, the address row starts map guidance, and a long press on the QR image
 * saves it to the gallery. The phone text is underlined through its paint flags, and the back key
 * or an outside touch also cancels the dialog.
 */
package com.fenritec.plugin_beautysalon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.appremote.intf.IToastManager;
import com.fenritec.lib.FileUtil;
import com.fenritec.lib.helper.MapHelper;
import com.fenritec.plugin_beautysalon.R;
import com.soltezo.hermes.core.SunHermes;

public class BeautySalonAboutUsDialog extends Dialog implements View.OnClickListener {

    public BeautySalonAboutUsDialog(Context context) {
        super(context, R.style.appDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_beauty_aboutus);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.layoutPhone).setOnClickListener(this);
        findViewById(R.id.layoutAddr).setOnClickListener(this);
        // A long press decodes the bundled QR drawable, saves the bitmap to the system gallery and
        // shows a toast; returning true consumes the press so no normal click follows.
        findViewById(R.id.qrCode).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bitmap qrBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_beauty_qrcode);
                FileUtil.saveToSystemGallery(getContext(), qrBitmap);
                SunHermes.getDefault().getInstance(IToastManager.class).show("保存成功");
                return true;
            }
        });
        ((TextView) findViewById(R.id.tvPhone)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Dispatches on the clicked view's id; ids other than the three wired in onCreate do nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.layoutPhone) {
            try {
                Intent intent = new Intent("android.intent.action.DIAL");
                Uri data = Uri.parse("tel:400-0000000");
                intent.setData(data);
                // NEW_TASK lets startActivity work even when the dialog's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // If the dial intent cannot be started, for example with no dialer installed, the
                // number is shown in an OK dialog instead.
                SunHermes.getDefault().getInstanceDynamic(true, IBaseActivity.class).showOkDialog("确定", "请电话联系:400-0000000");
            }
        } else if (id == R.id.layoutAddr) {
            MapHelper.getInstance().mapGuide(getContext(), "示例门店", 23.141839d, 113.337949d);
        }
    }
}
