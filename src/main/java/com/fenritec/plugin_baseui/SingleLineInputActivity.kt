/*
 * Offers a single-line text entry with the same Intent contract as MultiLineInputActivity but a
 * different layout. Extras read in initView set the title, prefilled text, hint, button label and
 * whether empty input is allowed. Pressing btnOk returns the text under the "text" key with
 * RESULT_OK.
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
import kotlinx.android.synthetic.main.activity_singleline.*

class SingleLineInputActivity : BasePluginCompatActivity(), View.OnClickListener {
    // Stays false unless the caller passes "canEmpty" as true, in which case a blank entry can be
    // returned.
    var canEmpty: Boolean = false

    override fun onClick(v: View?) {
        when (v) {
            btnOk -> {
                if (!canEmpty) {
                    // An empty field aborts the submit and opens an OK dialog through the
                    // IBaseActivity instance that SunHermes supplies.
                    if (TextUtils.isEmpty(editInput.text)) {
                        SunHermes.getDefault().getInstanceDynamic(IBaseActivity::class.java).showOkDialog("好的", "请输入内容")
                        return
                    }
                }
                val intent = Intent()
                // The string is copied out of the editable before it is put in the result Intent.
                intent.putExtra("text", editInput.text.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_singleline
    }

    override fun initView(savedInstanceState: Bundle?) {
        btnOk.setOnClickListener(this)
        // Read here, before any click can reach onClick.
        canEmpty = intent.getBooleanExtra("canEmpty", false)
        val title: String? = intent.getStringExtra("title")
        titleLayout.setTitle(title)
        val defaultText: String? = intent.getStringExtra("defaultText")
        // A missing or empty extra keeps the layout's defaults.
        if (!TextUtils.isEmpty(defaultText)) {
            editInput.setText(defaultText)
        }
        val hint: String? = intent.getStringExtra("hint")
        if (!TextUtils.isEmpty(hint)) {
            editInput.hint = hint
        }
        val btnText: String? = intent.getStringExtra("btnText")
        if (!TextUtils.isEmpty(btnText)) {
            btnOk.text = btnText
        }
    }
}
