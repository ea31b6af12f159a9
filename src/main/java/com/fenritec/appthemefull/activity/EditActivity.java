package com.fenritec.appthemefull.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenritec.apptheme.widget.HeaderLayout;
import com.fenritec.appthemefull.BasePluginCompatActivity2;
import com.fenritec.appthemefull.R;
import com.fenritec.appthemefull.impl.ActionCallBack;

/**
 * Edits one text. "确定" hands the text to the EditInterface given to navToEdit; the screen
 * returns it to the caller as the "result" extra with RESULT_OK. It closes when the interface
 * reports success, or when the caller finishes it itself (getAliveInstance().finish()) once its
 * request succeeded. An error keeps it open and shows the reason; back returns RESULT_CANCELED.
 */
public class EditActivity extends BasePluginCompatActivity2 {
    public static final String RETURN_EXTRA = "result";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DEFAULT = "default";
    private static final String EXTRA_MULTI_LINE = "multiLine";
    private static final String EXTRA_MAX_LENGTH = "maxLength";

    // An interface cannot travel in an Intent: the one of the last navToEdit is kept here.
    private static EditInterface editAction;
    private static EditActivity aliveInstance;

    private EditText input;

    /**
     * @param title         the screen title
     * @param defaultString the text shown first (null: empty)
     * @param multiLine     false keeps the input on one line
     * @param requestCode   the request code of the result
     * @param editInterface gets the text on "确定"
     * @param maxLength     the most characters that can be typed (0 or less: no limit)
     */
    public static void navToEdit(Activity context, String title, String defaultString, boolean multiLine,
                                 int requestCode, EditInterface editInterface, int maxLength) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DEFAULT, defaultString);
        intent.putExtra(EXTRA_MULTI_LINE, multiLine);
        intent.putExtra(EXTRA_MAX_LENGTH, maxLength);
        editAction = editInterface;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The edit screen now open, null when none is.
     */
    public static EditActivity getAliveInstance() {
        return aliveInstance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        aliveInstance = this;
        Intent intent = getIntent();
        input = findViewById(R.id.editContent);
        int maxLength = intent.getIntExtra(EXTRA_MAX_LENGTH, 0);
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (!intent.getBooleanExtra(EXTRA_MULTI_LINE, false)) {
            input.setSingleLine(true);
        }
        String defaultString = intent.getStringExtra(EXTRA_DEFAULT);
        if (!TextUtils.isEmpty(defaultString)) {
            input.setText(defaultString);
            input.setSelection(input.getText().length());
        }
        HeaderLayout header = getTitleLayout();
        if (header != null) {
            header.setTitle(intent.getStringExtra(EXTRA_TITLE));
            header.setRightText("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }
    }

    private void save() {
        String text = input.getText().toString();
        // Set before the interface runs, so a caller that finishes this screen on its own success
        // still gets the text.
        setResult(RESULT_OK, new Intent().putExtra(RETURN_EXTRA, text));
        if (editAction == null) {
            finish();
            return;
        }
        editAction.onEdit(text, new ActionCallBack() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onError(int code, String reason) {
                setResult(RESULT_CANCELED);
                Toast.makeText(EditActivity.this, TextUtils.isEmpty(reason) ? "修改失败" : reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A screen recreated after a rotation keeps the interface.
        if (aliveInstance == this && isFinishing()) {
            aliveInstance = null;
            editAction = null;
        }
        super.onDestroy();
    }

    public interface EditInterface {
        /**
         * Saves the text; callBack (or the caller finishing the screen) tells the screen the
         * outcome.
         */
        void onEdit(String text, ActionCallBack callBack);
    }
}
