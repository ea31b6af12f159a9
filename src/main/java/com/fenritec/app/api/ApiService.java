/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit generates the
 * implementation, and each method posts to a fixed path and converts the reply into a response
 * wrapper, BaseNetBean for status-only replies, BaseMapBean for a single value and BaseListBean
 * for a list. Most methods return an RxJava Observable that sends the request when subscribed. The
 * area lookups, fileUploadCall and the message-callback calls return a Retrofit Call, which the
 * caller runs with execute or enqueue. Several methods share one path and differ only in the form
 * fields they send.
 */
package com.fenritec.app.api;

import com.fenritec.app.base.base.BaseListBean;
import com.fenritec.app.base.base.BaseMapBean;
import com.fenritec.app.base.base.BaseNetBean;
import com.fenritec.app.bean.AreaBean;
import com.fenritec.app.bean.ArticleBean;
import com.fenritec.app.bean.ArticleHome25Bean;
import com.fenritec.app.bean.BannerBean;
import com.fenritec.app.bean.ChatGroupInfo;
import com.fenritec.app.bean.ChatItemNetBean;
import com.fenritec.app.bean.ChatMapBean;
import com.fenritec.app.bean.GoodCategoryBean;
import com.fenritec.app.bean.GoodInfoBean;
import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.bean.OccupationBean;
import com.fenritec.app.bean.SysMessageBean;
import com.fenritec.app.bean.UserInfoEntity;
import com.fenritec.app.bean.UserInfoNumBean;
import com.fenritec.appremote.bean.JumpPageInfoBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * 检查用户信息
     */
    @POST("/api/accountSelf/checkInfoNumber")
    Observable<BaseMapBean<UserInfoNumBean>> checkInfoNumber();

    /**
     * 更新消息为已读
     */
    @POST("/api/messageFunc/postRead")
    Observable<BaseNetBean> postSysMsgRead();

    /**
     * 设置我的理财顾问
     */
    @FormUrlEncoded
    @POST("/api/accountSelf/setMyAdvisor")
    Observable<BaseNetBean> setMyAdvisor(@Field("account") String account);

    /**
     * 反馈提交
     */
    @FormUrlEncoded
    @POST("/api/suggestionSelf/submit")
    Observable<BaseMapBean<LoginInfoEntity>> postSuggest(
            @Field("content") String content,
            @Field("contact") String contact,
            @Field("image") String image
    );

    /**
     * 获取群聊信息
     */
    @FormUrlEncoded
    @POST("/api/chat24/getGroupInfo")
    Observable<BaseMapBean<ChatGroupInfo>> getGroupInfo(@Field("id") String id);

    /**
     * 根据chatIds查询用户信息
     */
    @FormUrlEncoded
    @POST("/api/chat24/getChatUserOrGroupInfoByIds")
    Observable<BaseListBean<ChatItemNetBean>> getChatUserOrGroupInfoByIds(@Field("ids") String ids);

    /**
     * Takes the same single ids field and returns the same list type as
     * getChatUserOrGroupInfoByIds, but posts to the mainList path. Because ids is one String, any
     * set of ids reaches the server as whatever single string the caller builds.
     */
    @FormUrlEncoded
    @POST("/api/chat24/mainList")
    Observable<BaseListBean<ChatItemNetBean>> chatMainList(@Field("ids") String ids);


    /**
     * 系统消息
     */
    @FormUrlEncoded
    @POST("/api/message/listSysMsg")
    Observable<BaseListBean<SysMessageBean>> listSysMsg(@Field("lastId") int lastId);

    /**
     * ---------------------------消息推送相关--------------------------------------------------------------------------
     */
    @POST("/api/common/postDeviceInfo")
    Observable<BaseNetBean> postDeviceInfo();

    /**
     * Same path as postDeviceInfo, but this variant adds the apnsToken form field, while the
     * parameterless one sends an empty body. A null token is left out of the form by Retrofit
     * rather than sent as text, so the request then carries no fields at all.
     */
    @FormUrlEncoded
    @POST("/api/common/postDeviceInfo")
    Observable<BaseNetBean> postDeviceInfoWithPushToken(@Field("apnsToken") String apnsToken);

    /**
     * ---------------------------账号相关--------------------------------------------------------------------------
     */
    @POST("/api/occupation/listOccupation")
    Observable<BaseListBean<OccupationBean>> listOccupation();

    /**
     * 获取登录验证码
     */
    @FormUrlEncoded
    @POST("/api/verify/getLoginVerifyCode")
    Observable<BaseNetBean> getLoginVerifyCode(@Field("phone") String phoneNumber);

    /**
     * 获取注册验证码
     */
    @FormUrlEncoded
    @POST("/api/verify/getRegVerifyCode")
    Observable<BaseNetBean> getRegVerifyCode(@Field("phone") String phoneNumber);

    /**
     * 获取修改密码验证码
     */
    @FormUrlEncoded
    @POST("/api/verify/getPwdChangeVerifyCode")
    Observable<BaseNetBean> getPwdChangeVerifyCode(@Field("phone") String phoneNumber);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/api/account/register")
    Observable<BaseMapBean<LoginInfoEntity>> register(@Field("phone") String phoneNumber,
                                                      @Field("pwd") String pwd,
                                                      @Field("code") String code,
                                                      @Field("inviteCode") String inviteCode);

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("/api/account/login")
    Observable<BaseMapBean<LoginInfoEntity>> loginByPwd(@Field("phone") String phoneNumber, @Field("pwd") String pwd);

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("/api/account/login")
    Observable<BaseMapBean<LoginInfoEntity>> loginByCode(@Field("phone") String phoneNumber, @Field("code") String code);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("/api/account/changePwdByVerifyCode")
    Observable<BaseNetBean> changePwdByVerifyCode(@Field("phone") String phoneNumber, @Field("code") String code, @Field("pwd") String pwd);

    /**
     *  修改密码
     */
    @FormUrlEncoded
    @POST("/api/account265/changePwdByPwd")
    Observable<BaseNetBean> changePwdByVerifyCode2(@Field("pwd") String pwd, @Field("newPwd") String newPwd, @Field("newPwd2") String newPwd2);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/api/account/getUserInfo")
    Observable<BaseMapBean<UserInfoEntity>> getUserInfo(@Field("id") String id);

    /**
     * 获取CIMRouter地址
     */
    @POST("/api/account265/getCIMRouterUrl")
    Observable<BaseMapBean<String>> getCIMRouterUrl();

    /**
     * --------------------------个人信息相关--------------------------------------------------------------------------
     */

    /**
     * 修改用户昵称
     */
    @FormUrlEncoded
    @POST("/api/accountSelf/changeProfile")
    Observable<BaseNetBean> changeNickName(@Field("nickName") String name);

    /**
     * 修改用户性别
     */
    @FormUrlEncoded
    @POST("/api/accountSelf/changeProfile")
    Observable<BaseNetBean> changSex(@Field("sex") String sex);

    /**
     * 修改用户生日
     */
    @FormUrlEncoded
    @POST("/api/accountSelf/changeProfile")
    Observable<BaseNetBean> changeBirthday(@Field("birthday") String birthday);

    /**
     * 修改用户头像
     */
    @FormUrlEncoded
    @POST("/api/accountSelf/changeProfile")
    Observable<BaseNetBean> changeHeadImage(@Field("headImage") String headImageUrl);

    /**
     * 修改用户简介
     */
    @FormUrlEncoded
    @POST("/api/accountSelf/changeProfile")
    Observable<BaseNetBean> changDescr(@Field("descr") String descr);

    /**
     * 修改用户所在地区
     */
    @FormUrlEncoded
    @POST("/api/accountSelf/changeProfile")
    Observable<BaseNetBean> changeAddress(@Field("address") String address,
                                          @Field("provinceId") String provinceId,
                                          @Field("cityId") String cityId,
                                          @Field("areaId") String areaId);

    /**
     * Like the profile setters above, this posts to changeProfile with one field, so the server
     * receives only the field named here. A null argument is omitted from the form, which leaves
     * the request with no profile field.
     */
    @FormUrlEncoded
    @POST("/api/accountSelf/changeProfile")
    Observable<BaseNetBean> changeOccupation(@Field("occupation") String occupation);

    /**
     * ---------------------------省市相关--------------------------------------------------------------------------
     */

    /**
     * 获取省份
     */
    @POST("/api/area/listProvince")
    Call<BaseListBean<AreaBean>> listProvinceCall();

    /**
     * 根据省获取城市
     */
    @FormUrlEncoded
    @POST("/api/area/listCity")
    Call<BaseListBean<AreaBean>> listCityCall(@Field("provinceId") String provinceId);

    /**
     * 根据城市获取地区
     */
    @FormUrlEncoded
    @POST("/api/area/listArea")
    Call<BaseListBean<AreaBean>> listAreaCall(@Field("cityId") String cityId);

    /**
     * --------------------------商店相关--------------------------------------------------------------------------
     */
    @POST("/api/shop/mainList")
    Observable<BaseListBean<GoodCategoryBean>> shopMainList();

    /**
     * Both the category id and lastId are int form fields and travel as their decimal text.
     * categoryGoodListByName below sends the same lastId with a name instead of an id, to a
     * separate path.
     */
    @FormUrlEncoded
    @POST("/api/shop/categoryGoodList")
    Observable<BaseListBean<GoodInfoBean>> categoryGoodList(@Field("categoryId") int categoryId, @Field("lastId") int lastId);

    @FormUrlEncoded
    @POST("/api/shop/categoryGoodListByName")
    Observable<BaseListBean<GoodInfoBean>> categoryGoodListByName(@Field("name") String keyName, @Field("lastId") int lastId);


    /**
     * --------------------------跟理财相关--------------------------------------------------------------------------
     */

    /**
     * 我的理财顾问
     */
    @POST("/api/chat/genAdvisorAccount")
    Observable<BaseMapBean<String>> genAdvisorAccount();

    /**
     * 历史聊天记录
     */
    @FormUrlEncoded
    @POST("/api/chat/chatList")
    Observable<BaseMapBean<ChatMapBean>> chatList(@Field("phones") String phones);


    /**
     * 账号信息获取 我的理财顾问
     */
    @FormUrlEncoded
    @POST("/api/chat/getChatAccountInfo")
    Observable<BaseListBean<UserInfoEntity>> getChatAccountInfo(@Field("chatAccounts") String chatAccounts);


    /**
     * --------------------------文件上传--------------------------------------------------------------------------
     */
    @POST("/api/file/fileUpload")
    Observable<BaseMapBean<String>> fileUpload(@Body RequestBody file);

    /**
     * Same path and body as fileUpload, returned as a Call so the caller can run it synchronously
     * with execute or queue it with enqueue instead of subscribing. The RequestBody is posted as
     * given, so its content type comes from the caller.
     */
    @POST("/api/file/fileUpload")
    Call<BaseMapBean<String>> fileUploadCall(@Body RequestBody file);


    //--------------------banner-------------------------------------------------------------------
    @FormUrlEncoded
    @POST("/api/banner/listBanner")
    Observable<BaseListBean<BannerBean>> listBanner(@Field("type") int type);

    /**
     * ---------------------文章相关------------------------------------------------------------------------
     */

    @Deprecated
    @FormUrlEncoded
    @POST("/api/article/list")
    Observable<BaseListBean<ArticleBean>> getArticleList(@Field("lastId") int lastId);

    /**
     * 文章列表
     */
    @FormUrlEncoded
    @POST("/api/articleOpen/listArticle25")
    Observable<BaseListBean<ArticleHome25Bean>> getArticleList25(@Field("lastId") int lastId);

    /**
     * Posts the search key together with lastId; if key is null, Retrofit omits that field and the
     * request carries only lastId.
     */
    @FormUrlEncoded
    @POST("/api/articleOpen/searchArticle25")
    Observable<BaseListBean<ArticleHome25Bean>> searchArticle25(@Field("key") String key, @Field("lastId") int lastId);


    /**
     * 文章信息
     */
    @FormUrlEncoded
    @POST("/api/article/info")
    Observable<BaseMapBean<ArticleBean>> getArticleInfo(@Field("articleId") int articleId);

    /**
     * 文章点赞
     */
    @FormUrlEncoded
    @POST("/api/articleFunc/like")
    Observable<BaseMapBean<ArticleBean>> doArticleLike(@Field("articleId") int articleId);

    /**
     * 文章收藏
     */
    @FormUrlEncoded
    @POST("/api/articleFunc/collect")
    Observable<BaseMapBean<ArticleBean>> doArticleCollect(@Field("articleId") int articleId);

    /**
     * 文章取消点赞
     */
    @FormUrlEncoded
    @POST("/api/articleFunc/cancelLike")
    Observable<BaseMapBean<ArticleBean>> doArticleUnLike(@Field("articleId") int articleId);

    /**
     * 文章取消收藏
     */
    @FormUrlEncoded
    @POST("/api/articleFunc/cancelCollect")
    Observable<BaseMapBean<ArticleBean>> doArticleUnCollect(@Field("articleId") int articleId);

    /**
     * --------------------------消息回调记录--------------------------------------------------------------------------
     */
    //上报消息回调
    @POST("/api/msgCallback/postRecord")
    Call<BaseMapBean<String>> postRecord(@Body RequestBody body);

    @FormUrlEncoded
    @POST("/api/msgCallback/delRecord")
    Call<BaseMapBean<String>> delRecord(@Field("SdkAppid") String SdkAppid,
                                        @Field("msgId") String msgId,
                                        @Field("formAccount") String formAccount,
                                        @Field("toAccount") String toAccount);

    @POST("/api/push/getLasePush")
    Observable<BaseMapBean<JumpPageInfoBean>> getLasePush();

    /**
     * --------------------------订单--------------------------------------------------------------------------
     */

    /**
     * 查询物流
     */
    @FormUrlEncoded
    @POST("/api/order/getExpressQuery")
    Observable<BaseMapBean<String>> getExpressQuery(@Field("orderId") Long orderId);



    /**
     * --------------------------信息设置开关--------------------------------------------------------------------------
     */
    @POST("/api/pushSel/getSysNotificationSwitch")
    Observable<BaseMapBean<Boolean>> getSysNotificationSwitch();
}
