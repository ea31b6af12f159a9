/*
 * Shows a group's profile screen: its title, a five-column grid of members, and actions that
 * depend on whether the current chat user manages the group. initView reads the group id, looks up
 * cached group data, picks the manage or member layout, sets up the grid and starts the member
 * request. Each HTTP call is kept in its own field and run with this activity as Caller, so
 * onNetSuccess tells the replies apart by comparing the returned runnable with those fields.
 * Dissolving or leaving closes the screen on success, while inviting members or a removal push
 * reloads the member list.
 */
package com.fenritec.cim.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.fenritec.app.holder.GroupMemberHolder265
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.utils.WrapHeightGridLayoutManager
import com.fenritec.cim.R
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.base.BaseImActivity
import com.fenritec.cim.conf.CIMConversationType
import com.fenritec.cim.entity.ImCacheData
import com.fenritec.cim.entity.db.CIMAccountBean
import com.fenritec.cim.entity.db.CoUserEmployeeChatBean
import com.fenritec.cim.imcore.CimClientManager
import com.fenritec.cim.imcore.CimWebSocketClient
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.inft.DialogMsgListener
import com.soltezo.hermes.core.SunHermes
import kotlinx.android.synthetic.main.activity_group_profile265.*

class GroupProfileActivity265 : BaseImActivity(), View.OnClickListener, Caller {
    // Read from the "groupId" extra in initView and stays -1 when the extra is absent. It is sent
    // with every group request and given to each member holder.
    private var groupId: Long = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_group_profile265
    }

    override fun initView(savedInstanceState: Bundle?) {
        groupId = intent.getLongExtra("groupId", -1L)
        tvDissolved.setOnClickListener(this)
        tvAddMember.setOnClickListener(this)
        tvExit.setOnClickListener(this)
        imCacheData = CimClientManager.getInstance().getImCacheData(CIMConversationType.Group, groupId)
        titleLayout.setTitle(imCacheData?.getNiceName(null))
        // Compared with true because the call on a null cache entry yields null, so a missing
        // entry shows the member layout rather than the manage layout.
        if (imCacheData?.isGroupManager(CimClientManager.getInstance().currChatId) == true) {
            layoutManage?.visibility = View.VISIBLE
            layoutMember?.visibility = View.GONE
        } else {
            layoutManage?.visibility = View.GONE
            layoutMember?.visibility = View.VISIBLE
        }
        recyclerView.adapter = adapterList
        val gridLayoutManager = WrapHeightGridLayoutManager(this, 5)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(MarginDecoration(this))
        // Must be set before loadMemberList runs, because that method reads the platform and user
        // id from this client.
        webSocketClient = CimClientManager.getInstance().currWebSocketClient
        loadMemberList()
    }

    private fun loadMemberList(isNeedSafe: Boolean = true) {
        // If no web socket client is set, the return inside the argument list leaves the method
        // before any request is built or run. isNeedSafe is passed straight to createDefault, and
        // the reloads after an invite or a removal push pass false.
        val call = HttpCreater.getInstance().createDefault(this@GroupProfileActivity265
                , isNeedSafe, true, true, ApiService::class.java)
                .loadCmpGroupMembers(if (webSocketClient == null) return else webSocketClient!!.platform
                        , webSocketClient!!.userId, groupId)
        // Storing the runnable lets onNetSuccess recognise the member list reply. Each new load
        // replaces the previous runnable.
        memberListRunnable = call.exec(this)
    }

    override fun onClick(v: View?) {

        if (v == tvDissolved) {
            showMsgDialog("确认", "取消", "确认解散群聊 ${imCacheData?.getNiceName(null)} ?", object : DialogMsgListener {
                override fun onCancel(v: View?) {
                }

                // Only confirming sends the request, since cancel and dismiss do nothing. The
                // screen closes only when onNetSuccess sees this runnable.
                override fun onOk(v: View?) {
                    dissolutionGroupRunnable = HttpCreater.getInstance()
                            .createDefault(this@GroupProfileActivity265, true, true, true, ApiService::class.java)
                            .dissolutionOfGroup(this@GroupProfileActivity265.webSocketClient?.platform
                                    , this@GroupProfileActivity265.webSocketClient?.userId, groupId)
                    dissolutionGroupRunnable?.exec(this@GroupProfileActivity265)
                }

                override fun onDismiss() {
                }
            })
        } else if (v == tvExit) {
            showMsgDialog("确认", "取消", "确认退出群聊 ${imCacheData?.getNiceName(null)} ?", object : DialogMsgListener {
                override fun onCancel(v: View?) {
                }

                override fun onOk(v: View?) {
                    quiteGroupRunnable = HttpCreater.getInstance()
                            .createDefault(this@GroupProfileActivity265, true, true, true, ApiService::class.java)
                            .groupMemberQuitGroup(this@GroupProfileActivity265.webSocketClient?.platform
                                    , this@GroupProfileActivity265.webSocketClient?.userId, groupId)
                    quiteGroupRunnable?.exec(this@GroupProfileActivity265)
                }

                override fun onDismiss() {
                }
            })
        } else if (v == tvAddMember) {
            // The picker hands back the chosen employees together with its own activity, so this
            // callback can close it.
            CompEmpChoiceActivity.go(this, "选择员工") { activity: Activity, list: List<CoUserEmployeeChatBean> ->
                // keep only the chosen employees that are not yet group members
                val arrayListOf = list.filter {
                    it.userChatAccount?.chatId == webSocketClient?.userId
                    // The filter keeps an employee when this last expression is true, that is when
                    // no adapter item's id equals its chat id. For example, choosing three
                    // employees of whom two are already listed sends one.
                    null == adapterList.find { adpMember -> adpMember.id == it.userChatAccount?.chatId }
                }
                // When nothing is left, the picker stays open after the toast.
                if (arrayListOf.isEmpty()) {
                    CimClientManager.getInstance().showToast("选择的群成员全部都在群内，无需添加！")
                    return@go
                }
                // The chat ids are sent as one JSON array string, so two picks become a
                // two-element array. An employee without an account gives a null entry.
                inviteGroupMemberRunnable = HttpCreater.getInstance()
                        .createDefault(this@GroupProfileActivity265, true, true, true
                                , ApiService::class.java)
                        .inviteGroupMember(webSocketClient?.platform, webSocketClient?.userId
                                , groupId, SunHermes.getDefault().gson.toJson(
                        arrayListOf.map { it.userChatAccount?.chatId }
                )).exec(this@GroupProfileActivity265)
                // The picker closes right after the request starts, without waiting for its reply.
                activity.finish()
            }
        }
    }

    private var memberListRunnable: HttpRunnable<*>? = null
    private var imCacheData: ImCacheData? = null
    private var inviteGroupMemberRunnable: HttpRunnable<*>? = null
    private var dissolutionGroupRunnable: HttpRunnable<*>? = null//解散群聊
    private var quiteGroupRunnable: HttpRunnable<*>? = null//退出群聊
    private var webSocketClient: CimWebSocketClient? = null//web socket client
    // Replies are matched by identity against the stored runnables, and a reply that matches none
    // of them is ignored.
    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, resp: Any?) {
        if (httpRunnable == dissolutionGroupRunnable) {
            CimClientManager.getInstance().showToast("解散成功")
            finish()
        } else if (httpRunnable == quiteGroupRunnable) {
            CimClientManager.getInstance().showToast("退出成功")
            finish()
        } else if (httpRunnable == inviteGroupMemberRunnable) {
            CimClientManager.getInstance().showToast("添加成功")
            loadMemberList(false)
        } else if (httpRunnable == memberListRunnable) {
            // This is an unchecked cast: the member request's reply is taken to be a list bean of
            // accounts.
            val bean = resp as BaseListBean<CIMAccountBean>
            adapterList.clear()
            // Each member's employee info is stored in that member's C2C cache entry as a side
            // effect. The account itself then goes into the list, replacing the old contents.
            adapterList.addAll(bean.data.map {
                CimClientManager.getInstance().getImCacheData(CIMConversationType.C2C, it.id)
                        .putCoUserEmployeeEntity(it?.employeeInfo)
                it
            })
        }
    }

    // A removal push reloads the members. Every action, handled or not, is still passed to the
    // base class, whose result is returned.
    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        when (action) {
            CommonPushAction.GROUP_MEMBER_REMOVED -> {
                loadMemberList(false)
            }
        }
        return super.onDataUpdate(action, data)
    }

    // Errors are not handled here, so a failed request leaves the screen as it was.
    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exp: Exception?) {

    }

    // Holds the member accounts shown in the grid; the add-member filter also searches it.
    private val adapterList = object : AdapterListKt<CIMAccountBean>() {
        override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Each holder gets the client's platform and this group's id along with the parent
            // view.
            return GroupMemberHolder265(parent as View?, webSocketClient!!.platform, groupId)
        }

        override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            (holder as GroupMemberHolder265).bindData(position, innerList[position] as CIMAccountBean)
        }


    }

    companion object {
        /**
         * Does nothing when context is null.
         */
        fun go(context: Context?, groupId: Long?) {
            if (null != context) {
                val intent = Intent(context, GroupProfileActivity265::class.java)
                intent.putExtra("groupId", groupId)
                context.startActivity(intent)
            }
        }
    }

    // Gives every grid cell the same margins on opposite sides. As a result, two neighbouring
    // cells end up 2 × marginH apart and two rows end up 2 × marginV apart.
    inner class MarginDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val marginH: Int = context.resources.getDimensionPixelSize(R.dimen.x14)
        private val marginV: Int = context.resources.getDimensionPixelSize(R.dimen.x23)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(marginH, marginV, marginH, marginV)
        }
    }
}
