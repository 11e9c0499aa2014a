package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Wallet recharge packages, on A2: Favorable/RechargeIntegrals/{identity}. The fields carry
 * the names of the app's models/RechargeRecord (ID, RechargeSum, Integral).
 */
public final class RechargeApi implements EndpointGroup {

    @Override
    public void register(Router router) {
        router.get(StubServer.A2, "Favorable/RechargeIntegrals/{identity}", RechargeApi::packages);
    }

    /** Value: {"List": [package...]} in the order of state.rechargePackages. */
    static Reply packages(Request req, State state) {
        if (state.accountByIdentity(req.param("identity")) == null) {
            return Envelope.expired();
        }
        JsonArray list = new JsonArray();
        for (State.RechargePackage p : state.rechargePackages) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", p.id);
            o.addProperty("RechargeSum", p.sum);
            o.addProperty("Integral", p.integral);
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }
}
