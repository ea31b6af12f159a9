/*
 * Shows the chat tab: a RecyclerView of conversation rows (recommended advisor, clients,
 * registered contacts), then a title row and paged system messages, plus an empty-state panel when
 * the user or the IM service is not logged in. requestNetData builds the chat-list request, and
 * its flatMap filterDelUser rebuilds the inner list on the main thread. When the logged-in chat
 * account equals Constant.coutmerAccount, that request is zipped through netZipper with a lookup
 * of every IM conversation peer. Load-more requests send mMsgLastId as the cursor, and incoming IM
 * messages reach updateMessage, which rewrites the cached last message of the matching row. The
 * fields request and loadObs let the network callbacks tell, by identity, which call finished.
 */
package com.fenritec.app.fragment

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.fenritec.app.App
import com.fenritec.app.R
import com.fenritec.app.activity.LoginActivity
import com.fenritec.app.adapter.ChatAdapterListKt
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseActivity
import com.fenritec.app.base.BaseConversationFragment
import com.fenritec.app.base.PermissionCheckActivity
import com.fenritec.app.base.base.BaseListBean
import com.fenritec.app.base.base.BaseMapBean
import com.fenritec.app.bean.BigBean
import com.fenritec.app.bean.ChatMapBean
import com.fenritec.app.bean.SysMessageBean
import com.fenritec.app.bean.UserInfoEntity
import com.fenritec.app.conf.Constant
import com.fenritec.app.conf.PushAction
import com.fenritec.app.holder.ChatAdviorHolder
import com.fenritec.app.holder.ChatListHolder
import com.fenritec.app.holder.ContactListHolder
import com.fenritec.app.holder.SysMsgHolder
import com.fenritec.app.intf.ActionFinishListener
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.manger.AppImManger
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.NetObserver
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.MAppUtil
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils
import com.fenritec.app.widget.EmptyFrameLayout
import com.fenritec.apploadlist.holder.NoLogicViewHolder
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.lib.LogUtil
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.ext.message.TIMManagerExt
import com.tencent.qcloud.timchat.model.CustomMessage
import com.tencent.qcloud.timchat.model.MessageFactory
import com.tencent.qcloud.timchat.model.NomalConversation
import com.tencent.qcloud.timchat.ui.ChatActivity

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList

/**
 * Acts as its own click, refresh, network and load-more listener, so the same instance is passed
 * as the callback to every request and widget.
 */
class Message2Fragment : BaseConversationFragment(), View.OnClickListener, NetBaseCallBack, SwipeRefreshLayout.OnRefreshListener, RequestToLoadMoreListener {
    /**
     * True until onViewReused has made its first-init load; initView sets it back to true each
     * time the view is built.
     */
    private var firstInit = true
    /**
     * User id seen by the previous onViewReused; comparing it with the current id triggers a
     * reload after an account switch.
     */
    private var lastLoginUserId: String? = null


    /**
     * Latest chat-list observable, possibly the zipped one; onNetSuccess and onNetError compare
     * against it by identity, so it must be assigned before http is called.
     */
    private var request: Observable<*>? = null
    /**
     * Latest system-message page request, matched by identity in onNetSuccess.
     */
    private var loadObs: Observable<*>? = null
    /**
     * Id of the last system message received, sent as the cursor for the next page; reset to 0 on
     * pull-to-refresh and on every chat-list request.
     */
    private var mMsgLastId = 0
    /**
     * Callback for the IM reconnect button: success closes the dialog and reloads the list,
     * failure only closes the dialog.
     */
    private val imLoginCallBack: ActionFinishListener by lazy { object :  ActionFinishListener{
        override fun onActionDone(vararg `object`: Any?) {
            (activity as? BaseActivity)?.closeProgressDialog()
            loadData(true)
        }

        override fun onActionFail(vararg `object`: Any?) {
            (activity as? BaseActivity)?.closeProgressDialog()
        }
    } }


