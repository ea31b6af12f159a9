/*
 * Gson adapter that sends a File as its absolute path string and rebuilds a File from a JSON
 * string, returning null for anything else.
 */
package com.soltezo.hermes.core.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;

public class FileJsonAdapter implements JsonSerializer<File>, JsonDeserializer<File> {

    @Override
    public JsonElement serialize(File src, Type srcType, JsonSerializationContext context)
    {
        // getAbsolutePath resolves a relative path against the serializing process's working
        // directory, so the receiver always gets a full path.
        return new JsonPrimitive(src.getAbsolutePath());
    }

    @Override
    public File deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {

        if(!json.isJsonPrimitive())
            return null;

        // Numbers and booleans are primitives too; only a string primitive becomes a File, so a
        // JSON 42 yields null.
        boolean stringAsFile=json.getAsJsonPrimitive().isString();
        if(!stringAsFile)
            return null;
        else
            return new File(json.getAsString());
    }
}
