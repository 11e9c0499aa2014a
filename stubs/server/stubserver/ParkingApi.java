package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Self-service parking records, all on A2: POST Parking/SelfStart,
 * Parking/Records/{identity}, Parking/Detail/{identity}/{id}. A record's bill grows with the
 * time parked under its lot's day/night rule ({@link #fee}); PayApi closes it. Record fields carry
 * the names of models/ParkingRecord's @SerializedName.
 */
public final class ParkingApi implements EndpointGroup {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Router router) {
        router.post(StubServer.A2, "Parking/SelfStart", ParkingApi::selfStart);
        router.get(StubServer.A2, "Parking/Records/{identity}", ParkingApi::records);
        router.get(StubServer.A2, "Parking/Detail/{identity}/{id}", ParkingApi::detail);
    }

    /**
     * Body {identity, plateNumber, parkingLotId, longitude, latitude}: opens a record for the plate
     * at the lot, unless the plate is parked already. The account's first record gets its first
     * hour free.
     */
    static Reply selfStart(Request req, State state) {
        JsonObject body = req.json();
        if (body == null) {
            return Envelope.error("请求参数错误");
        }
        State.Account a = state.accountByIdentity(text(body, "identity"));
        if (a == null) {
            return Envelope.expired();
        }
        State.Lot lot = body.has("parkingLotId") ? state.lot(body.get("parkingLotId").getAsInt()) : null;
        if (lot == null) {
            return Envelope.error("停车场不存在");
        }
        String plate = text(body, "plateNumber");
        if (plate == null || plate.trim().isEmpty()) {
            return Envelope.error("请选择车牌号码");
        }
        int id = 5000;
        boolean first = true;
        for (State.ParkingRecord r : state.parkingRecords) {
            if (r.state != 2 && r.plateNumber.equals(plate)) {
                return Envelope.error("车牌" + plate + "正在停车中");
            }
            id = Math.max(id, r.id);
            first &= !r.userId.equals(a.userId);
        }
        State.ParkingRecord r = new State.ParkingRecord();
        r.id = id + 1;
        r.userId = a.userId;
        r.lotId = lot.id;
        r.plateNumber = plate;
        r.startTime = TIME.format(state.now());
        r.firstOrder = first;
        state.parkingRecords.add(r);
        return Envelope.ok(recordJson(state, r));
    }

    /** The account's records, newest first. Value: {"List": [record...]}. */
    static Reply records(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        List<State.ParkingRecord> mine = new ArrayList<State.ParkingRecord>();
        for (State.ParkingRecord r : state.parkingRecords) {
            if (r.userId.equals(a.userId)) {
                mine.add(r);
            }
        }
        Collections.sort(mine, new Comparator<State.ParkingRecord>() {
            @Override
            public int compare(State.ParkingRecord x, State.ParkingRecord y) {
                return y.startTime.compareTo(x.startTime);
            }
        });
        JsonArray list = new JsonArray();
        for (State.ParkingRecord r : mine) {
            list.add(recordJson(state, r));
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    static Reply detail(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        Integer id = req.intParam("id");
        State.ParkingRecord r = id == null ? null : state.parkingRecord(a.userId, id);
        if (r == null) {
            return Envelope.error("停车记录不存在");
        }
        return Envelope.ok(recordJson(state, r));
    }

    /** The bill of an open record now, or what a paid one was charged. */
    static BigDecimal bill(State state, State.ParkingRecord r) {
        if (r.state == 2) {
            return r.paid;
        }
        return fee(state.lot(r.lotId), parse(r.startTime), state.now(), r.firstOrder);
    }

    /** Ends the record now as paid by the pay way (0 WeChat, 1 Alipay, 2 balance). */
    static void close(State state, State.ParkingRecord r, int payWay, BigDecimal paid) {
        r.endTime = TIME.format(state.now());
        r.state = 2;
        r.payWay = payWay;
        r.paid = paid;
    }

    /**
     * Yuan for parking at the lot from start to end. Day time runs from dayStart to nightStart,
     * night time the rest; each stretch of one period is charged per started unit of its minutes
     * and at most the period's highest charge. A first order is charged from one hour after start.
     */
    static BigDecimal fee(State.Lot lot, LocalDateTime start, LocalDateTime end, boolean firstOrder) {
        LocalTime dayStart = LocalTime.parse(lot.dayStart);
        LocalTime nightStart = LocalTime.parse(lot.nightStart);
        BigDecimal total = BigDecimal.ZERO;
        LocalDateTime t = firstOrder ? start.plusHours(1) : start;
        while (t.isBefore(end)) {
            LocalTime at = t.toLocalTime();
            boolean day = dayStart.isBefore(nightStart)
                    ? !at.isBefore(dayStart) && at.isBefore(nightStart)
                    : !at.isBefore(dayStart) || at.isBefore(nightStart);
            LocalDateTime periodEnd = t.toLocalDate().atTime(day ? nightStart : dayStart);
            if (!periodEnd.isAfter(t)) {
                periodEnd = periodEnd.plusDays(1);
            }
            LocalDateTime stretchEnd = periodEnd.isBefore(end) ? periodEnd : end;
            long unitSeconds = (day ? lot.dayUnit : lot.nightUnit) * 60L;
            long units = (Duration.between(t, stretchEnd).getSeconds() + unitSeconds - 1) / unitSeconds;
            BigDecimal charge = (day ? lot.dayCharge : lot.nightCharge).multiply(BigDecimal.valueOf(units));
            total = total.add(charge.min(day ? lot.dayHighest : lot.nightHighest));
            t = stretchEnd;
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    /** A record as models/ParkingRecord reads it; an open record's duration and bill run to now. */
    static JsonObject recordJson(State state, State.ParkingRecord r) {
        State.Lot lot = state.lot(r.lotId);
        LocalDateTime end = r.endTime == null ? state.now() : parse(r.endTime);
        JsonObject o = new JsonObject();
        o.addProperty("ParkingID", r.id);
        o.addProperty("ParkingLotId", lot.id);
        o.addProperty("StreetName", lot.name);
        o.addProperty("Address", lot.address);
        o.addProperty("longitude", lot.longitude);
        o.addProperty("latitude", lot.latitude);
        o.addProperty("StartTime", r.startTime);
        o.addProperty("EndTime", r.endTime);
        o.addProperty("Duration", Duration.between(parse(r.startTime), end).getSeconds());
        // no berth number: the driver started the parking himself
        o.addProperty("SpaceNumber", "-1");
        o.addProperty("PlateNumber", r.plateNumber);
        o.addProperty("TotalCharge", bill(state, r));
        o.addProperty("State", r.state);
        o.addProperty("ChargeDay", lot.dayCharge);
        o.addProperty("ChargeNight", lot.nightCharge);
        o.addProperty("UnitDay", lot.dayUnit);
        o.addProperty("UnitNight", lot.nightUnit);
        o.addProperty("PayWay", r.payWay);
        o.addProperty("IntegralUse", 0);
        o.addProperty("BalanceUse", BigDecimal.ZERO);
        o.addProperty("IsNewUserFirstOrder", r.firstOrder ? 1 : 0);
        o.addProperty("IsMonthRentCar", 0);
        return o;
    }

    static LocalDateTime parse(String time) {
        return LocalDateTime.parse(time, TIME);
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
