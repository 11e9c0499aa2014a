package stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Accounts (A0 User/*): log in with the phone number and the encoded password, which issues a
 * new identity (so the device logged in before gets Expired), and the user's info.
 */
public final class AccountApi implements EndpointGroup {

    @Override
    public void register(Router router) {
        router.get(StubServer.A0, "User/Login/{user}/{password}", AccountApi::login);
        router.get(StubServer.A0, "User/RequestInfo/{identity}/{a}/{b}", AccountApi::info);
    }

    static Reply login(Request req, State state) {
        State.Account a = state.accountByPhone(req.param("user"));
        if (a == null || !a.passwordHash.equals(req.param("password"))) {
            return Envelope.error("用户名或密码错误");
        }
        a.identity = UUID.randomUUID().toString().replace("-", "");
        JsonObject value = new JsonObject();
        value.addProperty("UserID", a.userId);
        value.addProperty("Identity", a.identity);
        return Envelope.ok(value);
    }

    /** The fields of the app's models/UserInfo. */
    static Reply info(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        JsonObject value = new JsonObject();
        value.addProperty("Account", a.phone);
        value.addProperty("NickName", a.nickName);
        value.addProperty("Birthday", a.birthday);
        value.addProperty("Sex", a.sex);
        value.addProperty("Score", a.integral);
        value.addProperty("Balance", a.balance);
        value.addProperty("HeadPath", a.headPath);
        value.addProperty("RecommendCode", a.recommendCode);
        return Envelope.ok(value);
    }
}
