// The stand-in backend's order and pay routes: the signed-in user's orders (newest first, ten a
// page after lastId, by status when "stat" is given), an order's details, and the status changes
// each by the order's rules: only an order to pay is cancelled or paid, only a sent one signed for,
// only a failed refund tried again; and the tracking page of an express number. No payment service
// is rebuilt: the pay routes make the pay request from the order (WeChat's PayReq fields, signed
// with the merchant key; Alipay's order string, signed RSA2), and only markPaid, the payment
// service's notice, marks an order paid.
package server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD.Response;
import okio.ByteString;
import server.StubServer.Refusal;

/**
 * Each route finds the signed-in user's order through order and changes its status only through
 * move, which checks and sets stat while holding the order's lock. A route answers with the order,
 * a page of orders, a tracking link or a pay request. The express route serves the HTML page that
 * getExpressQuery links to under the server root.
 */
final class Orders {
    private static final int PAGE = 10;
    private static final short TO_PAY = 0, PAID = 100, SENT = 200, RECEIVED = 300, CLOSED = 500;
    private static final short REFUNDING = 3, REFUND_FAILED = 7;
    private static final Map<Short, String> STATES = Map.of(TO_PAY, "待支付", PAID, "已支付", (short) 150, "已审单",
            SENT, "已发货", RECEIVED, "已收货", (short) 400, "已完成", CLOSED, "已关闭");
    // the merchant's settings with WeChat Pay and Alipay; the WeChat app id is the app's own
    private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER", WX_MCH_ID = "1900000109";
    private static final Map<Integer, String> EXPRESS_COMPANIES = Map.of(1, "顺丰速运");
    private static final String WX_KEY = "stand-in-merchant-key", ALI_APP_ID = "2021000000000000";

