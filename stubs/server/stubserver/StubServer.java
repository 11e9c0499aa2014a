package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's backend (config/DomainUrls), which can't be had. Listens on 127.0.0.1
 * on the four ports the app calls; the JVM setting -Djdk.net.hosts.file=stubs/hosts maps
 * www.api-server.example to 127.0.0.1. Every answer is computed from {@link #state()} and the
 * request. Usage: {@code StubServer s = new StubServer(); s.start(); ... s.stop();}
 */
public final class StubServer {

    public static final String HOST = "www.api-server.example";
    /** A0: User/*, VerificationCode/* (below /api2/). */
    public static final int A0 = 8018;
    /** A1: PayNew/* (below /api2/). */
    public static final int A1 = 8019;
    /** A2: everything else (below /api2/). */
    public static final int A2 = 8017;
    /** ROOT: APPUpdate/version.xml, help pages (below /). */
    public static final int ROOT = 80;
    public static final String API_PREFIX = "/api2/";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** The endpoint groups; a new area adds its class here. */
    private static final List<EndpointGroup> GROUPS = Collections.unmodifiableList(Arrays.asList(
            new MapApi(),
            new AppApi(),
            new AccountApi(),
            new InvoiceApi(), new CardApi(),
            new ProfileApi(), new PublishApi(),
            new ParkingApi(), new PayApi(),
            new RechargeApi(), new MonthlyApi(),
            new PlateApi()));

    private final String seedPath;
    private final Router router = new Router();
    private volatile State state;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private ExecutorService executor;
    private volatile boolean logRequests = Boolean.getBoolean("stubserver.log");

    /** Reads stubs/server/seed.json (relative to the working directory). */
    public StubServer() {
        this(DEFAULT_SEED);
    }

    public StubServer(String seedPath) {
        this.seedPath = seedPath;
        this.state = State.load(seedPath);
        for (EndpointGroup g : GROUPS) {
            g.register(router);
        }
    }

    /** The live state: read it, or change it, to set up a test. */
    public State state() {
        return state;
    }

    /** Puts the state back to the seed. */
    public void reset() {
        state = State.load(seedPath);
    }

    public Router router() {
        return router;
    }

    /** Prints each request and its status to stderr (also -Dstubserver.log=true). */
    public void setLogRequests(boolean on) {
        logRequests = on;
    }

    public synchronized boolean isRunning() {
        return !servers.isEmpty();
    }

    /** Opens the four ports; throws UncheckedIOException (with nothing left open) if one fails. */
    public synchronized void start() {
        if (!servers.isEmpty()) {
            return;
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            for (final int port : new int[] {A0, A1, A2, ROOT}) {
                HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
                server.createContext("/", exchange -> handle(port, exchange));
                server.setExecutor(executor);
                server.start();
                servers.add(server);
            }
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException("stub server cannot listen: " + e.getMessage(), e);
        }
    }

    /** Closes the ports at once so the next start() can open them again. */
    public synchronized void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Computes the answer to one request without the network (same routing as over HTTP).
     * path is the full path, e.g. "/api2/ParkingLot/Detail/1001".
     */
    public Reply call(int port, String method, String path, byte[] body) throws Exception {
        int q = path.indexOf('?');
        String rawPath = q < 0 ? path : path.substring(0, q);
        String rawQuery = q < 0 ? null : path.substring(q + 1);
        Request request = toRequest(port, method, rawPath, rawQuery,
                Collections.<String, List<String>>emptyMap(), body == null ? new byte[0] : body);
        return request == null ? Reply.notFound(method + " :" + port + " " + path) : dispatch(request);
    }

    private void handle(int port, HttpExchange exchange) throws IOException {
        Reply reply;
        String what = exchange.getRequestMethod() + " :" + port + " " + exchange.getRequestURI();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Request request = toRequest(port, exchange.getRequestMethod(),
                    exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), body);
            reply = request == null ? Reply.notFound(what) : dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "stub server error: " + e + "\n");
        }
        if (logRequests) {
            System.err.println("[stubserver] " + what + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    private Reply dispatch(Request request) throws Exception {
        State s = state;
        synchronized (s) {
            return router.dispatch(request, s);
        }
    }

    /** Null when the path lies outside the port's prefix. */
    private static Request toRequest(int port, String method, String rawPath, String rawQuery,
            Map<String, List<String>> headers, byte[] body) throws UnsupportedEncodingException {
        String prefix = port == ROOT ? "/" : API_PREFIX;
        if (rawPath == null || !rawPath.startsWith(prefix)) {
            return null;
        }
        String rest = rawPath.substring(prefix.length());
        List<String> segments = new ArrayList<String>();
        if (!rest.isEmpty()) {
            for (String s : rest.split("/", -1)) {
                segments.add(decode(s));
            }
            if (segments.size() > 1 && segments.get(segments.size() - 1).isEmpty()) {
                segments.remove(segments.size() - 1);
            }
        }
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return new Request(port, method.toUpperCase(), segments, query, headers, body);
    }

    /** Percent-decodes one path segment ('+' stays '+'). */
    private static String decode(String segment) throws UnsupportedEncodingException {
        return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Starts the server and waits (manual runs). Argument: another seed file. */
    public static void main(String[] args) throws InterruptedException {
        final StubServer server = new StubServer(args.length > 0 ? args[0] : DEFAULT_SEED);
        server.setLogRequests(true);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        System.out.println("stub server listening on 127.0.0.1 ports " + A0 + ", " + A1 + ", " + A2
                + ", " + ROOT + " (" + server.state().lots.size() + " lots)");
        for (String r : server.router().describe()) {
            System.out.println("  " + r);
        }
        Thread.currentThread().join();
    }
}
