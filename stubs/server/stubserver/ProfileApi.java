package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The user's own profile: PUT A0 User/Update {identity, nickname, sex, birthday} and the
 * head image, POST A0 User/Head/{identity} (multipart, part "file"), kept and served on port 80
 * as UserHead/{name}, which becomes the account's HeadPath.
 */
public final class ProfileApi implements EndpointGroup {

    /** Longest nickname accepted. */
    static final int MAX_NICKNAME = 16;

    @Override
    public void register(Router router) {
        router.put(StubServer.A0, "User/Update", ProfileApi::update);
        router.post(StubServer.A0, "User/Head/{identity}", ProfileApi::head);
        router.get(StubServer.ROOT, "UserHead/{name}", ProfileApi::headImage);
    }

    /** Sets nickname (may be empty), sex (男 or 女) and birthday ("yyyy-MM-dd", not in the future). */
    static Reply update(Request req, State state) {
        JsonObject body = req.json();
        if (body == null || !body.has("identity")) {
            return Envelope.error("请求参数无效");
        }
        State.Account a = state.accountByIdentity(body.get("identity").getAsString());
        if (a == null) {
            return Envelope.expired();
        }
        String nickname = text(body, "nickname");
        String sex = text(body, "sex");
        String birthday = text(body, "birthday");
        if (nickname != null && nickname.length() > MAX_NICKNAME) {
            return Envelope.error("昵称不能超过" + MAX_NICKNAME + "个字");
        }
        if (sex != null && !"男".equals(sex) && !"女".equals(sex)) {
            return Envelope.error("性别无效");
        }
        if (birthday != null) {
            Date d = null;
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setLenient(false);
                d = f.parse(birthday);
            } catch (ParseException e) {
                d = null;
            }
            if (d == null || d.after(new Date())) {
                return Envelope.error("生日无效");
            }
        }
        if (nickname != null) {
            a.nickName = nickname;
        }
        if (sex != null) {
            a.sex = sex;
        }
        if (birthday != null) {
            a.birthday = birthday;
        }
        return Envelope.ok();
    }

    /**
     * Keeps the image of the part named "file" under a new name and points the
     * account's HeadPath at it. Value: {"HeadPath": url}.
     */
    static Reply head(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        byte[] image = filePart(req);
        if (image == null || image.length == 0) {
            return Envelope.error("没有收到头像图片");
        }
        String name = a.userId + "_" + (state.heads.size() + 1) + ".jpg";
        state.heads.put(name, image);
        a.headPath = "http://" + StubServer.HOST + "/UserHead/" + name;
        JsonObject value = new JsonObject();
        value.addProperty("HeadPath", a.headPath);
        return Envelope.ok(value);
    }

    static Reply headImage(Request req, State state) {
        byte[] image = state.heads.get(req.param("name"));
        return image == null ? Reply.notFound("UserHead/" + req.param("name")) : Reply.bytes("image/jpeg", image);
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    /** The bytes of the multipart/form-data part named "file", or null. */
    static byte[] filePart(Request req) {
        String type = req.header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            return null;
        }
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
        String body = new String(req.body(), StandardCharsets.ISO_8859_1);
        int start = body.indexOf(boundary);
        while (start >= 0) {
            int headersStart = body.indexOf("\r\n", start) + 2;
            int headersEnd = body.indexOf("\r\n\r\n", headersStart);
            int next = body.indexOf("\r\n" + boundary, headersEnd < 0 ? headersStart : headersEnd);
            if (headersStart < 2 || headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = body.substring(headersStart, headersEnd);
            if (headers.matches("(?is).*content-disposition:[^\r\n]*name=\"file\".*")) {
                return body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }
}
