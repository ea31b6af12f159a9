/*
 * Gives beans JSON conversion through one lazily created Gson and makes them Parcelable by writing
 * two strings: the runtime class name, then the JSON body. CREATOR reverses this by loading the
 * named class, creating an instance with its no-arg constructor, and parsing the JSON into a new
 * object of that class, so writeToParcel and createFromParcel must keep the same string order.
 */
package com.fenritec.app.base.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.fenritec.app.intf.SerializationIntf;

public abstract class BaseBean implements SerializationIntf, Parcelable {
    /**
     * Shared by every subclass and created on first use by either conversion method.
     */
    private static Gson gson;

    public String parserString() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(this);
    }

    public Object parserObject(String string) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(string, getClass());
    }

    public static final Creator<BaseBean> CREATOR = new Creator<BaseBean>() {
        @Override
        public BaseBean createFromParcel(Parcel source) {
            try {
                // first string is the concrete class name, second is its JSON body
                Class<? extends BaseBean> beanClass = Class.forName(source.readString(), false, BaseBean.class.getClassLoader()).asSubclass(BaseBean.class);
                // The subclass needs an accessible no-arg constructor; the new instance only
                // serves to call parserObject, whose result is a separate object.
                return (BaseBean) beanClass.newInstance().parserObject(source.readString());
            } catch (Exception e) {
                e.printStackTrace();
                // An unknown class, a class that is not a BaseBean, a failed constructor or bad
                // JSON all end here and yield null.
                return null;
            }
        }

        @Override
        public BaseBean[] newArray(int size) {
            return new BaseBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(parserString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
