/*
 * Shows a beauty salon home screen as one vertical list: a status-bar placeholder, a banner slot
 * that starts as a loading row, then three rows of two menu tiles. When the fragment is first
 * visible it wires the RecyclerView, fills the adapter in a fixed order and requests the banner
 * list. The network callbacks then put the banner data at adapter index 1, or mark the loading row
 * as failed. Taps on menu tiles come back through onDataUpdate with ids 1 to 6, which open dialogs
 * or a web page. Pull-to-refresh sends the banner request again.
 */
package com.fenritec.plugin_beautysalon.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenritec.app.holder.FixNotBarHolder
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.bean.FixNotBarBean
import com.fenritec.apploadlist.loading.LoadingViewHolder
import com.fenritec.apploadlist.loading.LoadingViewHolderLogic
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.intf.IActivityTool
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.base.BaseCallFragment2
import com.fenritec.lib.base.ClassConcrete
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.inft.OnHolderBannerClick
import com.fenritec.plugin_beautysalon.R
import com.fenritec.plugin_beautysalon.api.BeautySalonService
import com.fenritec.plugin_beautysalon.bean.BannerBean
import com.fenritec.plugin_beautysalon.bean.BannerListBean
import com.fenritec.plugin_beautysalon.bean.BeautySalonMenuItem
import com.fenritec.plugin_beautysalon.component.BeautySalonItemDecoration
import com.fenritec.plugin_beautysalon.dialog.BeautySalonAboutDialog
import com.fenritec.plugin_beautysalon.dialog.BeautySalonAboutUsDialog
import com.fenritec.plugin_beautysalon.dialog.BeautySalonHonrDialog
import com.fenritec.plugin_beautysalon.dialog.BeautySalonInfoDialog
import com.fenritec.plugin_beautysalon.dialog.BeautySalonVipDialog
import com.fenritec.plugin_beautysalon.holder.BeautySalonBannerHolder
import com.fenritec.plugin_beautysalon.holder.BeautySalonItemHolder
import com.soltezo.hermes.core.SunHermes

/**
 * 美容院
 */
class BeautySalonFragment : BaseCallFragment2(), SwipeRefreshLayout.OnRefreshListener, OnHolderBannerClick<BannerBean>, Caller {

    /**
     * Started in onViewCreated and stopped in onDestroyView; both calls are skipped while this is
     * null.
     */
    var bannerHolder: BeautySalonBannerHolder? = null
    /**
     * Created in onFragmentFirstVisible and placed at adapter index 1 as the banner's loading row;
     * onNetError sets its error flag.
     */
    var adHolderLogic: LoadingViewHolderLogic<String>? = null

    /**
     * Built lazily on first access, so every caller shares the same adapter and the same
     * innerList.
     */
    private val adapterList: AdapterListKt<Any?> by lazy {
        object : AdapterListKt<Any?>() {
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                when (holder) {
                    is LoadingViewHolder -> holder.bindData(position, innerList[position] as LoadingViewHolderLogic<*>)
                    is FixNotBarBean -> {
                    }
                    is BeautySalonItemHolder -> holder.bindData(position, innerList[position] as Array<BeautySalonMenuItem>)
                    is BeautySalonBannerHolder -> holder.bindData(position, innerList[position] as BannerListBean)
                }
            }

            /**
             * The view types here must match the values returned by getContentType below.
             */
            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return when (viewType) {
                    -1 -> LoadingViewHolder(parent)
                    0 -> FixNotBarHolder(parent)
                    1 -> BeautySalonBannerHolder(parent, this@BeautySalonFragment)
                    2 -> BeautySalonItemHolder(parent)
                    else -> BeautySalonItemHolder(parent)
                }

            }

