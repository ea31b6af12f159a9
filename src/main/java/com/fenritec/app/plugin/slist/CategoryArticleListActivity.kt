/*
 * Shows a paged list of articles for one category, where the intent's "id" extra is either a
 * numeric category id or a category name. initView wires up the swipe layout and adapter and makes
 * the first request. Pull-to-refresh resets the lastId cursor, while load-more reuses it, and both
 * go through getData. Each request is kept in listRunnable so the Caller callbacks act only on the
 * newest one: they replace the list when lastId is 0, append otherwise, then move lastId to the
 * last article's id.
 */
package com.fenritec.app.plugin.slist

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenritec.app.R
import com.fenritec.app.bean.ArticleBean
import com.fenritec.app.bean.ArticleCategoryBean
import com.fenritec.app.holder.ArticleMainHolder2
import com.fenritec.app.plugin.slist.api.CaseService
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.appremote.bean.BaseListAttachBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity

class CategoryArticleListActivity : BasePluginCompatActivity(), Caller, RequestToLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Raw value of the "id" extra; getData reads it again on every request to choose between
     * lookup by name and lookup by id.
     */
    var categoryData: String = ""
    /**
     * Paging cursor: 0 means the next response is a first page and replaces the list; otherwise it
     * holds the id of the last article received and is sent so the next page follows it.
     */
    var lastId: Int = 0

    /**
     * Built on first use; each row is an ArticleMainHolder2 bound to the item at the same position
     * in innerList.
     */
    private val adapterList by lazy {
        object : AdapterListKt<ArticleBean>() {
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is ArticleMainHolder2) {
                    holder.bindData(position, innerList[position])
                }
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return ArticleMainHolder2(parent as View?)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        categoryData = intent.getStringExtra("id")
        // A negative obj2int result makes the extra count as a name rather than an id, so it
        // serves as a provisional title until the first page supplies one.
        if (Utils.obj2int(categoryData) < 0) {
            titleLayout?.setTitle(categoryData)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        adapterList.let {
            it.setShouldUseAnimator(false)
            it.setRequestToLoadMoreListener(this)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = adapterList
            layoutManager = LinearLayoutManager(this@CategoryArticleListActivity, LinearLayoutManager.VERTICAL, false)
        }
        getData(true)
    }

    /**
     * Resetting the cursor first makes the response replace the whole list instead of appending to
     * it.
     */
    override fun onRefresh() {
        lastId = 0
        getData(false)
    }

    /**
     * Keeps lastId, so the request asks for the page after the last article shown.
     */
    override fun onLoadMoreRequested() {
        getData(false)
    }

    /**
     * Latest request issued; callbacks are compared against it so results of replaced requests are
     * ignored.
     */
    private var listRunnable: HttpRunnable<*>? = null

    /**
     * showDialog is true only for the initial load from initView, so refresh and load-more run
     * without it. Example: categoryData "12" gives intId 12 and calls listByCategoryId(12,
     * lastId).
     */
    private fun getData(showDialog: Boolean) {
        val intId = Utils.obj2int(categoryData)

        if (intId < 0) {
            listRunnable = HttpCreater.getInstance().createDefault(
                this,
                showDialog,
                true,
                false,
                CaseService::class.java
            ).listByCategoryName(
                categoryData,
                lastId
            )
        } else {
            listRunnable = HttpCreater.getInstance().createDefault(
                this,
                showDialog,
                true,
                false,
                CaseService::class.java
            ).listByCategoryId(
                intId,
                lastId
            )
        }
        listRunnable?.exec(this)
    }

    override fun onNetSuccess(runnable: HttpRunnable<*>?, req: NetReq?, obj: Any?) {
        // Only the newest request is handled; a response for a request that has since been
        // replaced falls through untouched.
        if (runnable == listRunnable) {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            }

            val listBean = obj as BaseListAttachBean<ArticleBean, ArticleCategoryBean>?
            if (lastId <= 0) {
                titleLayout.setTitle(listBean?.attach?.name ?: categoryData)
                if (Utils.isEmpty(listBean?.data)) {
                    // state code for an empty result
                    adapterList?.onDataReady(2147483645)
                    return
                }
                adapterList.replaceAll(listBean?.data ?: null)
            } else {
                // An empty later page returns before the cursor update, so the shown items and
                // lastId stay as they are.
                if (Utils.isEmpty(listBean?.data)) {
                    // state code for an empty result
                    adapterList?.onDataReady(2147483645)
                    return
                }
                adapterList.addAll(listBean!!.data)
            }
            // Moves the cursor to this page's last article; a page ending with id 57 makes the
            // next load-more send 57. With no data the old value is kept.
            lastId = listBean?.data?.lastOrNull()?.id ?: lastId
            // state code for a normal result
            adapterList.onDataReady(2147483646)
        }
    }

    override fun onNetError(runnable: HttpRunnable<*>?, req: NetReq?, error: Exception?) {
        if (runnable == listRunnable) {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            }
            // Tells the adapter whether at least 10 items were already shown when the request
            // failed.
            adapterList.onNetError(adapterList.size >= 10)
        }
    }

    override fun getLayoutId() = R.layout.slist_activity_caselist

}
