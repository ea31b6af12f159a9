/*
 * Shows a screen titled for the feedback list, using its own layout. The click handler and both
 * network callbacks have empty bodies, and no request is made.
 */
package com.fenritec.app.activity

import android.os.Bundle
import android.view.View

import com.fenritec.app.R
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.network.NetBaseCallBack

import io.reactivex.Observable

class SuggestListActivity : BaseTitleActivity(), View.OnClickListener, NetBaseCallBack {

    var obs: Observable<*>? = null

    override fun onNetSuccess(observable: Observable<*>?, obj: Any?) {

    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {

    }

    override fun onClick(v: View?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("反馈列表")
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_activity_suggestlist
    }
}
