// Stand-in for Picker of the image picker library (io.tornerio.picker, a fork of valuesfeng's Picker;
// not served by any registry). Its own picking screen is not rebuilt: forResult starts the system's
// picker for images (ACTION_GET_CONTENT, or ACTION_PICK from the media store when no app takes the
// first) for a result under the request code given, allowing several images when count is above 1.
// PicturePickerUtils.obtainResult reads the picked Uris from that result. The system picker offers no
// camera tile, so enableCamera is only kept; the engine draws nothing here.
package io.tornerio.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import com.fenritec.appglide.inft.LoadEngine;

public final class Picker {

    private final Activity activity;
    private int count = 1;
    private boolean enableCamera;
    private LoadEngine engine;

    private Picker(Activity activity) {
        this.activity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    /** The most images that may be picked. */
    public Picker count(int count) {
        this.count = count;
        return this;
    }

    public Picker enableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
        return this;
    }

    public Picker setEngine(LoadEngine engine) {
        this.engine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Count only switches between one image and several: the system picker sets no upper
        // limit, while the library's own screen stops the picking at count.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
