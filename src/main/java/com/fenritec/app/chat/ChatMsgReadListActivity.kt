package com.fenritec.app.chat

import android.os.Bundle
import android.view.View

import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity2
import com.fenritec.cim.R
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.imcore.CimWebSocketClient
import com.fenritec.lib.Utils

/**
 * Shows who has and hasn't read one chat message. It needs a positive "targetChatId" and a
 * non-empty "uuid" from the launching intent.
 */
class ChatMsgReadListActivity : BasePluginCompatActivity2(), View.OnClickListener, Caller {

    private var targetChatId: Long? = null
    private var uuid: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The -1 default marks a missing extra, so the check below rejects both an absent id and
        // any id that isn't positive.
        targetChatId = intent.getLongExtra("targetChatId", -1L)
        if ((targetChatId ?: 0L) <= 0L) {
            CimClientManager.getInstance().showToast("聊天id不能为空")
            finish()
            return
        }

        setHeaderTitle("已读未读列表")

        uuid = intent.getStringExtra("uuid")
        if (Utils.isEmpty(uuid)) {
            CimClientManager.getInstance().showToast("消息id不能为空")
            return
        }

        loadList()
    }


    fun loadList() {
        // Needs a live socket client for platform and user id; a disposed client is treated the
        // same as not logged in.
        val wsc: CimWebSocketClient? = CimClientManager.getInstance().currWebSocketClient
        if (wsc == null || wsc.isDisposed) {
            CimClientManager.getInstance().showToast("请先登录聊天")
            return
        }
        // The result comes back through this activity's Caller callbacks because exec is given
        // this.
        HttpCreater.getInstance().createDefault(this, false, false, false, ApiService::class.java)
                .getMsgReadStatList(
                        wsc.platform,
                        wsc.userId,
                        wsc.userId,
                        uuid
                ).exec(this);
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chatmsgreadlist
    }


    override fun onClick(v: View?) {

    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, result: Any?) {
    }


}
