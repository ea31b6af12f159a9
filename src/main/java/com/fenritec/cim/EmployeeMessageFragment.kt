/*
 * Shows the user's inside-platform chat sessions in a RecyclerView and keeps that list current.
 * Data comes from a getMySessionList request built in doRefreshMsgList on a worker thread, and
 * onNetSuccess matches the response to the stored getSeesionListRunnable before rebuilding the
 * rows through CimClientManager. IM events either patch the matching row through BackgroundTasks
 * or re-issue the whole request. adapterList is a synchronized list that these threads share, and
 * refresh() debounces its re-sort. The fragment registers as a CIM event listener in onViewCreated
 * and unregisters in onDestroyView, and refreshEmptyView decides whether a load may start at all.
 */
package com.fenritec.cim

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.tryUpdateUi
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.intf.IActivityTool
import com.fenritec.appremote.intf.IAppDataManger
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.base.BaseImKtFragment
import com.fenritec.cim.comparator.ImCacheDataComperator
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.conf.CimAccountType
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.entity.CIMAccountChatBean
import com.fenritec.cim.entity.Conversation
import com.fenritec.cim.entity.ImCacheData
import com.fenritec.cim.entity.LztMsgBody
import com.fenritec.cim.entity.UserEntity
import com.fenritec.cim.entity.db.CimChatMsgEntity
import com.fenritec.cim.entity.db.FriendEntity
import com.fenritec.cim.entity.db.IMGroupEntity
import com.fenritec.cim.entity.db.RsFriendRequestEntity
import com.fenritec.cim.entity.db.RsUserIMGroupEntity
import com.fenritec.cim.holder.ChatList24Holder
import com.fenritec.cim.imcore.CIMEventManager
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.imcore.CimMessageBuilder
import com.fenritec.cim.imcore.CimWebSocketClient
import com.fenritec.cim.widget.EmptyFrameLayout
import com.fenritec.lib.LogUtil
import com.fenritec.lib.Utils
import com.fenritec.lib.conf.CommonPushAction
import com.soltezo.hermes.core.SunHermes
import com.tencent.qcloud.uikit.common.BackgroundTasks

import java.util.Collections

/**
 * Acts as the pull-to-refresh listener for swipeLayout and as the click listener for the
 * empty-view buttons that refreshEmptyView installs.
 */
