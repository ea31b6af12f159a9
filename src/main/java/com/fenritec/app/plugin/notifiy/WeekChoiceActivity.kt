/*
 * Lets the user toggle seven day-of-week flags and hands them back to the caller. The flags arrive
 * in the "weekData" boolean-array extra, or default to all false. Each flag becomes one Boolean
 * entry in the adapter, and a row tap flips that entry in place. Pressing Back returns the
 * adapter's current list under the same "weekData" key.
 */
package com.fenritec.app.plugin.notifiy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import com.fenritec.app.R
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.apptheme.base.BasePluginActivity
import com.fenritec.slist.holder.WeekSwitchHolder

class WeekChoiceActivity : BasePluginActivity(), View.OnClickListener, AdapterView.OnItemClickListener {

    private val adapterList by lazy {
        object :
            AdapterListKt<Boolean>() {
            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
                return WeekSwitchHolder(parent, this@WeekChoiceActivity)
            }

            override fun bindDataHolder(holder: ViewHolder?, position: Int) {
                if (holder is WeekSwitchHolder) {
                    holder.bindData(position, innerList[position])
                }
            }
        }
    }
    /**
     * This array only seeds the adapter. Later toggles live in adapterList.innerList, not here.
     */
    var weekD: BooleanArray? = null
    override fun getLayoutId(): Int {
        return R.layout.plugin_notify_activity_weekchoice
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Replaces the Boolean at this position with its negation, then redraws.
        adapterList.set(position, !adapterList.get(position))
        adapterList.notifyDataSetChanged()
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("重复")
        adapterList.shouldUseAnimator = false

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapterList
        recyclerView.layoutManager =
            LinearLayoutManager(this@WeekChoiceActivity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpacesItemDecoration(
                true,
                recyclerView.resources.getDimensionPixelSize(R.dimen.x18),
                0
            )
        )
        // When the extra is missing, seven false entries are used. A supplied array is taken as
        // is, whatever its length.
        weekD = intent?.getBooleanArrayExtra("weekData")
        if (weekD == null) {
            weekD = BooleanArray(7)
            for (index in weekD!!.indices) {
                weekD!![index] = false
            }
        }
        adapterList.addAll(weekD!!.asIterable())

    }

    override fun onBackPressed() {
        val data = Intent()
        // The result must be set before super.onBackPressed finishes the activity. It is always
        // RESULT_OK, even when nothing was changed.
        data.putExtra("weekData", adapterList.innerList.toBooleanArray())
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {

    }
}
