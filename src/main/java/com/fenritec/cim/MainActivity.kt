/*
 * Activity that sets up the IM client when its view is initialized and then logs in with the first
 * login IM info entry, which it gets through SunHermes. It listens for IM events from initView
 * until onDestroy.
 */
package com.fenritec.cim

import android.os.Bundle

import com.google.gson.JsonObject
import com.fenritec.appremote.intf.IAppDataManger
import com.fenritec.cim.base.BaseImActivity
import com.fenritec.cim.imcore.CIMEventManager
import com.fenritec.cim.imcore.CimClientManager
import com.soltezo.hermes.core.SunHermes

class MainActivity : BaseImActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_cim_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        CimClientManager.init(this.applicationContext)
        val appDataManger = SunHermes.getDefault().getInstance(IAppDataManger::class.java)
        // Expects index 0 to be a JsonObject carrying "id" and "username" fields, which feed the
        // login call below.
        val imInfo = appDataManger.loginImInfo[0] as JsonObject
        CimClientManager.getInstance().login(
            1.toShort(),
            imInfo.get("id").asLong,
            imInfo.get("username").asString
        )
        // Registration happens only after login has been requested; onDestroy removes the same
        // listener.
        CIMEventManager.getInstance().addCIMEventListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CIMEventManager.getInstance().removeCIMEventListener(this)
    }
}
