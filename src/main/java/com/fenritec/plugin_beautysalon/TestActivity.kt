/*
 * Hosts a BeautySalonFragment inside the R.id.layout container of the activity_test layout.
 */
package com.fenritec.plugin_beautysalon

import android.os.Bundle

import com.fenritec.appthemefull.BasePluginCompatActivity
import com.fenritec.plugin_beautysalon.fragment.BeautySalonFragment

class TestActivity : BasePluginCompatActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        // The fragment transaction commits asynchronously, so the fragment attaches after initView
        // returns.
        supportFragmentManager.beginTransaction().add(R.id.layout, BeautySalonFragment()).commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test
    }

}
