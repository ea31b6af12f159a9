/*
 * Shows the user's notification reminders in a list and a switch for system notifications, and
 * talks to NotifiyService for each change. Every request is an HttpRunnable stored in its own
 * field, and onNetSuccess and onNetError tell which call finished by comparing the returned
 * runnable with those fields. initView loads the list and the switch state. Tapping a row toggles
 * that reminder, and a long press asks for confirmation and then deletes it. A successful delete,
 * or a NOTIFICATION_CHANGE push, reloads the list. pushBean and the runnables' bundles carry the
 * chosen row or the wanted state from the user action to its network callback.
 */
package com.fenritec.app.plugin.notifiy

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Switch

import com.fenritec.app.R
import com.fenritec.app.conf.SharePreferenceKey
import com.fenritec.app.manger.AppDataManger
import com.fenritec.app.manger.AppPushManager
import com.fenritec.app.plugin.notifiy.api.NotifiyService
import com.fenritec.app.plugin.notifiy.bean.RsUserPushTimerEntity
import com.fenritec.app.plugin.notifiy.holder.AddNotifiHolder
import com.fenritec.app.utils.PreferencesUtil
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.intf.IBaseActivity
import com.fenritec.appremote.intf.IToastManager
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.inft.DialogMsgListener
import com.fenritec.slist.holder.NotifiyItemHolder
import com.soltezo.hermes.core.SunHermes