            // -1 loading, 0 status bar placeholder, 1 banner, 2 menu row
            override fun getContentType(dataIndex: Int): Int {
                // Example after first setup: index 0 FixNotBarBean gives 0, index 1
                // LoadingViewHolderLogic gives -1 (1 once the banner arrives), and indexes 2 to 4
                // hold menu arrays, which give 2.
                val data = innerList[dataIndex]
                when (data) {
                    is LoadingViewHolderLogic<*> -> return -1
                    is FixNotBarBean -> return 0
                    is BannerListBean -> return 1

                    is Array<*> -> return 2
                }
                // Any other item type falls back to a menu row.
                return 2
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_beauty_salon
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops banner autoplay once the view is gone.
        bannerHolder?.stopAutoPlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bannerHolder?.startAutoPlay()
    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // Only the most recent banner request is handled, because adObservable is replaced on
        // every loadData; responses from older requests fail this reference check.
        if (httpRunnable == adObservable) {
            // Ends the pull-to-refresh spinner whether this was a refresh or the first load.
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            val bean: BaseListBean<BannerBean> = obj as BaseListBean<BannerBean>
            val l = BannerListBean()
            l.list = bean.data
            // Overwrites index 1, which relies on the add order in onFragmentFirstVisible. After
            // the first success the list is [placeholder, banner, row, row, row]; a later refresh
            // replaces index 1 again.
            adapterList[1] = l
            adapterList.onDataReady(false)
        }
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: java.lang.Exception?) {
        if (httpRunnable == adObservable) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            // The flag only shows while the loading entry still sits at index 1; after a banner
            // has replaced it, the change does not reach the list.
            adHolderLogic?.isLoadingError=true
        }
    }


    /**
     * Context.getDrawable(int) needs API 21, hence the suppression.
     */
    @SuppressLint("NewApi")
    private fun loadList(): MutableList<Array<BeautySalonMenuItem>> {
        // Three rows of two tiles each. Each tile carries an update intent with action
        // BEANUTY_SALON_CLICK_ITEM and an id from 1 to 6, which onDataUpdate matches. If context
        // is null, the drawables are null.
        val list = mutableListOf<Array<BeautySalonMenuItem>>()

        val data1 = ClassConcrete.getDataUpdateIntent(CommonPushAction.BEANUTY_SALON_CLICK_ITEM, 1)
        val data2 = ClassConcrete.getDataUpdateIntent(CommonPushAction.BEANUTY_SALON_CLICK_ITEM, 2)
        list.add(
                arrayOf(
                        BeautySalonMenuItem(context?.getDrawable(R.drawable.img_beauty_menu_info), "基础信息", "Basic information", data1),
                        BeautySalonMenuItem(context?.getDrawable(R.drawable.img_beauty_menu_about), "关于美容院", "About Beauty Salons", data2)
                )
        )
        val data3 = ClassConcrete.getDataUpdateIntent(CommonPushAction.BEANUTY_SALON_CLICK_ITEM, 3)
        val data4 = ClassConcrete.getDataUpdateIntent(CommonPushAction.BEANUTY_SALON_CLICK_ITEM, 4)
        list.add(
                arrayOf(
                        BeautySalonMenuItem(context?.getDrawable(R.drawable.img_beauty_menu_service), "服务项目", "Service Items", data3),
                        BeautySalonMenuItem(context?.getDrawable(R.drawable.img_beauty_menu_vip), "尊享服务", "Enjoyment of Service", data4)
                )
        )
        val data5 = ClassConcrete.getDataUpdateIntent(CommonPushAction.BEANUTY_SALON_CLICK_ITEM, 5)
        val data6 = ClassConcrete.getDataUpdateIntent(CommonPushAction.BEANUTY_SALON_CLICK_ITEM, 6)
        list.add(
                arrayOf(
                        BeautySalonMenuItem(context?.getDrawable(R.drawable.img_beauty_beauty_hour), "品牌荣誉", "Brand Honor", data5),
                        BeautySalonMenuItem(context?.getDrawable(R.drawable.img_beauty_menu_call), "联系我们", "Contact us", data6)
                )
        )
        return list
    }


    /**
     * Handles tile taps sent back as BEANUTY_SALON_CLICK_ITEM with the tile's id.
     */
    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        when (action) {
            CommonPushAction.BEANUTY_SALON_CLICK_ITEM -> {
                // Data that is not an Int throws ClassCastException. Null or an id outside 1 to 6
                // does nothing.
                when ((data as Int?)) {
                    1 -> {
                        BeautySalonInfoDialog(context).show()
                    }
                    2 -> {
                        BeautySalonAboutDialog(context).show()
                    }
                    3 -> {
                        // Id 3 opens no dialog: it looks up IActivityTool through SunHermes and
                        // opens a web activity with a title and a route.
                        SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoAppWebActivity("服务项目", "#/ServicesAvailable")
                    }
                    4 -> {
                        BeautySalonVipDialog(context).show()
                    }
                    5 -> {
                        // Id 5 is a fragment dialog shown through fragmentManager with tag "honr";
                        // the other dialogs are built from context.
                        BeautySalonHonrDialog().show(fragmentManager, "honr")
                    }
                    6 -> {
                        BeautySalonAboutUsDialog(context).show()
                    }
                }
            }
        }
        // The result always comes from super, also after a tap was handled.
        return super.onDataUpdate(action, data)
    }

    override fun isFixReusedLifeCycle(): Boolean {
        return true
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The order matters: the placeholder goes in first so the loading row lands at index 1,
        // where onNetSuccess expects it.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        adHolderLogic = LoadingViewHolderLogic(adapterList, data = "loading...")
        // Item animations are turned off for this list.
        adapterList.setShouldUseAnimator(false)
        adapterList.add(FixNotBarBean())
        adapterList.add(adHolderLogic)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = adapterList
            it.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            it.addItemDecoration(BeautySalonItemDecoration())
        }
        // Menu rows are added after the banner slot, so they take indexes 2 to 4.
        adapterList.addAll(loadList())
        // Passes true for the first-visible load; onRefresh uses the default false.
        loadData(true)
    }


    override fun onRefresh() {
        loadData()
    }

    /**
     * Holds the runnable of the latest banner request, used to tell its callbacks apart from older
     * ones.
     */
    private var adObservable: HttpRunnable<*>? = null

    fun loadData(firstVis: Boolean = false) {
        // The request is built with this fragment as Caller and runs with exec(this); the returned
        // runnable replaces any earlier one.
        adObservable = HttpCreater.getInstance().createDefault(this, firstVis, false, false, BeautySalonService::class.java).listBanner(9).exec(this)
    }


    /**
     * Banner taps are received here but do nothing.
     */
    override fun OnBannerItemClick(data: BannerBean?) {
    }
}
