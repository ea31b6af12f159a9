/*
 * Shows the user's total points and today's sign-in reward above a two-tab pager, and its button
 * opens SignDayActivity. initView sets up the title help button, the tabs and the click handler,
 * then calls getData. getData sends the sign-days score request and keeps its runnable in listObs.
 * onNetSuccess and onNetError act only on the reply whose runnable equals listObs. onDataUpdate
 * calls getData again when the sign score change action arrives, so the header follows a sign-in
 * made on the other screen.
 */
package com.fenritec.app.plugin.score

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.plugin.score.api.ScoreService
import com.fenritec.app.plugin.score.bean.UserSignListAttachBean
import com.fenritec.appremote.bean.BaseListAttachBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity
import com.fenritec.appthemefull.adapter.AbsAppFrgPagerAdapter
import com.fenritec.appremote.intf.IActivityTool
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.conf.HttpUrls
import com.fenritec.plugin.score.fragment.ScoreActiveFragment
import com.fenritec.plugin.score.fragment.ScoreListHistoryFragment
import com.soltezo.hermes.core.SunHermes
import kotlinx.android.synthetic.main.activity_sign.*

class SignActivity : BasePluginCompatActivity(), Caller, View.OnClickListener {
    override fun onClick(v: View?) {
        // Only btnBg is handled, and any other view that reaches this listener does nothing.
        if (v == btnBg) {
            startActivity(Intent(this, SignDayActivity::class.java))
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("")
        // The help button opens an in-app web page titled "积分说明" at HttpUrls.IntegralDescription.
        titleLayout?.enableMoreBtn(R.mipmap.icon_score_help, {
            SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoAppWebActivity("积分说明", HttpUrls.IntegralDescription)
        })

        val fragments = arrayOf<android.support.v4.app.Fragment>(
                ScoreActiveFragment(),
                ScoreListHistoryFragment()
        )
        // Tab titles match the fragments by index, and getTabView reads ss[position], so both
        // arrays must keep the same order and length.
        val ss = arrayOf("赚积分", "积分明细")

        val adapter = object : AbsAppFrgPagerAdapter(supportFragmentManager, fragments, ss) {
            override fun getTabView(position: Int): View {
                val view = LayoutInflater.from(this@SignActivity).inflate(R.layout.layout_app_tabview, null)
                val textView = view.findViewById<TextView>(com.fenritec.web.R.id.tvTitle)
                textView.text = ss[position]
                return view
            }
        }

        viewPager.adapter = adapter
        // The adapter is set first so that setupWithViewPager can build one tab for each of its
        // pages.
        tabLayout.setupWithViewPager(viewPager)
        btnBg.setOnClickListener(this)
        getData()
    }

    fun getData() {
        // Each call replaces listObs, so a reply to an older request no longer matches and is
        // ignored in onNetSuccess and onNetError.
        listObs = HttpCreater.getInstance().createDefault(this, true, false,true, ScoreService::class.java)
                .signDaysScoreList().exec(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign
    }

    var listObs: HttpRunnable<*>? = null
    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, netReq: NetReq?, obj: Any?) {
        if(httpRunnable==listObs) {
            // The attach part carries the total score, the streak length showSignDays and the
            // signToday flag, and data holds per-day scores as strings.
            val c = obj as BaseListAttachBean<String, UserSignListAttachBean>
            showTotalScore(c.attach.score ?: 0)
            // The score for today is the list entry at the current streak length
            var getScoreToday = try {
                // For example, data ["5","10","15"] with showSignDays 1 gives "10", which becomes
                // 10. A null or non-numeric entry gives 0, and an index outside the list throws
                // and is caught below as 0.
                val get = c.data[c.attach.showSignDays]?.toIntOrNull() ?: 0
                get
            } catch (ex: Exception) {
                ex.printStackTrace()
                0
            }
            // Once signed today, the label says so instead of showing the computed reward.
            if (c.attach?.signToday == true) {
                tvGetScoreToday.text = "今日已签到"
            } else {
                tvGetScoreToday.text = "今日可得${getScoreToday}积分"
            }
        }

    }

    fun showTotalScore(num: Int) {
        tvTotalScore.text = "${num}分"
    }


    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        if (action == CommonPushAction.USER_SIGN_SCORE_CHANGE) {
            getData()
        }
        return super.onDataUpdate(action, data)
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, netReq: NetReq?, p2: Exception?) {
        if(httpRunnable==listObs) {
            // On failure only the total is reset to 0, and the today label keeps its previous
            // text.
            showTotalScore(0)
        }
    }
}
