/*
 * Shows a paged list of goods for one category, identified by a parcelable category or a string
 * extra from the launching intent. initView checks the input, connects pull-to-refresh and
 * load-more to loadData, and starts the first load. loadData picks a request, keys it by the
 * cursor mListId and stores it in obs. onNetSuccess applies only the response for obs: it replaces
 * or appends items depending on the cursor, then moves the cursor to the id of the last item.
 */
package com.fenritec.app.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup

import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.base.base.BaseListBean
import com.fenritec.app.bean.GoodCategoryBean
import com.fenritec.app.bean.GoodInfoBean
import com.fenritec.app.holder.ShopGoodInfoHolder
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener

import io.reactivex.Observable

class CategoryGoodListActivity : BaseTitleActivity(), NetBaseCallBack, RequestToLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Paging cursor: 0 or less asks for the first page. After each non-empty page it holds the
     * last item's id, so a page ending with id 57 makes the next request send 57.
     */
    var mListId = 0

    var obs: Observable<*>? = null

    var bean: GoodCategoryBean? = null

    var categoryName: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Either extra is enough on its own; only when both are missing does the activity show a
        // toast and finish.
        bean = intent.getParcelableExtra<GoodCategoryBean>("data")
        categoryName = intent.getStringExtra("id")
        if (bean == null && TextUtils.isEmpty(categoryName)) {
            ToastUtil.show("未找到分类")
            finish()
            return
        }
        // The title uses the bean's categoryname when a bean was passed, and otherwise the string
        // extra.
        getTitleLayout()?.let {
            it.setTitle(bean?.categoryname ?: categoryName)
        }
        val layout = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        layout.setOnRefreshListener(this)

        adapterList.shouldUseAnimator = false
        adapterList.setRequestToLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = adapterList
            layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        }
        loadData(showDialog = true)
    }

    override fun onNetSuccess(observable: Observable<*>?, o: Any?) {
        // obs is overwritten on every loadData, so a response from an earlier request is ignored
        // here.
        if (observable == obs) {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.also {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            }
            val bean = o as BaseListBean<GoodInfoBean>
            // A cursor of 0 or less means a first load or refresh, so the data replaces the list;
            // otherwise it is appended. An empty page passes a different onDataReady code in each
            // branch.
            if (mListId <= 0) {
                if (Utils.isEmpty(bean.data)) {
                    adapterList.onDataReady(2147483645)
                    return
                }
                adapterList.replaceAll(bean.data)
            } else {
                if (Utils.isEmpty(bean.data)) {
                    adapterList.onDataReady(-2147483647)
                    return
                }
                adapterList.addAll(bean.data)
            }
            // Empty pages have already returned, so this takes the last appended item's id as the
            // next cursor.
            mListId = bean.data.lastOrNull()?.id ?: 0
            adapterList.onDataReady(2147483646)
        }
    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.also {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
        // The adapter is told whether it already holds at least 10 items.
        adapterList.onNetError(adapterList.size >= 10)
    }

    override fun onLoadMoreRequested() {
        loadData()
    }

    override fun onRefresh() {
        // The cursor is reset before loading so the response takes the replace branch in
        // onNetSuccess.
        mListId = 0
        loadData()
    }

    fun loadData(showDialog: Boolean = false) {
        // A bean takes priority and is queried by its id. Without one, the string goes to the
        // id-based request when Utils.obj2int gives a value above 0, and to the name-based request
        // otherwise.
        obs = if (bean == null) {
            if (Utils.obj2int(categoryName) > 0) {
                RetrofitClient.api(this).create(ApiService::class.java).categoryGoodList(Utils.obj2int(categoryName), mListId)
            } else {
                RetrofitClient.api(this).create(ApiService::class.java).categoryGoodListByName(categoryName,mListId)
            }
        } else {
            RetrofitClient.api(this).create(ApiService::class.java).categoryGoodList(bean?.id
                    ?: 0, mListId)
        }
        http(obs, this, showDialog, true, false)
    }

    /**
     * Created lazily on first use, which is in initView before the first load.
     */
    private val adapterList by lazy {
        object : AdapterListKt<GoodInfoBean>() {
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is ShopGoodInfoHolder) {
                    holder.bindData(position, innerList[position] as GoodInfoBean)
                }
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder = ShopGoodInfoHolder(parent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_categorygoodlist
}