//通知设置
class NotifiActivity : BasePluginCompatActivity(), View.OnClickListener,
    Caller, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {

    /**
     * Each field keeps the latest request of its kind, and the branches in onNetSuccess are chosen
     * by matching against them.
     */
    private var listRunnable: HttpRunnable<*>? = null
    private var switchRunnable: HttpRunnable<*>? = null
    private var deleteRunnable: HttpRunnable<*>? = null
    private var sysSwitchRunnable: HttpRunnable<*>? = null
    private var sysSwitchStatRunnable: HttpRunnable<*>? = null
    /**
     * This is set by the last long press and read by the delete dialog's onOk, so it must be
     * assigned before the dialog is shown.
     */
    private var pushBean: RsUserPushTimerEntity? = null
    /**
     * The list mixes RsUserPushTimerEntity rows with a String entry for the add row.
     * getContentType maps entities to type 1 and anything else to 2, which createDataViewHolder
     * turns into NotifiyItemHolder or AddNotifiHolder.
     */
    private val adapterList by lazy {
        object :
            AdapterListKt<Any>() {
            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
                if (viewType == 1) {
                    return NotifiyItemHolder(parent, this@NotifiActivity, this@NotifiActivity)
                } else
                    return AddNotifiHolder(parent)
            }

            override fun bindDataHolder(holder: ViewHolder?, position: Int) {
                if (holder is NotifiyItemHolder) {
                    // The cast matches the holder type that getContentType chose for this
                    // position.
                    holder.bindData(position, innerList[position] as RsUserPushTimerEntity)
                } else if (holder is AddNotifiHolder) {
                    holder.bindData(position, innerList[position] as String)
                }
            }

            override fun getContentType(dataIndex: Int): Int {
                return if (innerList[dataIndex] is RsUserPushTimerEntity) {
                    1
                } else
                    2
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.plugin_activity_nofifi
    }

    override fun onItemLongClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ): Boolean {
        // Only the row is remembered here. Deletion starts only if the user confirms in the
        // dialog, and returning false leaves the long click unconsumed.
        pushBean = adapterList.get(position) as RsUserPushTimerEntity
        SunHermes.getDefault().getInstanceDynamic(IBaseActivity::class.java)
            .showMsgDialog("确定", "取消", "确认删除该提示", delMsgListener)
        return false
    }

    override fun onDestroy() {
        // Removes delMsgListener from SunHermes when the activity is destroyed.
        SunHermes.getDefault().unregisterCallableObject(delMsgListener)
        super.onDestroy()
    }


    private val delMsgListener = object : DialogMsgListener {
        override fun onOk(v: View?) {
            val service = HttpCreater.getInstance()
                .createDefault(
                    this@NotifiActivity,
                    true,
                    true,
                    true,
                    NotifiyService::class.java
                )
            // Falls back to id 0 when no row is stored. On success, the deleteRunnable branch
            // shows a toast and reloads the list.
            deleteRunnable = service.delNotification(pushBean?.id ?: 0).exec(this@NotifiActivity)
        }

        override fun onCancel(v: View?) {
        }

        override fun onDismiss() {
        }

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val bean = adapterList.get(position) as RsUserPushTimerEntity?
        val service = HttpCreater.getInstance()
            .createDefault(this, true, true, true, NotifiyService::class.java)
        // Requests the opposite of the row's current isOpen, treating a null row or flag as false.
        // The local flag is left unchanged until the server confirms.
        switchRunnable = service.switchNotification(bean?.id ?: 0, !(bean?.isOpen ?: false))

        // The entity and position travel in the bundle so that the success branch flips the same
        // object it asked about. Only "bean" is read back.
        switchRunnable?.bundle?.put("bean", bean)
        switchRunnable?.bundle?.put("index", position)
        switchRunnable?.exec(this)

    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        when (httpRunnable) {
            listRunnable -> {
                // Replaces the whole list, then appends "" so the add row always comes last after
                // every reload.
                val bean = obj as BaseListBean<RsUserPushTimerEntity>?
                adapterList.replaceAll(bean?.data)
                adapterList.add("")
                adapterList.onDataReady(0x80000001.toInt())
            }
            switchRunnable -> {
                // Flips the entity instance that is held in the list, then redraws. For example,
                // with isOpen true the request asks for false, and on success the row becomes
                // false.
                val bean = switchRunnable?.bundle?.get("bean") as RsUserPushTimerEntity?
                bean?.isOpen = !(bean?.isOpen ?: false)
                adapterList.notifyDataSetChanged()
            }
            deleteRunnable -> {
                SunHermes.getDefault().getInstance(IToastManager::class.java)
                    .show("删除成功")
                // Reloads without the first-load flag, because getDate defaults to false.
                getDate()
            }
            sysSwitchStatRunnable -> {
                // Sets the switch's starting state from the server's boolean.
                val bean = obj as BaseMapBean<Boolean>
                val s = findViewById<Switch>(R.id.imgSwitch)
                s.isChecked = bean.data
            }
            sysSwitchRunnable -> {
                // toStatus is the switch state recorded at click time. Push registration is
                // switched to match, using the stored login account and the current user info.
                val toStatus = (sysSwitchRunnable?.bundle?.get("toStatus") ?: false) as Boolean
                val loginAccount = PreferencesUtil.getString(
                    this@NotifiActivity,
                    SharePreferenceKey.LOGIN_ACCOUNT
                )
                val userInfo = AppDataManger.getInstance().userInfo
                AppPushManager.getInstance().switchPush(
                    toStatus,
                    application,
                    loginAccount,
                    userInfo
                )
                val s = findViewById<Switch>(R.id.imgSwitch)
                s.isChecked = toStatus
                SunHermes.getDefault().getInstance(IToastManager::class.java)
                    .show("设置成功")
            }
        }
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        // Only a failed system-switch request is handled. The Switch had already toggled itself on
        // click, so it is set back to the opposite of the requested state. Other failures leave
        // the screen unchanged.
        if (httpRunnable == sysSwitchRunnable) {
            val toStatus = (sysSwitchRunnable?.bundle?.get("toStatus") ?: false) as Boolean
            val s = findViewById<Switch>(R.id.imgSwitch)
            s.isChecked = !(toStatus)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("通知提醒")
        adapterList.shouldUseAnimator = false

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapterList
        recyclerView.layoutManager = LinearLayoutManager(this@NotifiActivity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemDecoration(
                true,
                recyclerView.resources.getDimensionPixelSize(R.dimen.x24),
                0
            )
        )
        // Only this first load passes true. Reloads after delete or a push pass false.
        getDate(true)
        //system status
        val service = HttpCreater.getInstance()
            .createDefault(
                this@NotifiActivity,
                false,
                true,
                true,
                NotifiyService::class.java
            )
        // Fetches the current system notification setting. Its reply sets the switch in
        // onNetSuccess.
        sysSwitchStatRunnable = service.sysNotificationSwitch
        sysSwitchStatRunnable?.exec(this)

        findViewById<Switch>(R.id.imgSwitch).setOnClickListener(this)
    }

    /**
     * The dialog flag is passed as createDefault's second argument. The new runnable replaces
     * listRunnable, so the success branch matches this latest load.
     */
    private fun getDate(dialog: Boolean = false) {
        val service = HttpCreater.getInstance()
            .createDefault(this, dialog, true, true, NotifiyService::class.java)
        listRunnable = service.listNotification()
        listRunnable?.exec(this)
    }

    override fun onClick(v: View?) {
        // By the time this runs, the Switch has already flipped. Its new checked state is
        // therefore both the value sent to the server and the toStatus kept for the callbacks.
        if (v == findViewById<Switch>(R.id.imgSwitch)) {
            val service = HttpCreater.getInstance()
                .createDefault(this, false, true, true, NotifiyService::class.java)
            sysSwitchRunnable = service.switchSysNotification(
                findViewById<Switch>(R.id.imgSwitch)
                    .isChecked
            )
            sysSwitchRunnable?.bundle?.put("toStatus", findViewById<Switch>(R.id.imgSwitch).isChecked)
            sysSwitchRunnable?.exec(this)
        }
    }


    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        // Any other action is ignored, and false is returned in every case.
        if (action == CommonPushAction.NOTIFICATION_CHANGE) {
            getDate()
        }
        return false
    }
}
