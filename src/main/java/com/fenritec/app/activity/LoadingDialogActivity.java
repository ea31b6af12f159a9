package com.fenritec.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenritec.app.manger.ActivityTool;
import com.fenritec.appremote.bean.IntentBean;
import com.fenritec.appremote.bean.IntentJumpBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The page a jump passes through when its target is not loaded yet: it rebuilds the jump from
 * its extras (id, jump and params as JSON), opens the target and closes.
 */
public class LoadingDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jump = getIntent().getStringExtra("jump");
        // Without a jump the page only closes.
        if (!TextUtils.isEmpty(jump)) {
            Gson gson = new Gson();
            String params = getIntent().getStringExtra("params");
            // Empty params give a null map.
            Map<String, String> map = TextUtils.isEmpty(params) ? null
                    : gson.<Map<String, String>>fromJson(params, new TypeToken<Map<String, String>>() {
            }.getType());
            IntentBean intentBean = new IntentBean(gson.fromJson(jump, IntentJumpBean.class), map);
            intentBean.id = getIntent().getStringExtra("id");
            ActivityTool.getInstance().turnToActivity(this, intentBean);
        }
        // Always closes, whether or not a target was opened.
        finish();
    }
}
