/*
 * Covers the orders of the seeded customer 13800000001 against StubServer: the five status tabs of
 * OrderListActivity with their paging, the actions on an order's page, and payment through
 * OrderPayActivity. orderList signs in, starts MainActivity, switches to the mine tab and opens
 * the list. tab, orders, row and inOrder read a tab's RecyclerView by scrolling each position into
 * view. started drains the application's queue of started intents until one for the wanted class
 * appears, and close destroys an activity whose controller is held in the opened list. The tests
 * depend on server state changing as they act, for example order 1007 becoming received or 1012
 * being marked paid.
 */
package com.fenritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.chat.ChatActivity26;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.plugin.order.OrderInfoActivity;
import com.fenritec.app.plugin.order.OrderListActivity;
import com.fenritec.app.widget.FixReusedFragmentTabHost;
import com.fenritec.app.wxapi.WXPayEntryActivity;
import com.fenritec.appthemefull.adapter.AbsAppFrgPagerAdapter;
import com.fenritec.cim.Peer;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.Utils;
import com.fenritec.plugin_pay.OrderPayActivity;
import com.fenritec.plugin_pay.PayMethodChoiceActivity;
import com.fenritec.web.X5WebActivity;
import com.soltezo.hermes.core.SunHermes;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.StubServer;

