/*
 * Shows a BannerListBean in a youth Banner carousel and passes taps on to an OnHolderBannerClick
 * listener. bindData sets up the Banner only when isInited is false. On every bind it rebuilds the
 * image and title lists and calls start. The last bound bean is kept so that OnBannerClick can map
 * a position back to its BannerBean.
 */
package com.fenritec.plugin_beautysalon.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.lib.inft.OnHolderBannerClick
import com.fenritec.plugin_beautysalon.R
import com.fenritec.plugin_beautysalon.bean.BannerBean
import com.fenritec.plugin_beautysalon.bean.BannerListBean
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import java.util.ArrayList

class BeautySalonBannerHolder constructor(itemView: View?, clickListener: OnHolderBannerClick<BannerBean>) : AppBaseViewHolder<BannerListBean?>(LayoutInflater.from(itemView?.context).inflate(R.layout.item_beauty_salon_banner, itemView as ViewGroup, false)), OnBannerListener {

    private var banner: Banner? = null
    private var mListener: OnHolderBannerClick<BannerBean>
    private var mCurrData: BannerListBean? = null

    init {
        mListener = clickListener
    }

    override fun OnBannerClick(position: Int) {
        // getOrNull passes null to the listener for an out-of-range position or a null list,
        // instead of throwing.
        mListener.OnBannerItemClick(mCurrData?.list?.getOrNull(position))
    }

    override fun bindData(position: Int, data: BannerListBean?) {
        banner = itemView.findViewById(R.id.banner) as Banner?
        mCurrData = data
        // This setup is skipped once isInited is true, so rebinding a recycled holder does not
        // register the listener again.
        if (banner != null && !banner!!.isInited) {
            //设置图片加载器
            banner?.setImageLoader(GlideImgLoader.getDefault())
            //设置banner样式
            banner?.setBannerStyle(1)
//设置banner动画效果
            banner?.setBannerAnimation(Transformer.DepthPage)
//设置自动轮播
            banner?.isAutoPlay(true)
//设置轮播时间
            banner?.setDelayTime(4000)
//设置指示器位置（当banner模式中有指示器时）
            banner?.setIndicatorGravity(6)
            banner?.setOnBannerListener(this)
        }

        // A null list becomes an empty one, so the loop adds nothing and empty path and title
        // lists are passed to the Banner.
        var list = if (data?.list == null) {
            ArrayList<BannerBean>()
        } else {
            data.list
        }

        var list_path = ArrayList<String>()
        var list_title = ArrayList<String>()

        // Paths and titles are added in the same order, so index i in each list refers to the same
        // BannerBean, which OnBannerClick relies on.
        for (i in 0 until list.size) {
            list_path.add(list[i].img)
            list_title.add(list[i].name)
        }

        //设置标题集合（当banner样式有显示title时）
        banner?.setBannerTitles(list_title)

        //设置图片集合
        banner?.setImages(list_path)

        //banner设置方法全部调用完毕时最后调用
        banner?.start()
    }

    fun stopAutoPlay() {
        banner?.stopAutoPlay()
    }

    fun startAutoPlay() {
        banner?.startAutoPlay()
    }
}