class EmployeeMessageFragment : BaseImKtFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Sorts the whole list with comperator and then redraws it. It runs only through refresh(), so
     * a burst of events produces a single sort.
     */
    private val updateUiRunnable = Runnable {
        Collections.sort(adapterList, comperator)
        adapterList.tryUpdateUi()
    }

    private val comperator: Comparator<ImCacheData> by lazy {
        ImCacheDataComperator()
    }

    /**
     * The backing list is synchronized so that getChat24BeanById can lock it while iterating. The
     * index loops in the event callbacks do not take that lock.
     */
    private val adapterList = object :
            AdapterListKt<ImCacheData>(Collections.synchronizedList(ArrayList<ImCacheData>())) {

        override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder is ChatList24Holder) {
                // getOrNull passes null rather than throwing when position is past the end, for
                // example if the list shrank between layout and bind.
                holder.bindData(position, getInnerList().getOrNull(position))
            }
        }

        // Every row uses ChatList24Holder with the INSIDE platform id, whatever viewType is, and
        // the fragment itself is handed to each holder.
        override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return ChatList24Holder(parent, ImPlatformType.INSIDE.id, this@EmployeeMessageFragment)
        }
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches neither branch, so nothing happens.
        when (v?.id ?: 0) {
            R.id.btnToLogin -> {
                SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoLoginActivity()
            }
            // This retry button is the one refreshEmptyView shows when the user is logged in but
            // the IM connection is not.
            R.id.btnEmptyMsgToGo -> reconnectIm()
        }
    }

    /**
     * Replaced on every doRefreshMsgList call. onNetSuccess and onNetError compare the incoming
     * runnable against the current value to recognise a session-list response.
     */
    var getSeesionListRunnable: HttpRunnable<*>? = null
    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {

        when (httpRunnable) {
            getSeesionListRunnable -> {
                // The server response replaces the list entirely, so rows the server no longer
                // returns disappear.
                adapterList.clear()

                (obj as BaseListBean<CIMAccountChatBean>).data.forEach {
                    var imCacheData: ImCacheData? = null
                    // An entry whose type is null or at most -1 is skipped. For example, type -1
                    // gives -1 <= -1, so the entry is skipped.
                    if ((it?.type ?: -1) <= -1) {
                        return@forEach
                    }
                    // Type USER caches a friend entity and merges in user and co-employee info as
                    // C2C. Type GROUP caches a group entity. Any other type keeps Invalid and a
                    // null imCacheData unless lastMsg builds a conversation below.
                    var type = CIMConversationType.Invalid
                    if (it?.type == CimAccountType.USER.id) {
                        type = CIMConversationType.C2C
                        imCacheData = CimClientManager.getInstance().putFriendEntity(it.id, it.friendInfo)
                        imCacheData?.updateUserInfo(it.userInfo)
                        imCacheData?.putCoUserEmployeeEntity(it.coUserEmployeeInfo)
                    }
                    if (it?.type == CimAccountType.GROUP.id) {
                        type = CIMConversationType.Group
                        imCacheData = CimClientManager.getInstance().putCIMGroupEntity(it.id, it.imGroupInfo)
                    }

                    // A group conversation is keyed by the last message's peer and a C2C
                    // conversation by the account id. The cache entry returned by putConversation
                    // then replaces the one built above.
                    val lastMsg = it?.lastMsg
                    if (lastMsg != null) {
                        var conversation: Conversation? = null
                        if (lastMsg.isGroup) {
                            conversation = Conversation(ImPlatformType.INSIDE.id, type, lastMsg.peer)
                        }
                        if (lastMsg.isC2C) {
                            conversation = Conversation(ImPlatformType.INSIDE.id, type, it.id)
                        }
                        if (conversation != null) {
                            conversation.lastMsg = lastMsg
                            // A null unread count is stored as 0.
                            conversation.setUnReadMsgNum(it.unReadCount?.toInt() ?: 0)
                            imCacheData = CimClientManager.getInstance().putConversation(conversation)
                        }
                    }
                    // Entries flagged isSpectAccout are kept out of the visible list.
                    if (imCacheData != null && !imCacheData!!.isSpectAccout) {
                        adapterList += imCacheData!!
                    }
                }

                // Stops the pull-to-refresh spinner only if the layout actually contains
                // swipeLayout.
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = (false)
                }
                getLogicActivity()?.closeProgressDialog()
                adapterList.onDataReady(false)

                // Rows were appended in server order, so a debounced sort follows the rebuild.
                refresh()
            }

            delChatSeesionRunnable -> {
                // The chat id is read back from the delete request's bundle. Only the first row
                // with a matching peer is removed, and the break prevents indexing further into a
                // list that just shrank.
                val chatId = delChatSeesionRunnable?.bundle?.get("chatId") as Long?
                for (i in adapterList.indices) {
                    val imData = adapterList[i]
                    if (imData.peer == chatId) {
                        adapterList.remove(imData)
                        break
                    }
                }
            }
        }
    }

    /**
     * Cancels any pending sort and schedules a new one 300 ms later. Events at 0, 100 and 200 ms
     * therefore cause one sort at about 500 ms. If the view is null, nothing is scheduled.
     */
    fun refresh() {
        view?.removeCallbacks(updateUiRunnable)
        view?.postDelayed(updateUiRunnable, 300)
    }

    /**
     * Only session-list failures are handled: the dialog and spinner are closed and the adapter
     * enters its error state.
     */
    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        when (httpRunnable) {
            getSeesionListRunnable -> {
                getLogicActivity()?.closeProgressDialog()
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                }
                adapterList.onNetError(false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_employeemessage
    }

    /**
     * Paired with addCIMEventListener in onViewCreated, so the fragment receives events only while
     * it has a view.
     */
    override fun onDestroyView() {
        CIMEventManager.getInstance().removeCIMEventListener(this)
        super.onDestroyView()
    }

    /**
     * Order matters: the listener is registered and the adapter attached before onViewReused may
     * start the first load into it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CIMEventManager.getInstance().addCIMEventListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rv.adapter = adapterList
        rv.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        rv.addItemDecoration(decoration)
        onViewReused(savedInstanceState)
    }

    /**
     * A reload starts only when refreshEmptyView reports both app and IM login.
     */
    override fun onViewReused(savedInstanceState: Bundle?) {
        super.onViewReused(savedInstanceState)
        if (refreshEmptyView()) {
            onRefresh()
        }
    }

    /**
     * Returns true only when the empty layout exists, the data manager is available, the user is
     * logged in and the IM client is logged in. Otherwise it shows the matching empty state,
     * either a login prompt or a connection-failed message with a reconnect button, and returns
     * false.
     */
    private fun refreshEmptyView(): Boolean {
        if (requireView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout) == null) {
            return false
        }
        val iAppTool = SunHermes.getDefault().getInstance(IAppDataManger::class.java) ?: return false
        if (!iAppTool.isLogin) {
            requireView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout).showNoLoginView(this)
            return false
        } else {
            val chatCli = CimClientManager.getInstance()
            if (!chatCli.isImLogin) {
                requireView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout).showEmptyBtnView("聊天服务器连接失败", "重新连接", this)
                return false
            }
            requireView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout)?.hideEmptyView()
            return true
        }
    }

    /**
     * Clears first so that stale rows vanish while the new request is in flight.
     */
    private fun refreshAll() {
        adapterList.clear()
        onRefresh()
    }

    /**
     * LOGIN and IMLOGINSUCCESS reload even if refreshEmptyView returns false. Advisor and
     * friend-apply changes reload only when it returns true. LOGOUT empties the list. The result
     * always comes from super.
     */
    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        when {
            action == CommonPushAction.LOGIN -> {
                refreshEmptyView()
                refreshAll()
            }
            action == CommonPushAction.LOGOUT -> {
                adapterList.clear()
                refreshEmptyView()
            }
            action == CommonPushAction.IMLOGINSUCCESS -> {
                refreshEmptyView()
                refreshAll()
            }
            action == CommonPushAction.IMLOGOUT -> refreshEmptyView()
            action == CommonPushAction.LocalMsgRaderSuccess ->
                if (data is LztMsgBody) {
                    updateMessage(data)
                }
            action == CommonPushAction.SET_Advisor_Success ->
                if (refreshEmptyView()) {
                    refreshAll()
                }
            action == CommonPushAction.FRIEND_APPLY_CHANGE ->
                if (refreshEmptyView()) {
                    refreshAll()
                }
        }
        return super.onDataUpdate(action, data)
    }

    /**
     * A null message only redraws. Invalid and system messages are ignored. Otherwise only a
     * message whose client platform is OUTSIDE and whose chat is already listed schedules a
     * re-sort.
     */
    fun updateMessage(message: LztMsgBody?) {
        if (message == null) {
            adapterList.notifyDataSetChanged()
            return
        }
        if (message.isInvalid || message.isSystem) {
            return
        }
        val cimCli = message.cimWebSocketClient
        if (cimCli?.platform == ImPlatformType.OUTSIDE.id) {
            val conversation = message.conversation
            val imData = getChat24BeanById(conversation.chatId)
            if (imData != null) {
                val conver = imData.currConversation
                // The message is already the row's last message, so re-sorting would change
                // nothing.
                if (conver?.lastMsg == message) {
                    //已经更新过，不用刷新
                    return
                }
                refresh()
            }
        }
    }

    /**
     * Iterating a synchronized list needs an explicit lock on it. The method returns the first row
     * whose chatId matches by Utils.equals, or null if none does.
     */
    fun getChat24BeanById(chatId: Long?): ImCacheData? {
        synchronized(adapterList.getInnerList()) {
            for (imData in adapterList.getInnerList()) {
                if (Utils.equals(chatId, imData.chatId)) {
                    return imData
                }
            }
        }
        return null
    }

    override fun onRefresh() {
        doRefreshMsgList(true, null)
    }

    /**
     * Each call starts a new thread. That thread queues profile loading for every known chat and
     * then issues the session-list request. showLoadingDialog drives two of the request's flags,
     * and updateChatIdOnly is stored in the request bundle.
     */
    fun doRefreshMsgList(showLoadingDialog: Boolean, updateChatIdOnly: Long?) {
        Thread(Runnable {
            val chatIdList = ArrayList<Long>()
            val cims = CimClientManager.getInstance().getConversationList(ImPlatformType.INSIDE.id)
            if (Utils.isNotEmpty(cims)) {
                for (conversation in cims) {
                    // Skips conversations that have no chat id or whose type is Invalid or System.
                    if (conversation.chatId == null
                            || conversation.type == CIMConversationType.Invalid.value()
                            || conversation.type == CIMConversationType.System.value()) {
                        continue
                    }
                    chatIdList.add(conversation.chatId)
                }
            }
            // The current user's own chat id is always added, even when no conversations exist.
            chatIdList.add(CimClientManager.getInstance().currChatId)
            CimClientManager.getInstance().startLoadImProfileTask(ImPlatformType.INSIDE.id, chatIdList)

            //region 请求会话列表
            try {
                var userId: Long? = null
                // Scans every login entry, so the last one whose platform is INSIDE supplies
                // userId. If none matches, userId stays null.
                SunHermes.getDefault().getInstance(IAppDataManger::class.java).loginImInfo.forEach {
                    if (it.get("platform").asShort == ImPlatformType.INSIDE.id) {
                        userId = it.get("id").asLong
                    }
                }
                getSeesionListRunnable = HttpCreater.getInstance().createDefault(
                        this,
                        showLoadingDialog, showLoadingDialog, true,
                        ApiService::class.java)
                        .getMySessionList(userId, ImPlatformType.INSIDE.id, null)
                        .exec(this)
                getSeesionListRunnable?.bundle?.put("updateChatIdOnly", updateChatIdOnly)
            } catch (e: Exception) {
                BackgroundTasks.getInstance().post(Runnable {
                    CimClientManager.getInstance().showToast("未登录聊天服务器")
                    val swipeLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
                    swipeLayout.isRefreshing = false
                })
            }
        }).start()
    }

    /**
     * System messages and other platforms are ignored. The first row whose chatId equals the
     * message peer gets the new last message and a redraw of that index. If no row matches, a new
     * row is created.
     */
    override fun onNewMessages(cimCli: CimWebSocketClient?, msgBody: LztMsgBody?) {
        if (msgBody != null && msgBody.isSystem) {
            return
        }
        if (cimCli?.platform == ImPlatformType.INSIDE.id) {
            var updated = false
            for (i in 0 until adapterList.size) {
                val imData = adapterList[i]
                if (msgBody?.peer == imData.chatId) {
                    updated = true
                    BackgroundTasks.getInstance().post(Runnable {
                        val conver = imData.currConversation
                        conver?.lastMsg = msgBody
                        adapterList.notifyItemChanged(i)
                    })
                    break
                }
            }
            //如果是之前未接入过的对话，这里添加
            if (!updated) {
                addChatConversation(msgBody)
            }
        }
    }

    /**
     * Queues a profile load for the peer and takes its cache entry, which is C2C when isC2C is set
     * and Group otherwise. The entry's conversation receives the message, then conversations are
     * saved and a re-sort is scheduled.
     */
    private fun addChatConversation(msgBody: LztMsgBody?) {
        if (msgBody == null) {
            return
        }
        CimClientManager.getInstance().startLoadImProfileTask(ImPlatformType.INSIDE.id, Collections.singletonList(msgBody.peer))
        val type = if (msgBody.isC2C) CIMConversationType.C2C else CIMConversationType.Group
        val imCacheData = CimClientManager.getInstance().getImCacheData(type, msgBody.peer)
        val conver = imCacheData.currConversation
        conver?.lastMsg = msgBody
        BackgroundTasks.getInstance().post(Runnable {
            // The contains check keeps the same chat from being added twice when several messages
            // arrive before the posted task runs.
            if (!adapterList.contains(imCacheData)) adapterList.add(imCacheData)
        })
        CimClientManager.getInstance().startSaveConversationTask()
        refresh()
    }

    /**
     * Every row whose userId matches takes the new profile. There is no break, so duplicate rows
     * are all updated.
     */
    override fun onSystemMsg_friend_profile_modify(cimCli: CimWebSocketClient?, userEntity: UserEntity?) {
        for (i in 0 until adapterList.size) {
            val imData = adapterList[i]
            if (Utils.equals(imData.userId, userEntity?.id)) {
                imData.updateUserInfo(userEntity)
                BackgroundTasks.getInstance().post(Runnable {
                    if (adapterList == null) {
                        return@Runnable
                    }
                    adapterList.notifyItemChanged(i)
                })
            }
        }
    }

    /**
     * Works like onNewMessages for each message in the batch, but every matching row is updated.
     * The first non-system message from a non-INSIDE client returns and ends the whole batch.
     */
    override fun onMessagesUpdate(cimCli: CimWebSocketClient?, msgBodyList: List<LztMsgBody>?) {
        if (Utils.isEmpty(msgBodyList)) {
            return
        }

        for (msgBody in msgBodyList!!) {
            if (msgBody.isSystem) {
                continue
            }
            if (cimCli?.platform == ImPlatformType.INSIDE.id) {
                var updated = false
                for (i in 0 until adapterList.size) {
                    val imData = adapterList[i]
                    if (msgBody.peer == imData.chatId) {
                        updated = true
                        BackgroundTasks.getInstance().post(Runnable {
                            val conver = imData.currConversation
                            conver?.lastMsg = msgBody
                            adapterList.notifyItemChanged(i)
                        })
                    }
                }
                //如果是之前未接入过的对话，这里添加
                if (!updated) {
                    addChatConversation(msgBody)
                }
            } else {
                return
            }
        }
    }

    /**
     * Intentionally empty: accepting a group join needs no change here.
     */
    override fun onSystemMsg_accepted_jumpGroup(cimCli: CimWebSocketClient?, groupId: String?, opUser: String?, opReason: String?) {}

    /**
     * A missing last message or message id counts as 0. The row's preview is replaced only when
     * the revoked entity id equals the last message id. For example, last id 57 and revoked id 57
     * gives a revoke notice, while revoked id 56 leaves the row unchanged.
     */
    override fun onMessageRevoked(webSocketClient: CimWebSocketClient?, msgEntity: CimChatMsgEntity) {
        LogUtil.showLog("onMessageRevoked$msgEntity")
        for (i in 0 until adapterList.size) {
            val imData = adapterList[i]
            if (msgEntity.peer == imData.chatId) {
                val conver = imData.currConversation
                val lastMsgId: Any = if (conver == null || conver.lastMsg == null || conver.lastMsg.msgId == null) 0 else conver.lastMsg.msgId
                if (lastMsgId == msgEntity.id) {
                    //被撤回的是最后一条信息
                    val newMsg: LztMsgBody = CimMessageBuilder.buildMsgRevokeMessageBody(msgEntity)
                    conver?.lastMsg = newMsg
                    BackgroundTasks.getInstance().post(Runnable { adapterList.notifyItemChanged(i) })
                    return
                }
            }
        }
    }

    /**
     * A group being created changes the session set, so the list is reloaded without a loading
     * dialog.
     */
    override fun onSystemMsg_create_group(cimCli: CimWebSocketClient?, group: IMGroupEntity?) {
        if (cimCli?.platform == ImPlatformType.INSIDE.id) {
            doRefreshMsgList(false, null)
        }
    }

    /**
     * Leaving a group removes a session, so the list is reloaded quietly.
     */
    override fun onSystemMsg_quit_group(cimCli: CimWebSocketClient?, groupId: String?, opUser: String?) {
        if (cimCli?.platform == ImPlatformType.INSIDE.id) {
            doRefreshMsgList(false, null)
        }
    }

    /**
     * Reloads only if the revoked group is currently listed. A null group id is compared as 0.
     */
    override fun onSnsSystemMsg_group_revoke(cimCli: CimWebSocketClient?, groupEntity: IMGroupEntity?) {
        if (cimCli?.platform == ImPlatformType.INSIDE.id) {
            var needRefreshSession = false
            for (i in 0 until adapterList.size) {
                val imData = adapterList[i]
                if (Utils.equals(imData.peer, groupEntity?.id ?: 0)) {
                    needRefreshSession = true
                    break
                }
            }
            if (needRefreshSession) {
                doRefreshMsgList(false, null)
            }
        }
    }

    /**
     * Reloads only when the member who left is the current user, whose chat id is passed along.
     */
    override fun onSnsSystemMsg_group_mumber_exit(cimClicent: CimWebSocketClient?, rsUserIMGroupEntity: RsUserIMGroupEntity) {
        if (cimClicent?.platform == ImPlatformType.INSIDE.id) {
            if (Utils.equals(CimClientManager.getInstance().currChatId, rsUserIMGroupEntity.userCimId)) {
                //群主踢人或者被踢的是自己
                doRefreshMsgList(false, rsUserIMGroupEntity.userCimId)
            }
        }
    }

    /**
     * Any inside-platform conversation change triggers a quiet reload for that chat.
     */
    override fun onConversationUpdate(cimCli: CimWebSocketClient?, conversation: Conversation?) {
        if (cimCli?.platform == ImPlatformType.INSIDE.id) {
            doRefreshMsgList(false, conversation?.chatId)
        }
    }

    /**
     * Updates the cached group entity on the first matching row before reloading, so the row shows
     * the change even before the response arrives.
     */
    override fun onSnsSystemMsg_group_profile_change(cimCli: CimWebSocketClient?, cimGroupEntity: IMGroupEntity?) {
        if (cimCli?.platform == ImPlatformType.INSIDE.id) {
            for (i in 0 until adapterList.size) {
                val imData = adapterList[i]
                if (Utils.equals(imData.peer, cimGroupEntity?.id ?: 0)) {
                    imData.setGroupEntity(cimGroupEntity)
                    doRefreshMsgList(false, cimGroupEntity?.id)
                    break
                }
            }
        }
    }

    /**
     * Copies the new remarks into the member info of the first matching group row, using an empty
     * string when they are null, stores the info back and then reloads.
     */
    override fun onSnsSystemMsg_group_member_profile_change(cimCli: CimWebSocketClient?, rsUserIMGroupEntity: RsUserIMGroupEntity?) {
        if (cimCli?.platform == ImPlatformType.INSIDE.id) {
            for (i in 0 until adapterList.size) {
                val imData =  adapterList[i]
                if (Utils.equals(imData.peer, rsUserIMGroupEntity?.groupCimId ?: 0)) {
                    val cimMember = imData.getGroupMumberInfo(rsUserIMGroupEntity?.userCimId ?: 0)
                    cimMember.setRemarks(rsUserIMGroupEntity?.remarks ?: "")
                    imData.putCimGroupMemberInfo(rsUserIMGroupEntity?.groupCimId ?: 0, cimMember)
                    doRefreshMsgList(false, rsUserIMGroupEntity?.groupCimId)
                    break
                }
            }
        }
    }

    /**
     * These friend and profile events have no effect on this list.
     */
    override fun onSnsSystemMsg_add_friend(cimCli: CimWebSocketClient?, rsFriendRequestEntity: RsFriendRequestEntity?) {}
    override fun onSnsSystemMsg_del_friend(cimCli: CimWebSocketClient?, friendEntity: FriendEntity?) {}
    override fun onSnsSystemMsg_profile_change(cimClient: CimWebSocketClient?, ids: List<Int>?) {}
}
