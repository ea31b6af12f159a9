/*
 * Shows a multi-line text entry screen configured from the launching Intent's extras and hands the
 * typed text back to the caller. initView runs once to wire btnOk and apply the "title",
 * "defaultText", "hint", "btnText" and "canEmpty" extras. onClick then checks the input, stores it
 * under "text" with RESULT_OK and finishes. The caller receives the result only if it started this
 * activity for a result.
 */
package com.fenritec.plugin_baseui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.fenritec.appremote.intf.IBaseActivity
import com.fenritec.appthemefull.BasePluginCompatActivity
import com.soltezo.hermes.core.SunHermes
import kotlinx.android.synthetic.main.activity_multiline.*

class MultiLineInputActivity : BasePluginCompatActivity(), View.OnClickListener {
    // Filled from the "canEmpty" extra, which defaults to false when absent, so empty submissions
    // are refused unless the caller opts in.
    var canEmpty: Boolean = false

    override fun onClick(v: View?) {
        when (v) {
            btnOk -> {
                if (!canEmpty) {
                    // TextUtils.isEmpty matches only zero-length text, so a whitespace-only entry
                    // like "  " passes this check.
                    if (TextUtils.isEmpty(editInput.text)) {
                        SunHermes.getDefault().getInstanceDynamic(IBaseActivity::class.java).showOkDialog("好的", "请输入内容")
                        // Leaves the screen open with no result set, so the user can type and
                        // press again.
                        return
                    }
                }
                val intent=Intent()
                intent.putExtra("text",editInput.text.toString())
                // setResult must come before finish so the caller gets RESULT_OK together with the
                // "text" extra.
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_multiline
    }

    override fun initView(savedInstanceState: Bundle?) {
        btnOk.setOnClickListener(this)
        canEmpty=intent.getBooleanExtra("canEmpty",false)
        val title:String? = intent.getStringExtra("title")
        titleLayout.setTitle(title)
        val defaultText:String? = intent.getStringExtra("defaultText")
        // Only non-empty extras replace the layout's own text, hint and button label.
        if(!TextUtils.isEmpty(defaultText)){
            editInput.setText(defaultText)
        }
        val hint:String? = intent.getStringExtra("hint")
        if(!TextUtils.isEmpty(hint)){
            editInput.hint=hint
        }
        val btnText:String? = intent.getStringExtra("btnText")
        if(!TextUtils.isEmpty(btnText)){
            btnOk.text=btnText
        }
    }
}
