package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The envelope every JSON answer of the app's API has (http/ResponseParser,
 * http/JsonResponseCallback): {"State": int, "Expired": bool, "Value": object|null,
 * "ErrorMessage": string}. State 0 = ok. The app reads Value with getJSONObject, so Value is
 * always an object (lists go inside it, usually under "List") or null.
 */
public final class Envelope {

    public static final String EXPIRED_MESSAGE = "登录已过期,请重新登录";

    private Envelope() {
    }

    /** State 0 with the given object as Value (null gives "Value": null). */
    public static Reply ok(JsonObject value) {
        return Reply.json(body(0, false, value, ""));
    }

    /** State 0 with "Value": null. */
    public static Reply ok() {
        return ok(null);
    }

    /** State 1, not expired, with the message the app shows. */
    public static Reply error(String message) {
        return Reply.json(body(1, false, null, message));
    }

    /**
     * The identity is no longer valid: State 1 and Expired true (State must not be 0, or
     * ResponseDispatcher would take it as success).
     */
    public static Reply expired() {
        return Reply.json(body(1, true, null, EXPIRED_MESSAGE));
    }

    public static JsonObject body(int state, boolean expired, JsonObject value, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("State", state);
        o.addProperty("Expired", expired);
        o.add("Value", value == null ? (JsonElement) JsonNull.INSTANCE : value);
        o.addProperty("ErrorMessage", message == null ? "" : message);
        return o;
    }
}
