package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Messages and feedback, all on A2: PublishInfo/GetInfo/{identity}/{types}/{since}/{count},
 * PublishInfo/GetPublishInfoDetail/{identity}/{id}, PublishInfo/SetInfoState (read state per user),
 * FeedBack/GetFeedBack/{identity}/{since}, FeedBack/Submit. Fields carry the names of
 * models/PublishInfo and models/FeedBack; "since" is the app's "yyyy-MM-dd-HH-mm".
 */
public final class PublishApi implements EndpointGroup {

    /** Feedback longer than this is refused (the app counts down from it). */
    static final int MAX_FEEDBACK = 200;

    @Override
    public void register(Router router) {
        router.get(StubServer.A2, "PublishInfo/GetInfo/{identity}/{types}/{since}/{count}", PublishApi::messages);
        router.get(StubServer.A2, "PublishInfo/GetPublishInfoDetail/{identity}/{id}", PublishApi::detail);
        router.post(StubServer.A2, "PublishInfo/SetInfoState", PublishApi::setState);
        router.get(StubServer.A2, "FeedBack/GetFeedBack/{identity}/{since}", PublishApi::feedback);
        router.post(StubServer.A2, "FeedBack/Submit", PublishApi::submit);
    }

    /**
     * The user's messages of the listed types created at or after "since", newest first, at most
     * count of them (count -1: all). Value: {"List": [{ID, Title, Summary, IsRead, CreateTime, Type}]},
     * CreateTime "yyyy-MM-ddTHH:mm:ss".
     */
    static Reply messages(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        Date since = parse("yyyy-MM-dd-HH-mm", req.param("since"));
        Integer count = req.intParam("count");
        List<Integer> types = new ArrayList<Integer>();
        try {
            for (String t : req.param("types").split(",")) {
                types.add(Integer.valueOf(t.trim()));
            }
        } catch (NumberFormatException e) {
            return Envelope.error("消息类型无效");
        }
        if (since == null || count == null) {
            return Envelope.error("请求参数无效");
        }
        List<State.Message> found = new ArrayList<State.Message>();
        for (State.Message m : state.publish.messages) {
            Date created = parse("yyyy-MM-dd HH:mm:ss", m.createTime);
            if (isFor(m, a) && types.contains(m.type) && created != null && !created.before(since)) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<State.Message>() {
            @Override
            public int compare(State.Message x, State.Message y) {
                return y.createTime.compareTo(x.createTime);
            }
        });
        JsonArray list = new JsonArray();
        for (State.Message m : found) {
            if (count > 0 && list.size() == count) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("ID", m.id);
            o.addProperty("Title", m.title);
            o.addProperty("Summary", m.summary);
            o.addProperty("IsRead", m.readBy.contains(a.userId));
            o.addProperty("CreateTime", m.createTime.replace(' ', 'T'));
            o.addProperty("Type", m.type);
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    /** One message with its page: Value {Title, Content (HTML), CreateTime}. */
    static Reply detail(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        State.Message m = message(state, req.intParam("id"), a);
        if (m == null) {
            return Envelope.error("该消息不存在或已删除");
        }
        JsonObject value = new JsonObject();
        value.addProperty("Title", m.title);
        value.addProperty("Content", m.content == null ? m.summary : m.content);
        value.addProperty("CreateTime", m.createTime.replace(' ', 'T'));
        return Envelope.ok(value);
    }

    /** Body {identity, infoID, infoType}: infoType 0 marks a message read, 2 a feedback. */
    static Reply setState(Request req, State state) {
        JsonObject body = req.json();
        if (body == null || !body.has("identity") || !body.has("infoID") || !body.has("infoType")) {
            return Envelope.error("请求参数无效");
        }
        State.Account a = state.accountByIdentity(body.get("identity").getAsString());
        if (a == null) {
            return Envelope.expired();
        }
        int id = body.get("infoID").getAsInt();
        int type = body.get("infoType").getAsInt();
        if (type == 0) {
            State.Message m = message(state, id, a);
            if (m == null) {
                return Envelope.error("该消息不存在或已删除");
            }
            if (!m.readBy.contains(a.userId)) {
                m.readBy.add(a.userId);
            }
            return Envelope.ok();
        } else if (type == 2) {
            for (State.Feedback f : state.publish.feedback) {
                if (f.id == id && a.userId.equals(f.userId)) {
                    f.read = true;
                    return Envelope.ok();
                }
            }
            return Envelope.error("该反馈不存在");
        }
        return Envelope.error("消息类型无效");
    }

    /**
     * The user's feedback that changed (sent or replied) at or after "since", newest first.
     * Value: {"List": [{ID, Content, CreateDate "yyyy-MM-dd HH:mm", Status, Reply, IsRead}]}.
     */
    static Reply feedback(Request req, State state) {
        State.Account a = state.accountByIdentity(req.param("identity"));
        if (a == null) {
            return Envelope.expired();
        }
        Date since = parse("yyyy-MM-dd-HH-mm", req.param("since"));
        if (since == null) {
            return Envelope.error("请求参数无效");
        }
        List<State.Feedback> found = new ArrayList<State.Feedback>();
        for (State.Feedback f : state.publish.feedback) {
            Date changed = parse("yyyy-MM-dd HH:mm", f.updateDate);
            if (a.userId.equals(f.userId) && changed != null && !changed.before(since)) {
                found.add(f);
            }
        }
        Collections.sort(found, new Comparator<State.Feedback>() {
            @Override
            public int compare(State.Feedback x, State.Feedback y) {
                return y.createDate.compareTo(x.createDate);
            }
        });
        JsonArray list = new JsonArray();
        for (State.Feedback f : found) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", f.id);
            o.addProperty("Content", f.content);
            o.addProperty("CreateDate", f.createDate);
            o.addProperty("Status", f.status);
            o.addProperty("Reply", f.reply);
            o.addProperty("IsRead", f.read);
            list.add(o);
        }
        JsonObject value = new JsonObject();
        value.add("List", list);
        return Envelope.ok(value);
    }

    /**
     * Body {identity, content, system, version}; identity "-1" is a user who is not logged in
     * (kept without an account). The content must be 1 to MAX_FEEDBACK characters.
     */
    static Reply submit(Request req, State state) {
        JsonObject body = req.json();
        if (body == null || !body.has("identity") || !body.has("content")) {
            return Envelope.error("请求参数无效");
        }
        String identity = body.get("identity").getAsString();
        State.Account a = null;
        if (!"-1".equals(identity)) {
            a = state.accountByIdentity(identity);
            if (a == null) {
                return Envelope.expired();
            }
        }
        String content = body.get("content").getAsString().trim();
        if (content.isEmpty()) {
            return Envelope.error("反馈内容不能为空");
        }
        if (content.codePointCount(0, content.length()) > MAX_FEEDBACK) {
            return Envelope.error("反馈内容不能超过" + MAX_FEEDBACK + "字");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        State.Feedback f = new State.Feedback();
        f.id = state.publish.nextFeedbackId++;
        f.userId = a == null ? null : a.userId;
        f.content = content;
        f.system = body.has("system") ? body.get("system").getAsString() : null;
        f.version = body.has("version") ? body.get("version").getAsString() : null;
        f.createDate = now;
        f.updateDate = now;
        f.status = 0;
        f.reply = "";
        f.read = true;
        state.publish.feedback.add(f);
        return Envelope.ok();
    }

    /** A message the account may see, or null. */
    private static State.Message message(State state, Integer id, State.Account a) {
        if (id == null) {
            return null;
        }
        for (State.Message m : state.publish.messages) {
            if (m.id == id && isFor(m, a)) {
                return m;
            }
        }
        return null;
    }

    private static boolean isFor(State.Message m, State.Account a) {
        return m.userId == null || m.userId.equals(a.userId);
    }

    private static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
