/*
 * Lets the user send a request to join a group whose identifier arrives in the launching intent,
 * along with an optional message typed into a text field. The send button hands the identifier,
 * the message and this activity as callback to CimClientManager.applyJoinGroup. The network result
 * comes back through onNetSuccess or onNetError.
 */
package com.fenritec.cim.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.cim.R;
import com.fenritec.cim.base.BaseImActivity;
import com.fenritec.cim.imcore.CimClientManager;

public class ApplyGroupActivity extends BaseImActivity implements Caller {
    private final String TAG = ApplyGroupActivity.class.getSimpleName();
    private Long identify;
    /**
     * Returns without launching when context is null; the id travels as a long extra under
     * "identify", which initView reads back.
     */
    public static void show(Context context, long identify) {
        if(context == null)return;
        Intent intent = new Intent(context, ApplyGroupActivity.class);
        intent.putExtra("identify", identify);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_group;
    }

    @Override
    public void initView(Bundle state) {
        getTitleLayout().setTitle("申请加群");
        // Falls back to -1 when the extra is missing, so the description then shows -1.
        identify = getIntent().getLongExtra("identify", -1);
        TextView description = findViewById(R.id.description);
        description.setText("申请加入 " + identify);
        EditText editText = findViewById(R.id.input);

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message text is read at click time, so edits made after the screen opens are
                // included in the request.
                CimClientManager.getInstance().applyJoinGroup(
                        identify,
                        editText.getText().toString(),
                        ApplyGroupActivity.this);

            }
        });
    }





    @Override
    public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object o) {
        Toast.makeText(this,"发送成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception e) {

    }
}
