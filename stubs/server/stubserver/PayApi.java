package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * STAND-IN UNTIL ISSUE 7's PayApi LANDS (the lead keeps issue 7's and drops this one): the online
 * pay endpoints that paypresenter/PayManager calls for a recharge (order type 0) and a month rent
 * (order type 2), on A1: PayNew/Wechat/{identity}/{name}/{desc}/{amount}/{ip}/{orderId}/{type},
 * PayNew/Alipay/{identity}/{name}/{desc}/{amount}/{orderId}/{type} (the signed order for the
 * payment app; the payment stand-ins never pay it) and PayNew/Result/{identity}/{outTradeNo}/{lon}/{lat}
 * (ResultCode 1 once the order is paid, else 0). The out trade no carries the order type and id.
 */
public final class PayApi implements EndpointGroup {

    @Override
    public void register(Router router) {
        router.get(StubServer.A1, "PayNew/Wechat/{identity}/{name}/{desc}/{amount}/{ip}/{orderId}/{type}", PayApi::wechat);
        router.get(StubServer.A1, "PayNew/Alipay/{identity}/{name}/{desc}/{amount}/{orderId}/{type}", PayApi::alipay);
        router.get(StubServer.A1, "PayNew/Result/{identity}/{outTradeNo}/{lon}/{lat}", PayApi::result);
    }

    /** Value: {prepay_id, nonce_str, out_trade_no}. */
    static Reply wechat(Request req, State state) throws Exception {
        String error = check(req, state);
        if (error != null) {
            return error.isEmpty() ? Envelope.expired() : Envelope.error(error);
        }
        String outTradeNo = outTradeNo(req);
        JsonObject value = new JsonObject();
        value.addProperty("prepay_id", "wx" + digest(outTradeNo + req.param("amount")).substring(0, 24));
        value.addProperty("nonce_str", digest(outTradeNo).substring(0, 16));
        value.addProperty("out_trade_no", outTradeNo);
        return Envelope.ok(value);
    }

    /** Value: {SignResult, OrderInfo, OutTradeNo}. */
    static Reply alipay(Request req, State state) throws Exception {
        String error = check(req, state);
        if (error != null) {
            return error.isEmpty() ? Envelope.expired() : Envelope.error(error);
        }
        String outTradeNo = outTradeNo(req);
        String info = "partner=\"2088000000000000\"&out_trade_no=\"" + outTradeNo + "\"&subject=\""
                + req.param("name") + "\"&body=\"" + req.param("desc") + "\"&total_fee=\""
                + req.param("amount") + "\"";
        JsonObject value = new JsonObject();
        value.addProperty("SignResult", digest(info));
        value.addProperty("OrderInfo", info);
        value.addProperty("OutTradeNo", outTradeNo);
        return Envelope.ok(value);
    }

    /** Value: {ResultCode}: 1 when the order is paid (a month rent whose application is paid), else 0. */
    static Reply result(Request req, State state) {
        State.Account account = state.accountByIdentity(req.param("identity"));
        if (account == null) {
            return Envelope.expired();
        }
        String[] parts = req.param("outTradeNo").split("-");
        int paid = 0;
        if (parts.length == 3 && "EP2".equals(parts[0])) {
            for (State.MonthRentApplication a : state.monthRent.applications) {
                if (String.valueOf(a.id).equals(parts[1]) && a.userId.equals(account.userId) && a.paid) {
                    paid = 1;
                }
            }
        }
        JsonObject value = new JsonObject();
        value.addProperty("ResultCode", paid);
        return Envelope.ok(value);
    }

    /** Null when the order can be paid; "" for an unknown identity; else the message. */
    private static String check(Request req, State state) {
        State.Account account = state.accountByIdentity(req.param("identity"));
        if (account == null) {
            return "";
        }
        Integer type = req.intParam("type");
        Integer orderId = req.intParam("orderId");
        if (type == null || orderId == null || req.doubleParam("amount") == null
                || req.doubleParam("amount") <= 0) {
            return "订单信息无效";
        }
        if (type == 0) {
            for (State.RechargePackage p : state.rechargePackages) {
                if (p.id == orderId) {
                    return null;
                }
            }
        } else if (type == 2) {
            for (State.MonthRentApplication a : state.monthRent.applications) {
                if (a.id == orderId && a.userId.equals(account.userId)) {
                    if (a.paid) {
                        return "该订单已支付";
                    }
                    return a.lapsed(state.monthRent.applyValidMinutes, System.currentTimeMillis())
                            ? "包月申请已过期,请重新申请" : null;
                }
            }
        }
        return "订单不存在";
    }

    private static String outTradeNo(Request req) {
        return "EP" + req.param("type") + "-" + req.param("orderId") + "-" + System.currentTimeMillis();
    }

    private static String digest(String text) throws NoSuchAlgorithmException {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(d).replaceAll("[^A-Za-z0-9]", "");
    }
}
