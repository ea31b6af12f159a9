/*
 * Lets the user pick a province, a city and an area from three successive server lists shown in
 * one ListView, then asks for the street detail and sends changeAddress. chosen holds the picks so
 * far and its size decides what the next click does, while areas holds the list on screen that
 * each click indexes into. load fills the list and, on failure, drops the last pick so the same
 * level can be clicked again.
 */
package com.fenritec.app.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.base.base.BaseListBean
import com.fenritec.app.base.base.BaseNetBean
import com.fenritec.app.bean.AreaBean
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient.api
import com.fenritec.app.utils.ToastUtil
import com.fenritec.lib.inft.ViewInputListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_edit_address.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The user's address: a province, a city and an area chosen in turn from the server's lists, then
 * the detail asked for; saved with changeAddress. The profile reads the user again when this closes.
 */
class EditMyAddressActivity : BaseTitleActivity(), NetBaseCallBack, AdapterView.OnItemClickListener {
    // the levels chosen so far: province, city, area
    private val chosen = ArrayList<AreaBean>()
    /**
     * Replaced by each successful load; a click's position indexes into this list, so it must
     * match what the ListView shows.
     */
    private var areas: List<AreaBean> = emptyList()

    override fun getLayoutId(): Int = R.layout.activity_edit_address

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("所在地区")
        listView.onItemClickListener = this
        load(api(activity).create(ApiService::class.java).listProvinceCall())
    }

    private fun load(call: Call<BaseListBean<AreaBean>>) {
        showProgressDialog()
        call.enqueue(object : Callback<BaseListBean<AreaBean>> {
            override fun onResponse(call: Call<BaseListBean<AreaBean>>, response: Response<BaseListBean<AreaBean>>) {
                closeProgressDialog()
                // A null body, as Retrofit gives for an HTTP error status, or a null data field
                // yields an empty list rather than a crash.
                areas = response.body()?.data ?: emptyList()
                listView.adapter = ArrayAdapter(this@EditMyAddressActivity, android.R.layout.simple_list_item_1, areas.map { it.areaname })
            }

            override fun onFailure(call: Call<BaseListBean<AreaBean>>, t: Throwable) {
                closeProgressDialog()
                // The failed request was for the level after the last pick, so removing that pick
                // keeps chosen in step with the list still on screen and a click re-picks at that
                // level.
                if (chosen.isNotEmpty()) chosen.removeAt(chosen.size - 1)
                ToastUtil.show("网络错误")
            }
        })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        chosen.add(areas[position])
        val api = api(activity).create(ApiService::class.java)
        // The size after this click picks the step: 1 loads the cities of province chosen[0], 2
        // loads the areas of city chosen[1], 3 asks for the detail; province, city and area clicks
        // give sizes 1, 2 and 3.
        when (chosen.size) {
            1 -> load(api.listCityCall(chosen[0].areaid.toString()))
            2 -> load(api.listAreaCall(chosen[1].areaid.toString()))
            else -> showInputDialog("详细地址", "请输入详细地址", "", object : ViewInputListener {
                override fun onInput(input: View?, s: String?) {
                    // Sends the detail text, empty when null, with the ids of province chosen[0],
                    // city chosen[1] and the last pick as the area.
                    http(api.changeAddress(s ?: "", chosen[0].areaid.toString(), chosen[1].areaid.toString(),
                            chosen[chosen.size - 1].areaid.toString()), this@EditMyAddressActivity, true, true, true)
                }

                // Removing index 2 brings chosen back to size 2, so the next click on the area
                // list still shown lands in the third branch again.
                override fun onInputCancel(input: View?) {
                    // another area of the same city may be chosen
                    chosen.removeAt(2)
                }
            })
        }
    }

    override fun onNetSuccess(observable: Observable<*>?, obj: Any?) {
        // Shows the server's message and closes, returning to the screen that opened this one.
        ToastUtil.show((obj as BaseNetBean).message)
        finish()
    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {}
}
