/*
 * Builds the emoticon panel shown under a chat input: once inflated, it adds its layout, wires the
 * emoji tab's click and sets the emoji grid (layout_emoji) to 3 rows by 8 columns. A tapped
 * emoticon cell is turned into a SpannableString whose text is the emoticon's index, covered by an
 * image span of that cell's bitmap, and appended to editText. Tab clicks reset all tabs, then
 * highlight the clicked one and show the grid. Callers must assign editText for taps to have any
 * effect.
 */
package com.fenritec.app.widget.chat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.fenritec.app.R
import kotlinx.android.synthetic.main.layout_emoticon_panel.view.*

class EmoticonPanel : FrameLayout, View.OnClickListener {
    
    var touchEventTime: Long = 0
    
    var pop: PopupWindow? = null
    var editText: EditText? = null
    
    constructor(context: Context?) : super(context)
    
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflating with attachToRoot false and then adding the view keeps the layout root's own
        // layout params.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_emoticon_panel, this, false))
        findViewById<ColorFilterImageView>(R.id.iv_emoticon_tab_emoji)
                .setOnClickListener(this)
        initEmojiPanel()
    }
    
    private fun initEmojiPanel() {
        // 3 rows times 8 columns gives 24 emoticons per page, which EmoticonPanelItem.init uses to
        // split its list into pages.
        layout_emoji.verticalItemCount = 3
        layout_emoji.horizontalItemCount = 8
        TODO()
        layout_emoji.onEmoticonClickListener = object : EmoticonPanelItem.OnEmoticonClickListener {
            override fun onClick(view: View) {
                // The cast assumes each cell's tag holds its EmoticonBean; any other tag throws
                // ClassCastException.
                val bean = view.tag as EmoticonPanelItem.EmoticonBean
                //获取被点击的ImageView的静态资源
                val emoticon = view.findViewById<ImageView>(R.id.iv_emoticon)
                //创建表情占位符字符串
                val desc: String = bean.index.toString() + ""
                //文本编辑框追加点击的表情
                val spannableString = SpannableString(desc)
                // The cell's drawable must be a BitmapDrawable. The span covers the whole index
                // text, so index 12 gives "12" with a span over 0..2, and both characters render
                // as one image; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
                // span.
                spannableString.setSpan(VerticalImageSpan(context, (emoticon.drawable as BitmapDrawable).bitmap),
                        0, desc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // With no editText assigned, the tap appends nothing.
                editText?.append(spannableString)
            }
        }
    }
    
    // Looks up the mipmap named "fmg_" plus the index, so index 5 resolves fmg_5; getIdentifier
    // returns 0 when no such resource exists. The view must be non-null or the !! throws.
    fun loadGifFromMipmap(context: Context, view: ImageView?, index: Int?) {
        Glide.with(context)
                .asGif()
                .load(context.resources.getIdentifier("fmg_$index", "mipmap", context.packageName))
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(view!!)
    }
    
    // The stored index is offset by startIndex while adapterIndex keeps the array position: three
    // strings with startIndex 10 give indices 10, 11, 12 and adapterIndex 0, 1, 2.
    private fun getEmoticonList(emoticonData: Array<String>, suffix: String, startIndex: Int): ArrayList<EmoticonPanelItem.EmoticonBean> {
        val list: ArrayList<EmoticonPanelItem.EmoticonBean> = arrayListOf()
        emoticonData.forEachIndexed { index, _ ->
            val bean = EmoticonPanelItem.EmoticonBean()
            bean.desc = emoticonData[index]
            bean.index = index + startIndex
            bean.adapterIndex = index
            bean.suffix = suffix
            list.add(bean)
        }
        return list
    }
    
    // Only the emoji tab is handled; clicks from any other view are ignored.
    override fun onClick(v: View?) {
        when (v) {
            iv_emoticon_tab_emoji -> {
                setCurrentTabStyle(v)
                layout_emoji.visibility = VISIBLE
            }
        }
    }
    
    private fun setCurrentTabStyle(v: View?) {
        // resetTab hides the grid and restores every tab's background, so onClick must make the
        // grid visible again after this.
        resetTab()
        val color = Color.parseColor("#EAEAF2")
        //设置style
        v?.setBackgroundColor(color)
    }
    
    /**
     * 重置标签
     */
    private fun resetTab() {
        val color = Color.parseColor("#f6f6f8")
        iv_emoticon_tab_emoji.setBackgroundColor(color)
        layout_emoji.visibility = GONE
    }
}
