package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Accounts (A0 User/*): log in with the phone number and the encoded password, which issues a
 * new identity (so the device logged in before gets Expired), and the user's info. Sign-up
 * (A0): VerificationCode/RequestCode/{phone}/{type}[/{imageCode}] sends an SMS code once the
 * request carries the image code last shown for that phone and type; without one it answers a
 * new image code, whose picture is VerificationCode/Image/{id}.png. User/Register and User/Reset
 * take the phone's unused, unexpired SMS code of type 0 and 1.
 */
public final class AccountApi implements EndpointGroup {

    @Override
    public void register(Router router) {
        router.get(StubServer.A0, "User/Login/{user}/{password}", AccountApi::login);
        router.get(StubServer.A0, "User/RequestInfo/{identity}/{a}/{b}", AccountApi::info);
        router.get(StubServer.A0, "VerificationCode/RequestCode/{phone}/{type}", AccountApi::requestCode);
        router.get(StubServer.A0, "VerificationCode/RequestCode/{phone}/{type}/{imageCode}", AccountApi::requestCode);
        router.get(StubServer.A0, "VerificationCode/Image/{id}.png", AccountApi::image);
        router.post(StubServer.A0, "User/Register", AccountApi::register);
        router.put(StubServer.A0, "User/Reset", AccountApi::reset);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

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

    /**
     * Value {ValidSeconds, SmsCode, ImageCodePath} as RegisterActivity.handleSmsResponse reads
     * it: either an image code to type first (SmsCode empty) or the SMS code sent (ImageCodePath
     * empty). Type 0 (register) needs a new phone number, type 1 (reset) a registered one.
     */
    static Reply requestCode(Request req, State state) {
        String phone = req.param("phone");
        Integer type = req.intParam("type");
        if (!phone.matches("1[0-9]{10}")) {
            return Envelope.error("手机号格式不正确");
        }
        if (type == null || type != 0 && type != 1) {
            return Envelope.error("验证码类型不正确");
        }
        boolean registered = state.accountByPhone(phone) != null;
        if (type == 0 && registered) {
            return Envelope.error("该手机号已注册");
        }
        if (type == 1 && !registered) {
            return Envelope.error("该手机号未注册");
        }
        JsonObject value = new JsonObject();
        String given = req.param("imageCode");
        if (given == null || given.isEmpty()) {
            State.ImageCode image = new State.ImageCode();
            image.id = UUID.randomUUID().toString().replace("-", "");
            image.phone = phone;
            image.type = type;
            image.code = digits(4);
            state.signup.imageCodes.add(image);
            value.addProperty("ValidSeconds", 0);
            value.addProperty("SmsCode", "");
            value.addProperty("ImageCodePath", "http://" + req.host() + StubServer.API_PREFIX
                    + "VerificationCode/Image/" + image.id + ".png");
            return Envelope.ok(value);
        }
        State.ImageCode image = null;
        for (State.ImageCode c : state.signup.imageCodes) {
            if (c.phone.equals(phone) && c.type == type) {
                image = c;
            }
        }
        if (image == null || image.used) {
            return Envelope.error("图片验证码已失效，请重新获取");
        }
        image.used = true;
        if (!image.code.equalsIgnoreCase(given)) {
            return Envelope.error("图片验证码错误");
        }
        State.SmsCode sms = new State.SmsCode();
        sms.phone = phone;
        sms.type = type;
        sms.code = digits(6);
        sms.expiresAt = System.currentTimeMillis() + state.signup.validSeconds * 1000L;
        state.signup.smsCodes.add(sms);
        value.addProperty("ValidSeconds", state.signup.validSeconds);
        value.addProperty("SmsCode", sms.code);
        value.addProperty("ImageCodePath", "");
        return Envelope.ok(value);
    }

    /** The picture of an image code: its digits drawn as seven-segment figures (PNG). */
    static Reply image(Request req, State state) throws IOException {
        State.ImageCode image = null;
        for (State.ImageCode c : state.signup.imageCodes) {
            if (c.id.equals(req.param("id"))) {
                image = c;
            }
        }
        if (image == null) {
            return Reply.notFound("VerificationCode/Image/" + req.param("id") + ".png");
        }
        // segments a..g of each figure: {x, y, width, height} in a 20 x 36 cell
        int[][] segments = {{3, 0, 14, 3}, {17, 3, 3, 14}, {17, 19, 3, 14}, {3, 33, 14, 3},
                {0, 19, 3, 14}, {0, 3, 3, 14}, {3, 16, 14, 3}};
        String[] lit = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        BufferedImage picture = new BufferedImage(150, 60, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 150; x++) {
                picture.setRGB(x, y, 0xf0f0f0);
            }
        }
        for (int i = 0; i < image.code.length(); i++) {
            String on = lit[image.code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if (on.indexOf('a' + s) < 0) {
                    continue;
                }
                int[] r = segments[s];
                for (int y = 0; y < r[3]; y++) {
                    for (int x = 0; x < r[2]; x++) {
                        picture.setRGB(15 + i * 32 + r[0] + x, 12 + r[1] + y, 0x1a4f9c);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return Reply.bytes("image/png", png.toByteArray());
    }

    /**
     * Body {account, password (the app's MD5 hex), verificationCode, recommendCode, longitude,
     * latitude}. A new account with no nickname yet and its own recommend code.
     */
    static Reply register(Request req, State state) {
        JsonObject body = req.json();
        if (body == null) {
            return Envelope.error("请求数据无效");
        }
        String phone = string(body, "account");
        String password = string(body, "password");
        String recommend = string(body, "recommendCode");
        if (!phone.matches("1[0-9]{10}")) {
            return Envelope.error("手机号格式不正确");
        }
        if (state.accountByPhone(phone) != null) {
            return Envelope.error("该手机号已注册");
        }
        if (!password.matches("[0-9a-f]{32}")) {
            return Envelope.error("密码格式不正确");
        }
        if (!recommend.isEmpty() && accountByRecommendCode(state, recommend) == null) {
            return Envelope.error("推荐码不存在");
        }
        Reply refused = takeSmsCode(state, phone, 0, string(body, "verificationCode"));
        if (refused != null) {
            return refused;
        }
        long lastId = 0;
        for (State.Account a : state.accounts) {
            lastId = Math.max(lastId, Long.parseLong(a.userId));
        }
        State.Account a = new State.Account();
        a.userId = String.valueOf(lastId + 1);
        a.phone = phone;
        a.passwordHash = password;
        a.nickName = "";
        a.sex = "";
        a.birthday = "";
        a.headPath = "";
        a.recommendCode = "EP" + a.userId;
        state.accounts.add(a);
        State.Registration r = new State.Registration();
        r.userId = a.userId;
        r.phone = phone;
        r.longitude = body.has("longitude") ? body.get("longitude").getAsDouble() : 0;
        r.latitude = body.has("latitude") ? body.get("latitude").getAsDouble() : 0;
        r.recommendCode = recommend;
        state.signup.registrations.add(r);
        return Envelope.ok();
    }

    /** Body {account, password (MD5 hex), verificationCode}: sets the account's password. */
    static Reply reset(Request req, State state) {
        JsonObject body = req.json();
        if (body == null) {
            return Envelope.error("请求数据无效");
        }
        String phone = string(body, "account");
        String password = string(body, "password");
        State.Account a = state.accountByPhone(phone);
        if (a == null) {
            return Envelope.error("该手机号未注册");
        }
        if (!password.matches("[0-9a-f]{32}")) {
            return Envelope.error("密码格式不正确");
        }
        Reply refused = takeSmsCode(state, phone, 1, string(body, "verificationCode"));
        if (refused != null) {
            return refused;
        }
        a.passwordHash = password;
        return Envelope.ok();
    }

    /** Null when the code is the phone's last SMS code of the type, unused and unexpired. */
    private static Reply takeSmsCode(State state, String phone, int type, String code) {
        State.SmsCode sms = null;
        for (State.SmsCode c : state.signup.smsCodes) {
            if (c.phone.equals(phone) && c.type == type) {
                sms = c;
            }
        }
        if (sms == null || sms.used || !sms.code.equals(code)) {
            return Envelope.error("验证码错误");
        }
        if (System.currentTimeMillis() > sms.expiresAt) {
            return Envelope.error("验证码已过期，请重新获取");
        }
        sms.used = true;
        return null;
    }

    private static State.Account accountByRecommendCode(State state, String code) {
        for (State.Account a : state.accounts) {
            if (code.equals(a.recommendCode)) {
                return a;
            }
        }
        return null;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }
}
