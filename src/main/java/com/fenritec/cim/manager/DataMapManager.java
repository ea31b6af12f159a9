/*
 * Process-wide store for JSON data. appendDataMap merges the top-level keys of incoming objects
 * into one shared JsonObject. getObject reads a two-level entry back and deserializes it with the
 * app's Gson.
 */
package com.fenritec.cim.manager;

import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltezo.hermes.core.SunHermes;

import java.util.Map;

/**
 * 用于cim数据的存储
 */
public class DataMapManager {
    private static DataMapManager instance = null;

    private JsonObject dataMapJson = new JsonObject();

    public static DataMapManager getInstance() {
        if (instance == null) {
            synchronized (DataMapManager.class) {
                if (instance == null) {
                    instance = new DataMapManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加数据
     */
    public void appendDataMap(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Existing keys are replaced, not merged. A later object with key "a" drops everything
        // stored under "a" before.
        for (Map.Entry<String, JsonElement> elementEntry : jsonObject.entrySet()) {
            dataMapJson.add(elementEntry.getKey(), elementEntry.getValue());
        }
    }

    /**
     * 通过path获取自定义对象
     *
     * @param path 数据存储的掩码地址
     * @param name 数据对象的名称
     * @return 查询到返回有效
     */
    @Nullable
    public <T> T getObject(String path, String name, Class<T> tClass) {
        // Both levels must be JSON objects. For example, with {"user":{"me":{...}}} stored,
        // getObject("user","me",X.class) returns an X. A missing key, a primitive or an array at
        // either level yields null.
        JsonElement jsonElement = dataMapJson.get(path);
        if (jsonElement == null) {
            return null;
        }
        if (!jsonElement.isJsonObject()) {
            return null;
        }
        JsonElement obj = jsonElement.getAsJsonObject().get(name);
        if (obj == null) {
            return null;
        }
        if (!obj.isJsonObject()) {
            return null;
        }
        return SunHermes.getDefault().getGson().fromJson(obj, tClass);
    }
}
