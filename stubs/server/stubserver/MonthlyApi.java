package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Locale;

/**
 * Month rent (包月, and its pending payment in plate management), on A2:
 * MonthRent/GetMonthRentRoad/{identity}/0/0/{road} (road empty: every road, hottest first; else
 * the roads whose name holds it), MonthRent/GetMonthRentRule/{identity}/0/0/{roadId} (the road's
 * packages), POST MonthRent/MonthRentCarApply (records an unpaid application) and
 * MonthRent/GetMonthRentApply/{identity}/0 (the account's applications). Fields carry the names
 * of the app's models/MonthlyRoad, models/Coupon and models/ParkingRecord2.
 */
public final class MonthlyApi implements EndpointGroup {

    @Override
    public void register(Router router) {
        // An empty road leaves the URL ending in "/", which drops the last segment.
        router.get(StubServer.A2, "MonthRent/GetMonthRentRoad/{identity}/{a}/{b}", MonthlyApi::roads);
        router.get(StubServer.A2, "MonthRent/GetMonthRentRoad/{identity}/{a}/{b}/{road}", MonthlyApi::roads);
        router.get(StubServer.A2, "MonthRent/GetMonthRentRule/{identity}/{a}/{b}/{roadId}", MonthlyApi::rules);
        router.post(StubServer.A2, "MonthRent/MonthRentCarApply", MonthlyApi::apply);
        router.get(StubServer.A2, "MonthRent/GetMonthRentApply/{identity}/{userType}", MonthlyApi::applications);
    }

    /** Value: {"List": [{RoadID, RoadName}...]}. */
    static Reply roads(Request req, State state) {
        if (state.accountByIdentity(req.param("identity")) == null) {
            return Envelope.expired();
        }
        String road = req.param("road") == null ? "" : req.param("road").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (State.MonthRentRoad r : state.monthRent.roads) {
            if (r.name.toLowerCase(Locale.ROOT).contains(road)) {
                JsonObject o = new JsonObject();
                o.addProperty("RoadID", r.id);
                o.addProperty("RoadName", r.name);
                list.add(o);
            }
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    /** Value: {"List": [{ID, Amount, StartDate, EndDate}...]}, dates yyyy-MM-dd; none for a road without packages. */
    static Reply rules(Request req, State state) {
        if (state.accountByIdentity(req.param("identity")) == null) {
            return Envelope.expired();
        }
        Integer roadId = req.intParam("roadId");
        State.MonthRentRoad road = roadId == null ? null : state.monthRentRoad(roadId);
        if (road == null) {
            return Envelope.error("路段不存在");
        }
        Date now = new Date();
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        JsonArray list = new JsonArray();
        for (State.MonthRentRule rule : road.rules) {
            Date[] period = State.monthRentPeriod(rule, now);
            JsonObject o = new JsonObject();
            o.addProperty("ID", rule.id);
            o.addProperty("Amount", rule.amount);
            o.addProperty("StartDate", day.format(period[0]));
            o.addProperty("EndDate", day.format(period[1]));
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    /**
     * Body {identity, userType, plateNumber, account, ruleID, roadID, verificationCode, sign}:
     * records an unpaid application for the road's package. Value: {"ID": applicationId}.
     */
    static Reply apply(Request req, State state) {
        JsonObject body = req.json();
        if (body == null) {
            return Envelope.error("请求数据无效");
        }
        State.Account account = state.accountByIdentity(string(body, "identity"));
        if (account == null) {
            return Envelope.expired();
        }
        String plate = string(body, "plateNumber");
        if (plate == null || plate.trim().isEmpty()) {
            return Envelope.error("请选择车牌");
        }
        State.MonthRentRoad road = body.has("roadID") ? state.monthRentRoad(body.get("roadID").getAsInt()) : null;
        State.MonthRentRule rule = null;
        if (road != null && body.has("ruleID")) {
            for (State.MonthRentRule r : road.rules) {
                if (r.id == body.get("ruleID").getAsInt()) {
                    rule = r;
                }
            }
        }
        if (rule == null) {
            return Envelope.error("该路段没有此包月套餐");
        }
        State.MonthRentApplication a = state.applyMonthRent(account, plate.trim(), road, rule, new Date());
        JsonObject value = new JsonObject();
        value.addProperty("ID", a.id);
        return Envelope.ok(value);
    }

    /**
     * Value: {"List": [application...]}, newest first, without unpaid ones that have lapsed;
     * ApplyValidMinute is the minutes left to pay (0 once paid).
     */
    static Reply applications(Request req, State state) {
        State.Account account = state.accountByIdentity(req.param("identity"));
        if (account == null) {
            return Envelope.expired();
        }
        long now = System.currentTimeMillis();
        int valid = state.monthRent.applyValidMinutes;
        JsonArray list = new JsonArray();
        for (int i = state.monthRent.applications.size() - 1; i >= 0; i--) {
            State.MonthRentApplication a = state.monthRent.applications.get(i);
            if (!a.userId.equals(account.userId) || a.lapsed(valid, now)) {
                continue;
            }
            State.MonthRentRoad road = state.monthRentRoad(a.roadId);
            JsonObject o = new JsonObject();
            o.addProperty("ID", a.id);
            o.addProperty("PlateNumber", a.plateNumber);
            o.addProperty("ParkingInfo", road == null ? "" : road.name);
            o.addProperty("StartDate", a.startDate + "T00:00:00");
            o.addProperty("EndDate", a.endDate + "T00:00:00");
            o.addProperty("IsPaid", a.paid ? 1 : 0);
            o.addProperty("Cost", a.cost);
            o.addProperty("ApplyValidMinute",
                    a.paid ? 0 : (int) Math.ceil((a.appliedAt + valid * 60000L - now) / 60000.0));
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