/** The orders of the seeded customer from the mine tab: the list, the actions on an order, its payment. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ScreenTest {
    /** The next activity of the type started, skipping others started before it. */
    private Intent started(Class<?> type) throws InterruptedException {
        // A one-element array, so the polling lambda can hand the matching intent out.
        Intent[] found = new Intent[1];
        Wait.until(type.getSimpleName() + " started", () -> {
            // Each poll pops started intents, and those for other classes are dropped for good, so
            // a later call cannot find them.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Intents without a component are skipped rather than dereferenced.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Signed in as the seeded customer, MainActivity from the launcher intent, the mine tab's "my orders". */
    private OrderListActivity orderList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(Peer.signIn(server.root(), "13800000001", Utils.getAppMD5("123456")));
        MainActivity main = start(null);
        touchTab(main, MainActivity.Companion.getMINE_TAB_INDEX());
        main.findViewById(R.id.layoutMyOrder).performClick();
        return open(OrderListActivity.class, started(OrderListActivity.class));
    }

    /** The list of the tab, once shown. */
    private static RecyclerView tab(OrderListActivity list, int index) {
        ViewPager pager = list.findViewById(R.id.viewPager);
        // The page is selected and the looper idled, so its fragment is created and laid out
        // before its view is read below; getView is null until then.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = ((AbsAppFrgPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** The orders the list holds, id to the status shown, scrolling through it (which asks for the next page at its end). */
    private static Map<String, String> orders(RecyclerView list) {
        Map<String, String> orders = new LinkedHashMap<>();
        // The item count is read again on every pass, because scrolling toward the end can append
        // the next page while the loop runs.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = row(list, i);
            TextView id = view == null ? null : view.findViewById(R.id.tvOrderId);
            // Only header rows carry tvOrderId; item rows of an order are skipped. The
            // LinkedHashMap keeps display order, which the newest-first check compares.
            if (id != null) {
                orders.put(id.getText().toString(), ((TextView) view.findViewById(R.id.tvStat)).getText().toString());
            }
        }
        return orders;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolled and idled so the holder for the position is bound.
        // findViewHolderForAdapterPosition gives null for a position not laid out, and that null
        // is passed on.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The view with the id in the first row of the order that has one. */
    private static View inOrder(RecyclerView list, String orderId, int id) {
        // Tracks whether the rows being walked belong to orderId. It is reset at each header and
        // kept across item rows, so for 1012 the rows after its header match until the 1011 header
        // turns it false.
        boolean in = false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = row(list, i);
            TextView header = view == null ? null : view.findViewById(R.id.tvOrderId);
            if (header != null) {
                in = orderId.contentEquals(header.getText());
            }
            if (in && view != null && view.findViewById(id) != null) {
                return view.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void orderListShowsEachStatusInItsTabPagedAndARowOpensTheOrder() throws Exception {
        OrderListActivity list = orderList();
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals("[全部订单, 待支付, 待发货, 待收货, 已完成]", titles.toString());

        // all twelve orders, newest first, the last two on the second page
        RecyclerView all = tab(list, 0);
        // Twelve entries means both pages are loaded; orders() scrolls to the end, which asks for
        // the second page.
        Wait.until("all orders, both pages", () -> orders(all).size() == 12);
        assertEquals("[1012, 1011, 1010, 1009, 1008, 1007, 1006, 1005, 1004, 1003, 1002, 1001]", orders(all).keySet().toString());

        // each status tab lists its orders only (other tests move some orders on, never these)
        String[][] statuses = {{"1010", "待支付"}, {"1008", "已支付"}, {"1006", "已发货"}, {"1004", "已收货"}};
        for (int i = 1; i <= 4; i++) {
            RecyclerView page = tab(list, i);
            String[] status = statuses[i - 1];
            Wait.until(status[1] + " orders", () -> orders(page).containsKey(status[0]));
            // Every order listed in the tab must show that same status.
            for (String stat : orders(page).values()) {
                assertEquals(status[1], stat);
            }
        }

        // a row opens the order
        RecyclerView toPay = tab(list, 1);
        inOrder(toPay, "1010", R.id.layoutContent).performClick();
        Intent info = started(OrderInfoActivity.class);
        // The order id travels as a long extra.
        assertEquals(1010L, info.getLongExtra("orderId", 0));
        Activity order = open(OrderInfoActivity.class, info);
        Wait.until("the order", () -> "待支付".contentEquals(((TextView) order.findViewById(R.id.tvOrderStat)).getText()));
        assertEquals("1010", ((TextView) order.findViewById(R.id.tvOrderId)).getText().toString());
        assertEquals("付款", ((TextView) order.findViewById(R.id.tvBottomRight)).getText().toString());
    }

    /** Closes the screen as the system does once it has finished. */
    private void close(Activity activity) {
        // Finds the controller holding the activity and runs it through pause, stop and destroy.
        // It returns right after removing it, since iterating on after the removal would throw a
        // ConcurrentModificationException.
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                opened.remove(controller);
                return;
            }
        }
    }

    /** The pay screen of order 1012 from its row's "支付", showing the price the server has. */
    private OrderPayActivity pay(RecyclerView toPay) throws InterruptedException {
        // In order 1012's rows, btnColor is the pay button.
        inOrder(toPay, "1012", R.id.btnColor).performClick();
        Intent intent = started(OrderPayActivity.class);
        assertEquals(1012L, intent.getLongExtra("orderId", 0));
        OrderPayActivity pay = open(OrderPayActivity.class, intent);
        // The price is compared only once the server's value has arrived.
        Wait.until("the price", () -> "￥118.8".contentEquals(((TextView) pay.findViewById(R.id.tvPrice)).getText()));
        return pay;
    }

    /** WeChat's answer to a payment, sent to the app's entry as WeChat sends it. */
    private void wechatReportsPayment() throws InterruptedException {
        Bundle resp = new Bundle();
        // The bundle carries a default PayResp, and the target names the app's
        // wxapi.WXPayEntryActivity.
        new PayResp().toBundle(resp);
        resp.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = resp;
        MMessageActV2.send(app, args);
        // Under Robolectric the start is only queued, so the entry activity is created here from
        // the queued intent.
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
    }

    @Test
    public void orderActionsChangeTheOrderOnTheServerAndBothScreensReload() throws Exception {
        OrderListActivity list = orderList();
        RecyclerView all = tab(list, 0);
        Wait.until("all orders", () -> orders(all).containsKey("1007"));

        // The received tab is loaded before 1007 changes, so its reload can be checked afterwards.
        RecyclerView received = tab(list, 4);
        Wait.until("received orders", () -> orders(received).containsKey("1004"));

        // a sent order: its tracking page in the web screen, then receipt confirmed
        RecyclerView sent = tab(list, 3);
        Wait.until("sent orders", () -> orders(sent).containsKey("1007"));
        inOrder(sent, "1007", R.id.btnBlack).performClick();
        // The tracking page's URL is built from the server root and the order's tracking number.
        String express = started(X5WebActivity.class).getStringExtra("url");
        assertEquals(server.root() + "express?number=SF1000001007", express);
        try (okhttp3.Response page = new OkHttpClient().newCall(new Request.Builder().url(express).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("运单号：SF1000001007"));
        }
        // One extra digit makes the number unknown, and the server answers 404.
        try (okhttp3.Response page = new OkHttpClient().newCall(new Request.Builder().url(express + "9").build()).execute()) {
            assertEquals(404, page.code());
        }
        inOrder(sent, "1007", R.id.btnColor).performClick();
        ok("确认已签收订单?");
        // Confirming receipt drops 1007 from the sent tab, marks it received in the all tab and
        // adds it to the received tab.
        Wait.until("the list without it", () -> !orders(sent).containsKey("1007"));
        Wait.until("all orders reloaded", () -> "已收货".equals(orders(all).get("1007")));
        Wait.until("received orders reloaded, one longer", () -> "已收货".equals(orders(received).get("1007")));

        // a paid order can't be cancelled: the server's message
        RecyclerView paid = tab(list, 2);
        Wait.until("paid orders", () -> orders(paid).containsKey("1009"));
        inOrder(paid, "1009", R.id.btnColor).performClick();
        ok("确认取消该订单?");
        // The server refuses to cancel a paid order, and its message is shown as a toast.
        Wait.until("the refusal", () -> "订单已支付，不能取消".equals(ShadowToast.getTextOfLatestToast()));

        // an order to pay, cancelled on its page: the page and the list reload
        inOrder(all, "1011", R.id.layoutContent).performClick();
        Activity toPay = open(OrderInfoActivity.class, started(OrderInfoActivity.class));
        Wait.until("the order", () -> "取消订单".contentEquals(((TextView) toPay.findViewById(R.id.tvBottomCenter)).getText()));
        toPay.findViewById(R.id.tvBottomCenter).performClick();
        ok("确认取消该订单?");
        Wait.until("the page reloaded", () -> "已关闭".contentEquals(((TextView) toPay.findViewById(R.id.tvOrderStat)).getText()));
        Wait.until("the list reloaded", () -> "已关闭".equals(orders(all).get("1011")));

        // a refund that failed, tried again
        inOrder(all, "1002", R.id.layoutContent).performClick();
        Activity refund = open(OrderInfoActivity.class, started(OrderInfoActivity.class));
        Wait.until("the order", () -> refund.findViewById(R.id.btnOrderAsk).isShown());
        refund.findViewById(R.id.btnOrderAsk).performClick();
        ok("退款失败:原路退回失败,是否重试退款？");
        ok("退款成功");
        // Each poll clicks the button, takes the latest dialog, dismisses it, then reads its text.
        // Dismissing first leaves no dialog open between polls, and the text becomes "退款中" once
        // the page has reloaded.
        Wait.until("the page reloaded, the refund under way", () -> {
            refund.findViewById(R.id.btnOrderAsk).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.dismiss();
            return "退款中".contentEquals(((TextView) dialog.findViewById(R.id.content)).getText());
        });

        // a received order: after-sales in the customer-service chat
        inOrder(all, "1005", R.id.layoutContent).performClick();
        Activity afterSales = open(OrderInfoActivity.class, started(OrderInfoActivity.class));
        Wait.until("the order", () -> "申请售后".contentEquals(((TextView) afterSales.findViewById(R.id.btnOrderAsk)).getText()));
        afterSales.findViewById(R.id.btnOrderAsk).performClick();
        Intent chat = started(ChatActivity26.class);
        // The chat is opened with a fixed long in INTENT_DATA and an automatic message naming
        // order 1005.
        assertEquals(1575873858106L, chat.getLongExtra("INTENT_DATA", 0));
        assertEquals("您好，我想对订单：1005申请售后服务。", chat.getStringExtra("CHAT_AUTO_SEND"));
    }

    @Test
    public void payingAsksTheServerAndOnlyAnOrderItHasPaidEndsPaid() throws Exception {
        OrderListActivity list = orderList();
        RecyclerView toPay = tab(list, 1);
        Wait.until("orders to pay", () -> orders(toPay).containsKey("1012"));

        // Alipay, chosen on the method screen: its stand-in never pays
        OrderPayActivity alipay = pay(toPay);
        alipay.findViewById(R.id.layoutSelectPayMethod).performClick();
        open(PayMethodChoiceActivity.class, started(PayMethodChoiceActivity.class)).findViewById(R.id.tvAliPay).performClick();
        // Picking Alipay on the method screen shows its name back on the pay screen.
        assertEquals("支付宝支付", ((TextView) alipay.findViewById(R.id.tvPayMethodName)).getText().toString());
        alipay.findViewById(R.id.btnPayNow).performClick();
        ok("支付失败");
        // A failed payment finishes the pay screen; close destroys it so that the next pay() opens
        // a fresh one.
        assertTrue(alipay.isFinishing());
        close(alipay);

        // WeChat: the server's pay request goes to the SDK, which with no WeChat here answers as coded
        OrderPayActivity wechat = pay(toPay);
        wechat.findViewById(R.id.btnPayNow).performClick();
        ok("当前微信版本不支持支付!");
        // servedPaths records request paths, showing the WeChat pay request reached the server.
        assertTrue(server.servedPaths().contains("/api/weixinPay/weixinPayOrder"));
        close(wechat);

        // WeChat reports a payment: the pay screen asks the server, which has it unpaid, then paid
        OrderPayActivity unpaid = pay(toPay);
        // The first report comes while the server still has 1012 unpaid, so the pay screen says so
        // and finishes.
        wechatReportsPayment();
        ok("订单未支付");
        assertTrue(unpaid.isFinishing());
        close(unpaid);
        OrderPayActivity paid = pay(toPay);
        // The order is marked paid on the server before the second report, so this time the
        // screen's query finds it paid.
        server.markOrderPaid(1012);
        wechatReportsPayment();
        ok("订单已支付");
        // the list reloads, and on close the order list opens
        Wait.until("the list without it", () -> !orders(toPay).containsKey("1012"));
        close(paid);
        // Closing the paid screen starts OrderListActivity.
        started(OrderListActivity.class);

        // an order id of 0
        assertTrue(open(OrderPayActivity.class, new Intent(app, OrderPayActivity.class).putExtra("orderId", 0L)).isFinishing());
        assertEquals("订单id错误", ShadowToast.getTextOfLatestToast());
    }
}