    static void register(final StubServer server) {
        final Store store = server.store;
        final KeyPair aliKey;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            // The Alipay key pair is made anew on each start; unlike a merchant key registered
            // with Alipay, its public key is known nowhere outside this server, so Alipay itself
            // could not verify the order strings it signs.
            aliKey = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        server.route("/api/order/myOrderList", r -> page(store, r, r.get("stat")));
        server.route("/api/order/myAllOrderList", r -> page(store, r, ""));
        server.route("/api/order/orderInfo", r -> order(store, r));
        server.route("/api/order/cancelOrder", r -> {
            move(order(store, r), TO_PAY, CLOSED, "取消").closetime = System.currentTimeMillis();
            return null;
        });
        server.route("/api/order/confirmSign", r -> {
            Store.Order order = move(order(store, r), SENT, RECEIVED, "确认收货");
            order.signintime = System.currentTimeMillis();
            order.expressInfo.addProperty("expressSignTime", order.signintime);
            return null;
        });
        server.route("/api/order/refundOrder", r -> {
            Store.Order order = order(store, r);
            synchronized (order) {
                if (order.orderRefundInfo == null || order.orderRefundInfo.get("refundStatus").getAsShort() != REFUND_FAILED) {
                    throw new Refusal("400", "该订单没有失败的退款");
                }
                order.orderRefundInfo.addProperty("refundStatus", REFUNDING);
                order.orderRefundInfo.addProperty("refundRemark", "");
            }
            return null;
        });
        server.route("/api/order/getExpressQuery", r -> {
            Store.Order order = order(store, r);
            if (order.expressInfo == null) {
                throw new Refusal("400", "订单暂无物流信息");
            }
            return server.root() + "express?number=" + order.expressInfo.get("expressNumber").getAsString();
        });
        server.route("/express", r -> express(store, r.get("number")));
        server.route("/api/weixinPay/weixinPayOrder", r -> {
            Store.Order order = move(order(store, r), TO_PAY, TO_PAY, "支付");
            Map<String, String> sign = new TreeMap<>();
            sign.put("appid", WX_APP_ID);
            sign.put("partnerid", WX_MCH_ID);
            // The prepay id is made here from the order id and the time. WeChat Pay issues real
            // prepay ids from its own ordering API, so WeChat would not recognise this one.
            sign.put("prepayid", "wx" + order.orderid + "p" + System.currentTimeMillis());
            sign.put("package", "Sign=WXPay");
            sign.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject req = new JsonObject();
            req.addProperty("appId", WX_APP_ID);
            req.addProperty("partnerId", WX_MCH_ID);
            req.addProperty("prepayId", sign.get("prepayid"));
            req.addProperty("packageValue", sign.get("package"));
            req.addProperty("nonceStr", sign.get("noncestr"));
            req.addProperty("timeStamp", sign.get("timestamp"));
            req.addProperty("sign", ByteString.encodeUtf8(joined(sign, false) + "&key=" + WX_KEY).md5().hex().toUpperCase());
            req.addProperty("extData", String.valueOf(order.orderid));
            return req;
        });
        server.route("/api/aliPay/aliPayOrder", r -> {
            Store.Order order = move(order(store, r), TO_PAY, TO_PAY, "支付");
            JsonObject content = new JsonObject();
            content.addProperty("out_trade_no", String.valueOf(order.orderid));
            content.addProperty("total_amount", String.format("%.2f", order.totalPayPrice));
            content.addProperty("subject", "订单" + order.orderid);
            content.addProperty("product_code", "QUICK_MSECURITY_PAY");
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", ALI_APP_ID);
            params.put("biz_content", content.toString());
            params.put("charset", "utf-8");
            params.put("method", "alipay.trade.app.pay");
            params.put("sign_type", "RSA2");
            params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            params.put("version", "1.0");
            try {
                Signature rsa = Signature.getInstance("SHA256withRSA");
                rsa.initSign(aliKey.getPrivate());
                rsa.update(joined(params, false).getBytes(StandardCharsets.UTF_8));
                params.put("sign", Base64.getEncoder().encodeToString(rsa.sign()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return joined(params, true);
        });
        server.route("/api/appPay/testPayOrder", r -> {
            move(order(store, r), TO_PAY, TO_PAY, "支付");
            return null;
        });
        server.route("/api/appPay/isOrderPayed", r -> {
            if (order(store, r).paytime == null) {
                throw new Refusal("400", "订单未支付");
            }
            return new StubServer.Body("message", "订单已支付");
        });
    }

    /** The payment service's notice that the order is paid. */
    static void markPaid(Store store, long orderId) throws Refusal {
        for (Store.Order order : store.orders) {
            if (order.orderid == orderId) {
                move(order, TO_PAY, PAID, "支付").paytime = System.currentTimeMillis();
                return;
            }
        }
        throw new Refusal("400", "订单不存在");
    }

    /** The tracking page of the order with the express number: company, number, send and sign times. */
    private static StubServer.Page express(Store store, String number) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Store.Order order : store.orders) {
            JsonObject express = order.expressInfo;
            if (express != null && !number.isEmpty() && number.equals(express.get("expressNumber").getAsString())) {
                StringBuilder page = new StringBuilder("<h3>").append(EXPRESS_COMPANIES.get(express.get("expressCompanyId").getAsInt()))
                        .append("</h3><p>运单号：").append(number).append("</p><p>发货时间：")
                        .append(time.format(new Date(express.get("expressSendTime").getAsLong()))).append("</p>");
                if (express.has("expressSignTime")) {
                    page.append("<p>签收时间：").append(time.format(new Date(express.get("expressSignTime").getAsLong()))).append("</p>");
                }
                return new StubServer.Page(Response.Status.OK, "物流详情", page.toString());
            }
        }
        return new StubServer.Page(Response.Status.NOT_FOUND, "物流详情", "<p>没有该运单</p>");
    }

    /** The signed-in user's order named by "orderId". */
    private static Store.Order order(Store store, StubServer.Request r) throws Refusal {
        int user = r.user().id;
        String id = r.need("orderId", "订单id错误");
        for (Store.Order order : store.orders) {
            if (String.valueOf(order.orderid).equals(id) && order.userid == user) {
                return order;
            }
        }
        throw new Refusal("400", "订单不存在");
    }

    /** Moves the order from one status to another, refused when it is in any other. */
    private static Store.Order move(Store.Order order, short from, short to, String action) throws Refusal {
        synchronized (order) {
            if (order.stat != from) {
                throw new Refusal("400", "订单" + STATES.get(order.stat) + "，不能" + action);
            }
            order.stat = to;
        }
        return order;
    }

    /** The user's orders (of the status, when given) after lastId, highest id first. */
    private static List<Store.Order> page(Store store, StubServer.Request r, String stat) throws Refusal {
        int user = r.user().id;
        long lastId = r.get("lastId").isEmpty() ? 0 : Long.parseLong(r.get("lastId"));
        List<Store.Order> page = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Store.Order order = store.orders.get(i);
            if (order.userid == user && (lastId <= 0 || order.orderid < lastId)
                    && (stat.isEmpty() || String.valueOf(order.stat).equals(stat))) {
                page.add(order);
            }
        }
        return page;
    }

    /** The parameters as name=value pairs in name order, the values URL-encoded when asked. */
    private static String joined(Map<String, String> params, boolean encoded) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                    .append(encoded ? URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8) : param.getValue());
        }
        return text.toString();
    }
}
