/*
 * Shows a BannerListBean as an auto-playing image carousel. bindData finds the banner and
 * configures it only once, guarded by isInited. It then rebuilds the image and title lists and
 * restarts the carousel on every bind. Clicks map the carousel position back into the bound bean's
 * list. stopAutoPlay and startAutoPlay do nothing before the first bind, because banner is still
 * null then.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenritec.app.R
import com.fenritec.app.bean.BannerBean
import com.fenritec.app.bean.BannerListBean
import com.fenritec.app.loader.ImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.lib.inft.OnHolderBannerClick
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import java.util.ArrayList

class HomeBannerHolder(itemView:View?,clickListener :OnHolderBannerClick<BannerBean> ): AppBaseViewHolder<BannerListBean>(LayoutInflater.from(itemView?.context)
    .inflate(R.layout.item_home_banner,itemView as ViewGroup,false)),OnBannerListener {
    private var banner: Banner? = null
    private var mListener : OnHolderBannerClick<BannerBean> = clickListener
    private var mCurrData :BannerListBean?=null

    override fun OnBannerClick(position: Int) {
        // getOrNull passes null to the listener when no data is bound or the position is outside
        // the list.
        mListener.OnBannerItemClick(mCurrData?.list?.getOrNull(position))
    }

    override fun bindData(position: Int, data: BannerListBean?) {
        banner =itemView.findViewById(R.id.banner)
        mCurrData = data
        // Without this guard, every rebind would reapply the loader, style, animation and
        // listener.
        if(banner!=null&&!banner!!.isInited){
            banner!!.setImageLoader(ImgLoader.getInstance())
            //设置指示器位置
            banner!!.setBannerStyle(1)
            banner!!.setBannerAnimation(Transformer.DepthPage)
            //轮播时间
            banner!!.isAutoPlay(true)
            banner!!.setDelayTime(4000)
            banner!!.setIndicatorGravity(6)
            banner!!.setOnBannerListener(this)
        }
        // Null data or a null list yields empty lists, so the banner starts with no images.
        val list =data?.list?:ArrayList<BannerBean>()
        val listImg =ArrayList<String>()
        val listTitles =ArrayList<String>()
        // Images and titles are filled in the same loop, so index i in both lists comes from the
        // same BannerBean.
        for (i in 0 until list.size){
            listImg.add(list[i].img)
            listTitles.add(list[i].name)
        }
        banner?.setBannerTitles(listTitles)
        //设置图片集合
        banner?.setImages(listImg)
        banner?.start()
    }

    fun stopAutoPlay(){
        if(banner!=null){
            banner!!.stopAutoPlay()
        }
    }
    fun startAutoPlay(){
        if(banner!=null){
            banner!!.startAutoPlay()
        }
    }
}
