package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes by port, method and path. A pattern is the path below the port's prefix, with
 * {name} placeholders that match inside one segment: "ParkingLot/Detail/{id}",
 * "help/question{n}.html" (a placeholder may match an empty segment). The first route
 * registered that matches wins; a path that matches only with another method answers 405.
 */
public final class Router {

    /** One endpoint: computes the answer from the request and the server's state. */
    public interface Handler {
        Reply handle(Request request, State state) throws Exception;
    }

    private static final class Route {
        final int port;
        final String method;
        final String pattern;
        final List<Pattern> segments = new ArrayList<Pattern>();
        final List<List<String>> names = new ArrayList<List<String>>();
        final Handler handler;

        Route(int port, String method, String pattern, Handler handler) {
            this.port = port;
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
            for (String seg : pattern.split("/")) {
                List<String> segNames = new ArrayList<String>();
                StringBuilder regex = new StringBuilder();
                Matcher m = Pattern.compile("\\{([A-Za-z0-9_]+)\\}").matcher(seg);
                int last = 0;
                while (m.find()) {
                    regex.append(Pattern.quote(seg.substring(last, m.start())));
                    regex.append("(.*?)");
                    segNames.add(m.group(1));
                    last = m.end();
                }
                regex.append(Pattern.quote(seg.substring(last)));
                segments.add(Pattern.compile(regex.toString()));
                names.add(segNames);
            }
        }

        /** The placeholder values, or null when the path does not match. */
        Map<String, String> match(List<String> path) {
            if (path.size() != segments.size()) {
                return null;
            }
            Map<String, String> values = new LinkedHashMap<String, String>();
            for (int i = 0; i < path.size(); i++) {
                Matcher m = segments.get(i).matcher(path.get(i));
                if (!m.matches()) {
                    return null;
                }
                for (int g = 0; g < names.get(i).size(); g++) {
                    values.put(names.get(i).get(g), m.group(g + 1));
                }
            }
            return values;
        }
    }

    private final List<Route> routes = new ArrayList<Route>();

    public Router get(int port, String pattern, Handler handler) {
        return add(port, "GET", pattern, handler);
    }

    public Router post(int port, String pattern, Handler handler) {
        return add(port, "POST", pattern, handler);
    }

    public Router put(int port, String pattern, Handler handler) {
        return add(port, "PUT", pattern, handler);
    }

    public Router add(int port, String method, String pattern, Handler handler) {
        routes.add(new Route(port, method, pattern, handler));
        return this;
    }

    /** The routes as "METHOD :port pattern" lines (for the start message and tests). */
    public List<String> describe() {
        List<String> out = new ArrayList<String>();
        for (Route r : routes) {
            out.add(r.method + " :" + r.port + " " + r.pattern);
        }
        return out;
    }

    Reply dispatch(Request request, State state) throws Exception {
        boolean pathMatched = false;
        for (Route r : routes) {
            if (r.port != request.port()) {
                continue;
            }
            Map<String, String> values = r.match(request.segments());
            if (values == null) {
                continue;
            }
            pathMatched = true;
            if (!r.method.equals(request.method())) {
                continue;
            }
            request.setParams(values);
            return r.handler.handle(request, state);
        }
        if (pathMatched) {
            return Reply.text(405, "method not allowed: " + request + "\n");
        }
        return Reply.notFound(request.toString());
    }
}
