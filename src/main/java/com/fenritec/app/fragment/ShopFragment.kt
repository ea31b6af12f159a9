/*
 * Builds a shop page as one vertical RecyclerView filled from three network requests. The adapter
 * list has a fixed layout: index 0 is the banner slot, index 1 the menu slot, and from index 2 on,
 * category rows alternate with lists of at most two goods. initView puts loading placeholders into
 * the two header slots, and loadData starts all three requests. onNetSuccess tells the responses
 * apart by comparing the observable with the three fields that loadData last assigned, then writes
 * into the matching part of the list. Pull to refresh runs loadData again, and the item decoration
 * spaces rows by their adapter position.
 */
package com.fenritec.app.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleFragment
import com.fenritec.app.base.base.BaseListBean
import com.fenritec.app.bean.ActionMenuBean
import com.fenritec.app.bean.ActionMenuListBean
import com.fenritec.app.bean.BannerBean
import com.fenritec.app.bean.BannerListBean
import com.fenritec.app.bean.GoodCategoryBean
import com.fenritec.app.bean.GoodInfoBean
import com.fenritec.app.conf.AppVarProvider
import com.fenritec.app.holder.FixNotBarHolder
import com.fenritec.app.holder.ShopBannerHolder
import com.fenritec.app.holder.ShopCategoryHolder
import com.fenritec.app.holder.ShopGoodInfoHolder2
import com.fenritec.app.holder.ShopMenuHolder
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.bean.FixNotBarBean
import com.fenritec.apploadlist.loading.LoadingViewHolder
import com.fenritec.apploadlist.loading.LoadingViewHolderLogic
import com.fenritec.lib.inft.OnHolderBannerClick

import io.reactivex.Observable

import java.util.Collections

