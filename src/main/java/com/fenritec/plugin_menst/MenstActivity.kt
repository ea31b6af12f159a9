/*
 * Runs a menstrual-record screen with a paged month calendar, a period on/off switch and two star
 * ratings for the selected day, all backed by MenstService calls. Each request is built through
 * HttpCreater, kept in its own field and run with this activity as the Caller. onNetSuccess and
 * onNetError then tell responses apart by comparing the returned runnable with those fields.
 * Selecting a day sets selectDate, which every later write request sends. Paging or a settings
 * change goes through resetMonthTitle to fetch month period data once per calendar view, and
 * resetMenstUi syncs the switch, mSwitchIsCheck and the rating panels after responses.
 */
package com.fenritec.plugin_menst

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.fenritec.app.widget.RatingBar
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCallException
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity
import com.fenritec.lib.LogUtil
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.inft.DialogMsgListener
import com.fenritec.plugin_menst.activity.MenstSettingActivity
import com.fenritec.plugin_menst.adapter.MenstAdapter
import com.fenritec.plugin_menst.api.MenstService
import com.fenritec.plugin_menst.bean.MenstruationDetailEntity
import com.fenritec.plugin_menst.bean.UserMenstInfoEntity
import com.fenritec.plugin_menst.bean.UserMonthPeriodEntity
import com.fenritec.plugin_menst.widget.MenstCalendarlView
import com.fenritec.plugin_menst.widget.MenstDayStat
import com.fenritec.plugin_menst.widget.MenstDayView
import com.fenritec.plugin_menst.widget.MenstViewPager

class MenstActivity : BasePluginCompatActivity(), View.OnClickListener, MenstAdapter.OnMenstDaySelectListener, Caller {

