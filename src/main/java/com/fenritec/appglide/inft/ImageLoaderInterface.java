/*
 * Contract for creating an image view of type T and showing an image from a path object of any
 * type in it.
 */
package com.fenritec.appglide.inft;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);

}
