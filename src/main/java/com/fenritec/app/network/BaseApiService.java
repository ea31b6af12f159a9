/*
 * Retrofit endpoint declarations in which the relative path is supplied at call time through the
 * url path parameter, and every method yields the raw ResponseBody for the caller to parse.
 * Observable methods hand the response to RxJava subscribers. Call methods are executed or
 * enqueued by the caller.
 */
package com.fenritec.app.network;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Where encoded is true, the url value is inserted as is, so reserved characters in it are not
 * percent-escaped; in the other methods the value is escaped.
 */
public interface BaseApiService {



    /**
     * post 同步方式
     * @param url
     * @param parameters
     * @return
     */
    @POST("{url}")
    Observable<ResponseBody> executeSynchronousPost(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, String> parameters);

    /**
     * 这里的user_id 和username是参数，两种方式都可以
     * 这里使用的是PartMap<String></>的方式
     *
     * @param user_id
     * @param images
     * @return
     */
    @Multipart
    @POST("{url}")
    Observable<ResponseBody> uploadFiles(@Path("url") String url, @Part("userName") String user_id, @PartMap() Map<String, RequestBody> images);

    /**
     * 获取用户信息
     */
    Observable<ResponseBody> getUserInfo(@Part("userName") String username);

    /**
     * 上传一张jpg图片
     */
    @Multipart
    @POST("{url}")
    Observable<ResponseBody> upLoadFile(@Path("url") String url, @Part("image\"; filename=\"image.jpg") RequestBody imageBody);

    /**
     * 以json请求体提交
     */
    @POST("{url}")
    Observable<ResponseBody> json(@Path("url") String url, @Body RequestBody imageBody);

    /**
     * get 同步方式
     */
    @GET("{url}")
    Observable<ResponseBody> executeSynchronousGet(@Path("url") String url,
                                                   @QueryMap Map<String, String> parameters);

    /**
     * These fixed headers declare a JSON body and JSON response and are added to this call on top
     * of any headers from interceptors.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("{url}")
    Call<ResponseBody> executeJsonPost(@Path(value = "url", encoded = true) String url, @Body RequestBody body);

    /**
     * get 异步方式
     */
    @GET("{url}")
    Call<ResponseBody> executeGet(@Path("url") String url,
                                  @QueryMap Map<String, String> parameters);

    /**
     * 使用url {@link Streaming} @Streaming 大文件需要加入这个判断，防止下载过程中写入到内存中，此时会把整个文件全部进行读写
     */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

    /**
     * post 异步方式
     */
    @POST("{url}")
    Call<ResponseBody> executePost(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, String> parameters);

    /**
     * The executePost overloads differ only in the shape of what they send: a query map, one
     * multipart part, a list of parts, or a whole MultipartBody.
     */
    @Multipart
    @POST("{url}")
    Call<ResponseBody> executePost(@Path(value = "url", encoded = true) String url, @Part MultipartBody.Part part);

    @Multipart
    @POST("{url}")
    Call<ResponseBody> executePost(@Path(value = "url", encoded = true) String url, @Part List<MultipartBody.Part> parts);

    @POST("{url}")
    Call<ResponseBody> executePost(@Path(value = "url", encoded = true) String url, @Body MultipartBody body);

}
