/*
 * Creates a group in three steps: the user types a group name, opens ChooseFriendActivity to pick
 * members, and when that screen returns OK the chosen ids plus the current user's id are sent to
 * the createGroup API together with the platform and the name. The name is read from the input
 * field only when the request is built. The screen closes after a success toast.
 */
package com.fenritec.cim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpCreater;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.cim.R;
import com.fenritec.cim.api.ApiService;
import com.fenritec.cim.base.BaseImActivity;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.Utils;

import java.util.ArrayList;

public class CreateGroupActivity26 extends BaseImActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_creategroup;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getTitleLayout().setTitle("创建群");
        type = getIntent().getStringExtra("type");
        // A missing or empty "type" extra defaults to "Public".
        if (TextUtils.isEmpty(type)) type = "Public";
        mInputView = (EditText) findViewById(R.id.input_group_name);
        mAddMembers = (TextView) findViewById(R.id.btn_add_group_member);

        mAddMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty name is rejected; a name made of spaces passes and is sent
                // as typed.
                if (mInputView.getText().toString().equals("")) {
                    //如果用户没有输入群名称
                    Toast.makeText(CreateGroupActivity26.this,
                            getString(R.string.create_group_need_name),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CreateGroupActivity26.this, ChooseFriendActivity.class);
                    // The literal 100 must match CHOOSE_MEM_CODE, or onActivityResult will ignore
                    // the result.
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    private final int CHOOSE_MEM_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser or any other request code does nothing, leaving the typed name in
        // place.
        if (CHOOSE_MEM_CODE == requestCode && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            ArrayList<String> list = data.getStringArrayListExtra("select");
            createGroup2(list);
        }
    }

    private void createGroup2(ArrayList<String> list) {
        if (Utils.isEmpty(list)) {
            showOkDialog("好的", "请选择群成员", null);
            return;
        }
        // The creator's own chat id is put first, so with picks "7","9" and a current id of 3 the
        // members field becomes "3,7,9".
        list.add(0, CimClientManager.getInstance().getCurrChatId() + "");
        // exec passes the outcome to the anonymous Caller below.
        HttpCreater.getInstance().createDefault(this, true, true, true,
                ApiService.class)
                .createGroup(CimClientManager.getInstance().getCurrChatPlatform(),
                        CimClientManager.getInstance().getCurrChatId(),
                        mInputView.getText().toString(),
                        TextUtils.join(",", list)).exec(new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable httpRunnable, NetReq req, Object o) {
                CimClientManager.getInstance().showToast(R.string.create_group_succeed);
                finish();
            }

            @Override
            public void onNetError(HttpRunnable httpRunnable, NetReq req, Exception e) {

            }
        });
    }


    String type;
    EditText mInputView;
    TextView mAddMembers;
}
