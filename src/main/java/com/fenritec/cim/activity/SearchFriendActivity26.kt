/*
 * Searches for friends by keyword and lists the matches. initView attaches the adapter and the
 * listeners. Releasing Enter in the search box clears the list and reads the text. If the text is
 * non-empty and a current websocket client exists, it sends searchFriendList with that client's
 * platform and userId. The network callbacks compare the runnable against the one stored for the
 * latest search, and a successful reply appends its friends to the adapter. Cancel closes the
 * screen.
 */
package com.fenritec.cim.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.cim.R
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.base.BaseImActivity
import com.fenritec.cim.entity.CIMFriend
import com.fenritec.cim.imcore.CimClientManager

/**
 * 搜索好友
 */
class SearchFriendActivity26 : BaseImActivity(), View.OnClickListener, View.OnKeyListener, Caller {


    override fun onNetError(
        httpRunnable: HttpRunnable<*>?,
        request: NetReq?,
        exception: Exception?
    ) {
        if (httpRunnable == searchFriendHttpRunnable) {
        }
    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // The cast checks only that obj is a BaseListBean, because the CIMFriend element type is
        // not checked at runtime; any other result type throws ClassCastException.
        if (httpRunnable == searchFriendHttpRunnable) {
            adapterList.addAll((obj as BaseListBean<CIMFriend>).data)
        }
    }

    /**
     * Replaced on each search. Responses from an earlier search stop matching only if that
     * runnable is not equal to the new one.
     */
    private var searchFriendHttpRunnable: HttpRunnable<*>? = null

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // onKey receives both the down and the up event of one press, so acting only on ACTION_UP
        // runs one search per press. Other actions return false and are left to the EditText.
        if (event?.action == KeyEvent.ACTION_UP) {
            return when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // The list is cleared before the empty check, so pressing Enter in an empty
                    // box still empties the results.
                    adapterList.clear();
                    val key = findViewById<EditText>(R.id.inputSearch).text.toString()
                    if (key == "") {
                        return true
                    }
                    // Without a current websocket client no request is sent, yet the Enter key is
                    // still reported as handled.
                    CimClientManager.getInstance().currWebSocketClient?.let {
                        searchFriendHttpRunnable =
                            HttpCreater.getInstance().createDefault(
                                this,
                                true,
                                true,
                                true,
                                ApiService::class.java
                            )
                                .searchFriendList(it.platform, it.userId, key)
                                .exec(this)
                    }
                    true
                }
                else -> super.onKeyUp(keyCode, event)
            }
        } else {
            return false
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.cancel) -> {
                finish()
            }
        }
    }

    /**
     * Lazy creation builds the adapter on first use, which is in initView, before any key or
     * network callback can reach it.
     */
    private val adapterList by lazy {
        FriendAdapterList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.let {
            it.setTitle("搜索好友")
        }
        adapterList.setShouldUseAnimator(false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapterList
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        findViewById<EditText>(R.id.inputSearch).setOnKeyListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_addfriend
    }

}
