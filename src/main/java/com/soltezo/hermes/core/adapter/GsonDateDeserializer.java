/*
 * Gson deserializer that turns a JSON number into a Date from epoch milliseconds, and a string
 * into a Date by matching its length to one of five date layouts or, failing that, by reading it
 * as a non-negative millisecond timestamp. Objects, arrays and unparseable input give null instead
 * of an exception.
 */
package com.soltezo.hermes.core.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GsonDateDeserializer implements JsonDeserializer<java.util.Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SimpleDateFormat sdf = null;

        if(!json.isJsonPrimitive())
            return null;

        JsonPrimitive jsonPrimitive = (JsonPrimitive) json;
        // Numeric primitives skip every check, so a negative number still becomes a date before
        // 1970.
        if(jsonPrimitive.isNumber())
        {
            return new java.util.Date(jsonPrimitive.getAsLong());
        }

        String dateString = json.getAsString();

        //通过 -  和 . 和： 来区分格式
        try{
            if (dateString.contains("-") || dateString.contains(".") || dateString.contains(":")) {

                // The pattern is 28 characters, minus 4 gives 24; after T becomes a space and the
                // last five characters are cut, 2014-10-12T10:59:58.234Z is parsed as 2014-10-12
                // 10:59:58, so the milliseconds are dropped.
                if (dateString.length() == "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".length() - 4) { //2014-10-12T10:59:58.234Z 格式
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Without a trailing Z the format keeps the default time zone, as do the three
                    // shorter layouts below.
                    if (dateString.endsWith("Z")) sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    dateString = dateString.replace("T", " ");
                    dateString = dateString.substring(0, dateString.length() - 5);

                } else if (dateString.length() == "yyyy-MM-dd'T'HH:mm:ss'Z'".length() - 4) {

                    // 24 minus 4 gives 20 characters, so 2014-10-12T10:59:58Z becomes 2014-10-12
                    // 10:59:58 after both replacements.
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if (dateString.endsWith("Z")) sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    dateString = dateString.replace("T", " ");
                    dateString = dateString.replace("Z", "");

                } else if (dateString.length() == "0000-00-00".length()) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                } else if (dateString.length() == "yyyy-MM-dd HH:mm:ss".length()) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                } else if (dateString.length() == "yyyy-MM-dd HH:mm".length()) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                }

                // A string with a separator but any other length leaves sdf null and falls through
                // to the timestamp parse; a parse failure in a matched layout falls through the
                // same way.
                if (sdf != null)
                    return sdf.parse(dateString);

            }
        }catch (Exception e)
        {
            //ignore 反序列化异常
        }

        try{
            // 格式 时间戳
            Long timestamp = Long.parseLong(json.getAsString());
            // A string such as -5 contains a dash but matches no length, reaches here and yields
            // null.
            if (timestamp >= 0) {
                return new java.util.Date(timestamp);
            } else {
                return null;
            }
        }catch (Exception e){
            //ignore 反序列化异常
        }
        return null;
    }
}
