/*
 * Retrofit response converter that reads the body with a Gson TypeAdapter. When reading fails, it
 * substitutes an error instance for response types that directly extend BaseNetBean.
 */
package com.fenritec.app.network;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.fenritec.app.base.base.BaseNetBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class AppGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    AppGsonResponseBodyConverter(Gson gson, Type type, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) {
        T                               result = null;
        try {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            result = adapter.read(jsonReader);
            // Content left after the first JSON value counts as a failure, so the partly read
            // result is discarded.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                // 未完整读取的文档按解析失败处理
                result = null;
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            value.close();
        }

        // 解析失败时，若目标类型直接继承BaseNetBean，则返回一个带错误码的实例
        if(result == null)
        {
            try
            {
                // The fallback needs a parameterized type whose raw class directly extends
                // BaseNetBean and has an accessible no-arg constructor; otherwise the exception is
                // printed and null is returned.
                if (((Class) ((ParameterizedType) type).getRawType()).getSuperclass() ==BaseNetBean.class) {
                    BaseNetBean netBean = (BaseNetBean) ((Class) ((ParameterizedType) type).getRawType()).newInstance();
                    netBean.code = "-100";
                    netBean.message = "数据异常";
                    return (T) netBean;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        return result;
    }

}
