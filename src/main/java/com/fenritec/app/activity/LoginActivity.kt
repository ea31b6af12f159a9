/*
 * Login screen that clears any saved login and asks the chat client to log out everything, then
 * offers password and phone login as two pager pages. Each page has a label, and the two are
 * linked by index: tapping a label scrolls the pager, and a page change restyles the labels. A
 * REGIEST push action closes the screen.
 */
package com.fenritec.app.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.adapter.SimpleFragmentPagerAdapter
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.conf.PushAction
import com.fenritec.app.fragment.login.CodeLoginFragment
import com.fenritec.app.fragment.login.PwdLoginFragment
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.manger.AppDataManger
import com.fenritec.cim.imcore.CimClientManager

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseTitleActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {
    override fun onPageScrollStateChanged(p0: Int) {}
    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
    // p0 is the page index, which matches the label's index in textList; the selected label
    // becomes dark at size f46, and the other labels turn grey at f44.
    override fun onPageSelected(p0: Int) {
        for (i in textList.indices) {
            if (p0 == i) {
                textList[i].setTextColor(Color.parseColor("#FF333333"))
                textList[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.f46))
            } else {
                textList[i].setTextColor(Color.parseColor("#FFaaaaaa"))
                textList[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.f44))
            }
        }
    }

    // Label at index i selects pager page i, so its order must match fragmentList.
    val textList = ArrayList<TextView>()

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("登录")
        // Clears saved login data and logs out of the chat client before the forms appear.
        AppDataManger.getInstance().applyLoginInfo(null)
        CimClientManager.getInstance().logoutAll()
        val fragmentList = arrayOf<Fragment?>(PwdLoginFragment(), CodeLoginFragment())
        val title = arrayOf("账号密码登录", "手机快捷登录")
        val adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragmentList, title)
        // Password label first and phone label second, matching fragments 0 and 1.
        textList.add(findViewById<View>(R.id.tvLoginByPwd) as TextView)
        textList.add(findViewById<View>(R.id.tvLoginByPhone) as TextView)
        for (i in textList.indices) {
            textList[i].setOnClickListener(this)
        }
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(this@LoginActivity)
        layoutProtocol.setOnClickListener(this)
    }

    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        when (action) {
            PushAction.REGIEST -> finish()
        }
        // Still calls super after finish() so the base class also handles the action.
        return super.onDataUpdate(action, data)
    }

    override fun onClick(v: View?) {
        if (v == layoutProtocol) {
            // Returns early so the protocol view is never checked against the labels.
            ActivityTool.getInstance().gotoWebActivity(this, "用户协议", "https://app2.example//api/static/UserAgreement.html")
            return
        }
        for (i in textList.indices) {
            if (v == textList[i]) {
                // Smooth scroll; the resulting onPageSelected restyles the labels.
                viewPager.setCurrentItem(i, true)
            }
        }
    }
}
