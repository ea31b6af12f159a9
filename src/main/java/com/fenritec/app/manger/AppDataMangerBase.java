/*
 * Stores values in SharedPreferences by SharePreferenceKey and keeps an in-memory cache of them.
 * writeData chooses an encoding by type: lists and maps become Gson JSON prefixed with a tag
 * naming the element or value class, SerializationIntf objects become their own string prefixed
 * with their class name, and other Serializable values go through ObjectUtil; null removes the
 * key. getDataByKey reverses this by matching the prefix, loading the tagged class by name,
 * parsing the rest, and caching the result. The cache and Gson are created lazily, and clear drops
 * both so the next read goes back to preferences.
 */
package com.fenritec.app.manger;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenritec.app.App;
import com.fenritec.app.conf.SharePreferenceKey;
import com.fenritec.app.intf.SerializationIntf;
import com.fenritec.app.utils.ObjectUtil;
import com.fenritec.app.utils.PreferencesUtil;
import com.fenritec.app.utils.Utils;
import com.fenritec.lib.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 数据存储基础类
 */
public class AppDataMangerBase {


    /**
     * 缓存数据的Map
     */
    private Map<String, Object> dataMap;
    /**
     * List/Map数据的json解析器
     */
    private Gson gson;

    /**
     * 移除数据缓存
     */
    public void clear() {
        // The next read or write rebuilds the cache from scratch, so every stored value is parsed
        // again on first access.
        if (dataMap != null) {
            dataMap.clear();
        }
        dataMap = null;
        gson = null;
    }


