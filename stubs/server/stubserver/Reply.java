package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

/** An HTTP answer: status, content type and body bytes (always sent with a fixed length). */
public final class Reply {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /**
     * JSON text. Every character outside ASCII is written as a \\uXXXX escape, so the text reads
     * the same whatever charset the reader assumes (DownloadAppConfigurationService reads it with
     * the platform default).
     */
    public static Reply json(JsonElement value) {
        return new Reply(200, "application/json; charset=utf-8",
                asciiOnly(GSON.toJson(value)).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply xml(String xml) {
        return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply notFound(String what) {
        return text(404, "not found: " + what + "\n");
    }

    /** The body as UTF-8 text (for tests). */
    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    static String asciiOnly(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
