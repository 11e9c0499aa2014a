package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request as the endpoint groups see it: the port it came in on, the method, the path
 * below the port's prefix ("/api2/" on the API ports, "/" on port 80), split into decoded
 * segments, the values of the route's {placeholders}, the query, the headers and the body.
 */
public final class Request {

    private final int port;
    private final String method;
    private final List<String> segments;
    private final Map<String, String> query;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private Map<String, String> params = Collections.emptyMap();

    Request(int port, String method, List<String> segments, Map<String, String> query,
            Map<String, List<String>> headers, byte[] body) {
        this.port = port;
        this.method = method;
        this.segments = segments;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    void setParams(Map<String, String> params) {
        this.params = params;
    }

    public int port() {
        return port;
    }

    public String method() {
        return method;
    }

    /** The decoded path below the prefix, e.g. "ParkingLot/NearSpaces/120.1551/30.2741". */
    public String path() {
        StringBuilder sb = new StringBuilder();
        for (String s : segments) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public List<String> segments() {
        return segments;
    }

    /** The value of a {name} placeholder of the matched route, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** A placeholder parsed as an int, or null when it is missing or not a whole number. */
    public Integer intParam(String name) {
        String v = params.get(name);
        if (v == null) {
            return null;
        }
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A placeholder parsed as a double, or null when it is missing or not a number. */
    public Double doubleParam(String name) {
        String v = params.get(name);
        if (v == null) {
            return null;
        }
        try {
            double d = Double.parseDouble(v.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String query(String name) {
        return query.get(name);
    }

    /** The first value of a header (case-insensitive name), or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** The Host header, or the app's host name when the request has none. */
    public String host() {
        String h = header("Host");
        return h == null || h.isEmpty() ? StubServer.HOST : h;
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body parsed as a JSON object, or null when it is empty or not a JSON object. */
    public JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(bodyText());
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return method + " :" + port + " " + path();
    }
}
