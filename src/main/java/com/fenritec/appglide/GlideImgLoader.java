/*
 * Wraps Glide behind one loader that applies shared request presets to ImageViews: a
 * center-cropped default, a circle crop, a center-cropped header image, rounded corners via
 * GlideFilletTransform and a bordered circle via GlideCircleTransform. Each preset is built lazily
 * on first use and then reused, except the bordered one, which is rebuilt per call. Every
 * view-based load first passes checkAndContine, which rejects a missing view or context and
 * otherwise defers to Tools. Only the camera image id survives parceling, so a loader recreated
 * from a parcel uses the default holders.
 */
package com.fenritec.appglide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenritec.appglide.inft.DownLoadCallBack;
import com.fenritec.appglide.inft.ImageLoaderInterface;
import com.fenritec.appglide.inft.LoadEngine;

import java.io.File;
import java.util.WeakHashMap;

public class GlideImgLoader implements ImageLoaderInterface<ImageView>, LoadEngine {
    private static GlideImgLoader mDefault;
    private int placeHolder=0;
    private int errorHolder=0;
    private int headerHolder=0;
    private int img_camera=0;
    /**
     * The preset caches are transient and not written to the parcel; they are rebuilt on demand
     * from the holder ids.
     */
    private transient RequestOptions mOptions;
    private transient RequestOptions mCircleOptions;
    private transient RequestOptions mNormHeadOptions;
    private transient WeakHashMap<Integer,RequestOptions> filletOptionMap;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static GlideImgLoader getDefault(){
        if(mDefault==null){
            synchronized (GlideImgLoader.class){
                if(mDefault==null){
                    mDefault=new GlideImgLoader(R.color.loadingColor,R.color.loadingColor,R.drawable.img_head_001,R.drawable.ic_gallery_the_camera);
                }
            }
        }
        return mDefault;
    }
    /**
     * Leaves img_camera at 0; the other constructors set it.
     */
    public GlideImgLoader(int placeHolder, int errorHolder, int headerHolder){
        this.placeHolder=placeHolder;
        this.errorHolder=errorHolder;
        this.headerHolder=headerHolder;
    }

    public GlideImgLoader(int placeHolder, int errorHolder, int headerHolder, int img_camera){
        this.placeHolder=placeHolder;
        this.errorHolder=errorHolder;
        this.headerHolder=headerHolder;
        this.img_camera=img_camera;
    }

    /**
     * Used by CREATOR: only the camera id is supplied, and the three holders fall back to the
     * loading color and the default header drawable.
     */
    public GlideImgLoader(int img_camera){
        this(R.color.loadingColor,R.color.loadingColor,R.drawable.img_head_001,img_camera);
    }

    private RequestOptions getOptions(){
        if(mOptions==null){
            // Built once and then shared by loadImageByObj and the callback form of downLoadImage.
            mOptions=new RequestOptions().centerCrop().placeholder(placeHolder).error(errorHolder).priority(Priority.HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 Glide may decode into hardware bitmaps, which cannot be drawn
                // through a software Canvas or read pixel by pixel. The call is made on the stored
                // instance, so the setting persists in the cache.
                mOptions.disallowHardwareConfig();
            }
        }
        return mOptions;
    }


    public RequestOptions getCircleOptions(){
        if(mCircleOptions==null){
             // circleCropTransform supplies the circular crop; the header drawable serves as both
             // placeholder and error image.
             mCircleOptions=RequestOptions.circleCropTransform().placeholder(headerHolder).error(headerHolder).priority(Priority.HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mCircleOptions.disallowHardwareConfig();
            }
        }
        return  mCircleOptions;
    }

    public RequestOptions getNormHeadOptions(){
        if(mNormHeadOptions==null){
            // Uses the same header placeholders as the circle preset, but center-crops into a
            // rectangle.
            mNormHeadOptions=new RequestOptions().centerCrop().placeholder(headerHolder).error(headerHolder).priority(Priority.HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNormHeadOptions.disallowHardwareConfig();
            }
        }
        return mNormHeadOptions;
    }
    /**
     * 获取 圆角图片的选项配置
     */
    public RequestOptions getFilletOptions(Context context,int filletRadius){
        // Holds one cached preset per radius; for example, radii 8 and 12 give two entries. Keys
        // are held weakly, so an entry can be dropped once its boxed key is unreferenced, and it
        // is then rebuilt on the next call.
        if(filletOptionMap==null){
            filletOptionMap=new WeakHashMap<>();
        }
        RequestOptions  mFilletOptions=filletOptionMap.get(filletRadius);
        if(mFilletOptions==null){
            // The application context keeps the cached transform from holding an Activity.
            GlideFilletTransform glideFilletTransform=new GlideFilletTransform(context.getApplicationContext(),filletRadius);
            mFilletOptions=new RequestOptions().placeholder(headerHolder).error(headerHolder).transform(glideFilletTransform).priority(Priority.HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mFilletOptions.disallowHardwareConfig();
            }
            filletOptionMap.put(filletRadius,mFilletOptions);
        }

        return mFilletOptions;
    }
    /**
     * 圓環图
     */
    public RequestOptions getCircleBordHaederOptions(Context context,int boardWidth,@ColorInt int boardColour){
        // Not cached: every bordered-circle load creates a new transform and a new options object.
        GlideCircleTransform glideCircleTransform=new GlideCircleTransform(context,boardWidth,boardColour);
        RequestOptions tempOption=RequestOptions.circleCropTransform().placeholder(headerHolder).error(headerHolder).transform(glideCircleTransform).priority(Priority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tempOption.disallowHardwareConfig();
        }
        return   tempOption;
    }

