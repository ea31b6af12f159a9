/*
 * Shows a BannerListBean as an auto-playing image carousel inside a list item and reports taps
 * back to the supplied OnHolderBannerClick. bindData finds the Banner, configures it once, then
 * feeds it image URLs and titles taken in order from the bean's list and starts it. The bound bean
 * is kept in mCurrData so OnBannerClick can turn a page position back into its BannerBean.
 * stopAutoPlay and startAutoPlay let the owner pause and resume paging after a bind.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenritec.app.R
import com.fenritec.app.bean.BannerBean
import com.fenritec.app.bean.BannerListBean
import com.fenritec.app.loader.ImgLoader
import com.fenritec.app.widget.viewpager.ShopAdTransform
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.lib.inft.OnHolderBannerClick
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

/**
 * The itemView argument is the parent the layout is inflated against; it must be a non-null
 * ViewGroup or the cast throws, and attachToRoot is false so the row is returned unattached.
 */
class ShopBannerHolder(itemView: View ? , clickListener : OnHolderBannerClick<BannerBean>) :
    AppBaseViewHolder<BannerListBean>(
      LayoutInflater.from(itemView?.context).inflate(
            R.layout.item_shop_banner, itemView as ViewGroup, false
         )
    ), OnBannerListener {
    private var banner: Banner? = null
    /**
     * Replaced on every bind, so clicks always resolve against the list most recently shown.
     */
    private var mCurrData: BannerListBean? = null
    private val  mListener = clickListener
    override fun OnBannerClick(position: Int) {
        // getOrNull turns a position outside the list into null instead of throwing, so the
        // listener can receive null.
        mListener.OnBannerItemClick(mCurrData?.list?.getOrNull(position))

    }

    override fun bindData(position: Int, data: BannerListBean?) {
        banner = itemView.findViewById(R.id.banner)
        mCurrData = data
        banner?.let {
            // Setup runs only while the banner reports it is not yet initialised, so a recycled
            // holder skips it on rebind and only swaps the data below.
            if (!it.isInited) {
                it.setImageLoader(ImgLoader.getInstance())
                it.setBannerStyle(0);
                it.setBannerAnimation(ShopAdTransform::class.java)
                it.isAutoPlay(true)
                it.setDelayTime(4000)
                it.setIndicatorGravity(6)
                it.setOnBannerListener(this@ShopBannerHolder);
                // With clipToPadding off, the horizontal padding dix lets the neighbouring pages
                // show at the sides of the current one.
                it?.viewPager?.clipToPadding = false
                val dix = itemView.resources.getDimensionPixelSize(R.dimen.x85)
                val diy = itemView.resources.getDimensionPixelSize(R.dimen.x12)
                it?.viewPager?.setPadding(
                    dix, diy, dix, diy
                )
            }
        }
        //设置图片集合
        val list = data?.list ?: arrayListOf()
        // Images and titles are filled in the same loop, so index i in both lists refers to the
        // same BannerBean, matching the position OnBannerClick later receives.
        val imgList = arrayListOf<String>()
        val titleList = arrayListOf<String>()
        list.size.let {
            // For a size of 3 this visits 0, 1 and 2; a null or empty list gives no passes and
            // empty lists.
            for (i in 0..it - 1) {
                val s2 = list[i].img
                imgList.add(s2)
                val s3 = list[i].name
                titleList.add(s3)
            }
        }
        banner?.setBannerTitles(titleList);
        //设置图片集合
        banner?.setImages(imgList)
        //banner设置方法全部调用完毕时最后调用
        banner?.start()
    }

    /**
     * Does nothing before the first bindData, because banner is still null then.
     */
    fun stopAutoPlay() {
        banner?.stopAutoPlay()
    }

    fun startAutoPlay() {
        banner?.startAutoPlay()
    }


}