    /**
     * Selected day as "year-MM-dd" with a one-based month; it stays empty until onMenstDaySelect
     * runs.
     */
    private var selectDate: String = ""
    /**
     * Day key from getDayInt for the last selected view flagged as today; it stays 0 until then,
     * and selected days with a larger key are treated as future days.
     */
    private var todayInt: Int = 0
    /**
     * Switch state last set by this activity; the switch listener compares against it, so
     * programmatic isChecked changes that match it send no request.
     */
    private var mSwitchIsCheck = false
    /**
     * Initial getMenstruationInfo request, matched by identity in the network callbacks.
     */
    private var settingInfoHttpRunnable: HttpRunnable<*>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_menst
    }

    override fun initView(savedInstanceState: Bundle?) {
        getTitleLayout()?.setTitle("经期记录")
        getTitleLayout()?.enableMoreBtn(R.mipmap.icon_menst_setting, object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MenstActivity, MenstSettingActivity::class.java))
            }
        })
        findViewById<ImageView>(R.id.imgMonthLeft)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imgMonthRight)?.setOnClickListener(this)
        findViewById<MenstViewPager>(R.id.viewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // After a page change, the calendar for the new index is looked up 100 ms later and
            // passed to resetMonthTitle, which updates the heading and loads that month's periods
            // if they are not yet cached.
            override fun onPageSelected(index: Int) {
                findViewById<MenstViewPager>(R.id.viewPager)?.postDelayed(object : Runnable {
                    override fun run() {
                        var view = findViewById<MenstViewPager>(R.id.viewPager)?.getMenstCalendarlView(index)
                        resetMonthTitle(view)
                    }

                }, 100)

            }

        })
        findViewById<MenstViewPager>(R.id.viewPager)!!.setMenstDaySelectListener(this)
        findViewById<Switch>(R.id.imgSwitch)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Equal states mean resetMenstUi or onMenstDaySelect made the change, because both
                // set mSwitchIsCheck before isChecked, so only user toggles reach the server.
                if (mSwitchIsCheck == isChecked) {
                    return
                }
                // The requested state is kept and applied on success; on error
                // resetMenstUi(mSwitchIsCheck) flips the switch back, since mSwitchIsCheck was not
                // changed here.
                setPeriodSwitchToOpen = isChecked
                setPeriodSwitchHttpRunnable = HttpCreater.getInstance().createDefault(this@MenstActivity, true, true, true, MenstService::class.java).setMenstruationPeriodStartTimeOrEndTime(selectDate, isChecked)
                setPeriodSwitchHttpRunnable?.exec(this@MenstActivity)
            }
        })
        findViewById<RatingBar>(R.id.ratingWater)?.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingbar: View?, rating: Float) {
                // The rating is truncated to an Int, so 3.5 stars sends 3; the bar is stored in
                // the bundle so onNetError can reset it to zero.
                setMenstruationFlowAndPainHttpRunnable = HttpCreater.getInstance().createDefault(this@MenstActivity, true, true, true, MenstService::class.java).setMenstruationFlowAndPain(selectDate, 1, rating.toInt())
                setMenstruationFlowAndPainHttpRunnable?.bundle?.put("view", ratingbar)
                setMenstruationFlowAndPainHttpRunnable?.exec(this@MenstActivity)
            }
        })
        findViewById<RatingBar>(R.id.ratingPain)?.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingbar: View?, rating: Float) {
                // Same call as for ratingWater but with 2 instead of 1, and it shares the same
                // runnable field, so the callbacks match only the latest rating request.
                setMenstruationFlowAndPainHttpRunnable = HttpCreater.getInstance().createDefault(this@MenstActivity, true, true, true, MenstService::class.java).setMenstruationFlowAndPain(selectDate, 2, rating.toInt())
                setMenstruationFlowAndPainHttpRunnable?.bundle?.put("view", ratingbar)
                setMenstruationFlowAndPainHttpRunnable?.exec(this@MenstActivity)
            }
        })
        (findViewById<MenstViewPager>(R.id.viewPager))?.postDelayed(object : Runnable {
            override fun run() {
                resetMonthTitle(findViewById<MenstViewPager>(R.id.viewPager)?.currCalendarlView)
            }

        }, 100)
        // The result decides whether settings exist: no data, or an HttpCallException whose code
        // is not 401, shows the first-use dialog.
        settingInfoHttpRunnable = HttpCreater.getInstance().createDefault(this, true, false, false, MenstService::class.java).getMenstruationInfo()
        settingInfoHttpRunnable!!.exec(this)
    }

    private fun showNoSetMenstInfo() {
        // The buttons do nothing themselves; any dismissal opens the settings screen and finishes
        // this activity, so the calendar is not left open without settings.
        showOkDialog("确定", "这是您第一次开始记录经期，请录入相关信息以便进行预测", object : DialogMsgListener {
            override fun onCancel(v: View?) {
            }

            override fun onOk(v: View?) {
            }

            override fun onDismiss() {
                startActivity(Intent(this@MenstActivity, MenstSettingActivity::class.java))
                this@MenstActivity.finish()
            }
        })
    }

    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        // Clearing the cached period info makes resetMonthTitle refetch the current month instead
        // of returning early.
        if (action == CommonPushAction.MenstSettingChange) {
            findViewById<MenstViewPager>(R.id.viewPager)?.clearMonthPeriodInfo()
            resetMonthTitle(findViewById<MenstViewPager>(R.id.viewPager)?.currCalendarlView)
        }
        return super.onDataUpdate(action, data)
    }

    /**
     * Sets the heading from the zero-based month, then requests period data only when this
     * calendar has none cached. For example, month index 2 gives the heading "3 月 Y" and the
     * request date "Y-03-01" through %02d.
     */
    fun resetMonthTitle(menstCalendarlView: MenstCalendarlView?) {
        if (menstCalendarlView == null) {
            findViewById<TextView>(R.id.tvMonth)?.setText("")
            return
        } else {
            findViewById<TextView>(R.id.tvMonth)?.setText("${menstCalendarlView.month + 1} 月 ${menstCalendarlView.year}")
            if (menstCalendarlView.monthPeriodInfo != null) {
                return
            }
            val date = menstCalendarlView.year.toString() + "-" + String.format("%02d", menstCalendarlView.month + 1) + "-01"
            this.getMonthPeriodHttpRunnable = HttpCreater.getInstance().createDefault(this@MenstActivity, true, true, true, MenstService::class.java).getMenstruationPeriod(date)
            // The calendar view travels in the bundle, so the response fills the view that asked
            // for it even if the pager has moved on.
            getMonthPeriodHttpRunnable?.bundle?.put("view", menstCalendarlView)
            this.getMonthPeriodHttpRunnable?.exec(this@MenstActivity)
        }
    }

    private var dateInfoHttpRunnable: HttpRunnable<*>? = null
    private var getMonthPeriodHttpRunnable: HttpRunnable<*>? = null
    private var setPeriodSwitchHttpRunnable: HttpRunnable<*>? = null
    private var setPeriodSwitchToOpen = false
    private var setMenstruationFlowAndPainHttpRunnable: HttpRunnable<*>? = null
    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // Only the missing-data case acts here; when settings exist, the screen stays as it is.
        if (httpRunnable == this.settingInfoHttpRunnable) {
            var bean = obj as BaseMapBean<UserMenstInfoEntity>?
            val info = bean?.data
            if (info == null) {
                showNoSetMenstInfo()
                return
            }
        } else if (httpRunnable == this.dateInfoHttpRunnable) {
            // Detail for selectDate; the switch keeps the state that onMenstDaySelect chose from
            // the day's MENSES stat.
            var bean = obj as BaseMapBean<MenstruationDetailEntity>?
            menstruationDetailEntity = bean?.data
            resetMenstUi(mSwitchIsCheck)
        } else if (httpRunnable == this.setPeriodSwitchHttpRunnable) {
            // Success applies the requested switch state, then clears and refetches the current
            // month so the calendar redraws the changed period.
            resetMenstUi(setPeriodSwitchToOpen)
            var currentCalendar = (findViewById<MenstViewPager>(R.id.viewPager))?.currCalendarlView
            currentCalendar?.clearMonthPeriodInfo()
            resetMonthTitle(currentCalendar)
        } else if (httpRunnable == this.setMenstruationFlowAndPainHttpRunnable) {
            // nothing to update after a successful flow/pain save
        } else if (httpRunnable == this.getMonthPeriodHttpRunnable) {
            var bean = obj as BaseMapBean<UserMonthPeriodEntity>?
            var info = bean?.data
            var calendarView = getMonthPeriodHttpRunnable?.bundle?.get("view") as MenstCalendarlView?
            calendarView?.setUserMonthPeriodEntity(info)
            // indexOf gives -1 when the selected day is not in the recorded list, and the elvis
            // gives -1 when the list is null; only a match turns the switch and panels on, and
            // this branch never turns them off.
            var todayDay = info?.userRecordMenstruationDaysList?.indexOf(selectDate) ?: -1
            if (todayDay >= 0) {
                resetMenstUi(true)
            }
        }
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        // A failed detail fetch keeps the switch as onMenstDaySelect set it, and
        // menstruationDetailEntity keeps its previous value.
        if (httpRunnable == this.dateInfoHttpRunnable) {
            resetMenstUi(mSwitchIsCheck)
        } else if (httpRunnable == this.setPeriodSwitchHttpRunnable) {
            resetMenstUi(mSwitchIsCheck)
        } else if (httpRunnable == this.setMenstruationFlowAndPainHttpRunnable) {
            // Resets to zero stars only the bar stored with the last flow/pain request.
            var obj = setMenstruationFlowAndPainHttpRunnable?.bundle?.get("view")
            if (obj !is RatingBar) {
                return
            }
            obj.setStar(0f)
        } else if (httpRunnable == this.settingInfoHttpRunnable) {
            // A 401 is ignored silently and other HttpCallException codes show the first-use
            // dialog; other exception types do nothing.
            if (exception is HttpCallException) {
                if (exception.code == "401") {
                    return
                }
                showNoSetMenstInfo()
            }
        }
    }

    /**
     * Returns whether the panels are shown, though the callers here ignore it. Setting
     * mSwitchIsCheck first makes the switch listener return early for the isChecked change below.
     */
    private fun resetMenstUi(switchIsChecked: Boolean): Boolean {
        mSwitchIsCheck = switchIsChecked
        findViewById<Switch>(R.id.imgSwitch).isChecked = switchIsChecked
        if (!switchIsChecked) {
            findViewById<ConstraintLayout>(R.id.layoutWater)?.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layoutlPlain)?.visibility = View.GONE
            return false
        }
        findViewById<ConstraintLayout>(R.id.layoutWater)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutlPlain)?.visibility = View.VISIBLE
        // Without detail data both bars show zero; with data, a null level also falls back to
        // zero.
        if (menstruationDetailEntity == null) {
            findViewById<RatingBar>(R.id.ratingWater)?.setStar(0f)
            findViewById<RatingBar>(R.id.ratingPain)?.setStar(0f)
            return true
        } else {
            findViewById<RatingBar>(R.id.ratingWater)?.setStar(menstruationDetailEntity?.flow_level?.toFloat() ?: 0f)
            findViewById<RatingBar>(R.id.ratingPain)?.setStar(menstruationDetailEntity?.pain_level?.toFloat() ?: 0f)
        }
        return true
    }

    /**
     * Flow and pain for the selected day; each dateInfo success replaces it, and resetMenstUi
     * reads it.
     */
    private var menstruationDetailEntity: MenstruationDetailEntity? = null

    // Comparable day key (year * 10000 + month * 100 + day); missing parts count as 0
    private fun getDayInt(year: Int?, month: Int?, day: Int?): Int {
        // For example, month 4 and day 7 add 407; with both parts below 100, the keys sort in
        // calendar order.
        return (year ?: 0) * 10000 + (month ?: 0) * 100 + (day ?: 0)
    }

    override fun onMenstDaySelect(calendarlView: MenstCalendarlView?, menstDayView: MenstDayView?) {
        // The month falls back to 0 before adding one, and both month and day are padded to two
        // digits; month index 0 and day 5 give "Y-01-05".
        selectDate = "${calendarlView?.year}-" + String.format("%02d", (calendarlView?.month ?: 0) + 1) + "-" + String.format("%02d", menstDayView?.day)

        // todayInt changes only when today itself is selected, and the comparison below depends on
        // that value.
        if (menstDayView?.isToday == true) {
            todayInt = getDayInt(calendarlView?.year, calendarlView?.month, menstDayView?.day)
        }

        // Days after todayInt show only the predicted status name and skip the detail request.
        if (getDayInt(calendarlView?.year, calendarlView?.month, menstDayView?.day) > todayInt) {
            findViewById<ConstraintLayout>(R.id.layoutSetting)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutStatus)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStatus)?.setText("推算当日处于" + menstDayView?.menstDayStat?.statusName)
            return
        } else {
            findViewById<ConstraintLayout>(R.id.layoutSetting)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutStatus)?.visibility = View.GONE
        }

        // The switch is preset from the day's stat, and mSwitchIsCheck is set first so the
        // listener sends nothing.
        mSwitchIsCheck = menstDayView?.menstDayStat == MenstDayStat.MENSES
        LogUtil.showLog("menstDayStat:" + menstDayView?.menstDayStat?.statusName)
        LogUtil.showLog("MENSES:" + MenstDayStat.MENSES.statusName)
        findViewById<Switch>(R.id.imgSwitch).isChecked = mSwitchIsCheck
        // The detail response arrives in onNetSuccess, where resetMenstUi fills in the ratings.
        this.dateInfoHttpRunnable = HttpCreater.getInstance().createDefault(this@MenstActivity, true, true, true, MenstService::class.java).getMenstruationFlowAndPain(selectDate)
        this.dateInfoHttpRunnable!!.exec(this)
    }

    override fun onMenstDayUnSelect(calendarlView: MenstCalendarlView?, menstDayView: MenstDayView?) {
        // Only builds and prints the date string; unselecting a day changes no state.
        var temp = "${calendarlView?.year}-" + String.format("%02d", (calendarlView?.month ?: 0) + 1) + "-" + String.format("%02d", menstDayView?.day)
        print(temp)
    }

    override fun onClick(v: View?) {
        // Identifies the arrow by comparing the clicked view with freshly looked-up views.
        if (v == findViewById<ImageView>(R.id.imgMonthLeft)) {
            findViewById<MenstViewPager>(R.id.viewPager)?.prePage()
        } else if (v == findViewById<ImageView>(R.id.imgMonthRight)) {
            findViewById<MenstViewPager>(R.id.viewPager)?.nextPage()
        }
    }
}
