package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.UUID;

/**
 * Payments (A1 PayNew/*): POST PayNew/Balance pays a parking record from the account's balance
 * (body: models/ChargeOrderParam); PayNew/Wechat/{identity}/{name}/{desc}/{fee}/{ip}/{orderId}/{quantity}
 * and PayNew/Alipay/{identity}/{name}/{desc}/{fee}/{orderId}/{quantity} place an order and answer
 * what the payment app needs (signed); PayNew/Result/{identity}/{tradeNo}/{lon}/{lat} answers
 * whether the order was paid. The quantity is the order type: 0 recharge, 1 parking, 2 monthly
 * pass; orderId is the recharge package, parking record or monthly-pass apply; fee is in fen.
 */
public final class PayApi implements EndpointGroup {

    @Override
    public void register(Router router) {
        router.post(StubServer.A1, "PayNew/Balance", PayApi::balance);
        router.get(StubServer.A1, "PayNew/Wechat/{identity}/{name}/{desc}/{fee}/{ip}/{orderId}/{quantity}",
                PayApi::wechat);
        router.get(StubServer.A1, "PayNew/Alipay/{identity}/{name}/{desc}/{fee}/{orderId}/{quantity}",
                PayApi::alipay);
        router.get(StubServer.A1, "PayNew/Result/{identity}/{tradeNo}/{lon}/{lat}", PayApi::result);
    }

    /**
     * Charges the record's bill now to the balance and closes the record; a zero bill just ends
     * the parking. The server's bill counts, not the app's totalFee.
     */
    static Reply balance(Request req, State state) {
        JsonObject body = req.json();
        if (body == null || !body.has("orderId")) {
            return Envelope.error("请求参数错误");
        }
        State.Account a = state.accountByIdentity(ParkingApi.text(body, "identity"));
        if (a == null) {
            return Envelope.expired();
        }
        State.ParkingRecord r = state.parkingRecord(a.userId, body.get("orderId").getAsInt());
        if (r == null) {
            return Envelope.error("停车记录不存在");
        }
        if (r.state == 2) {
            return Envelope.error("该停车记录已支付");
        }
        BigDecimal bill = ParkingApi.bill(state, r);
        if (a.balance.compareTo(bill) < 0) {
            return Envelope.error("账户余额不足，请先充值");
        }
        a.balance = a.balance.subtract(bill);
        ParkingApi.close(state, r, 2, bill);
        // what the account may draw invoices from (InvoiceApi)
        state.addPaidAmount(a.userId, bill);
        return Envelope.ok(new JsonObject());
    }

    /** Value: {prepay_id, nonce_str, out_trade_no}, what models/pay/PayModel hands WeChat. */
    static Reply wechat(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        String refused = refusal(req, state, a);
        if (refused != null) {
            return Envelope.error(refused);
        }
        State.PayOrder o = place(req, state, a, "wechat");
        JsonObject value = new JsonObject();
        value.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        value.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        value.addProperty("out_trade_no", o.outTradeNo);
        return Envelope.ok(value);
    }

    /**
     * Value: {OrderInfo, SignResult, OutTradeNo}: Alipay's order string (total_fee in yuan) and
     * its signature (a SHA-256 digest standing in for the merchant's RSA signature).
     */
    static Reply alipay(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        String refused = refusal(req, state, a);
        if (refused != null) {
            return Envelope.error(refused);
        }
        State.PayOrder o = place(req, state, a, "alipay");
        String info = "out_trade_no=\"" + o.outTradeNo + "\"&subject=\"" + o.name + "\"&body=\""
                + o.description + "\"&total_fee=\"" + o.fee.movePointLeft(2).toPlainString()
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        JsonObject value = new JsonObject();
        value.addProperty("OrderInfo", info);
        value.addProperty("SignResult", Base64.getEncoder().encodeToString(sha256(info)));
        value.addProperty("OutTradeNo", o.outTradeNo);
        return Envelope.ok(value);
    }

    /** Value: {ResultCode: 1 paid, 0 not paid, OutTradeNo}. */
    static Reply result(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        State.PayOrder o = state.payOrder(a.userId, req.param("tradeNo"));
        if (o == null) {
            return Envelope.error("订单不存在");
        }
        JsonObject value = new JsonObject();
        value.addProperty("ResultCode", o.paid ? 1 : 0);
        value.addProperty("OutTradeNo", o.outTradeNo);
        return Envelope.ok(value);
    }

    /** Why the order can't be placed, or null. */
    private static String refusal(Request req, State state, State.Account a) {
        Integer type = req.intParam("quantity");
        if (type == null || type < 0 || type > 2) {
            return "订单类型错误";
        }
        BigDecimal fee;
        try {
            fee = new BigDecimal(req.param("fee"));
        } catch (NumberFormatException e) {
            return "支付金额错误";
        }
        if (fee.signum() <= 0) {
            return "支付金额错误";
        }
        Integer id = req.intParam("orderId");
        if (type == 1) {
            State.ParkingRecord r = id == null ? null : state.parkingRecord(a.userId, id);
            if (r == null) {
                return "停车记录不存在";
            }
            if (r.state == 2) {
                return "该停车记录已支付";
            }
        } else if (type == 0) {
            // a recharge: the order id is the package's
            for (State.RechargePackage p : state.rechargePackages) {
                if (id != null && p.id == id) {
                    return null;
                }
            }
            return "订单不存在";
        } else {
            // a month rent: the account's unpaid application
            for (State.MonthRentApplication m : state.monthRent.applications) {
                if (id != null && m.id == id && m.userId.equals(a.userId)) {
                    if (m.paid) {
                        return "该订单已支付";
                    }
                    return m.lapsed(state.monthRent.applyValidMinutes, System.currentTimeMillis())
                            ? "包月申请已过期,请重新申请" : null;
                }
            }
            return "订单不存在";
        }
        return null;
    }

    private static State.PayOrder place(Request req, State state, State.Account a, String channel) {
        State.PayOrder o = new State.PayOrder();
        o.outTradeNo = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(state.now())
                + req.param("quantity") + String.format("%05d", state.payOrders.size() + 1);
        o.userId = a.userId;
        o.channel = channel;
        o.type = req.intParam("quantity");
        o.orderId = req.param("orderId");
        o.fee = new BigDecimal(req.param("fee"));
        o.name = req.param("name");
        o.description = req.param("desc");
        o.createdAt = ParkingApi.TIME.format(state.now());
        state.payOrders.add(o);
        return o;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
