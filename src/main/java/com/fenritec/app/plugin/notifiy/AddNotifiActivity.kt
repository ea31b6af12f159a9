/*
 * Screen for creating or editing a custom notification, which has a name, a time and the weekdays
 * it repeats on. The seven entries of weekD mark weekday indexes 0 to 6; they come from
 * WeekChoiceActivity or from the loaded notification, and they become a display label and a
 * comma-separated index list for the server. An integer id extra of 1 or more switches to edit
 * mode: the stored notification is fetched and a delete action appears in the title bar. Each
 * request is kept in its own HttpRunnable field so onNetSuccess can tell which call finished.
 */
package com.fenritec.app.plugin.notifiy

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker

import com.fenritec.app.R
import com.fenritec.app.plugin.notifiy.api.NotifiyService
import com.fenritec.app.plugin.notifiy.bean.NotificationSettingBean
import com.fenritec.app.utils.Utils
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
import com.soltezo.hermes.core.SunHermes

import java.util.Date

class AddNotifiActivity : BasePluginCompatActivity(),
    View.OnClickListener, Caller, TimePicker.OnTimeChangedListener {
    /**
     * Holds one flag per weekday index; the whole array is replaced by the one WeekChoiceActivity
     * returns, which is null if that extra is absent.
     */
    var weekD: BooleanArray? = BooleanArray(7)
    var editId = -1
    var dateDialog: AlertDialog? = null
    /**
     * These hold the last values reported by the TimePicker; -1 means the picker was not moved, so
     * confirming the dialog falls back to the current time.
     */
    private var tempHour = -1
    private var tempMinute = -1
    private var addRunnable: HttpRunnable<*>? = null
    private var editRunnable: HttpRunnable<*>? = null

    internal var deleteRunnable: HttpRunnable<*>? = null
    private var infoRunnable: HttpRunnable<*>? = null

    override fun getLayoutId(): Int {
        return R.layout.plugin_notify_activity_addnotify
    }

    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        tempHour = hourOfDay
        tempMinute = minute
    }

    private var hour = -1
    private var minute = -1

    override fun initView(savedInstanceState: Bundle?) {
        getTitleLayout()?.setTitle("自定义通知")
        findViewById<RelativeLayout>(R.id.layoutTime).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutRepeat).setOnClickListener(this)
        findViewById<TextView>(R.id.btnDone).setOnClickListener(this)

        findViewById<TextView>(R.id.tvRepeat).text = getWeekShowStr()
        // The id is -1 when no id extra was sent, which keeps the screen in add mode.
        editId = intent.getIntExtra("id", -1)

        if (editId >= 1) {
            getTitleLayout()?.setRightText("删除", View.OnClickListener {
                showMsgDialog("确认", "取消", "确认要删除该通知吗?", lazyDelLisenter)
            })
            // The runnable is stored before exec so its response can be matched to this field in
            // onNetSuccess.
            infoRunnable =
                    HttpCreater.getInstance().createDefault(this, true, true, true, NotifiyService::class.java).infoNotification(editId)
            infoRunnable?.exec(this)
        }
    }

    /**
     * The listener is built on first use, when the delete action is tapped; confirming sends the
     * delete request for editId.
     */
    val lazyDelLisenter by lazy {
        object : DialogMsgListener {
            override fun onOk(v: View?) {

                var service = HttpCreater.getInstance().createDefault(
                    this, true, true,
                    true, NotifiyService::class.java
                )
                // The value exec returns is kept so onNetSuccess can recognise the delete
                // response.
                deleteRunnable = service.delNotification(editId).exec(this@AddNotifiActivity)
            }

            override fun onCancel(v: View?) {
            }

            override fun onDismiss() {
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == findViewById<RelativeLayout>(R.id.layoutTime)) {
            var builder = AlertDialog.Builder(this)
            builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    var time = Date()
                    if (tempHour < 0) {
                        tempHour = time.hours
                    }
                    if (tempMinute < 0) {
                        tempMinute = time.minutes
                    }
                    hour = tempHour
                    minute = tempMinute
                    // Minutes are not zero-padded: hour 9 and minute 5 give "9:5", and add and
                    // edit send this text as the time.
                    findViewById<TextView>(R.id.tvTime).text = hour.toString() + ":" + minute.toString()
                }

            })
            builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dateDialog?.dismiss()
                }

            })
            dateDialog = builder.create()
            var view = View.inflate(this, R.layout.dialog_common_timepicker, null)
            var timePicker = view.findViewById<TimePicker>(R.id.timePicker)
            timePicker.setOnTimeChangedListener(this)
            dateDialog?.setView(view)
            dateDialog?.show()
        } else if (v == findViewById<RelativeLayout>(R.id.layoutRepeat)) {
            val intent = Intent(this, WeekChoiceActivity::class.java)
            intent.putExtra("weekData", weekD)
            // onActivityResult checks for request code 798 before reading the returned weekData
            // array.
            startActivityForResult(intent, 798)
        } else if (v == findViewById<TextView>(R.id.btnDone)) {
            // A positive editId updates the existing notification; unlike the add path, an empty
            // weekday list is still sent.
            if (editId > 0) {
                var service = HttpCreater.getInstance().createDefault(
                    this, true, true,
                    true, NotifiyService::class.java
                )
                editRunnable = service.editNotification(
                    editId,
                    findViewById<EditText>(R.id.tvName).text.toString(),
                    findViewById<TextView>(R.id.tvTime).text.toString(),
                    getWeekPostStr()
                ).exec(this)
            } else {
                var data = getWeekPostStr()
                // Adding needs at least one weekday; otherwise a toast is shown and no request is
                // made.
                if (Utils.isEmpty(data)) {
                    SunHermes.getDefault().getInstance(IToastManager::class.java).show("请选择星期")
                    return
                }
                var service = HttpCreater.getInstance().createDefault(
                    this, true, true,
                    true, NotifiyService::class.java
                )
                addRunnable =
                        service.addNotification(findViewById<EditText>(R.id.tvName).text.toString(),
                                findViewById<TextView>(R.id.tvTime).text.toString(), data)
                addRunnable?.exec(this)
            }
        }
    }


    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {

    }


    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // Each branch compares the finished runnable with one stored field, in order. Add and edit
        // show a confirmation dialog, and add, edit and delete all broadcast NOTIFICATION_CHANGE.
        when (httpRunnable) {
            addRunnable -> {
                SunHermes.getDefault().getInstanceDynamic(IBaseActivity::class.java)
                        .showOkDialog("确定", "添加成功")
                postDataUpdate(CommonPushAction.NOTIFICATION_CHANGE, null)
            }
            editRunnable -> {
                SunHermes.getDefault().getInstanceDynamic(IBaseActivity::class.java)
                        .showOkDialog("确定", "编辑成功")
                postDataUpdate(CommonPushAction.NOTIFICATION_CHANGE, null)
            }
            deleteRunnable -> {
                SunHermes.getDefault().getInstance(IToastManager::class.java).show("删除成功")
                postDataUpdate(CommonPushAction.NOTIFICATION_CHANGE, null)
                // After a delete the screen closes, since the notification it shows no longer
                // exists.
                finish()
            }
            infoRunnable -> {
                // The response is read as a BaseMapBean whose data is cast to
                // NotificationSettingBean; if that bean is missing, name and time stay empty.
                var data = obj as BaseMapBean<*>?
                findViewById<EditText>(R.id.tvName).setText((data?.data as NotificationSettingBean?)?.name ?: "")
                findViewById<TextView>(R.id.tvTime).text = (data?.data as NotificationSettingBean?)?.time ?: ""
                val s = (data?.data as NotificationSettingBean?)?.data ?: ""
                if (Utils.isNotEmpty(s)) {
                    // The day string is a comma-separated index list such as "1,3", the same form
                    // getWeekPostStr builds. Entries outside 0..6 are skipped, and flags are only
                    // set here, never cleared.
                    for (s in s.split(",")) {
                        var toInt = Utils.obj2int(s)
                        if (toInt in 0..6) {
                            weekD?.set(toInt, true)
                        }
                    }
                }
                findViewById<TextView>(R.id.tvRepeat).text = getWeekShowStr()

            }
        }
    }

    /**
     * Builds the label for the repeat row. If the flags for indexes 0 and 2 are set, each gets the
     * 周 prefix plus Utils.toWeekStr of its index, and the two are joined with commas. No set flag
     * gives the never label, and every flag set gives the every-day label.
     */
    private fun getWeekShowStr(): String {
        val days = weekD
        if (days == null || days.isEmpty()) {
            return "永不"
        }
        var otherList = mutableListOf<String>()
        var isEmpty = true
        var isAll = true
        days.forEachIndexed { index, b ->
            if (b) {
                otherList.add("周" + Utils.toWeekStr(index))
                isEmpty = false
            } else {
                isAll = false
            }
        }
        return when {
            isEmpty -> "永不"
            isAll -> "每天"
            else -> TextUtils.join(",", otherList)
        }
    }

    /**
     * Builds the server form of the weekdays: the indexes of set flags joined by commas, so flags
     * at 0 and 2 give "0,2". A null or empty array gives an empty string, which the add path
     * rejects.
     */
    private fun getWeekPostStr(): String {
        val days = weekD
        if (days == null || days.isEmpty()) {
            return ""
        }
        var otherList = mutableListOf<Int>()
        for (index in days.indices) {
            if (days[index]) {
                otherList.add(index)
            }
        }

        return TextUtils.join(",", otherList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request 798 confirmed with RESULT_OK replaces the weekday flags; a
        // cancelled picker keeps the previous choice.
        if (requestCode == 798 && resultCode == Activity.RESULT_OK) {
            weekD = data?.getBooleanArrayExtra("weekData")
            findViewById<TextView>(R.id.tvRepeat).text = getWeekShowStr()
        }
    }


}
