/*
 * Parcelable image-loading contract that shows a camera icon, loads a string path into an
 * ImageView and reacts to GridView scrolling; the constant is the null-engine error text.
 */
package com.fenritec.appglide.inft;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.widget.GridView;
import android.widget.ImageView;

public interface LoadEngine extends Parcelable {

    String INITIALIZE_ENGINE_ERROR = "initialize error,image load engine can not be null";

    void displayCameraItem(@NonNull ImageView ivCameraIcon);

    void displayImage(@NonNull String path, @NonNull ImageView icon);

    void scrolling(@NonNull GridView gv);
}
