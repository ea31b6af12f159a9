/*
 * Shows a list of emoticons as pages in a ViewPager with indicator dots. The caller sets
 * emoticonList, the grid size and the listeners, then calls init. init splits the list into pages
 * of horizontalItemCount times verticalItemCount cells, gives each page a RecyclerView grid with
 * an EmoticonAdapter over its slice, and adds one dot per page to tabLayout when there is more
 * than one page. Each bound cell passes clicks and touches to the outer listeners.
 */
package com.fenritec.app.widget.chat

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.fenritec.app.R
import com.fenritec.app.adapter.ViewListPagerAdapter
import com.fenritec.apploadlist.AppBaseAdapter
import kotlinx.android.synthetic.main.layout_emoticon_panel_item.view.*

/**
 * 表情面板子条目
 */
class EmoticonPanelItem : FrameLayout, ViewPager.OnPageChangeListener {
    
    
    // Page adapters hold subList views of this list, so structurally changing it after init makes
    // those pages fail.
    var emoticonList: ArrayList<EmoticonBean>? = null
    var isGifEmoticon: Boolean = false
    var onEmoticonClickListener: OnEmoticonClickListener? = null
    var onEmoticonTouchListener: OnEmoticonTouchListener? = null
    // Used as the GridLayoutManager column count; with verticalItemCount it sets the page size, 4
    // by 2 giving 8 by default.
    var horizontalItemCount = 4
    var verticalItemCount = 2
    // Inflated for every cell; bindData expects it to contain an iv_emoticon ImageView.
    var itemLayoutId = R.layout.layout_emoticon_panel_emoji_item
    
    constructor(context: Context?) : super(context)
    
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    
    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(LayoutInflater.from(context).inflate(R.layout.layout_emoticon_panel_item, this, false))
    }
    
    fun init() {
        // A zero in either dimension makes this 0, and the divisions below then throw
        // ArithmeticException.
        val emoticonListSize = horizontalItemCount * verticalItemCount
        // A null list counts as 0 emoticons, which yields zero pages and no indicator dots.
        val emoticonCount = if (emoticonList == null) 0 else emoticonList?.size
        // 表情面板数量
        var page = emoticonCount!! / emoticonListSize
        // Ceiling division: 19 emoticons at 8 per page give 2 full pages plus 1 for the remainder
        // of 3, so 3 pages.
        if (emoticonCount % emoticonListSize > 0) {
            page++
        }
        val views = arrayListOf<View>()
        for (i in 0 until page) {
            val panel = RecyclerView(context)
            views.add(panel)
            // 每一页表情的最大索引值
            val maxIndexOfPage = (i + 1) * emoticonListSize
            // 如果当前页表情的最大索引值超过表情总量，则表明当前是最后一页
            val endIndex = if (maxIndexOfPage > emoticonCount) {
                emoticonCount
            } else {
                (i + 1) * emoticonListSize
            }
            // endIndex is clamped to the total, so with 19 emoticons the third page (i = 2) takes
            // 16 until 19, three items.
            val sublist = emoticonList?.subList(i * emoticonListSize, endIndex)
            val adapter = EmoticonAdapter()
            adapter.emoticonList = sublist
            panel.layoutManager = GridLayoutManager(context, horizontalItemCount)
            panel.setHasFixedSize(true)
            panel.adapter = adapter
        }
        viewpager.adapter = ViewListPagerAdapter(views)
        viewpager.setOnPageChangeListener(this)
        initTab(page)
    }
    
    // A single page or none gets no indicators; otherwise one tab view is added per page and the
    // first is highlighted.
    private fun initTab(page: Int) {
        if (page <= 1) {
            return
        }
        for (i in 0 until page) {
            val view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.layout_emoticon_panel_tab_item, tabLayout, false)
            tabLayout.addView(view)
        }
        onPageSelected(0)
    }
    
    override fun onPageScrollStateChanged(state: Int) {
    
    }
    
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    
    }
    
    // Styles by child position, so it relies on tabLayout's children being in page order; only the
    // child at position gets the selected drawable.
    override fun onPageSelected(position: Int) {
        val count = tabLayout.childCount
        for (i in 0 until count) {
            val view = tabLayout.getChildAt(i)
            if (i != position) {
                // 设置未选中样式
                view.background = resources.getDrawable(R.drawable.bg_round_d3d4d7)
            } else {
                // 设置选中样式
                view.background = resources.getDrawable(R.drawable.bg_round_8a8a8f)
            }
        }
    }
    
    // One instance per page, each showing only that page's slice.
    inner class EmoticonAdapter : AppBaseAdapter() {
        var emoticonList: List<EmoticonBean>? = null
        
        override fun getDataCount(): Int {
            // emoticonList must be set before the RecyclerView asks for its count, or the !!
            // throws; init sets it before attaching.
            return emoticonList?.size!!
        }
        
        override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            // The cast holds because createDataViewHolder only returns this ViewHolder type.
            holder as ViewHolder
            holder.bindData(emoticonList?.get(position))
        }
        
        override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater
                    .from(context)
                    .inflate(itemLayoutId, parent, false)
            return ViewHolder(view)
        }
    }
    
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Clicks on the whole cell go to onEmoticonClickListener; touches on the image return the
         * touch listener's result, so onEmoticonTouchListener must be set before cells are
         * touched.
         */
        fun bindData(bean: EmoticonBean?) {
            TODO()
            //set listener
            itemView.setOnClickListener { onEmoticonClickListener?.onClick(it) }
            itemView.findViewById<ImageView>(R.id.iv_emoticon).setOnTouchListener { v, event ->
                onEmoticonTouchListener?.onTouch(v!!, event!!)!!
            }
        }
    }
    
    // index is the offset position in the full set, adapterIndex the position within its source
    // array, desc the source string.
    class EmoticonBean {
        var desc: String? = null
        var index: Int? = null
        var adapterIndex: Int? = null
        var suffix: String? = null
    }
    
    // The returned value is passed back to the view's touch handling, where true consumes the
    // event.
    interface OnEmoticonTouchListener {
        /**
         * on touch表情事件
         */
        fun onTouch(view: View, event: MotionEvent): Boolean
    }
    
    interface OnEmoticonClickListener {
        /**
         * on click表情的单击事件
         */
        fun onClick(view: View)
    }
}
