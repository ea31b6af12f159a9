/*
 * Builds the order list screen. Five AllOrderFragment pages each get an "orderStat" int argument:
 * -1 for all orders, otherwise an OrderStatus id. They go into a pager adapter with matching tab
 * titles, and the tab layout is then linked to the pager. The viewPager and tabLayout fields come
 * from plugin_activity_order, which is the layout getLayoutId returns.
 */
package com.fenritec.app.plugin.order

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.conf.OrderStatus
import com.fenritec.app.plugin.order.fragment.AllOrderFragment
import com.fenritec.appthemefull.BasePluginCompatActivity2
import com.fenritec.appthemefull.adapter.AbsAppFrgPagerAdapter
import kotlinx.android.synthetic.main.plugin_activity_order.*

/**
 * @Description:订单列表，如：待付款等
 */
class OrderListActivity : BasePluginCompatActivity2() {
    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("我的订单")
        //创建全部
        val allFragment = AllOrderFragment()
        val allBundle = Bundle()
        // -1 marks the all-orders tab; the other tabs pass an OrderStatus id under the same key.
        allBundle.putInt("orderStat", -1)
        allFragment.arguments = allBundle
        //创建待支付
        val justAddFragment = AllOrderFragment()
        val justAddBundle = Bundle()
        // The !! throws if this status has a null id, so every status used here must have an id.
        justAddBundle.putInt("orderStat", OrderStatus.JUST_ADD.id!!)
        justAddFragment.arguments = justAddBundle
        //创建待发货
        val payedFragment = AllOrderFragment()
        val payedBundle = Bundle()
        payedBundle.putInt("orderStat", OrderStatus.PAYED.id!!)
        payedFragment.arguments = payedBundle
        //创建待收货
        val sendFragment = AllOrderFragment()
        val sendBundle = Bundle()
        sendBundle.putInt("orderStat", OrderStatus.SEND.id!!)
        sendFragment.arguments = sendBundle
        //创建已完成
        val receiveFragment = AllOrderFragment()
        val receiveBundle = Bundle()
        receiveBundle.putInt("orderStat", OrderStatus.RECEIVE.id!!)
        receiveFragment.arguments = receiveBundle
        // Pages are matched to titles by index: fragments[i] gets the title ss[i]. Both arrays
        // must keep the same order and length, or getTabView can index past ss.
        val fragments = arrayOf<Fragment>(allFragment,justAddFragment,payedFragment,sendFragment,receiveFragment)
        val ss = arrayOf("全部订单", "待支付", "待发货", "待收货", "已完成")
        val adapter = object : AbsAppFrgPagerAdapter(supportFragmentManager,fragments,ss){
            override fun getTabView(position:Int):View{
                // Inflated with a null parent, so the tab view gets no layout params from a
                // container.
                var view = LayoutInflater.from(this@OrderListActivity).inflate(R.layout.layout_app_tabview,null)
                // The id comes from com.fenritec.web.R, so R.layout.layout_app_tabview must contain a
                // view with that id. Otherwise tvTitle is null and the next line throws.
                val tvTitle = view.findViewById<TextView>(com.fenritec.web.R.id.tvTitle)
                tvTitle.text = ss[position]
                return view
            }
        }

        viewPager.adapter = adapter
        // With five pages, a limit of 5 covers every other page from any position. All fragments
        // stay alive once created and are not rebuilt on tab switches.
        viewPager.offscreenPageLimit = 5
        // This runs after the adapter is set, so the tab layout can read the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun getLayoutId(): Int {
        return  R.layout.plugin_activity_order
    }
}
