package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Card-refund appointments, on A2: Card/GetRefundList/{identity}/{lastTime} (the account's
 * appointments, one per card), Card/GetRefundBalance/{identity}/{start}/{end} (places left each
 * morning and afternoon) and POST Card/RefundAppointment. Appointments can be made from tomorrow
 * up to configuration key 14 days after it, at most key 15 cards per account and date, and no
 * more cards than the half-day has places (State.CardRefunds capacities). Field names are those
 * models/ReservarionRecord and models/ReservationChooseDate read.
 */
public final class CardApi implements EndpointGroup {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public void register(Router router) {
        router.get(StubServer.A2, "Card/GetRefundList/{identity}/{lastTime}", CardApi::refundList);
        router.get(StubServer.A2, "Card/GetRefundBalance/{identity}/{start}/{end}", CardApi::refundBalance);
        router.post(StubServer.A2, "Card/RefundAppointment", CardApi::appoint);
    }

    /**
     * The account's appointments made after lastTime ("yyyy-MM-dd-HH-mm"), newest first. Dates
     * as "yyyy-MM-dd HH:mm"; a waiting appointment whose day has passed has State 2 (expired).
     */
    static Reply refundList(Request req, State state) {
        State.Account account = state.accountByIdentity(req.param("identity"));
        if (account == null) {
            return Envelope.expired();
        }
        LocalDateTime after;
        try {
            after = LocalDateTime.parse(req.param("lastTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm"));
        } catch (DateTimeParseException e) {
            return Envelope.error("时间格式错误");
        }
        LocalDate today = LocalDate.now();
        JsonArray list = new JsonArray();
        List<State.CardRefund> all = state.cardRefunds.appointments;
        for (int i = all.size() - 1; i >= 0; i--) {
            State.CardRefund r = all.get(i);
            if (!r.userId.equals(account.userId) || !LocalDateTime.parse(r.createTime, MINUTE).isAfter(after)) {
                continue;
            }
            boolean expired = r.state == 0 && LocalDate.parse(r.date, DAY).isBefore(today);
            JsonObject o = new JsonObject();
            o.addProperty("ID", r.id);
            o.addProperty("PhoneNo", r.phone);
            o.addProperty("CarUserName", r.carUserName);
            o.addProperty("CardNo", r.cardNo);
            o.addProperty("State", expired ? 2 : r.state);
            o.addProperty("AppointmentNo", r.appointmentNo);
            o.addProperty("AppointmentDate", r.date + " 00:00");
            o.addProperty("AppointmentSlot", r.slot);
            o.addProperty("OrderType", 0);
            o.addProperty("RefundType", 0);
            o.addProperty("Amount", r.amount);
            o.addProperty("CreateTime", r.createTime);
            o.addProperty("ModifyTime", r.modifyTime);
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    /** Value {"List": [{"AppointmentDate": "yyyy-MM-ddT00:00", "AmBalance": n, "PmBalance": n}]}, start to end. */
    static Reply refundBalance(Request req, State state) {
        if (state.accountByIdentity(req.param("identity")) == null) {
            return Envelope.expired();
        }
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(req.param("start"), DAY);
            end = LocalDate.parse(req.param("end"), DAY);
        } catch (DateTimeParseException e) {
            return Envelope.error("日期格式错误");
        }
        if (start.isAfter(end) || !inRange(state, start) || !inRange(state, end)) {
            return Envelope.error(rangeMessage(state));
        }
        JsonArray list = new JsonArray();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            JsonObject o = new JsonObject();
            o.addProperty("AppointmentDate", d.format(DAY) + "T00:00");
            o.addProperty("AmBalance", Math.max(0, state.cardRefunds.balance(d.format(DAY), 0)));
            o.addProperty("PmBalance", Math.max(0, state.cardRefunds.balance(d.format(DAY), 1)));
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    /**
     * Body {identity, carUserName, cardNo "a;b", appointmentDate "yyyy-MM-dd", appointmentSlot
     * 0|1, phoneNo}: one appointment per card, all or none.
     */
    static Reply appoint(Request req, State state) {
        JsonObject body = req.json();
        State.Account account = body == null ? null : state.accountByIdentity(InvoiceApi.text(body, "identity"));
        if (account == null) {
            return Envelope.expired();
        }
        String name = InvoiceApi.text(body, "carUserName");
        String phone = InvoiceApi.text(body, "phoneNo");
        List<String> cards = new ArrayList<String>();
        for (String c : InvoiceApi.text(body, "cardNo").split(";")) {
            if (!c.trim().isEmpty()) {
                cards.add(c.trim());
            }
        }
        if (name.isEmpty() || phone.isEmpty() || cards.isEmpty()) {
            return Envelope.error("请填写完整的预约信息");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(InvoiceApi.text(body, "appointmentDate"), DAY);
        } catch (DateTimeParseException e) {
            return Envelope.error("日期格式错误");
        }
        int slot = body.has("appointmentSlot") ? body.get("appointmentSlot").getAsInt() : -1;
        if (!inRange(state, date)) {
            return Envelope.error(rangeMessage(state));
        }
        if (slot != 0 && slot != 1) {
            return Envelope.error("请选择上午或下午");
        }
        String day = date.format(DAY);
        int booked = 0;
        for (State.CardRefund r : state.cardRefunds.appointments) {
            if (r.userId.equals(account.userId) && r.date.equals(day)) {
                booked++;
            }
        }
        int maxCards = configInt(state, "15");
        if (booked + cards.size() > maxCards) {
            return Envelope.error("每天最多预约" + maxCards + "张卡，该日已预约" + booked + "张");
        }
        if (state.cardRefunds.balance(day, slot) < cards.size()) {
            return Envelope.error("该时段预约已满，请选择其他时段");
        }
        String now = LocalDateTime.now().format(MINUTE);
        for (String card : cards) {
            State.CardRefund r = new State.CardRefund();
            r.id = state.cardRefunds.nextId++;
            r.userId = account.userId;
            r.appointmentNo = "TK" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", r.id);
            r.cardNo = card;
            r.carUserName = name;
            r.phone = phone;
            r.date = day;
            r.slot = slot;
            r.createTime = now;
            r.modifyTime = now;
            state.cardRefunds.appointments.add(r);
        }
        return Envelope.ok();
    }

    /** From tomorrow to configuration key 14 days after it. */
    private static boolean inRange(State state, LocalDate d) {
        LocalDate first = LocalDate.now().plusDays(1);
        return !d.isBefore(first) && !d.isAfter(first.plusDays(configInt(state, "14")));
    }

    private static String rangeMessage(State state) {
        return "只能预约明天起" + configInt(state, "14") + "天内的日期";
    }

    private static int configInt(State state, String key) {
        return Integer.parseInt(state.config(key));
    }
}
