package com.fenritec.cim.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenritec.app.chat.ChatActivity26
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.intf.IActivityTool
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.cim.R
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.base.BaseImActivity
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.entity.CIMUserInfoEntity
import com.fenritec.cim.entity.Conversation
import com.fenritec.cim.entity.ImCacheData
import com.fenritec.cim.entity.db.FriendEntity
import com.fenritec.cim.imcore.CIMEventManager
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.imcore.CimWebSocketClient
import com.fenritec.lib.Utils
import com.fenritec.lib.inft.DialogMsgListener
import com.soltezo.hermes.core.SunHermes
import com.tencent.qcloud.ui.LineControllerView

/**
 * 此页面已经废弃. 外部用户资料信息展示请查看{@link ChatUserProfileActivity265}
 */
@Deprecated(message = "废弃",)
class ProfileActivity261 : BaseImActivity(), Caller, View.OnClickListener {
    /**
     * Holds the profile-fetch runnable; onNetSuccess tells this, addFriendRequest and
     * delFriendRequest apart by reference identity, so each field must hold the exact runnable
     * that was executed.
     */
    var netRequest: HttpRunnable<*>? = null
    var addFriendRequest: HttpRunnable<*>? = null
    var delFriendRequest: HttpRunnable<*>? = null
    var chatId: Long? = null
    /**
     * Null until the profile response arrives; showBaseUi and the chat button read it null-safely,
     * so a click before the response passes null nickname and avatar.
     */
    var userEntity: CIMUserInfoEntity? = null
    override fun onClick(v: View?) {
        // Each branch matches the clicked view by identity against the result of findViewById;
        // clicks from any other view fall through and do nothing.
        if (v === findViewById<TextView>(R.id.btnDel)) {
            showMsgDialog("确定", "取消", "确认删除该好友", object : DialogMsgListener {
                override fun onOk(v: View) {
                    // The delete request is built only after the user confirms, and it is sent
                    // with the current chat platform, the current own chat id and the target
                    // chatId.
                    delFriendRequest = HttpCreater.getInstance().createDefault(this@ProfileActivity261, true, true, true, ApiService::class.java)
                            .delFriend(CimClientManager.getInstance().currChatPlatform, CimClientManager.getInstance().currChatId, chatId)
                    delFriendRequest?.exec(this@ProfileActivity261)
                }

                // Cancelling or dismissing the dialog sends no request.
                override fun onCancel(v: View) {}
                override fun onDismiss() {}
            })
        } else if (v === findViewById<TextView>(R.id.btnChat)) {
            // The own avatar always comes from the OUTSIDE platform cache, whatever the current
            // platform is; finish closes this screen so back navigation skips it.
            ChatActivity26.navToChat(this@ProfileActivity261, chatId, userEntity?.nickname, CimClientManager.getInstance().getSelfImCacheData(ImPlatformType.OUTSIDE.id).avatarUrl,
                    userEntity?.headimage, CIMConversationType.C2C.value())
            finish()
        } else if (v === findViewById<TextView>(R.id.btnAdd)) {
            // The add request always uses the OUTSIDE platform id, and the text typed in
            // editMessage is sent along with the request.
            addFriendRequest = HttpCreater.getInstance().createDefault(this, true, true, true, ApiService::class.java)
                    .addFriendRequest(ImPlatformType.OUTSIDE.id,  CimClientManager.getInstance().currChatId, chatId,
                            (findViewById<View>(R.id.editMessage) as EditText).text.toString())
            addFriendRequest?.exec(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_userprofile
    }

    override fun initView(savedInstanceState: Bundle?) {
        // getLongExtra returns -1 when no "chatId" extra is present, and that value is then sent
        // unchanged in the profile request.
        chatId = getIntent().getLongExtra("chatId", -1)
        // Started before the listeners are wired; the response reaches onNetSuccess, which chooses
        // between the friend UI and the non-friend UI.
        netRequest = HttpCreater.getInstance().createDefault(this, true, true, true, ApiService::class.java).
                getUserInfoByChatId(CimClientManager.getInstance().getCurrChatPlatform(),  CimClientManager.getInstance().getCurrChatId(), chatId)
        netRequest?.exec(this)
        getTitleLayout()?.setTitle("好友资料")
        val delView: TextView? = findViewById<View>(R.id.btnDel) as TextView?
        delView?.setOnClickListener(this)
        val chatView: TextView? = findViewById<View>(R.id.btnChat) as TextView?
        chatView?.setOnClickListener(this)
        val addView: TextView? = findViewById<View>(R.id.btnAdd) as TextView?
        addView?.setOnClickListener(this)
        // Paired with the removal in onDestroy, so IM events stop reaching this activity once it
        // is destroyed.
        CIMEventManager.getInstance().addCIMEventListener(this)
    }

    protected override fun onDestroy() {
        CIMEventManager.getInstance().removeCIMEventListener(this)
        super.onDestroy()
    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        if (httpRunnable === netRequest) {
            // A null obj or null data leaves userEntity null, and the check below then shows the
            // non-friend UI.
            val bean: BaseMapBean<CIMUserInfoEntity>? = obj as BaseMapBean<CIMUserInfoEntity>?
            userEntity = bean?.data
            // A myFriend value of null counts as not a friend, because only an exact true passes
            // this check.
            if (userEntity?.myFriend == true) {
                showFriendUi()
            } else {
                showNoFriendUi()
            }
        } else if (httpRunnable === addFriendRequest) {
            CimClientManager.getInstance().showToast("已向对方发送好友请求")
            finish()
        } else if (httpRunnable === delFriendRequest) {
            // Drops the cached IM data for the removed friend before the screen closes.
            CimClientManager.getInstance().removeImCacheData(chatId)
            CimClientManager.getInstance().showToast("删除成功")
            finish()
        }
    }

    /**
     * Fills the shared header, then shows the friend section and hides the add button and tip;
     * showNoFriendUi does the exact inverse.
     */
    private fun showFriendUi() {
        showBaseUi()
        val layout: LinearLayout? = findViewById(R.id.layoutFriend) as LinearLayout?
        layout?.visibility = View.VISIBLE
        val view: TextView? = findViewById<View>(R.id.btnAdd) as TextView?
        view?.visibility = View.GONE
        val view2: LinearLayout? = findViewById<View>(R.id.layoutAddFriendTip) as LinearLayout?
        view2?.visibility = View.GONE
    }

    private fun showNoFriendUi() {
        showBaseUi()
        val layout: LinearLayout? = findViewById(R.id.layoutFriend) as LinearLayout?
        layout?.visibility = View.GONE
        val view: TextView? = findViewById<View>(R.id.btnAdd) as TextView?
        view?.setVisibility(View.VISIBLE)
        val view2: LinearLayout? = findViewById<View>(R.id.layoutAddFriendTip) as LinearLayout?
        view2?.visibility = View.VISIBLE
    }

    /**
     * Null nickname, chatId and avatar become "", while descr is passed through as-is; a chatId of
     * 1024 is shown as "1024".
     */
    private fun showBaseUi() {
        (findViewById<View>(R.id.name) as TextView).text = if (userEntity?.nickname == null) "" else userEntity?.nickname
        (findViewById<View>(R.id.id) as LineControllerView).setContent((if (userEntity?.chatId == null) "" else userEntity?.chatId).toString())
        (findViewById<View>(R.id.descr) as LineControllerView).setContent(userEntity?.descr)
        GlideImgLoader.getDefault().loadCircleImage(if (userEntity?.headimage == null) "" else userEntity?.headimage, findViewById<View>(R.id.avatar) as ImageView?)
    }

    /**
     * Errors are ignored, so a failed fetch leaves the layout in its inflated state with neither
     * UI variant applied.
     */
    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {}

    /**
     * The pushed entity records both sides of the friendship; if self is myUserId the other party
     * is myFriendUserId, otherwise it is myUserId.
     */
    override fun onSnsSystemMsg_del_friend(webSocketClient: CimWebSocketClient?, friendEntity: FriendEntity?) {
        super.onSnsSystemMsg_del_friend(webSocketClient, friendEntity)
        var chatId: Long?
        if (CimClientManager.getInstance().isSelf(friendEntity?.myUserId)) {
            chatId = friendEntity?.myFriendUserId
        } else {
            chatId = friendEntity?.myUserId
        }
        if (Utils.equals(chatId, this.chatId)) {
            // While our own delete request is still running, this returns early so that its
            // success path alone shows the toast and finishes, instead of finishing twice.
            if (delFriendRequest != null && !delFriendRequest!!.isRequestDone) return
            CimClientManager.getInstance().showToast("好友已删除")
            finish()
        }
    }

    companion object {
        /**
         * Opening a conversation with oneself goes to the own-profile screen instead of a user
         * profile.
         */
        fun go(context: Context?, conversation: Conversation) {
            if (Utils.equals(conversation.getChatId(), CimClientManager.getInstance().getCurrChatId())) {
                SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoMyProfileActivity()
                return
            }
            go(context, conversation.getPlatform(), conversation.getChatId())
        }

        fun go(context: Context?, chatId: Long?) {
            if (Utils.equals(chatId, CimClientManager.getInstance().getCurrChatId())) {
                SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoMyProfileActivity()
                return
            }
            // A conversation map with exactly one platform key decides the platform; for example,
            // a map holding only the OUTSIDE id opens the profile on OUTSIDE.
            val imCacheData: ImCacheData = CimClientManager.getInstance().getImCacheData(CIMConversationType.C2C, chatId)
            if (imCacheData.conversationMap != null && !imCacheData.conversationMap!!.isEmpty() && imCacheData.conversationMap.size < 2) {
                val platform: Short = imCacheData.conversationMap.keys.iterator().next()
                go(context, platform, chatId)
                return
            }
            // With an empty, missing or multi-platform map, the current chat platform decides:
            // OUTSIDE stays OUTSIDE, and any other value maps to INSIDE.
            if (CimClientManager.getInstance().currChatPlatform == ImPlatformType.OUTSIDE.id) {
                go(context, ImPlatformType.OUTSIDE.id, chatId)
            } else {
                go(context, ImPlatformType.INSIDE.id, chatId)
            }
        }

        fun go(context: Context?, platform: Short, chatId: Long?) {
            // Every go overload ends here or at the own-profile screen, so none of them starts
            // this activity.
            ChatUserProfileActivity265.showChatUserProfile(context, platform, chatId);
        }
    }
}
