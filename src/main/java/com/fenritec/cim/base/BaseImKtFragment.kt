/*
 * Base fragment for chat-conversation lists that handles the row actions raised through
 * ChatConversationAction. Entering a row opens the chat screen. Deleting one sends a
 * delete-session request with this fragment as the Caller. reconnectIm logs the chat client in
 * again behind a progress dialog.
 */
package com.fenritec.cim.base

import com.fenritec.app.chat.ChatActivity26
import com.fenritec.appremote.intf.IBaseActivity
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appthemefull.impl.ActionCallBack
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.entity.ImCacheData
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.intf.ChatConversationAction

abstract class BaseImKtFragment : BaseImFragment(), ChatConversationAction, Caller {

    /**
     * Holds the last delete request; each delete overwrites it, so only the most recent one stays
     * reachable here.
     */
    var delChatSeesionRunnable: HttpRunnable<*>? = null

    override fun onClickEnterConversation(data: ImCacheData?) {
        // With null data the chat id and name are passed as null and the type falls back to C2C.
        ChatActivity26.navToChat(context!!, data?.chatId,
                data?.showName, "", "",
                data?.conversationType ?: CIMConversationType.C2C.value())
    }

    override fun onClickDeleteConversation(data: ImCacheData?) {
        delChatSeesionRunnable = HttpCreater.getInstance().createDefault(
                this,
                true, true, true,
                ApiService::class.java)
                .delMyChatSession(ImPlatformType.INSIDE.id, CimClientManager.getInstance().getCurrChatId(), data?.peer)

        // The peer is also put under "chatId" in the request's bundle, so it travels with the
        // request to whatever handles its result.
        delChatSeesionRunnable?.bundle?.put("chatId", data?.peer)
        delChatSeesionRunnable?.exec(this)
    }

    /**
     * The empty view's "重新连接": a progress dialog while the chat logs in again; the chat's
     * IMLOGINSUCCESS then reloads the list.
     */
    fun reconnectIm() {
        (activity as? IBaseActivity)?.showProgressDialog("正在连接聊天服务器", false)
        CimClientManager.getInstance().loginWithCallBack(false, object : ActionCallBack {
            override fun onSuccess() {
                (activity as? IBaseActivity)?.closeProgressDialog()
            }

            // A failed login only closes the dialog; no message is shown here.
            override fun onError(code: Int, reason: String?) {
                (activity as? IBaseActivity)?.closeProgressDialog()
            }
        })
    }
}
