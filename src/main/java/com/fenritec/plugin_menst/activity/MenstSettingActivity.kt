/*
 * Lets the user set period length, cycle length and the first day of the last period, loading
 * saved values from the server on start and sending new ones back. initView starts the info
 * request, and onNetSuccess tells it apart from the save request by comparing the runnable with
 * the two stored fields. A loaded response fills the labels and the shared year, month, day and
 * menst fields, then asks the user to confirm a reset. The pickers and the date dialog write into
 * those same fields, and onClick checks them before the save request is sent. settingDone blocks
 * the back button until saved settings were loaded or a save succeeded.
 */
package com.fenritec.plugin_menst.activity

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker

import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.intf.IClassConcrete
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.dialog.ItemPickerDialog
import com.fenritec.appthemefull.BasePluginCompatActivity
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.inft.DialogMsgListener
import com.fenritec.plugin_menst.R
import com.fenritec.plugin_menst.api.MenstService
import com.fenritec.plugin_menst.bean.UserMenstInfoEntity
import com.soltezo.hermes.core.SunHermes

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_menst_setting.*

class MenstSettingActivity : BasePluginCompatActivity(), View.OnClickListener, Caller,
        DatePicker.OnDateChangedListener {

    // The DatePicker calls this as the user scrolls and gives a zero-based month, so 1 is added to
    // match the Calendar code below. For example, March arrives as m = 2 and is stored as 3. These
    // values reach menstDay only when the dialog's confirm button runs.
    override fun onDateChanged(view: DatePicker?, y: Int, m: Int, d: Int) {
        year = y
        month = m + 1
        day = d
    }

    private var day = 0
    private var month = 0
    private var year = 0
    private var dateDialog: AlertDialog? = null
    private var infoHttpRunnable: HttpRunnable<*>? = null
    private var setHttpRunnable: HttpRunnable<*>? = null
    // Set true once saved settings are loaded or a save succeeds; onBackPressed refuses to leave
    // while it is false.
    private var settingDone = false


    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // Matching is by runnable identity, which works because each field is assigned before its
        // exec call.
        if (httpRunnable == setHttpRunnable) {
            // The change is posted before the success dialog, so other listeners hear of it even
            // if the dialog is never confirmed.
            SunHermes.getDefault().getInstance(IClassConcrete::class.java)
                    .postDataUpdate(null, CommonPushAction.MenstSettingChange, true)
            settingDone = true
            showOkDialog("好的", "设置成功", object : DialogMsgListener {
                override fun onOk(v: View?) {
                    finish()
                }

                override fun onCancel(v: View?) {
                }

                override fun onDismiss() {
                }
            })
            return
        }
        if (httpRunnable == infoHttpRunnable) {
            val d = (obj as BaseMapBean<*>)
            // First use: no settings to fill in, and back stays refused until they are saved
            if (d.data == null) return
            settingDone = true
            menstLong = (d.data as UserMenstInfoEntity).num_of_day
            tvMenstLong.text = menstLong.toString() + "天"
            menstCycle = (d.data as UserMenstInfoEntity).period_day
            tvMenstCycle.text = menstCycle.toString() + "天"
            val cd = Calendar.getInstance()
            // A missing timestamp falls back to 0 millis, which Calendar turns into the epoch in
            // the device time zone.
            cd.timeInMillis = (d.data as UserMenstInfoEntity).first_menstruation_day ?: 0
            year = cd[Calendar.YEAR]
            month = cd[Calendar.MONTH] + 1
            day = cd[Calendar.DAY_OF_MONTH]
            // The request needs a zero-padded year-MM-dd string, while the label shows an unpadded
            // month-day. For example, month 3 and day 5 become year-03-05 for the request and 3-5
            // on the label.
            menstDay = "$year-${String.format("%02d", month)}-${String.format("%02d", day)}"
            tvMenstDay.text = "$month-$day"
            // Existing settings were loaded: confirm the reset, leave the screen if refused
            showMsgDialog("是", "否", "重置经期设置将导致最后一次月经的月份及往后的月份的经期数据丢失，是否继续？", object : DialogMsgListener {

                override fun onCancel(v: View?) {
                    finish()
                }

                override fun onDismiss() {
                }

                override fun onOk(v: View?) {
                }
            })
        }
    }

    // These are nullable because the picker listeners parse with toIntOrNull; onClick treats null
    // or 0 as not set.
    private var menstLong: Int? = 0
    private var menstCycle: Int? = 0
    private var menstDay = ""


    // Offers options from 3 to 15 days, each the number followed by 天; the listener strips that
    // suffix to get the number back.
    private val menstLongItems by lazy {
        val temp = ArrayList<String>()
        for (i in 3..15) {
            temp.add("$i" + "天")
        }
        temp
    }
    private val menstLongSelectListener by lazy {
        ItemPickerDialog.OnItemSelectListener { v, position ->
            tvMenstLong.text = menstLongItems[position]
            menstLong = menstLongItems[position].replace("天", "").toIntOrNull()
        }
    }

    private val menstCycleItems by lazy {
        val temp = ArrayList<String>()
        // The cycle options run from 17 to 60 days, in the same number-plus-天 form.
        for (i in 17..60) {
            temp.add("$i" + "天")
        }
        temp
    }
    private val menstCycleSelectListener by lazy {
        ItemPickerDialog.OnItemSelectListener { v, position ->
            tvMenstCycle.text = menstCycleItems[position]
            menstCycle = menstCycleItems[position].replace("天", "").toIntOrNull()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            btnOk -> {
                // The checks run in order and stop at the first missing value, so each tap shows
                // at most one prompt.
                if ((menstLong ?: 0) <= 0) {
                    showOkDialog("好的", "请设置经期持续天数")
                    return
                }
                if ((menstCycle ?: 0) <= 0) {
                    showOkDialog("好的", "请设置经期周期")
                    return
                }
                if (TextUtils.isEmpty(menstDay)) {
                    showOkDialog("好的", "请选择日期")
                    return
                }
                // The checks above guarantee both values are non-null and positive when the !!
                // operators run.
                setHttpRunnable = HttpCreater.getInstance().createDefault(this,
                        true, true, false, MenstService::class.java)
                        .setMenstruation(menstLong!!, menstCycle!!, menstDay)
                setHttpRunnable!!.exec(this)
            }
            layoutSetting1 -> {
                // The current label picks the preselected index; indexOf gives -1 when the text is
                // not one of the items, such as a loaded value outside 3..15.
                val indexOf = menstLongItems.indexOf(tvMenstLong.text)
                ItemPickerDialog(this, "经期持续天数", menstLongItems, indexOf, menstLongSelectListener).show()
            }
            layoutSetting2 -> {
                val indexOf = menstCycleItems.indexOf(tvMenstCycle.text)
                ItemPickerDialog(this, "经期周期天数", menstCycleItems, indexOf, menstCycleSelectListener).show()
            }
            layoutSetting3 -> {
                // The picker always opens on today and overwrites year, month and day here.
                // Cancelling therefore changes those fields but leaves menstDay and the label as
                // they were.
                val cd = Calendar.getInstance()
                year = cd[Calendar.YEAR]
                month = cd[Calendar.MONTH] + 1
                day = cd[Calendar.DAY_OF_MONTH]
                val builder = AlertDialog.Builder(this)
                builder.setPositiveButton("确定") { dialog, which ->
                    menstDay =
                            "$year-${String.format("%02d", month)}-${String.format("%02d", day)}"
                    tvMenstDay.text = "$month-$day"
                }
                builder.setNegativeButton("取消") { dialog, _ ->
                    dateDialog?.dismiss()
                }
                dateDialog = builder.create()
                val root = View.inflate(this, R.layout.dialog_date, null)
                val datePicker: DatePicker = root.findViewById(R.id.datePicker)
                dateDialog?.setView(root)
                dateDialog?.show()
                // The month is turned back to zero-based for the picker, and this activity is
                // registered to receive its changes.
                datePicker.init(year, month - 1, day, this)
            }
        }
    }

    override fun getLayoutId()  = R.layout.activity_menst_setting

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("经期设置")
        btnOk?.setOnClickListener(this)
        layoutSetting1.setOnClickListener(this)
        layoutSetting2.setOnClickListener(this)
        layoutSetting3.setOnClickListener(this)

        infoHttpRunnable = HttpCreater.getInstance().createDefault(this,
                true, false, false, MenstService::class.java)
                .getMenstruationInfo()
        infoHttpRunnable!!.exec(this)
    }

    override fun onBackPressed() {
        // Until settingDone is true, the user is told to finish the settings first instead of
        // leaving.
        if (settingDone) {
            super.onBackPressed()
        } else {
            showOkDialog("好的", "请先设置")
        }
    }

    // Errors are not handled, so a failed load leaves settingDone false.
    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
    }
}
