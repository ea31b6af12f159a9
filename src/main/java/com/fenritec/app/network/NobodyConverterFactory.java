package com.fenritec.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads response bodies with AppGsonResponseBodyConverter, so an empty or broken body of an
 * envelope type becomes an envelope with code "-100" instead of a parse error.
 */
public class NobodyConverterFactory extends Converter.Factory {
    /**
     * One Gson, shared by every converter this factory makes.
     */
    private final Gson gson = new Gson();

    public static NobodyConverterFactory create() {
        return new NobodyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Answers for every type, so Retrofit never asks a converter factory added after this one.
        return new AppGsonResponseBodyConverter<>(gson, type, gson.getAdapter(TypeToken.get(type)));
    }
}
