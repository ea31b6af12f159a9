/*
 * Opens OrderPayActivity with a fixed order id from its first button, while its second button has
 * an empty handler.
 */
package com.fenritec.plugin_pay

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.fenritec.appthemefull.BasePluginCompatActivity

class TestActivity : BasePluginCompatActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // Each click compares the view with a fresh findViewById result by reference. Only
        // "orderId" is sent, so the pay screen falls back to orderPrice 0.0 and goOrderList true.
        if (v == findViewById<Button>(R.id.btn1)) {
            val intent: Intent = Intent(this, OrderPayActivity::class.java)
            intent.putExtra("orderId", 71935100483653L)
            startActivity(intent)
        } else if (v == findViewById<Button>(R.id.btn2)) {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.btn1).setOnClickListener(this)
        findViewById<Button>(R.id.btn2).setOnClickListener(this)
    }
}