class ShopFragment : BaseTitleFragment(),NetBaseCallBack,SwipeRefreshLayout.OnRefreshListener
,OnHolderBannerClick<BannerBean>{
    override fun OnBannerItemClick(data: BannerBean?) {
        // A null banner gives typeid 0 and null data and page info, so the click still builds an
        // intent.
        val intent = AppVarProvider.getInstance().getIntentComment(data?.typeid ?: 0, data?.data, data?.jumpPageInfo)
        ActivityTool.getInstance().turnToActivity(activity, intent)
    }

    override fun onViewReused(savedInstanceState: Bundle?) {
        super.onViewReused(savedInstanceState)
        //广告轮播开启
        bannerHolder?.startAutoPlay()
    }

    // Lazy, so the first access in initView creates the adapter, and the anonymous holder
    // callbacks can reach the fragment.
    private val adapterList by lazy {
        object : AdapterListKt<Any?>(Collections.synchronizedList(mutableListOf())) {
            /**
             * Each cast must match the bean type that getContentType mapped to this holder's view
             * type, or it throws ClassCastException.
             */
            override fun bindDataHolder(vh: RecyclerView.ViewHolder?, position: Int) {
                when {
                    vh is ShopCategoryHolder -> {
                        vh.bindData(position, innerList[position] as GoodCategoryBean)

                    }
                    vh is ShopGoodInfoHolder2 -> {
                        vh.bindData(position, innerList[position] as List<GoodInfoBean>)
                    }
                    vh is LoadingViewHolder -> {
                        vh.bindData(position, innerList[position] as LoadingViewHolderLogic<*>)
                    }
                    vh is ShopMenuHolder -> vh.bindData(position, innerList[position] as ActionMenuListBean?)
                    vh is ShopBannerHolder -> {
                        vh.bindData(position, innerList[position] as BannerListBean?)
                    }
                    // This holder takes no data.
                    vh is FixNotBarHolder -> {

                    }
                }
            }

            /**
             * View types come from getContentType; any unknown type falls back to the two-goods
             * holder.
             */
            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return when (viewType) {
                    1 -> ShopCategoryHolder(parent)
                    //2个商品占一行
                    2 -> ShopGoodInfoHolder2(parent)
                    10 -> LoadingViewHolder(parent)
                    20 -> ShopMenuHolder(parent, "shopMenu")
                    30 -> ShopBannerHolder(parent, this@ShopFragment)
                    40 -> FixNotBarHolder(parent)
                    else -> ShopGoodInfoHolder2(parent)
                }

            }

            /**
             * A List<GoodInfoBean> matches no branch and falls through to 2, so each goods pair
             * from the main list shows in ShopGoodInfoHolder2. A category followed by its goods
             * list gives types 1 then 2.
             */
            override fun getContentType(dataIndex: Int): Int {
                val bean = innerList[dataIndex]
                when (bean) {
                    is GoodCategoryBean -> return 1
                    is LoadingViewHolderLogic<*> -> return 10
                    is ActionMenuListBean -> return 20
                    is BannerListBean -> return 30
                    is GoodInfoBean -> return 2
                    is FixNotBarBean -> return 40
                }
                return 2
            }

        }
    }
    private var mainListObservable: Observable<*>? = null
    private var menuObservable: Observable<*>? = null
    private var adObservable: Observable<*>? = null
    var bannerHolder: ShopBannerHolder? = null
    var adHolderLogic: LoadingViewHolderLogic<String>? = null
    var menuHolderLogic: LoadingViewHolderLogic<String>? = null
    // Once loadData has assigned new observables, an observable from an earlier call equals none
    // of the fields, so its data is ignored here.
    override fun onNetSuccess(observable: Observable<*>?, data: Any?) {
        if (observable == menuObservable) {
            // The menu response has the same shape as the banner response; each item is turned
            // into a menu bean with toMenuBean.
            data as BaseListBean<BannerBean>
            val listSource = mutableListOf<ActionMenuBean>()
            for (x in data.data) {
                listSource.add(x.toMenuBean())
            }
            val actionMenuListBean = ActionMenuListBean().apply { list = listSource }
            // Replaces the menu placeholder that initView added second.
            adapterList[1] = actionMenuListBean
        } else if (observable == adObservable) {
            data as BaseListBean<BannerBean>
            val actionMenuListBean = BannerListBean().apply { list = data.data }
            // Replaces the banner placeholder that initView added first.
            adapterList[0] = actionMenuListBean
        } else if (observable == mainListObservable) {
            //刷新
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.apply {
                isRefreshing = false
            }
            // For a category with 5 goods, srcList gets the category followed by a list holding
            // only its first 2 goods.
            val srcList = mutableListOf<Any>()
            (data as BaseListBean<GoodCategoryBean>).data.forEach {
                srcList.add(it as GoodCategoryBean)
                val goodList2 = mutableListOf<GoodInfoBean>()
                it.goodList.forEach {
                    if (goodList2.size < 2)
                        goodList2.add(it as GoodInfoBean)
                }
                srcList.add(goodList2)
            }
            // Offset 2 matches the two header slots at indexes 0 and 1, so the category rows start
            // after them.
            adapterList.replaceAllByOffset(2, srcList)
            adapterList.onDataReady(Int.MIN_VALUE + 1)
        }

    }

    // A header failure flags that slot's placeholder as an error. A main list failure only stops
    // the refresh spinner and keeps the old rows.
    override fun onNetError(observable: Observable<*>?, e: Throwable?) {
        if (observable == menuObservable) {
            menuHolderLogic?.apply { isLoadingError = true }
        } else if (observable == adObservable) {
            adHolderLogic?.apply { isLoadingError = true }
        } else if (observable == mainListObservable) {
            //刷新
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.apply {
                isRefreshing = false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerHolder?.stopAutoPlay()
    }

    // Returning true makes the base class reuse the view, so onViewReused runs.
    override fun isFixReusedLifeCycle(): Boolean = true
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        titleLayout?.disableBackBtn()
        titleLayout?.setTitle("商城")
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
            setOnRefreshListener(this@ShopFragment)
        }
        //增加广告栏
        adHolderLogic = LoadingViewHolderLogic<String>(adapterList, "loading...")
        menuHolderLogic = LoadingViewHolderLogic<String>(adapterList, "loading...")
        adapterList.shouldUseAnimator = false
        adapterList.add(adHolderLogic)
        adapterList.add(menuHolderLogic)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = adapterList
            layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            addItemDecoration(itemDecoration)
        }
    }

    // The first load passes true, which goes only to the main list request; later refreshes use
    // the default false.
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        loadData(true)
    }

    override fun getLayoutId(): Int = R.layout.fragment_shop
    override fun onRefresh() {
        loadData()
    }

    // Each call creates three new observables and overwrites the fields that onNetSuccess and
    // onNetError compare against.
    fun loadData(firstVis: Boolean = false) {
        adObservable = RetrofitClient.api(activity).create(ApiService::class.java).listBanner(1)
        http(adObservable, this, false, false, true)
        menuObservable = RetrofitClient.api(activity).create(ApiService::class.java).listBanner(6)
        http(menuObservable, this, false, false, true)
        mainListObservable = RetrofitClient.api(activity).create(ApiService::class.java).shopMainList()
        http(mainListObservable, this, firstVis)
    }

    private val itemDecoration = object : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The position comes from the fragment's RecyclerView; it is negative when the child
            // has no adapter position yet, and then no offset is set.
            val idx = this@ShopFragment.view!!.findViewById<RecyclerView>(R.id.recyclerView).getChildAdapterPosition(view)
            if (idx < 0) return
            // Index 1 is the menu slot.
            if (idx == 1) {
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.x2)
            }
            // Category rows get a bottom gap of x16, set after the menu check.
            if (adapterList[idx] is GoodCategoryBean) {
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.x16)
            }
        }
    }
}