    /**
     * Spacing between rows, based on the adapter item at each position and the one after it.
     */
    private val itemDecoration: RecyclerView.ItemDecoration by lazy {
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = getView().findViewById<RecyclerView>(R.id.recyclerView).getChildAdapterPosition(view)
                val bottomMargin = resources.getDimensionPixelSize(R.dimen.x18)
                if (pos == 0) {
                    outRect.top = bottomMargin
                }
                val currentItem = adapterList.getOrNull(pos)
                val nextItem = adapterList.getOrNull(pos + 1)
                // Example: item 0 gets an x18 top offset. A row that is a title, or sits directly
                // above one, gets no bottom gap. Two adjacent system messages, or a row whose
                // chat-account type differs from the next (or that has no item), get an x18 bottom
                // gap. Otherwise the bottom offset is left as it is.
                if (nextItem?.isSysTitle == true || currentItem?.isSysTitle == true) {
                    outRect.bottom = 0
                } else if (currentItem != null && currentItem.isBothSysMsg(nextItem)) {
                    outRect.bottom = bottomMargin
                } else if (currentItem == null || !currentItem.isChatAccountTypeSame(nextItem)) {
                    outRect.bottom = bottomMargin
                }

            }
        }
    }

    /**
     * Chooses the empty-state panel in this order: return at once if the layout lacks it, show the
     * login prompt when not logged in, show the reconnect button wired to onClick when IM is not
     * logged in, otherwise hide the panel.
     */
    fun refreshMainUi() {
        if (getView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout) == null) return
        if(!AppDataManger.getInstance().isLogin){
            getView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout).showNoLoginView(this)
            return
        }
        if (!AppImManger.getInstance().isImLogin) {
            getView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout)
                    .showEmptyBtnView("聊天服务器连接失败","重新连接",this@Message2Fragment)
            return
        }else{
            getView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout)?.hideEmptyView()
        }
    }

    /**
     * Updates the empty panel, then redraws rows only for a logged-in user.
     */
    override fun refresh() {
        refreshMainUi()
        if(!AppDataManger.getInstance().isLogin){
            return
        }
        adapterList.notifyDataSetChanged()
    }

    /**
     * Adapter over a synchronized list that is shared with ChatListHolder and ContactListHolder;
     * every bind reads rows from this same list by position.
     */
    internal val adapterList: ChatAdapterListKt by lazy {
        val innerList = Collections.synchronizedList(ArrayList<BigBean>())
        object : ChatAdapterListKt(innerList) {
            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                // Maps view types to holders: 100 advisor, 0 client, 1 contact, 3 title layout, 4
                // system message; any other type falls back to a contact holder.
                when (viewType) {
                    100 -> {
                        return ChatAdviorHolder(parent as View, myAdvistor)
                    }
                    0 -> {
                        return ChatListHolder(parent as View, innerList)
                    }
                    1 -> {
                        return ContactListHolder(parent as View, innerList)
                    }
                    3 -> {
                        return NoLogicViewHolder(parent, R.layout.item_sysmsg_title)
                    }
                    4 -> {
                        return SysMsgHolder(parent as View)
                    }
                    else -> {
                        return ContactListHolder(parent as View,innerList)
                    }
                }

            }

            // Holders of other types, such as the title holder, are left unbound.
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is ChatAdviorHolder) {
                    holder.bindData(position, myAdvistor)
                } else if (holder is ChatListHolder) {
                    holder.bindData(position, innerList[position])
                } else if (holder is ContactListHolder) {
                    holder.bindData(position, innerList[position])
                } else if (holder is SysMsgHolder) {
                    holder.bindData(position, innerList[position])
                }
            }

            // Order matters. A logged-in non-advisor always gets the advisor view at index 0,
            // whatever item is there, which relies on filterDelUser putting myAdvistor first.
            // After that, title rows map to 3, rows holding a system message map to 4, an
            // advisor's own clients map to 0, and everything else maps to 1. Example: for an
            // advisor, a row with isMyClient true gets 0; for a non-advisor, a client row at index
            // 2 gets 1.
            override fun getContentType(dataIndex: Int): Int {
                if (AppDataManger.getInstance().userInfo != null && !AppDataManger.getInstance().userInfo.advisor && dataIndex == 0) {
                    return 100
                }
                val item = innerList[dataIndex]
                if (item.isSysTitle) {
                    return 3//置顶标题
                }
                if(item.sysMessageBean!=null)return 4
                if(AppDataManger.getInstance().userInfo != null && AppDataManger.getInstance().userInfo.advisor && item.isMyClient){
                    return 0
                }
                return 1
            }
        }
    }

    /**
     * Single advisor row reused across refreshes; filterDelUser mutates it in place and re-adds it
     * to the list.
     */
    val myAdvistor = BigBean()

    /**
     * Exposes this adapter to the base conversation fragment.
     */
    override fun getAdapter(): ChatAdapterListKt {
        return adapterList
    }

    /**
     * A null message only redraws. System conversations and custom messages return early, so they
     * never change a row.
     */
    override fun updateMessage(message: TIMMessage?) {
        if (message == null) {
            adapterList.notifyDataSetChanged()
            return
        }
        val conversation = message.conversation

        if (conversation?.type == TIMConversationType.System) return
        if (MessageFactory.getMessage(message) is CustomMessage) return
        var isDataListChanged = false

        // Advisors (and sessions with no login info) update the matching cached conversation in
        // place and re-sort. Other users only refresh the conversation of the row at position 0,
        // when the message comes from that row's peer.
        if (AppDataManger.getInstance().loginInfo == null || AppDataManger.getInstance().loginInfo.advisor) {
            // Equality with each cached row's conversation picks the row to update; only the first
            // match is changed, and the loop stops there.
            val localConversation = NomalConversation(message.conversation)

            val datasource = adapterList.chatList
            val size = datasource.size
            for (i in 0..size - 1) {
                val cacheConversation: BigBean? = datasource.getOrNull(i)
                if (cacheConversation != null && localConversation == cacheConversation.conversation) {
                    cacheConversation.conversation?.lastMessage = MessageFactory.getMessage(message)
                    isDataListChanged = true
                    break
                }
            }
            if (isDataListChanged) {
                // Re-sorting after the update lets the changed conversation move to its new place
                // before the adapter list is replaced.
                datasource.sort()
                adapterList.updateChatList(datasource)
            }
        } else {
            // Non-advisor: only the row at index 0 is checked, matching its chat account against
            // the message peer. Its conversation is replaced with a fresh one carrying the new
            // last message.
            val myClientConversation = adapterList.getOrNull(0)
            if (myClientConversation != null && TextUtils.equals(myClientConversation.chatAccount, conversation?.peer)) {
                val localConversation = NomalConversation(message.conversation)
                localConversation.lastMessage = MessageFactory.getMessage(message)
                myClientConversation.conversation = localConversation
                isDataListChanged = true
            }
            if (isDataListChanged) {
                refresh()
            }
        }


    }

    /**
     * After the base class handles the new conversation list, the customer-service account
     * re-requests the chat list so that netZipper can add new peers.
     */
    override fun updateConversations(conversationList: MutableList<TIMConversation>?) {
        super.updateConversations(conversationList)

        if (AppDataManger.getInstance().loginInfo?.chatAccount.equals(Constant.coutmerAccount)) {
            requestNetData()
        }
    }


    /**
     * Pull-to-refresh restarts system-message paging from the beginning before reloading.
     */
    override fun onRefresh() {
        mMsgLastId = 0
        loadData(true)

    }

    /**
     * Chat-list success stops the spinner, redraws, reports data ready, closes any progress dialog
     * and refreshes the empty panel. The code passed to onDataReady here differs from the one used
     * when a system-message page comes back empty.
     */
    override fun onNetSuccess(observable: Observable<*>?, o: Any?) {
        if (observable === request) {
            if (getView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                getView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            }
            adapterList.notifyDataSetChanged()
            adapterList.onDataReady(2147483646)
            getLogicActivity()?.closeProgressDialog()
            refresh()
        } else if (observable === loadObs) {
            // System-message page: an empty page reports its own code to onDataReady. Otherwise
            // each message is wrapped in a BigBean and appended, and the last id becomes the next
            // cursor. Example: a page ending with id 57 sets mMsgLastId to 57; a last item without
            // an id keeps the old value.
            val baseResp = o as BaseListBean<SysMessageBean>?
            if (Utils.isEmpty(baseResp?.data)) {//确认无更新
                adapterList.onDataReady(2147483645)
                return
            } else {
                val dataList = ArrayList<BigBean>()
                baseResp!!.data?.forEach {
                    val wrapBean = BigBean()
                    wrapBean.sysMessageBean = it
                    dataList.add(wrapBean)
                }
                adapterList.addAll(dataList);
                mMsgLastId = dataList.lastOrNull()?.sysMessageBean?.getId() ?:mMsgLastId
                adapterList.onDataReady(2147483646)
            }
        }

    }


    /**
     * Only chat-list failures are handled here: the spinner stops and the adapter is told of the
     * error.
     */
    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {
        if (observable === request) {
            if (getView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                getView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            }
            adapterList.onNetError(false)
        }
    }

    /**
     * Buttons by id: the reconnect button shows a dialog and starts IM login with imLoginCallBack.
     * The login button opens LoginActivity. The permission button reloads when contacts permission
     * is granted and opens permission settings otherwise.
     */
    override fun onClick(v: View?) {

        when (v?.id ?: 0) {
            R.id.btnEmptyMsgToGo -> {
                (activity as BaseActivity).showProgressDialog();
                AppImManger.getInstance().login(imLoginCallBack);

            }
            R.id.btnToLogin -> {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
            R.id.btnToGet -> {
                if (chenContactPer()) {
                    ToastUtil.show("权限已开启")
                    getView().findViewById<EmptyFrameLayout>(R.id.chatEmptyFrameLayout).hideEmptyView()
                    loadData(true)
                } else {
                    ActivityTool.getInstance().gotoPermissionSetting(activity)
                }
            }
        }
        // The guest button is matched by view identity, outside the when, and opens a C2C chat
        // with the customer-service account.
        if (v === getView().findViewById<ImageView>(R.id.btnGuest)) {
            ChatActivity.navToChat(activity, Constant.coutmerAccount, "app客服", "http://app.example/files/img_head_001.png", TIMConversationType.C2C)
        }

    }

    /**
     * Parallel lists: filterDelUser removes the same index from both, so an entry in phoneNumber
     * must sit at the same index as its row in contactList.
     */
    private val contactList = LinkedList<BigBean>()
    private val phoneNumber = LinkedList<String>()

    /**
     * Runs on each reuse of the view. A changed user id with IM logged in reloads. Otherwise the
     * first reuse reloads if IM is logged in, and it clears firstInit. lastLoginUserId is stored
     * last, so the next call compares against this user. Example: a first call with no stored id
     * and user 42 logged into IM takes the user-changed branch and leaves firstInit true.
     */
    override fun onViewReused(savedInstanceState: Bundle?) {
        refreshMainUi()
        if (!AppDataManger.getInstance().isLogin) return
        val userID = AppDataManger.getInstance().userID
        val userIDChanged = !TextUtils.equals(lastLoginUserId, userID)

        var dataChanged = false
        if (userIDChanged && AppImManger.getInstance().isImLogin) {
            loadData(true)
            dataChanged = true
        }
        if (!dataChanged && firstInit) {
            if (AppImManger.getInstance().isImLogin) {
                loadData(true)
            }
            firstInit = false

        }
        lastLoginUserId = userID
    }

    /**
     * Wires listeners, disables adapter animation and adds the advisor row before attaching the
     * adapter, then runs onViewReused to decide on the first load.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        firstInit = true
        getTitleLayout()?.setTitle("消息")?.disableBackBtn()
        getView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        getView().findViewById<ImageView>(R.id.btnGuest).setOnClickListener(this)
        adapterList.setShouldUseAnimator(false)
        adapterList.setRequestToLoadMoreListener(this)
        //推荐客服
        adapterList.add(myAdvistor)
        val recyclerView = getView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setAdapter(adapterList)
        recyclerView.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(itemDecoration)
        onViewReused(savedInstanceState)
    }

    /**
     * Observer of the running chat-list request; requestNetData refuses to start another while it
     * reports not done.
     */
    var requNetObs: NetObserver? = null

    /**
     * Fetches the next system-message page after mMsgLastId; onNetSuccess matches the result by
     * loadObs identity.
     */
    override fun onLoadMoreRequested() {
        loadObs = RetrofitClient.api(activity).create(ApiService::class.java).listSysMsg(mMsgLastId);
        http(loadObs,this@Message2Fragment,false,false,false)
    }

    /**
     * Builds and starts the chat-list request. The phone list is sent as JSON, and the response
     * passes through filterDelUser on the main thread. For the customer-service account, a second
     * request fetches user info for every IM conversation peer, and the two are zipped with
     * netZipper. request then points to the zipped observable, so the callbacks match it.
     */
    private fun requestNetData() {
        if(requNetObs!=null && requNetObs?.isRequestDone()!=true){
            LogUtil.showLog("重复的请求")
            return
        }
        mMsgLastId = 0
        request = RetrofitClient.api(activity).create(ApiService::class.java).chatList(App.getInstance().gson.toJson(phoneNumber))
                .observeOn(AndroidSchedulers.mainThread()).flatMap(filterDelUser)

        var nextRequset: Observable<*>? = null
        if (AppDataManger.getInstance().loginInfo?.chatAccount.equals(Constant.coutmerAccount)) {
            val accountList = ArrayList<String>()
            TIMManagerExt.getInstance().getConversationList()?.forEach {
                accountList.add(it.getPeer())
            }
            if (Utils.isNotEmpty(accountList)) {
                nextRequset = RetrofitClient.api(activity).create(ApiService::class.java).getChatAccountInfo(App.getInstance().gson.toJson(accountList))
            }
        }
        if (nextRequset != null) {
            request = Observable.zip(request, nextRequset, netZipper)
        }

        // Keeps the observer so that a second call is rejected while this one runs.
        requNetObs = http(request, this)
    }

    /**
     * Runs after both requests emit, so filterDelUser has already rebuilt the rows. Peers whose id
     * is not among the existing chat rows are added as client rows with C2C conversations. The
     * list is then sorted and pushed to the adapter, and a title row is appended to the inner
     * list. When MAppUtil returns non-null for the info response, the merge is skipped but the
     * title row is still added. The chat-list response is returned unchanged.
     */
    val netZipper: BiFunction<Any, Any, BaseMapBean<ChatMapBean>> by lazy { object : BiFunction<Any, Any, BaseMapBean<ChatMapBean>> {
        override fun apply(t1: Any, t2: Any): BaseMapBean<ChatMapBean> {
            val u1 = t1 as BaseMapBean<ChatMapBean>
            val u2 = t2 as BaseListBean<UserInfoEntity>
            if (MAppUtil.dealNetDataAndCheckInterception(activity, u2, false) == null) {
                if (Utils.isNotEmpty(u2.data)) {
                    val chatList = adapterList.chatList

                    u2.data.forEach {
                        var include = false
                        for (one in chatList) {
                            // Ids are compared as text, so numeric id 7 matches a row whose
                            // user_id is "7".
                            if (TextUtils.equals("" + it.id, one.user_id)) {
                                include = true
                                break
                            }
                        }
                        if (!include) {
                            val wrap = BigBean()
                            wrap.user_id = "" + it.id
                            wrap.head_img = it.headimage ?: ""
                            wrap.nickname = it.nickname ?: ""
                            wrap.chatAccount = it.chatAccount ?: ""
                            wrap.isMyClient = true
                            val conver = TIMManager.getInstance().getConversation(TIMConversationType.C2C, it.chatAccount)
                            wrap.conversation = NomalConversation(conver)
                            chatList.add(wrap)
                        }
                    }

                    chatList.sort()
                    adapterList.updateChatList(chatList)
                }


            }
            val reg = BigBean()
            reg.isSysTitle = true;
            adapterList.getInnerList().add(reg)

            return u1
        }

    } }


    /**
     * True only when the host activity is a PermissionCheckActivity that reports contacts read
     * permission.
     */
    private fun chenContactPer(): Boolean {
        return if (activity is PermissionCheckActivity) (activity as PermissionCheckActivity).hasPermission(arrayOf(Manifest.permission.READ_CONTACTS)) else false
    }
    /**
     * Runs on the main thread before results are delivered, and rebuilds the inner list
     * from scratch: clear, then the advisor row (only for a logged-in non-advisor), then client
     * rows, then registered rows. A response with null data passes through untouched and leaves
     * the current rows in place.
     */
    var filterDelUser: Function<BaseMapBean<ChatMapBean>, ObservableSource<BaseMapBean<ChatMapBean>>> = object : Function<BaseMapBean<ChatMapBean>, ObservableSource<BaseMapBean<ChatMapBean>>> {
        override fun apply(it: BaseMapBean<ChatMapBean>): Observable<BaseMapBean<ChatMapBean>> {
            if (it.data == null) return Observable.just(it)
            adapterList.getInnerList().clear()
            // The advisor row's fields are refreshed only when the first advisor's id differs, so
            // repeated loads keep the same conversation object; the advisor's phone number is then
            // dropped from both parallel lists.
            if(Utils.isNotEmpty(it.data.myAdvisor)){
                val one = it.data.myAdvisor.get(0)
                if (myAdvistor.user_id != one.id.toString()) {
                    myAdvistor.user_id = "" + one.id
                    myAdvistor.head_img = one.headimage ?: ""
                    myAdvistor.nickname = one.nickname ?: ""
                    myAdvistor.phonenumber = one.phonenumber ?: ""
                    myAdvistor.chatAccount = one.chatAccount ?: ""
                    val conver = TIMManager.getInstance().getConversation(TIMConversationType.C2C, one.chatAccount)
                    myAdvistor.conversation = NomalConversation(conver)
                }
                val index = phoneNumber.indexOf(one.phonenumber)
                if(index>=0){
                    phoneNumber.removeAt(index)
                    contactList.removeAt(index)
                }
            }else{
                // With no advisor, the id and head image are cleared but the row object itself is
                // kept.
                myAdvistor.user_id =""
                myAdvistor.head_img =""
            }

            if (AppDataManger.getInstance().loginInfo != null && !AppDataManger.getInstance().loginInfo.advisor)
                adapterList.getInnerList().add(myAdvistor)

            if (Utils.isNotEmpty(it.data.myClient)) {
                // Each client is removed from phoneNumber and contactList at the same index,
                // keeping the two lists aligned.
                it.data.myClient.forEach {
                    val wrap = BigBean()
                    wrap.user_id = "" + it.id
                    wrap.head_img = it.headimage ?: ""
                    wrap.nickname = it.nickname ?: ""
                    wrap.chatAccount = it.chatAccount ?: ""
                    wrap.isMyClient = true
                    val conver = TIMManager.getInstance().getConversation(TIMConversationType.C2C, it.chatAccount)
                    wrap.conversation = NomalConversation(conver)
                    adapterList.getInnerList().add(wrap)
                    val index = phoneNumber.indexOf(it.phonenumber)
                    if(index>=0){
                        phoneNumber.removeAt(index)
                        contactList.removeAt(index)
                    }
                }
            }
            // Registered rows get only the registered flag, with no chat account or conversation;
            // they are removed from both parallel lists at one index.
            if (Utils.isNotEmpty(it.data.registered)) {
                it.data.registered.forEach {
                    val wrap = BigBean()
                    wrap.user_id = "" + it.id
                    wrap.head_img = it.headimage ?: ""
                    wrap.nickname = it.nickname ?: ""
                    wrap.isRegiestApp = true
                    adapterList.getInnerList().add(wrap)
                    val index = phoneNumber.indexOf(it.phonenumber)
                    if(index>=0){
                        phoneNumber.removeAt(index)
                        contactList.removeAt(index)
                    }
                }
            }



            return Observable.just(it)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat2
    }

    /**
     * Every call goes straight to requestNetData.
     */
    fun loadData(silence: Boolean) {
        requestNetData()
    }

    /**
     * Login reloads, logout clears rows and contacts, IM login reloads, and a locally read message
     * goes through updateMessage; the base handler's result is returned in every case.
     */
    override fun onDataUpdate(action: Int, `object`: Any?): Boolean {
        if (action == PushAction.LOGIN) {
            refreshMainUi()
            loadData(true)
        } else if (action == PushAction.LOGOUT) {
            refreshMainUi()
            clearData()
        } else if (action == PushAction.IMLOGINSUCCESS) {
            loadData(true)
        } else if (action == PushAction.IMLOGOUT) {
        } else if(action == PushAction.LocalMsgRaderSuccess){
            if(`object` is TIMMessage){
                updateMessage(`object`)
            }
        }
        return super.onDataUpdate(action, `object`)
    }

    /**
     * Clears the rows together with both contact lists so their indexes stay aligned.
     */
    fun clearData() {
        adapterList.clear()
        contactList.clear()
        phoneNumber.clear()
    }

    override fun isFixReusedLifeCycle(): Boolean {
        return true
    }


}