    /**
     * 按key读取数据，先查缓存，缓存中没有时从SharedPreferences中解析
     *
     * @param key key
     * @return T
     */
    public <T> T getDataByKey(SharePreferenceKey key) {

        // A read that comes first creates a WeakHashMap, while writeData creates a HashMap when it
        // comes first, so the cache type depends on which call runs first.
        if (dataMap == null) {
            dataMap = new WeakHashMap<>();
        }
        // A miss, or a cached null, falls through to the stored string.
        Object result = dataMap.get(key.getKey());
        if (result == null) {
            try {
                String dataStrBefore = PreferencesUtil.getString(App.getInstance(), key);
                // A missing or empty stored string returns null without caching anything.
                if (TextUtils.isEmpty(dataStrBefore)) return null;
                // The prefix is the format text before "{", here "SerializationIntf:". Example:
                // "SerializationIntf:{com.x.Foo}abc" gives tag "com.x.Foo" and data "abc"; Foo is
                // created with its no-arg constructor and parses "abc". The end index is the first
                // "}", so braces may appear in the data but not in the class name.
                if (dataStrBefore.startsWith(DATA_SAVE_FORMATER.substring(0, DATA_SAVE_FORMATER.indexOf("{")))) {

                    int start = dataStrBefore.indexOf('{');

                    int end = dataStrBefore.indexOf('}');

                    String parserTag = dataStrBefore.substring(start + 1, end);

                    String absData = dataStrBefore.substring(end + 1, dataStrBefore.length());

                    Class<?> parserClass = Class.forName(parserTag);
                    Object parser = parserClass.newInstance();
                    result = ((SerializationIntf) parser).parserObject(absData);

                } else if (dataStrBefore.startsWith(JSON_LIST_SAVE_FORMATER.substring(0, JSON_LIST_SAVE_FORMATER.indexOf("{")))) {

                    int start = dataStrBefore.indexOf('{');

                    int end = dataStrBefore.indexOf('}');

                    String parserTag = dataStrBefore.substring(start + 1, end);

                    String absData = dataStrBefore.substring(end + 1, dataStrBefore.length());

                    final Class<?> type = Class.forName(parserTag);

                    // Each array element is deserialized as the tagged class instead of Gson's
                    // default map, and a non-array value gives an empty list; the gson field is
                    // replaced on every such read.
                    gson = new GsonBuilder().registerTypeHierarchyAdapter(List.class, new JsonDeserializer<List>() {
                        @Override
                        public List deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                            if (json.isJsonArray()) {
                                JsonArray array = json.getAsJsonArray();

                                List   data  = new ArrayList();
                                for (int i = 0; i < array.size(); i++) {
                                    JsonElement item = array.get(i);
                                    Object      value = context.deserialize(item, type);
                                    data.add(value);
                                }
                                return data;
                            } else {
                                return Collections.EMPTY_LIST;
                            }
                        }
                    }).create();
                    result = gson.fromJson(absData, List.class);

                } else if (dataStrBefore.startsWith(JSON_MAP_SAVE_FORMATER.substring(0, JSON_MAP_SAVE_FORMATER.indexOf("{")))) {
                    int start = dataStrBefore.indexOf('{');

                    int end = dataStrBefore.indexOf('}');

                    String parserTag = dataStrBefore.substring(start + 1, end);

                    String absData = dataStrBefore.substring(end + 1, dataStrBefore.length());

                    final Class<?> type = Class.forName(parserTag);

                    // Every map value is deserialized as the tagged class, while the keys stay
                    // strings.
                    gson = new GsonBuilder().registerTypeHierarchyAdapter(Map.class, new JsonDeserializer<Map>() {
                        @Override
                        public Map deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                            Map map = new HashMap();
                            JsonObject jsonObject = json.getAsJsonObject();
                            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                            for (Map.Entry<String, JsonElement> entry : entrySet) {
                                map.put(entry.getKey(), context.deserialize(entry.getValue(), type));
                            }
                            return map;
                        }
                    }).create();
                    result = gson.fromJson(absData, Map.class);
                } else {
                    // A string without a known prefix is decoded by ObjectUtil as a serialized
                    // object.
                    result = ObjectUtil.fromString(dataStrBefore);
                }


                // Only a successful parse is cached; any exception, such as an unknown class name,
                // is logged and the method returns null.
                dataMap.put(key.getKey(), result);

            } catch (Exception e) {
                LogUtil.showlog("读取数据失败:" + Log.getStackTraceString(e));
            }
        }

        // Unchecked cast: a caller expecting another type fails with ClassCastException at its own
        // assignment, not here.
        return (T) result;
    }

    /**
     * @see #writeData(SharePreferenceKey, Object, boolean);
     */
    public boolean applyData(SharePreferenceKey key, Object data) {
        // Same as setData except handOptional is false.
        return writeData(key, data, false);
    }

    /**
     * @see #writeData(SharePreferenceKey, Object, boolean);
     */
    public boolean setData(SharePreferenceKey key, Object data) {
        return writeData(key, data, true);
    }


    /**
     * 写入数据，List、Map和SerializationIntf带类型标记保存，data为空时删除该key
     *
     * @param data         数据
     * @param handOptional true时使用putString保存，否则使用applyString
     * @return 是否为新增的key
     */
    public boolean writeData(SharePreferenceKey key, Object data, boolean handOptional) {
        if (dataMap == null) dataMap = new HashMap<>();

        // True when the key is not yet in the in-memory cache; this reflects only the cache, so
        // after clear or a restart every key counts as new.
        boolean bRet = !dataMap.containsKey(key.getKey());

        boolean idClear = data == null;
        if (!idClear) {
            if (data instanceof List) {
                List dataArray = (List) data;
                if (gson == null) {
                    gson = new Gson();
                }
                String str         = gson.toJson(dataArray);
                String dataStrTemp = "";
                // The tag is the first element's class, e.g. [Foo, Foo] becomes
                // "SerializationJsonList:{com.x.Foo}[...]"; a mixed list is read back entirely as
                // the first element's class, and an empty list is stored as "", which reads back
                // as null once the cache is gone.
                if (!Utils.isEmpty(dataArray))
                    dataStrTemp = String.format(JSON_LIST_SAVE_FORMATER, dataArray.get(0).getClass().getName(), str);


                if (handOptional) {
                    PreferencesUtil.putString(App.getInstance(), key, dataStrTemp);
                } else {
                    PreferencesUtil.applyString(App.getInstance(), key, dataStrTemp);
                }
                dataMap.put(key.getKey(), data);
                return bRet;
            } else if (data instanceof Map) {

                Map dataArray = (Map) data;
                if (gson == null) {
                    gson = new Gson();
                }
                String str = gson.toJson(dataArray);
                String dataStrTemp = "";
                if (!Utils.isEmpty(dataArray))
                    dataStrTemp = String.format(JSON_MAP_SAVE_FORMATER, dataArray.values().iterator().next().getClass().getName(), str);

                if (handOptional) {
                    PreferencesUtil.putString(App.getInstance(), key, dataStrTemp);
                } else {
                    PreferencesUtil.applyString(App.getInstance(), key, dataStrTemp);
                }
                dataMap.put(key.getKey(), data);
                return bRet;
            } else if (data instanceof SerializationIntf) {
                // The class name is stored in front so getDataByKey can instantiate it by name and
                // call parserObject on the remainder.
                String str = ((SerializationIntf) data).parserString();
                // 反射回来
                String dataStr = String.format(DATA_SAVE_FORMATER, data.getClass().getName(), str);
                if (handOptional) {
                    PreferencesUtil.putString(App.getInstance(), key, dataStr);
                } else {
                    PreferencesUtil.applyString(App.getInstance(), key, dataStr);
                }
                dataMap.put(key.getKey(), data);
                return bRet;
            } else if (data instanceof Serializable) {
                try {
                    // A serialization failure returns false and leaves both the cache and the
                    // stored string unchanged.
                    String dataStrBefore = ObjectUtil.toString((Serializable) data);
                    if (handOptional) {
                        PreferencesUtil.putString(App.getInstance(), key, dataStrBefore);
                    } else {
                        PreferencesUtil.applyString(App.getInstance(), key, dataStrBefore);
                    }
                    dataMap.put(key.getKey(), data);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return false;
                }
                return bRet;
            } else {
                // Anything that is not a List, Map, SerializationIntf or Serializable throws
                // instead of being stored.
                throw new RuntimeException("no support:" + data);
            }
        } else {
            // Null removes the key from the cache and from preferences and always reports false.
            dataMap.remove(key.getKey());
            PreferencesUtil.removeKey(App.getInstance(), key);
            bRet = false;
        }

        return bRet;

    }


    /**
     * The first %s is the class name inside braces and the second the payload; the text before "{"
     * is the prefix getDataByKey matches on.
     */
    private final String DATA_SAVE_FORMATER       = "SerializationIntf:{%s}%s";
    private final String JSON_LIST_SAVE_FORMATER  = "SerializationJsonList:{%s}%s";
    private final String JSON_MAP_SAVE_FORMATER = "SerializationJsonMap:{%s}%s";

}
