/*
 * Opens a screen with two buttons, each launching SingleLineInputActivity. Each launch uses plain
 * startActivity with no extras, so the input screen shows its layout defaults, rejects empty
 * input, and its result is never read here.
 */
package com.fenritec.plugin_baseui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fenritec.appthemefull.BasePluginCompatActivity
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BasePluginCompatActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // Views are matched by reference against the synthetic btn1 and btn2 properties.
        when (v) {
            btn1 -> {
                startActivity(Intent(this, SingleLineInputActivity::class.java))
            }
            btn2 -> {
                startActivity(Intent(this, SingleLineInputActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test
    }

    override fun initView(savedInstanceState: Bundle?) {
        btn1.setOnClickListener(this)
        btn2.setOnClickListener(this)
    }

}
