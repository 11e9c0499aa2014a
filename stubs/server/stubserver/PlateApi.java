package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Plate numbers (A2 PlateNumber/*): the account's plates, binding a new one, a change or
 * retrieval asked for with a licence photo (kept as pending, state 0) and the list of changes.
 */
public final class PlateApi implements EndpointGroup {

    @Override
    public void register(Router router) {
        router.get(StubServer.A2, "PlateNumber/UserPlates/{identity}", PlateApi::userPlates);
        router.post(StubServer.A2, "PlateNumber/AddPlate", PlateApi::addPlate);
        router.post(StubServer.A2, "PlateNumber/UploadImg/{identity}/{initial}/{change}/{type}", PlateApi::uploadImage);
        router.get(StubServer.A2, "PlateNumber/Changes/{identity}", PlateApi::changes);
    }

    /** Value {"List": [{"PlateNumber": "浙A12345", "IsMonthRentCar": 0}, ...]} (models/PlateNumber). */
    static Reply userPlates(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        JsonArray list = new JsonArray();
        // a plate with a month-rent application under way counts as a month-rent car, bound or not
        List<String> monthRent = state.monthRentPlates(a, new Date());
        for (State.Plate p : state.platesOf(a.userId)) {
            JsonObject o = new JsonObject();
            o.addProperty("PlateNumber", p.plateNumber);
            o.addProperty("IsMonthRentCar", monthRent.remove(p.plateNumber) ? 1 : p.isMonthRentCar);
            list.add(o);
        }
        for (String plate : monthRent) {
            JsonObject o = new JsonObject();
            o.addProperty("PlateNumber", plate);
            o.addProperty("IsMonthRentCar", 1);
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    /** Body {identity, plateNumber}; a plate is bound to one account at most. */
    static Reply addPlate(Request req, State state) {
        JsonObject body = req.json();
        State.Account a = body == null || !body.has("identity") ? null
                : state.accountByIdentity(body.get("identity").getAsString());
        if (a == null) {
            return Envelope.expired();
        }
        if (!body.has("plateNumber") || body.get("plateNumber").getAsString().isEmpty()) {
            return Envelope.error("车牌号不能为空");
        }
        String number = body.get("plateNumber").getAsString();
        State.Plate bound = plate(state, number);
        if (bound != null) {
            return Envelope.error(bound.userId.equals(a.userId) ? "该车牌已添加" : "该车牌已被其他账户绑定");
        }
        State.Plate p = new State.Plate();
        p.userId = a.userId;
        p.plateNumber = number;
        state.plateNumbers.plates.add(p);
        return Envelope.ok();
    }

    /**
     * Multipart, part "file" = the licence photo. Keeps the photo and a pending change (state 0);
     * the plates stay as they are until the change is dealt with. A request without a file is
     * refused (HTTP 400), a file above maxImageBytes too (HTTP 413).
     */
    static Reply uploadImage(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        Part file = filePart(req);
        if (file == null || file.data.length == 0) {
            return Reply.text(400, "no file\n");
        }
        if (file.data.length > state.plateNumbers.maxImageBytes) {
            return Reply.text(413, "file too large\n");
        }
        Integer type = req.intParam("type");
        String initial = req.param("initial");
        if (type == null) {
            return Envelope.error("参数错误");
        }
        State.Plate own = plate(state, initial);
        if (type == 0 && (own == null || !own.userId.equals(a.userId))) {
            return Envelope.error("原车牌不属于该账户");
        }
        State.PlateChange c = new State.PlateChange();
        int id = 0;
        for (State.PlateChange old : state.plateNumbers.changes) {
            id = Math.max(id, old.id);
        }
        c.id = id + 1;
        c.userId = a.userId;
        c.initialNumber = initial;
        c.plateNumber = req.param("change");
        c.type = type;
        c.dealTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        c.state = 0;
        c.remark = "";
        c.imageName = file.fileName;
        c.image = file.data;
        state.plateNumbers.changes.add(c);
        return Envelope.ok();
    }

    /**
     * Value {"List": [{"ID", "InitialNumber", "PlateNumber", "DealTime" ("yyyy-MM-dd HH:mm"),
     * "State", "Remark"}, ...]} (models/PlateNumberChange), newest first.
     */
    static Reply changes(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        JsonArray list = new JsonArray();
        List<State.PlateChange> all = state.plateNumbers.changes;
        for (int i = all.size() - 1; i >= 0; i--) {
            State.PlateChange c = all.get(i);
            if (!c.userId.equals(a.userId)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("ID", c.id);
            o.addProperty("InitialNumber", c.initialNumber);
            o.addProperty("PlateNumber", c.plateNumber);
            o.addProperty("DealTime", c.dealTime);
            o.addProperty("State", c.state);
            o.addProperty("Remark", c.remark);
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    private static State.Plate plate(State state, String number) {
        for (State.Plate p : state.plateNumbers.plates) {
            if (p.plateNumber.equals(number)) {
                return p;
            }
        }
        return null;
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String fileName;
        byte[] data;
    }

    /** The part named "file" of a multipart/form-data body, or null. */
    private static Part filePart(Request req) {
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] delimiter = ("--" + type.substring(b + "boundary=".length()).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body();
        List<Integer> marks = new ArrayList<Integer>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            marks.add(i);
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delimiter.length + 2;
            int end = marks.get(m + 1) - 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                continue;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (!head.contains("name=\"file\"")) {
                continue;
            }
            Part p = new Part();
            int f = head.indexOf("filename=\"");
            p.fileName = f < 0 ? "" : head.substring(f + 10, head.indexOf('"', f + 10));
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            return p;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
