/*
 * Image load settings built by chained setters, each returning this so calls can follow
 * newBuilder() in one expression. The object goes into a Parcel as one JSON string made by the
 * app-wide Gson and is read back the same way. Both directions call App.getInstance(), so the app
 * instance must exist wherever this is parceled.
 */
package com.fenritec.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenritec.app.App;

public class ImgLoadOption implements Parcelable{
    /**
     * Package-private fields; the int fields stay 0 until set.
     */
    String url;
    int placeHolder;
    int errorHolder;
    int maxWidth;
    int maxHeight;

    /**
     * Returns a new instance; there is no separate build step, the object itself is the result.
     */
    public static ImgLoadOption newBuilder() {
        return new ImgLoadOption();
    }

    public String getUrl() {
        return url;
    }

    public ImgLoadOption setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public ImgLoadOption setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public int getErrorHolder() {
        return errorHolder;
    }

    public ImgLoadOption setErrorHolder(int errorHolder) {
        this.errorHolder = errorHolder;
        return this;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public ImgLoadOption setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public ImgLoadOption setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }
    public static final Creator<ImgLoadOption> CREATOR=new Creator<ImgLoadOption>() {
        @Override
        public ImgLoadOption createFromParcel(Parcel source) {
            String imgloadOptionStr = source.readString();
            // The single string written in writeToParcel holds the whole state, so every field is
            // restored from it.
            return App.getInstance().getGson().fromJson(imgloadOptionStr,ImgLoadOption.class);
        }

        @Override
        public ImgLoadOption[] newArray(int size) {
            return new ImgLoadOption[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One JSON string with all fields; its format has to match what createFromParcel parses.
        dest.writeString(App.getInstance().getGson().toJson(this));
    }
}
