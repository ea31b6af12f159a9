/*
 * Gson adapter for ClassLoader values: serializing writes a constant string primitive whatever the
 * loader, and deserializing ignores the JSON and returns the class loader that loaded this adapter
 * class.
 */
package com.soltezo.hermes.core.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ClassLoaderAdapter implements JsonSerializer<ClassLoader>, JsonDeserializer<ClassLoader> {

    @Override
    public ClassLoader deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // json is never read, so any input, including the value serialize writes, yields this
        // process's own loader.
        return getClass().getClassLoader();
    }

    //在进程序列化时不需要进行序列化操作
    @Override
    public JsonElement serialize(ClassLoader src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive("");
    }
}