    /**
     * Returns false, so callers skip the load, when the view or its context is null; otherwise the
     * context is judged by Tools.isEffective.
     */
    public  boolean checkAndContine(View view){
        if(view==null){
            return false;
        }
        Context context=view.getContext();
        if(context==null){
            return false;
        }
        return checkAndContine(context);
    }
    public boolean checkAndContine(Context context){
        if(context==null){
            return false;
        }
        return Tools.getInstance().isEffective(context);
    }
    public void loadImageByObj(Object obj, @Nullable ImageView imageView) {
        if(!checkAndContine(imageView)){return;}
        if(imageView==null){
            return;
        }
        Glide.with(imageView.getContext()).load(obj).apply(getOptions()).into(imageView);
    }

    public void loadImage(String imageUrl, @Nullable ImageView imageView) {
         loadImageByObj(imageUrl,imageView);
    }

    public  void loadCircleMyHeaderImage(String imageUrl, ImageView imageView, int boarderWidth,@ColorInt int boardColor){
        if(!checkAndContine(imageView)){return;}
        // checkAndContine already returns false for a null view, so imageView is non-null here.
        Glide.with(imageView.getContext()).load(imageUrl).apply(getCircleBordHaederOptions(imageView.getContext(),boarderWidth,boardColor)).into(imageView);
    }
    public void downLoadImage(Context context, String url, final DownLoadCallBack downLoadCallBack){
        // On success the bitmap is handed to Tools.saveBitmap and then onSuccess fires; on failure
        // onError gets code -1 and the message error.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                File file = new File("");
                Tools.getInstance().saveBitmap(file,resource);
                downLoadCallBack.onSuccess();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                downLoadCallBack.onError(-1,"error");
            }
        };
        // asBitmap makes the target receive a Bitmap rather than a Drawable; the default options
        // still apply, including center crop and placeholders.
        Glide.with(context).asBitmap().load(url).apply(getOptions()).into(target);
    }

    public FutureTarget<Bitmap> downLoadImage(Context context, String url){
        // Returns the pending request with no options applied; get() on the future blocks, so it
        // must be called off the main thread.
        FutureTarget<Bitmap> submit = Glide.with(context).asBitmap().load(url).submit();
        return  submit;
    }

    public void loadNormHeadImage(String url, ImageView imageView){
        if(!checkAndContine(imageView)){return;}
        Glide.with(imageView.getContext()).load(url).apply(getNormHeadOptions()).into(imageView);
    }

    public void loadCircleImage(String url, ImageView imageView){
        if(!checkAndContine(imageView)){return;}
        Glide.with(imageView.getContext()).load(url).apply(getCircleOptions()).into(imageView);
    }

    public void loadCircleImage(Uri imageUri, ImageView imageView){
        if(!checkAndContine(imageView)){return;}
        Glide.with(imageView.getContext()).load(imageUri).apply(getCircleOptions()).into(imageView);
    }
@Deprecated
    public void loadFilletImage(String url, ImageView imageView,int filletRadius){
        if(!checkAndContine(imageView)){return;}
        Glide.with(imageView.getContext()).load(url).apply(getFilletOptions(imageView.getContext(),filletRadius)).into(imageView);
    }
    @Deprecated
    public void loadFilletImage(int width,int height,String url, ImageView imageView,int filletRadius){
        if(!checkAndContine(imageView)){return;}
        // Copy so the size override does not leak into the cached options for this radius.
        RequestOptions  mOptions=getFilletOptions(imageView.getContext(),filletRadius).clone();
        // Fixes the decoded size, for example 200 by 100, instead of the view's measured size.
        mOptions.override(width,height);
        Glide.with(imageView.getContext()).load(url).apply(mOptions).into(imageView);
    }
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        this.loadImageByObj(path,imageView);
    }

    @Override
    public void displayImage(String path, ImageView imageView) {
        this.loadImage(path,imageView);
    }

    @Override
    public void displayCameraItem(ImageView v) {
        if(!checkAndContine(v)){return;}
        // img_camera is a resource id, shown with the circle preset and its header placeholders.
        Glide.with(v.getContext()).load(img_camera).apply(getCircleOptions()).into(v);
    }

    @Override
    public void scrolling(GridView gridview) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only img_camera is written, and createFromParcel must read exactly this one int.
        dest.writeInt(this.img_camera);
    }

    public static final Parcelable.Creator<GlideImgLoader> CREATOR = new Parcelable.Creator<GlideImgLoader>() {
        @Override
        public GlideImgLoader createFromParcel(Parcel source) {
            // Reads the single int written by writeToParcel and passes it to the one-argument
            // constructor.
            return new GlideImgLoader(source.readInt());
        }

        @Override
        public GlideImgLoader[] newArray(int size) {
            return new GlideImgLoader[size];
        }
    };
}
