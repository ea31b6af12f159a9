// Stand-in for Transformer of the youth banner library 1.x (com.youth.banner, not served by any
// registry): the page animations by name, as ViewPager.PageTransformer classes for
// Banner.setBannerAnimation. Only the one the app names is here.
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DepthPageTransformer;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;
}
