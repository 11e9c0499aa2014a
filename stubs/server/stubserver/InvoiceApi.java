package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Invoices, on A2: Invoice/Records/{identity} (the amount still available and the
 * applications, newest first) and POST Invoice/Apply. Invoices are drawn from the parking fees
 * the account has paid (State.InvoiceAccount.paidAmount, fed by State.addPaidAmount); an
 * application takes its amount off what is available until it is rejected. Field names are
 * those activity/invoice/ReceiptManageActivity and models/RefundRecord read.
 */
public final class InvoiceApi implements EndpointGroup {

    @Override
    public void register(Router router) {
        router.get(StubServer.A2, "Invoice/Records/{identity}", InvoiceApi::records);
        router.post(StubServer.A2, "Invoice/Apply", InvoiceApi::apply);
    }

    /** Value {"AvailableAmount": "136.50", "List": [{ApplyAmount, ApplyDate, ReceiverPhone, State, Reason}]}. */
    static Reply records(Request req, State state) {
        State.Account account = state.accountByIdentity(req.param("identity"));
        if (account == null) {
            return Envelope.expired();
        }
        State.InvoiceAccount invoices = state.invoiceAccount(account.userId);
        List<State.InvoiceApplication> newestFirst = new ArrayList<State.InvoiceApplication>(invoices.applications);
        Collections.reverse(newestFirst);
        JsonArray list = new JsonArray();
        for (State.InvoiceApplication a : newestFirst) {
            JsonObject o = new JsonObject();
            o.addProperty("ApplyAmount", a.amount);
            // The app's Gson reads "yyyy-MM-dd'T'HH:mm:ss".
            o.addProperty("ApplyDate", a.applyDate.replace(' ', 'T'));
            o.addProperty("ReceiverPhone", a.receiverPhone);
            o.addProperty("State", a.state);
            o.addProperty("Reason", a.reason == null ? "" : a.reason);
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.addProperty("AvailableAmount", invoices.available().setScale(2, RoundingMode.HALF_UP).toPlainString());
        value.add("List", list);
        return Envelope.ok(value);
    }

    /**
     * Body {identity, applyName, receiver, receiverPhone, receiverAddress, amount}: every field
     * filled, the amount a positive number no greater than what is available.
     */
    static Reply apply(Request req, State state) {
        JsonObject body = req.json();
        State.Account account = body == null ? null : state.accountByIdentity(text(body, "identity"));
        if (account == null) {
            return Envelope.expired();
        }
        State.InvoiceApplication a = new State.InvoiceApplication();
        a.applyName = text(body, "applyName");
        a.receiver = text(body, "receiver");
        a.receiverPhone = text(body, "receiverPhone");
        a.receiverAddress = text(body, "receiverAddress");
        if (a.applyName.isEmpty() || a.receiver.isEmpty() || a.receiverPhone.isEmpty()
                || a.receiverAddress.isEmpty()) {
            return Envelope.error("请填写完整的发票信息");
        }
        try {
            a.amount = new BigDecimal(text(body, "amount"));
        } catch (NumberFormatException e) {
            return Envelope.error("申请金额无效");
        }
        State.InvoiceAccount invoices = state.invoiceAccount(account.userId);
        if (a.amount.signum() <= 0) {
            return Envelope.error("申请金额无效");
        }
        if (a.amount.compareTo(invoices.available()) > 0) {
            return Envelope.error("申请金额超过可开票金额");
        }
        a.applyDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        a.state = State.InvoiceApplication.PROCESSING;
        invoices.applications.add(a);
        return Envelope.ok();
    }

    /** A string field of the body, trimmed; "" when it is missing or null. */
    static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }
}
