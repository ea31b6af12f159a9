package com.fenritec.appremote.intf;

import com.fenritec.appremote.bean.IntentBean;
import com.soltezo.hermes.core.annotion.CallableClass;

/**
 * Description: 远程 调用接口<br>
 */
@CallableClass(target = "com.fenritec.app.manger.ActivityTool")
public interface IActivityTool {
    /**
     *  调转页面，实现需要结合Bean IntentBean完成
     */
    void turnToActivity(IntentBean b);

    /**
     * Called from HttpRunnable when a checked request fails with code "401", after the failure
     * message has been toasted.
     */
    void gotoLoginActivity();

    /**
     * 进入用户个人信息页面
     */
    void gotoMyProfileActivity();

    /**
     * 进入web页面
     * @param url
     * @param title
     */
    void gotoWebActivity(String url, String title);

    /**
     * Separate from gotoWebActivity; the shown code does not say how the two pages differ.
     */
    void gotoAppWebActivity(String url, String title);

    /**
     * The meaning of the returned flag is not shown here.
     */
    boolean gotoEditMyAddressActivity();

    /**
     * 客户服务聊天
     */
    void gotoCustomerService();

    /**
     * 客户服务聊天
     * @param content 发送给客服的内容
     */
    void gotoCustomerService(String content);

    /**
     * 物流详情页
     * @param orderId
     * @param shipmentId
     */
    void gotoExpressNumberDetail(Long orderId, String shipmentId);

    /**
     * Opens the permission settings page.
     */
    void gotoPermissionSetting();

    /**
     * 进入商品详情页
     * @param imSku
     */
    void gotoGoodInfoActivity(String imSku);

    /**
     * C2C 聊天页面
     * @param userId
     * @param userName
     * @param userIconUrl
     */
    void gotoC2CChatActivity(String userId, String userName, String userIconUrl);

}
