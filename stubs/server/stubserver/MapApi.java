package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Parking lots on the map, all on A2:
 * ParkingLot/NearSpaces/{lon}/{lat}, ParkingLot/Detail/{id}[/{type}],
 * Favorable/ConsumerRuleDetail/{blockId}/{type}.
 * Lot fields carry the names of models/ParkingLot's @SerializedName; the discount answer carries
 * the names activity/parkingLot/DiscountActivity and models/Discount.fromJson read.
 */
public final class MapApi implements EndpointGroup {

    @Override
    public void register(Router router) {
        router.get(StubServer.A2, "ParkingLot/NearSpaces/{lon}/{lat}", MapApi::nearSpaces);
        router.get(StubServer.A2, "ParkingLot/Detail/{id}", MapApi::detail);
        router.get(StubServer.A2, "ParkingLot/Detail/{id}/{type}", MapApi::detail);
        router.get(StubServer.A2, "Favorable/ConsumerRuleDetail/{blockId}/{type}", MapApi::ruleDetail);
    }

    /**
     * The lots within state.searchRadius metres of the point, nearest first, each with its
     * haversine distance. Value: {"List": [lot...]}.
     */
    static Reply nearSpaces(Request req, State state) {
        Double lon = req.doubleParam("lon");
        Double lat = req.doubleParam("lat");
        if (lon == null || lat == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return Envelope.error("位置坐标无效");
        }
        final List<State.Lot> near = new ArrayList<State.Lot>();
        final List<Integer> distances = new ArrayList<Integer>();
        for (State.Lot lot : state.lots) {
            int d = Geo.meters(lat, lon, lot.latitude, lot.longitude);
            if (d <= state.searchRadius) {
                near.add(lot);
                distances.add(d);
            }
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < near.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(distances.get(a), distances.get(b));
            }
        });
        Date now = new Date();
        JsonArray list = new JsonArray();
        for (int i : order) {
            list.add(lotJson(near.get(i), distances.get(i), true, now));
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        value.addProperty("Count", list.size());
        return Envelope.ok(value);
    }

    /** One lot (Distance 0: the request carries no position), or an error for an unknown id. */
    static Reply detail(Request req, State state) {
        Integer id = req.intParam("id");
        State.Lot lot = id == null ? null : state.lot(id);
        if (lot == null) {
            return Envelope.error("停车场不存在");
        }
        return Envelope.ok(lotJson(lot, 0, false, new Date()));
    }

    /**
     * The lot's charge rule (the first row DiscountActivity shows) and its discounts valid now
     * under "List" (empty for a lot with none).
     */
    static Reply ruleDetail(Request req, State state) {
        Integer id = req.intParam("blockId");
        State.Lot lot = id == null ? null : state.lot(id);
        if (lot == null) {
            return Envelope.error("停车场不存在");
        }
        JsonObject value = new JsonObject();
        value.addProperty("BlockId", lot.id);
        // DiscountActivity titles the row BlockName + "停车场", so the suffix is left off here.
        value.addProperty("BlockName", lot.name.endsWith("停车场")
                ? lot.name.substring(0, lot.name.length() - 3) : lot.name);
        value.addProperty("DayChargeTime", "当天" + lot.dayStart + "-" + dayEnd(lot));
        value.addProperty("DayCharge", lot.dayCharge.toPlainString());
        value.addProperty("DayChargeUnit", lot.dayUnit);
        value.addProperty("NightChargeTime", "当天" + lot.nightStart + "-" + nightEnd(lot));
        value.addProperty("NightCharge", lot.nightCharge.toPlainString());
        value.addProperty("NightChargeUnit", lot.nightUnit);
        value.addProperty("WholeDayCharge", lot.dayHighest.add(lot.nightHighest).toPlainString());
        JsonArray list = new JsonArray();
        for (State.LotDiscount d : lot.currentDiscounts(new Date())) {
            list.add(discountJson(d));
        }
        value.add("List", list);
        return Envelope.ok(value);
    }

    /**
     * A lot as models/ParkingLot reads it. The map screens split TimeDay at its last '-'
     * (ParkingUtils.getTimeRangePart), so the list sends ranges: TimeDay "当天08:00-当天20:00",
     * TimeNight "当天20:00-次日08:00". The detail screen joins TimeDay and TimeNight into two
     * ranges itself (ParkingUtils.formatDateRange), so Detail sends the start times:
     * "当天08:00", "当天20:00". The discount fields describe the first discount valid now.
     */
    public static JsonObject lotJson(State.Lot lot, int distance, boolean ranges, Date now) {
        JsonObject o = new JsonObject();
        o.addProperty("ParkingLotId", lot.id);
        o.addProperty("ParkingLotName", lot.name);
        o.addProperty("Address", lot.address);
        o.addProperty("Longitude", lot.longitude);
        o.addProperty("Latitude", lot.latitude);
        o.addProperty("TotalSpace", lot.totalSpaces);
        o.addProperty("FreeSpace", lot.freeSpaces);
        o.addProperty("ChargeDay", lot.dayCharge);
        o.addProperty("ChargeNight", lot.nightCharge);
        o.addProperty("UnitDay", lot.dayUnit);
        o.addProperty("UnitNight", lot.nightUnit);
        o.addProperty("Distance", distance);
        o.addProperty("ChargeType", lot.type);
        if (ranges) {
            o.addProperty("TimeDay", "当天" + lot.dayStart + "-" + dayEnd(lot));
            o.addProperty("TimeNight", "当天" + lot.nightStart + "-" + nightEnd(lot));
        } else {
            o.addProperty("TimeDay", "当天" + lot.dayStart);
            o.addProperty("TimeNight", "当天" + lot.nightStart);
        }
        o.addProperty("ChargeHighest", lot.dayHighest);
        o.addProperty("NightHighest", lot.nightHighest);
        List<State.LotDiscount> current = lot.currentDiscounts(now);
        State.LotDiscount first = current.isEmpty() ? null : current.get(0);
        o.addProperty("HasDiscount", first == null ? 0 : 1);
        o.addProperty("DiscountType", first == null ? 0 : first.discountType);
        o.addProperty("ConsumerDiscount", first == null ? 0 : first.consumerDiscount);
        o.addProperty("IntegralDiscount", first == null ? 0 : first.integralDiscount);
        o.addProperty("StartTime", first == null ? "" : first.startTime);
        o.addProperty("EndTime", first == null ? "" : first.endTime);
        return o;
    }

    /** A discount as models/Discount.fromJson reads it. */
    public static JsonObject discountJson(State.LotDiscount d) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", d.id);
        o.addProperty("Name", d.name);
        o.addProperty("DiscountType", d.discountType);
        o.addProperty("ConsumerDiscount", d.consumerDiscount);
        o.addProperty("NeedIntegral", d.needIntegral);
        o.addProperty("IntegralDiscount", d.integralDiscount);
        o.addProperty("StartDate", d.startDate == null ? "" : d.startDate);
        o.addProperty("EndDate", d.endDate == null ? "" : d.endDate);
        o.addProperty("StartTime", d.startTime);
        o.addProperty("EndTime", d.endTime);
        // Discount.fromJson: isHoliday = (IsHoliday == 0)
        o.addProperty("IsHoliday", d.holiday ? 0 : 1);
        o.addProperty("ValidDateType", d.validDateType);
        o.addProperty("Description", d.description);
        return o;
    }

    /** The day period ends where the night starts, on the same day. */
    private static String dayEnd(State.Lot lot) {
        return "当天" + lot.nightStart;
    }

    /** The night period ends at the next day period: next day unless it starts after midnight. */
    private static String nightEnd(State.Lot lot) {
        return (lot.dayStart.compareTo(lot.nightStart) < 0 ? "次日" : "当天") + lot.dayStart;
    }
}
