/*
 * Shows the user's chat conversations for the OUTSIDE IM platform as a RecyclerView backed by a
 * synchronized list of ImCacheData rows. doRefreshMsgList checks IM login, then on a worker thread
 * gathers one-to-one peers from local conversations, starts profile loading and requests the
 * session list. onNetSuccess rebuilds every row from that response, registers friend, group and
 * conversation data with CimClientManager, and schedules a sorted redraw through refresh. Later
 * push actions (onDataUpdate) and websocket callbacks (registered in onViewCreated, removed in
 * onDestroyView) either patch single rows on the main thread via BackgroundTasks or trigger a full
 * reload, with refreshEmptyView gating reloads on app and IM login.
 */
package com.fenritec.cim

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.fenritec.app.chat.ChatActivity26
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.intf.IActivityTool
import com.fenritec.appremote.intf.IAppDataManger
import com.fenritec.appremote.intf.IAppVarProvider
import com.fenritec.appremote.intf.IToastManager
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
import com.fenritec.cim.entity.CIMUserInfoEntity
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

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections

/**
 * The fragment is its own click listener and swipe-refresh listener, both wired in onViewCreated;
 * the onNet*, onDataUpdate and websocket callbacks below override BaseImKtFragment members.
 */
class ClientMessageFragment : BaseImKtFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_clientmessage
    }

    /**
     * Filled lazily on the refresh thread and cleared on LOGOUT; while empty, the refresh also
     * loads the advisor and customer-service profiles.
     */
    private var myJobNumber: String? = null
    /**
     * Filled lazily when null or not positive, replaced by SET_Advisor_Success and cleared on
     * LOGOUT; onNetSuccess compares session ids against it (0 when null).
     */
    private var myAdvisorChatId: Long? = null
    /**
     * Posted only through refresh, so a burst of updates ends in a single sort and full redraw.
     */
    private val updateUiRunnable = Runnable {
        Collections.sort(adapterList, comperator)
        adapterList.notifyDataSetChanged()
    }
    private val comperator by lazy { ImCacheDataComperator() }
    /**
     * Kept so onNetSuccess and onNetError can tell this request's result apart from
     * delChatSeesionRunnable's by comparing the runnable itself.
     */
    var getSeesionListRunnable: HttpRunnable<*>? = null
    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        if (httpRunnable == getSeesionListRunnable) {
            // A session-list response replaces all rows, so entries no longer returned by the
            // server disappear.
            adapterList.clear()
            var containsAdvById = false
            for (entity in (obj as BaseListBean<CIMAccountChatBean>).data) {
                if (entity?.type == null) {
                    continue
                }
                var conversationType:CIMConversationType?=null
                var cacheData:ImCacheData?=null
                // USER entries register friend data under the entry id, then user and co-employee
                // info are added to it; once any entry id equals the advisor id, containsAdvById
                // stays true.
                if (entity?.type == CimAccountType.USER.id) {
                    conversationType = CIMConversationType.C2C
                    cacheData = CimClientManager.getInstance().putFriendEntity(entity.id, entity.friendInfo)
                    cacheData?.updateUserInfo(entity.userInfo)
                    cacheData?.putCoUserEmployeeEntity(entity?.coUserEmployeeInfo)
                    if (!containsAdvById)
                        containsAdvById =  Utils.equals(entity?.id,myAdvisorChatId?:0L)
                }
                // GROUP entries register group info; any other type stays Invalid with no
                // cacheData unless a last message below creates a conversation.
                if (entity?.type == CimAccountType.GROUP.id) {
                    conversationType = CIMConversationType.Group
                    cacheData= CimClientManager.getInstance().putCIMGroupEntity(entity.id, entity.imGroupInfo)
                }
                if (conversationType == null) {
                    conversationType = CIMConversationType.Invalid
                }
                val msgBody = entity?.lastMsg
                if (msgBody != null) {
                    var conversation: Conversation? = null
                    // Group messages key the conversation by the message's peer (the group),
                    // one-to-one messages by the entry id; when neither flag is set no
                    // conversation is stored and cacheData keeps its earlier value.
                    if (msgBody.isGroup) {
                        conversation = Conversation(ImPlatformType.OUTSIDE.id, conversationType, msgBody.peer)
                    }
                    if (msgBody.isC2C) {
                        conversation = Conversation(ImPlatformType.OUTSIDE.id, conversationType, entity.id)
                    }
                    // When a conversation is stored, putConversation's result replaces the friend
                    // or group data as the row, and a missing unread count becomes 0.
                    if (conversation != null) {
                        conversation.lastMsg = msgBody
                        conversation.setUnReadMsgNum(entity.unReadCount?:0)
                        cacheData = CimClientManager.getInstance().putConversation(conversation)
                    }
                }
                if (cacheData != null) {
                    // Accounts flagged isSpectAccout are registered but never shown.
                    if (!cacheData.isSpectAccout)
                        adapterList.add(cacheData)
                }
            }
            // If no session matched the advisor and the logged-in user is not an advisor, a row
            // for a null chat id with an empty CIMUserInfoEntity is put at index 0, unless such a
            // row already exists.
            if (!containsAdvById && !SunHermes.getDefault().getInstance(IAppDataManger::class.java).loginUserIsAdvisor()) {
                if (getChat24BeanById(null) == null) {
                    val cacheData = CimClientManager.getInstance().getImCacheData(null)
                    cacheData.userInfoEntity = CIMUserInfoEntity()
                    adapterList.getInnerList().add(0, cacheData)
                }
            }
            // The spinner, dialog and loading state are settled before refresh schedules the
            // sorted redraw.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            logicActivity?.closeProgressDialog()
            adapterList.onDataReady(false)
            refresh()
        } else if (httpRunnable == delChatSeesionRunnable) {
            // The deleted chat id comes from the request bundle; only the first row whose peer
            // matches is removed, and the loop stops right after because the list just shrank.
            val chatId = delChatSeesionRunnable?.bundle?.get("chatId") as Long?
            for (i in 0 until adapterList.size) {
                val itemData = adapterList[i]
                if (itemData.peer == chatId) {
                    adapterList.remove(itemData)
                    break
                }
            }
        }
    }
    /**
     * Cancelling the pending runnable first makes calls within 300 ms collapse: e.g. calls at 0,
     * 100 and 250 ms give one sort at 550 ms. Nothing runs while the view is null.
     */
    fun refresh(){
        view?.removeCallbacks(updateUiRunnable)
        view?.postDelayed(updateUiRunnable, 300)
    }
    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        // Only a failed session-list request resets the spinner and dialog and reports the error
        // to the adapter.
        if (httpRunnable == getSeesionListRunnable) {
            logicActivity?.closeProgressDialog()
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
            }
            adapterList.onNetError(false)
        }
    }

    override fun onRefresh() {
        doRefreshMsgList(true)
    }

    /**
     * Precondition: IM login; otherwise a toast is shown and the spinner stopped at once. All
     * later work, including building the request, runs on a new thread; showLoadingDialog is
     * passed twice to createDefault.
     */
    fun doRefreshMsgList(showLoadingDialog: Boolean) {
        val cimClientManager = CimClientManager.getInstance()
        if (!cimClientManager.isImLogin()) {
            SunHermes.getDefault().getInstance(IToastManager::class.java).show("登录聊天服务器失败")
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            return
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing
        Thread(Runnable {
            // Advisor id and job number are read from IAppDataManger here, off the main thread,
            // only when not yet known.
            if ((myAdvisorChatId ?: 0) <= 0) {
                val appDataManger = SunHermes.getDefault().getInstance(IAppDataManger::class.java)
                myAdvisorChatId = appDataManger.getMyAdvisorChatId()
            }
            if (Utils.isEmpty(myJobNumber)) {
                val appDataManger = SunHermes.getDefault().getInstance(IAppDataManger::class.java)
                myJobNumber = appDataManger.getLoginUserEmpJobNumber()
            }
            // Collects chat ids of local OUTSIDE conversations, skipping those without a chat id
            // and those of type Invalid, System or Group, so only one-to-one peers remain.
            val peerSet = ArrayList<Long>()
            val conversationList = CimClientManager.getInstance().getConversationList(ImPlatformType.OUTSIDE.id)
            if (Utils.isNotEmpty(conversationList)) {
                for (conversation in conversationList) {
                    if (conversation?.chatId == null) {
                        continue
                    }
                    if (conversation.type == CIMConversationType.Invalid.value()) {
                        continue
                    }
                    if (conversation.type == CIMConversationType.System.value()) {
                        continue
                    }
                    if (conversation.type == CIMConversationType.Group.value()) {
                        continue
                    }
                    peerSet.add(conversation.chatId)
                }
            }
            val peers = ArrayList<Long>()
            peers.addAll(peerSet)
            // The current user's own chat id is always added to the profile load.
            peers.add(CimClientManager.getInstance().currChatId)
            if (Utils.isEmpty(myJobNumber)) {
                //客户经理
                peers.add(myAdvisorChatId ?: 1)
                //客服
                peers.add(SunHermes.getDefault().getInstance(IAppVarProvider::class.java).coutmerChatId)
            }
            // Profile loading is started before the session list is requested.
            CimClientManager.getInstance().startLoadImProfileTask(ImPlatformType.OUTSIDE.id, peers)
            try {
                val loginImInfo = SunHermes.getDefault().getInstance(IAppDataManger::class.java).loginImInfo
                var lid: Long? = null
                // The id of the last OUTSIDE entry in loginImInfo wins; with no such entry lid
                // stays null and is sent as null.
                for (jsonObject in loginImInfo) {
                    if (jsonObject.get("platform").asShort == ImPlatformType.OUTSIDE.id)
                        lid = jsonObject.get("id").asLong
                }
                getSeesionListRunnable = HttpCreater.getInstance().createDefault<ApiService>(this@ClientMessageFragment, showLoadingDialog, showLoadingDialog, true, ApiService::class.java)
                        .getMySessionList(lid, ImPlatformType.OUTSIDE.id, null)
                        .exec(this@ClientMessageFragment)
            } catch (ex: Exception) {
                // Any exception while reading login info or sending the request is reported on the
                // main thread, where the spinner is also stopped.
                BackgroundTasks.getInstance().post {
                    CimClientManager.getInstance().showToast("未登录聊天服务器")
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                }
            }
        }).start()
    }

    /**
     * Linear search holding the inner list's lock; Utils.equals decides the match, and
     * onNetSuccess passes null to find the placeholder row. Returns the first match or null.
     */
    fun getChat24BeanById(chatId: Long?): ImCacheData? {
        synchronized(adapterList.getInnerList(), {
            for (data in adapterList.getInnerList()) {
                if (Utils.equals(chatId, data.chatId)) {
                    return data
                }
            }
        })

        return null
    }

    /**
     * The backing list is wrapped by Collections.synchronizedList, whose lock getChat24BeanById
     * takes; the five search and remove overrides only delegate to super.
     */
    private val adapterList = object : AdapterListKt<ImCacheData>(Collections.synchronizedList(ArrayList<ImCacheData>())) {
        override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            // Only ChatList24Holder rows are bound; getOrNull hands the holder null for a position
            // past the end.
            if (holder is ChatList24Holder) {
                holder.bindData(position, getInnerList().getOrNull(position))
            }
        }

        override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Every view type gets the same holder, built for the OUTSIDE platform with this
            // fragment attached.
            return ChatList24Holder(parent!!, ImPlatformType.OUTSIDE.id, this@ClientMessageFragment)
        }

        override fun contains(element: ImCacheData): Boolean {
            return super.contains(element)
        }

        override fun indexOf(element: ImCacheData): Int {
            return super.indexOf(element)
        }

        override fun lastIndexOf(element: ImCacheData): Int {
            return super.lastIndexOf(element)
        }

        override fun removeAt(index: Int): ImCacheData {
            return super.removeAt(index)
        }

        override fun remove(element: ImCacheData): Boolean {
            return super.remove(element)
        }
    }
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        // The first row gets a gap of x17 below it when it is the user's advisor or reports
        // isValid, otherwise x1; every other row gets x1.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAdapterPosition(view)
            val itemData = adapterList.getOrNull(position)
            if (position == 0) {
                var showUpHeader = false
                if (itemData?.userInfoEntity?.myAdvisor == true) {
                    showUpHeader = true
                }
                if (itemData?.isValid() == true) {
                    showUpHeader = true
                }
                if (showUpHeader) {
                    outRect.bottom = resources.getDimensionPixelSize(R.dimen.x17)
                } else {
                    outRect.bottom = resources.getDimensionPixelSize(R.dimen.x1)
                }
            } else {
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.x1)
            }
        }
    }

    /**
     * The guest button opens a C2C chat with the customer-service chat id, the login button opens
     * login, and the empty-view button reconnects IM.
     */
    override fun onClick(v: View?) {
        if (R.id.btnGuest == v?.id) {
            SunHermes.getDefault().getInstance(IAppVarProvider::class.java)?.let {
                val coutmerChatId = it.coutmerChatId;
                ChatActivity26.navToChat(getActivity(), coutmerChatId, "APP客服", "", "", CIMConversationType.C2C.value())
            }
        } else if (R.id.btnToLogin == v?.id) {
            SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoLoginActivity();
        } else if (R.id.btnEmptyMsgToGo == v?.id) {
            reconnectIm()
        }
    }

    override fun onDestroyView() {
        // Unregistered before super tears the view down, so no event callback reaches a destroyed
        // view.
        CIMEventManager.getInstance().removeCIMEventListener(this)
        super.onDestroyView()
    }

    /**
     * Adapter, layout manager and decoration are attached before onViewReused may start a reload;
     * event registration comes last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btnGuest).setOnClickListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = adapterList
            layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false);
            addItemDecoration(itemDecoration)
        }
        onViewReused(savedInstanceState)
        CIMEventManager.getInstance().addCIMEventListener(this);
    }

    /**
     * A reload starts only when refreshEmptyView reports both logins in place.
     */
    override fun onViewReused(savedInstanceState: Bundle?) {
        super.onViewReused(savedInstanceState)
        if (refreshEmptyView()) {
            onRefresh()
        }
    }

    /**
     * Returns true only when the app and IM logins both hold, hiding the empty view; otherwise it
     * shows the not-logged-in view or the reconnect view and returns false. It also returns false
     * when the frame or the data manager is missing.
     */
    private fun refreshEmptyView(): Boolean {
        if (requireView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout) == null) {
            return false
        }
        val appManger = SunHermes.getDefault().getInstance(IAppDataManger::class.java)
        if (appManger == null) {
            return false
        }
        if (!appManger.isLogin) {
            requireView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout)?.showNoLoginView(this)
        } else if (!CimClientManager.getInstance().isImLogin) {
            requireView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout)?.showEmptyBtnView("聊天服务器连接失败", "重新连接", this)
        } else {
            requireView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout)?.hideEmptyView()
            return true
        }
        return false
    }

    /**
     * Clearing first makes old rows vanish even if the following request fails.
     */
    private fun refreshAll() {
        adapterList.clear()
        onRefresh()
    }

    /**
     * Dispatches push actions by id; super.onDataUpdate is called for every action and its result
     * is returned.
     */
    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        if (action == CommonPushAction.LOGIN) {
            if (refreshEmptyView()) {
                refreshAll()
            }
        } else if (action == CommonPushAction.LOGOUT) {
            // Cached ids are dropped so the next login reads them again.
            myAdvisorChatId = null
            myJobNumber = null
            adapterList.clear()
            refreshEmptyView()
        } else if (action == CommonPushAction.IMLOGINSUCCESS) {
            refreshEmptyView()
            // After the reload starts, the customer-service profile is also queued for loading.
            refreshAll()
            //启动加载客服信息
            CimClientManager.getInstance().startLoadImProfileTask(ImPlatformType.OUTSIDE.id, arrayListOf(SunHermes.getDefault().getInstance(IAppVarProvider::class.java)?.coutmerChatId))
        } else if (action == CommonPushAction.IMLOGOUT) {
            refreshEmptyView()
        } else if (action == CommonPushAction.LocalMsgRaderSuccess) {
            if (data is LztMsgBody) {
                updateMessage(data)
            }
        } else if (action == CommonPushAction.SET_Advisor_Success) {
            // The new advisor id is stored before the reload so onNetSuccess compares against it.
            myAdvisorChatId = data as Long?
            if (refreshEmptyView()) {
                refreshAll()
            }
        } else if (action == CommonPushAction.FRIEND_APPLY_CHANGE) {
            if (refreshEmptyView()) {
                refreshAll()
            }
        }
        return super.onDataUpdate(action, data)
    }

    /**
     * A null message just redraws. Invalid, system and non-OUTSIDE messages are ignored, as are
     * messages whose chat has no row or that are already that row's last message; anything else
     * schedules the debounced sorted redraw.
     */
    fun updateMessage(msgBody: LztMsgBody?) {
        if (msgBody == null) {
            adapterList.notifyDataSetChanged()
            return
        }
        if (msgBody.isInvalid || msgBody.isSystem)
            return
        if (msgBody.cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id)
            return;
        val conversation = msgBody.conversation
        val chat24Bean = getChat24BeanById(conversation.chatId)
        if (chat24Bean == null) {
            return;
        }
        if (chat24Bean.currConversation?.lastMsg == msgBody) {
            return;
        }
        refresh();
    }

    /**
     * Null or empty ids are skipped; each matching row is looked up now but removed later on the
     * main thread.
     */
    private fun removeAdapterItem(identifys: Collection<Long?>) {
        if (Utils.isEmpty(identifys)) return
        for (identify in identifys) {
            if (Utils.isEmpty(identify)) continue
            val aliveIMGroupBean = getChat24BeanById(identify)
            if (aliveIMGroupBean != null)
                BackgroundTasks.getInstance().post {
                    adapterList.removeItem(aliveIMGroupBean)
                }
        }
    }

    /**
     * Every websocket connect reloads the list without a loading dialog.
     */
    override fun onWebSocketConnected(cimWebSocketClient: CimWebSocketClient?) {
        super.onWebSocketConnected(cimWebSocketClient)
        doRefreshMsgList(false)
    }

    /**
     * Only messages whose sender is the customer-service chat id count (a null message is treated
     * as sender 0 for that check). An unread message sets number to 1, showing the red point with
     * 0 (View.VISIBLE); a read one hides it.
     */
    private fun checkCoutmerChatRedPoint(msgBody: LztMsgBody?) {
        var number = 0;
        val coutmerChatId = SunHermes.getDefault().getInstance(IAppVarProvider::class.java).coutmerChatId
        if (!Utils.equals(msgBody?.senderId
                        ?: 0L, coutmerChatId))
            return
        if (msgBody == null || !msgBody.isRead) {
            number++;
        }
        BackgroundTasks.getInstance().post {
            requireView().findViewById<View>(R.id.imgGuestRedPoint)?.visibility =
                    if (number > 0) 0 else View.GONE
        }
    }


    /**
     * A row whose chat id equals the message peer gets its last message set and redrawn on the
     * main thread, and the method stops there. Otherwise cache data is fetched for C2C, or Group
     * for anything not C2C, and added on the main thread if absent.
     */
    override fun onNewMessages(cimWebSocketClient: CimWebSocketClient?, msgBody: LztMsgBody?) {
        if (msgBody?.isSystem == true) {
            return
        }

        if (cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id) return
        checkCoutmerChatRedPoint(msgBody)
        for (index in 0 until adapterList.size) {
            val itemData = adapterList[index]
            val msgPeer = msgBody?.peer
            if (msgPeer == itemData.chatId) {
                BackgroundTasks.getInstance().post {
                    itemData.currConversation?.lastMsg = msgBody
                    adapterList.notifyItemChanged(index)
                }
                return
            }
        }
        val conversationType = if (msgBody?.isC2C == true) CIMConversationType.C2C else CIMConversationType.Group
        val imData = CimClientManager.getInstance().getImCacheData(conversationType, msgBody?.peer)
        imData.currConversation?.lastMsg = msgBody
        BackgroundTasks.getInstance().post {
            if (!adapterList.contains(imData)) adapterList.add(imData)
        }
    }

    /**
     * Unlike onNewMessages, every matching row is updated and no new rows are created; system and
     * non-OUTSIDE messages are skipped one by one.
     */
    override fun onMessagesUpdate(cimWebSocketClient: CimWebSocketClient?, msgBodyList: List<LztMsgBody>?) {
        if (Utils.isEmpty(msgBodyList)) {
            return
        }
        for (msgBody in msgBodyList!!) {
            if (msgBody.isSystem) continue
            if (msgBody?.cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id) continue
            checkCoutmerChatRedPoint(msgBody)
            for (index in 0 until adapterList.size) {

                val msgPeer = msgBody?.peer
                val itemData = adapterList[index]
                if (msgPeer == itemData.chatId) {
                    BackgroundTasks.getInstance().post {
                        itemData.currConversation?.lastMsg = msgBody
                        adapterList.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * A row's preview is replaced only when the revoked message id equals its last message id (a
     * missing id counts as 0); the replacement is a revoke body built from the entity.
     */
    override fun onMessageRevoked(webSocketClient: CimWebSocketClient?, msgEntity: CimChatMsgEntity) {
        LogUtil.showLog("onMessageRevoked" + msgEntity)
        for (index in 0 until adapterList.size) {
            val itemData = adapterList[index]
            val peer = msgEntity.peer
            if (peer == itemData.chatId) {
                if (itemData.getCurrConversation()?.lastMsg?.msgId
                                ?: 0 == msgEntity.id) {
                    itemData.currConversation?.lastMsg = CimMessageBuilder.buildMsgRevokeMessageBody(msgEntity)
                    BackgroundTasks.getInstance().post {
                        adapterList.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Does nothing; the list is left unchanged on this event.
     */
    override fun onSystemMsg_accepted_jumpGroup(cimWebSocketClient: CimWebSocketClient?, groupId: String?,
                                                opUser: String?, opReason: String?) {
    }

    /**
     * Creating a group on OUTSIDE reloads the whole list silently.
     */
    override fun onSystemMsg_create_group(cimWebSocketClient: CimWebSocketClient?, group: IMGroupEntity?) {
        if (cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id) return
        doRefreshMsgList(false)
    }

    override fun onSystemMsg_quit_group(cimWebSocketClient: CimWebSocketClient?, groupId: String?, opUser: String?) {
        // Leaving a group on OUTSIDE reloads the whole list silently.
        if (cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id) return
        doRefreshMsgList(false)
    }

    /**
     * Not filtered by platform; every row whose userId matches gets the new user info, then is
     * redrawn on the main thread.
     */
    override fun onSystemMsg_friend_profile_modify(cimWebSocketClient: CimWebSocketClient?, userEntity: UserEntity?) {
        for (index in 0 until adapterList.size) {
            val itemData = adapterList[index]
            if (Utils.equals(itemData.userId, userEntity?.id)) {
                itemData.updateUserInfo(userEntity)
                BackgroundTasks.getInstance().post {
                    if (adapterList == null) {
                        return@post;
                    }
                    adapterList.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Reloads only when the revoked group has a row; a null group id is compared as 0.
     */
    override fun onSnsSystemMsg_group_revoke(cimWebSocketClient: CimWebSocketClient?, groupEntity: IMGroupEntity?) {
        if (cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id) return
        for (index in 0 until adapterList.size) {
            val itemData = adapterList[index]
            if (Utils.equals(itemData.peer, groupEntity?.id ?: 0L)) {
                doRefreshMsgList(false)
                return
            }
        }
    }

    /**
     * Updates and redraws only the first row whose peer is that group.
     */
    override fun onSnsSystemMsg_group_profile_change(cimWebSocketClient: CimWebSocketClient?, cimGroupEntity: IMGroupEntity?) {
        if (cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id) return
        for (index in 0 until adapterList.size) {
            val itemData = adapterList[index]
            if (Utils.equals(itemData.peer, cimGroupEntity?.id ?: 0L)) {
                itemData.setGroupEntity(cimGroupEntity)
                BackgroundTasks.getInstance().post {
                    adapterList.notifyItemChanged(index)
                }
                break
            }
        }
    }

    /**
     * Stores the member's new remarks, or an empty string when none, in the first row of that
     * group, then redraws the whole list.
     */
    override fun onSnsSystemMsg_group_member_profile_change(cimWebSocketClient: CimWebSocketClient?,
                                                            rsUserIMGroupEntity: RsUserIMGroupEntity?) {
        if (cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id) return
        for (index in 0 until adapterList.size) {
            val itemData = adapterList[index]
            if (!Utils.equals(itemData.peer, rsUserIMGroupEntity?.groupCimId ?: 0L)) continue
            var mumberAndGroupInfo = itemData.getGroupMumberInfo((rsUserIMGroupEntity?.userCimId
                    ?: 0L))
            mumberAndGroupInfo.remarks = rsUserIMGroupEntity?.remarks ?: ""
            itemData.putCimGroupMemberInfo((rsUserIMGroupEntity?.groupCimId ?: 0L), mumberAndGroupInfo)
            BackgroundTasks.getInstance().post {
                adapterList.notifyDataSetChanged()
            }
            break
        }
    }

    /**
     * Reloads only when the member who left is the current user.
     */
    override fun onSnsSystemMsg_group_mumber_exit(cimClicent: CimWebSocketClient?, rsUserIMGroupEntity: RsUserIMGroupEntity) {
        if (cimClicent?.platform != ImPlatformType.OUTSIDE.id) return
        if (Utils.equals(CimClientManager.getInstance().currChatId, rsUserIMGroupEntity.userCimId)) {
            doRefreshMsgList(false)
        }
    }

    override fun onSnsSystemMsg_add_friend(cimWebSocketClient: CimWebSocketClient?, rsFriendRequestEntity: RsFriendRequestEntity?) {
    }

    override fun onSnsSystemMsg_profile_change(cimWebSocketClient: CimWebSocketClient?, ids: MutableList<Int>?) {

    }

    /**
     * Of the two sides of the deleted friendship, the one that is not the current user names the
     * row to remove.
     */
    override fun onSnsSystemMsg_del_friend(cimWebSocketClient: CimWebSocketClient?, friendEntity: FriendEntity?) {
        if (cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id) return
        if (friendEntity?.myFriendUserId == CimClientManager.getInstance().currChatId) {
            removeAdapterItem(Arrays.asList(friendEntity?.myUserId))
        } else {
            removeAdapterItem(Arrays.asList(friendEntity?.myFriendUserId))
        }
    }

    /**
     * Any conversation change on OUTSIDE triggers a full silent reload instead of a row update.
     */
    override fun onConversationUpdate(cimWebSocketClient: CimWebSocketClient?, conversation: Conversation?) {
        if (cimWebSocketClient?.platform != ImPlatformType.OUTSIDE.id) return
        doRefreshMsgList(false)
    }

}
