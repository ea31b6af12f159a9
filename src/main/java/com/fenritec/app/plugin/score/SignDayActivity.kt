/*
 * Shows the per-day sign-in scores in a horizontal list and lets the user sign in for today.
 * initView wires the button and the RecyclerView, then getData requests the list and keeps its
 * runnable in listObs. A list reply sets the streak text, the button state and the rows, and
 * stores its attach in signInfo, which each DayScoreHolder receives when it is created. The button
 * sends a sign request tracked in signObs, and its success shows SignSuccessDialog and posts
 * USER_SIGN_SCORE_CHANGE. onDataUpdate reloads the list when that action arrives.
 */
package com.fenritec.app.plugin.score

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.fenritec.app.R
import com.fenritec.app.plugin.score.api.ScoreService
import com.fenritec.app.plugin.score.bean.UserSignListAttachBean
import com.fenritec.app.plugin.score.dialog.SignSuccessDialog
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.appremote.bean.BaseListAttachBean
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.intf.IToastManager
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity
import com.fenritec.lib.Utils
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.plugin.score.holder.DayScoreHolder
import com.soltezo.hermes.core.SunHermes
import kotlinx.android.synthetic.main.activity_sign_day.*

class SignDayActivity : BasePluginCompatActivity(), Caller, View.OnClickListener {
    // Created on first use in initView, and rows are bound by position from innerList.
    private val adapterList by lazy {
        object : AdapterListKt<String>() {
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is DayScoreHolder) {
                    holder.bindData(position, innerList[position])
                }
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                // signInfo is read at holder creation, so a holder keeps whatever value was
                // current when it was made.
                return DayScoreHolder(parent, signInfo)
            }

        }
    }
    override fun onClick(v: View?) {
        if (v == btnDoSign) {
            // A new sign request starts only if none exists or the last one has finished.
            // Otherwise a "正在处理" toast is shown, so repeated taps cannot send parallel sign
            // requests.
            if (signObs == null || signObs!!.isRequestDone) {
                signObs = HttpCreater.getInstance().createDefault(this, true, true,true, ScoreService::class.java)
                        .sign().exec(this)
            } else {
                SunHermes.getDefault().getInstance(IToastManager::class.java).show("正在处理")
            }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("")
        btnDoSign.setOnClickListener(this)
        recyclerView.adapter = adapterList
        // Days are laid out left to right in one scrolling row.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        // Adds R.dimen.x10 of spacing between items.
        recyclerView.addItemDecoration(SpacesItemDecoration(false, recyclerView.resources.getDimensionPixelSize(R.dimen.x10), 0))
        getData()
    }

    private fun getData() {
        listObs = HttpCreater.getInstance().createDefault(this, true, false,true, ScoreService::class.java)
                .signDaysScoreList().exec(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_day
    }

    var signObs: HttpRunnable<*>? = null
    var listObs: HttpRunnable<*>? = null
    // Null until the first list reply with non-empty data, and each DayScoreHolder sees it through
    // the adapter.
    var signInfo: UserSignListAttachBean? = null
    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, netReq: NetReq?, obj: Any?) {
        if (httpRunnable == listObs) {
            val c = obj as BaseListAttachBean<String, UserSignListAttachBean>?
            if (Utils.isEmpty(c?.data)) {
                adapterList.onDataReady(-2147483647)
                return
            }
            signInfo = c?.attach
            // For example, showSignDays 3 shows "连续签到 3 天", and a missing attach shows 0.
            tvSignDescr.text = "连续签到 ${signInfo?.showSignDays ?: 0} 天"
            if (signInfo?.signToday == true) {
                btnDoSign.text = "今日已签到"
                btnDoSign.setBackgroundResource(R.drawable.bg_signed_r32)
            } else {
                btnDoSign.text = "点击签到"
                btnDoSign.setBackgroundResource(R.drawable.bg_sign_btn_r33)
            }
            // Setting the adapter again drops existing holders so new ones take the current signInfo.
            recyclerView.adapter = adapterList
            // Replaces the rows with the new day scores before the adapter is told loading is
            // done.
            adapterList.replaceAll(c?.data)
            adapterList.onDataReady(-2147483647)
        } else if (httpRunnable == signObs) {
            val c = obj as BaseMapBean<UserSignListAttachBean>?
            val scoreGet = c?.data?.score ?: 0
            val days = c?.data?.showSignDays ?: 0
            SignSuccessDialog(this, scoreGet, days).show()
            // This push is what triggers the reload in onDataUpdate here and in SignActivity,
            // rather than a direct call to getData.
            postDataUpdate(CommonPushAction.USER_SIGN_SCORE_CHANGE, null)
        }
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, netReq: NetReq?, excption: Exception?) {
        if (httpRunnable == signObs) {
        }
    }


    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        if (action == CommonPushAction.USER_SIGN_SCORE_CHANGE) {
            getData()
        }
        return super.onDataUpdate(action, data)
    }
}
