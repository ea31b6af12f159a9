/*
 * Gson serializer writing a Date as its epoch milliseconds number; if getTime throws, it prints
 * the stack trace and writes the string "0", a string primitive rather than a number.
 */
package com.soltezo.hermes.core.adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonDateSerializer implements JsonSerializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        try {
            return new JsonPrimitive(src.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsonPrimitive("0");
    }
}
