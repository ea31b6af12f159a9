/*
 * Edits one drink-reminder notification, identified by the "id" intent extra, as a list of eight
 * fixed time slots that can each be switched on or off. On start it fills the list, sends an info
 * request, and onNetSuccess switches on the slots named in the reply. Tapping a row flips that
 * slot's switch. The title-bar action sends an edit request built from the switched-on slots. On
 * success, a dialog is shown and a notification-change update is posted. Both requests report to
 * this activity as their Caller, so onNetSuccess tells them apart by which stored runnable the
 * reply came from.
 */
package com.fenritec.app.plugin.notifiy

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import com.fenritec.app.R
import com.fenritec.app.plugin.notifiy.api.NotifiyService
import com.fenritec.app.plugin.notifiy.bean.NotificationSettingBean
import com.fenritec.app.plugin.notifiy.bean.TimeSwitchBean
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.intf.IBaseActivity
import com.fenritec.appremote.intf.IClassConcrete
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.base.BasePluginActivity
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.slist.holder.TimeSwitchHolder
import com.soltezo.hermes.core.SunHermes

class EditDrankActivity : BasePluginActivity(), View.OnClickListener, AdapterView.OnItemClickListener, Caller {

    /**
     * Sent with the edit request. It is -1 when the intent has no "id" extra, and 0 when there is
     * no intent.
     */
    var editId: Int = 0
    private var editRunnable: HttpRunnable<*>? = null
    private var infoRunnable: HttpRunnable<*>? = null
    /**
     * Built on first use. Each row is a TimeSwitchHolder bound to the TimeSwitchBean at the same
     * position.
     */
    private val adapterList by lazy {
        object : AdapterListKt<TimeSwitchBean>() {
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is TimeSwitchHolder) {
                    holder.bindData(position, getInnerList()[position])
                }
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return TimeSwitchHolder(parent as View, this@EditDrankActivity)
            }
        }
    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // Identity checks against the stored runnables pick the handler, because both requests
        // share this callback.
        if (httpRunnable == editRunnable) {
            SunHermes.getDefault().getInstanceDynamic(IBaseActivity::class.java)
                    .showOkDialog("确定", "保存成功")
            SunHermes.getDefault().getInstance(IClassConcrete::class.java)
                    .postDataUpdate(null, CommonPushAction.NOTIFICATION_CHANGE, null)
        } else if (httpRunnable == infoRunnable) {
            // Comma-separated list of the reminder times that are switched on
            val intervalData = ((obj as BaseMapBean<*>?)?.data as NotificationSettingBean?)?.data ?: ""
            if (Utils.isNotEmpty(intervalData)) {
                // For example, "8:00,13:30" gives two tokens. Each token switches on every slot
                // whose time text matches it exactly. Tokens with no matching slot are ignored,
                // and slots are never switched off here.
                val id = intervalData.split(",")
                id.forEach { s ->
                    adapterList.forEach {
                        if (TextUtils.equals(it?.time, s)) {
                            it?.isOpen = true
                        }
                    }
                }
            }
            // Refreshes the rows even when the reply had no times.
            adapterList.notifyDataSetChanged()
        }
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
    }

    override fun onClick(v: View?) {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Flips the switch on the tapped slot and redraws the list.
        adapterList[position].isOpen = !adapterList[position].isOpen
        adapterList.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.plugin_notify_activity_editdrinktip
    }

    /**
     * Returns the time of the first switched-on slot in list order, or "" if none is on. With 9:00
     * and 15:30 on, it returns "9:00".
     */
    private fun getFistTimeStr(): String {
        adapterList.forEach {
            val item = it
            if (item.isOpen) {
                return item.time
            }
        }
        return ""
    }

    /**
     * Joins every switched-on time in list order. With 9:00 and 15:30 on, it returns "9:00,15:30",
     * or "" if none is on.
     */
    private fun getWeekTimeStr(): String {
        val list = arrayListOf<String>()
        adapterList.forEach {
            if (it.isOpen) {
                list.add(it.time)
            }
        }
        return TextUtils.join(",", list)
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("每天八杯水提醒")
        titleLayout?.setRightText("保存", View.OnClickListener {
            // The save request reads the switches when the action is tapped, so it sends the state
            // as it is at that moment.
            editRunnable = HttpCreater.getInstance().createDefault(this, true,
                    true, true, NotifiyService::class.java)
                    .editNotification(editId, "每天八杯水提醒", getFistTimeStr(), getWeekTimeStr())
                    .exec(this)
        })
        adapterList.setShouldUseAnimator(false)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = adapterList
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemDecoration(true, recyclerView.resources.getDimensionPixelSize(R.dimen.x18), 0))
        editId = intent?.getIntExtra("id", -1) ?: 0
        infoRunnable = HttpCreater.getInstance().createDefault(this, true,
                true, true, NotifiyService::class.java)
                .infoNotification(editId)
        infoRunnable?.exec(this)

        // The eight slots are always added with every switch off. Their order sets what
        // getFistTimeStr returns and the order of getWeekTimeStr's list.
        val listOf = arrayListOf(
                TimeSwitchBean("8:00", false),
                TimeSwitchBean("9:00", false),
                TimeSwitchBean("11:30", false),
                TimeSwitchBean("13:30", false),
                TimeSwitchBean("15:30", false),
                TimeSwitchBean("17:30", false),
                TimeSwitchBean("19:00", false),
                TimeSwitchBean("20:30", false)
        )
        adapterList.addAll(listOf)
    }

}
