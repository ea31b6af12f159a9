/*
 * Deprecated singleton image loader built on Glide. The parent holds the loading, error and
 * default resources, and this class adds a camera item drawable. Camera items load through Glide
 * with circle options once the parent's check passes. URL and object images go to the parent's
 * loaders, and new image views are circular.
 */
package com.fenritec.app.loader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenritec.app.R;
import com.fenritec.app.widget.CircleImageView;
import com.fenritec.appglide.GlideImgLoader;
import com.fenritec.appglide.inft.ImageLoaderInterface;
import com.fenritec.appglide.inft.LoadEngine;

@Deprecated
public class ImgLoader extends GlideImgLoader implements LoadEngine, ImageLoaderInterface<ImageView> {
    /**
     * Drawable resource id for the camera entry, set by each constructor; the no-argument
     * constructor uses the gallery camera icon.
     */
    private int img_camera;

    private static ImgLoader mInstance;

    public static ImgLoader getInstance() {
        if (mInstance == null) {
            synchronized (ImgLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImgLoader();
                }
            }
        }
        return mInstance;
    }

    public ImgLoader() {
        super(R.color.loadingColor, R.color.loadingColor, R.drawable.img_head_001);
        img_camera = R.drawable.ic_gallery_the_camera;
    }

    public ImgLoader(int img_manager) {
        super(R.color.loadingColor, R.color.loadingColor, R.drawable.img_head_001);
        this.img_camera = img_manager;
    }

    public ImgLoader(int loadingColor, int errorColor, int defaultDr, int img_manager) {
        super(loadingColor, errorColor, defaultDr);
        this.img_camera = img_manager;
    }

    @Override
    public void displayCameraItem(ImageView view) {
        // The parent's check decides whether to load into this view; when it returns false nothing
        // is loaded.
        if (!checkAndContine(view)) {
            return;
        }
        Glide.with(view.getContext()).load(img_camera).apply(getCircleOptions()).into(view);
    }

    public void displayImage(String url, ImageView view) {

        loadImage(url, view);
    }

    public void displayImage(Context context, Object data, ImageView view) {

        // The context argument is ignored; the parent loads the data object into the view.
        loadImageByObj(data, view);
    }

    @Override
    public void scrolling(GridView gridView) {

    }

    @Override
    public ImageView createImageView(Context context) {
        return new CircleImageView(context);
    }


    public static final Parcelable.Creator<ImgLoader> CREATOR = new Parcelable.Creator<ImgLoader>() {
        public ImgLoader createFromParcel(Parcel source) {
            // Only the camera id is stored, so a recreated loader gets the default colors and head
            // drawable of the one-argument constructor, not any custom ones.
            return new ImgLoader(source.readInt());
        }

        public ImgLoader[] newArray(int size) {
            return new ImgLoader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(img_camera);
    }
}
