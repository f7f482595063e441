/*
 * StubServer: a small working replacement of the school's CMS (download.php, RSS schedule, feedback,
 * log events, barcode API), the push registration server and the Fusion API, for local runs and
 * tests. Not the real servers. JDK only. Run: java stubs/server/stubserver/StubServer.java [port]
 * (default 8765; data folder from -Dstubserver.data, else ../data beside this file, else
 * stubs/server/data). Tests: StubServer.start(port, dataDir), recorded(kind), stop().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request goes from handle to route, which returns an array of status, content type and body
 * that handle writes out. The records and regIds maps are shared by all pool threads.
 */
public class StubServer {
    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    /**
     * DAY matches placeholders such as {{DAY+1}} or {{DAY-2}} in data files. NAME allows only word
     * characters and hyphens, so a school or file name can hold neither slashes nor dots.
     */
    private static final Pattern DAY = Pattern.compile("\\{\\{DAY([+-]\\d+)\\}\\}"), NAME = Pattern.compile("[\\w-]+");
    /**
     * Only main sets this, so servers started from tests print no request log.
     */
    private static boolean log;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path data;
    /**
     * Each kind maps to its recorded request fields. The lists are copy-on-write so recorded() can
     * copy them while handler threads append.
     */
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    /**
     * The key is "schoolid/devicetoken" and the value is the ID handed out for that pair.
     */
    private final Map<String, Integer> regIds = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        // This property is set only when the JDK runs the file directly as source. The data folder
        // is then found beside the source's folder: a path ending
        // stubs/server/stubserver/StubServer.java gives stubs/server/data.
        String src = System.getProperty("jdk.launcher.sourcefile");
        String def = src == null ? "stubs/server/data" : Paths.get(src).toAbsolutePath().getParent().resolveSibling("data").toString();
        Path dir = Paths.get(System.getProperty("stubserver.data", def));
        log = true;
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, dir);
        System.out.println("StubServer on http://127.0.0.1:" + s.port() + " serving " + dir.toAbsolutePath());
    }

    /** Starts on 127.0.0.1 (port 0 picks a free port, see port()). */
    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    private StubServer(int port, Path dataDir) throws IOException {
        data = dataDir;
        // The server binds to the loopback address only, so it accepts no connections from other
        // hosts.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // A cached pool lets requests run at once, so a slow handler does not hold up the others.
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        // shutdownNow interrupts any handler still running; stop(0) does not wait for open
        // exchanges.
        pool.shutdownNow();
    }

    /** Requests recorded so far of a kind: "feedback", "logevent" or "register" (query fields; register also "id"). */
    public List<Map<String, String>> recorded(String kind) {
        // This returns a snapshot, and a kind with no requests gives an empty list.
        return List.copyOf(records.getOrDefault(kind, List.of()));
    }

    /** The bearer token that /token hands out to the user of fusion-users.json, or null. */
    public String tokenOf(String userName) throws IOException {
        // The users file is read again on every call, so edits take effect without a restart.
        for (Map<String, Object> u : users()) if (userName.equals(u.get("UserName"))) return token(u);
        return null;
    }

    private void handle(HttpExchange x) throws IOException {
        Object[] r;
        try {
            r = route(x, x.getRequestURI().getPath(), query(x));
        } catch (Exception e) {
            // Any exception while routing, including a parse error in a data file, becomes a 500
            // whose body names the exception.
            r = new Object[]{500, TEXT, "Server error: " + e};
        }
        byte[] b = r[2].toString().getBytes(StandardCharsets.UTF_8);
        if (log) System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + r[0]);
        x.getResponseHeaders().set("Content-Type", (String) r[1]);
        // For an empty body, -1 tells HttpServer that no body follows; otherwise the exact byte
        // count is sent.
        x.sendResponseHeaders((Integer) r[0], b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /**
     * Exact paths are tried first, then the schedule prefix, then the bearer-protected paths. The
     * HTTP method is never checked, so GET and POST are treated alike.
     */
    private Object[] route(HttpExchange x, String p, Map<String, String> q) throws Exception {
        switch (p) {
            case "/schools/download.php":
                return serve(q.get("schoolid"), q.get("file"));
            case "/schoolsubmitfeedback.php":
                // All five fields must be present and non-empty; otherwise a 400 names the first
                // one missing.
                return record("feedback", q, "school_id", "name", "email", "subject", "comments") ? ok("\"Thank you, your feedback was sent.\"") : missing(q, "school_id", "name", "email", "subject", "comments");
            case "/api2/logevent.php":
                return record("logevent", q, "message", "type", "schoolid") ? new Object[]{200, TEXT, "Event logged."} : missing(q, "message", "type", "schoolid");
            case "/api/register.php":
                if (missing(q, "schoolid", "devicetoken") != null) return missing(q, "schoolid", "devicetoken");
                // Locking makes size()+1 unique. A new school/token pair gets the next number, so
                // the first pair gets 1 and a second gets 2. A repeated pair keeps its ID, but
                // each request is still recorded.
                synchronized (regIds) {
                    int id = regIds.computeIfAbsent(q.get("schoolid") + "/" + q.get("devicetoken"), k -> regIds.size() + 1);
                    Map<String, String> m = new LinkedHashMap<>(q);
                    m.put("id", "" + id);
                    add("register", m);
                    return ok("{\"id\":" + id + ",\"status\":\"registered\"}");
                }
            case "/token":
                // Only the password grant is accepted, and a user matches only on an exact user
                // name and password.
                if (!"password".equals(q.get("grant_type"))) return new Object[]{400, JSON, "{\"error\":\"unsupported_grant_type\"}"};
                for (Map<String, Object> u : users())
                    if (u.get("UserName").equals(q.get("username")) && u.get("Password").equals(q.get("password")))
                        return ok(json(Map.of("AccessToken", token(u), "TokenType", "bearer", "ExpiresIn", "3600")));
                return new Object[]{400, JSON, "{\"error\":\"invalid_grant\"}"};
            case "/api/connectivity":
                return ok("{\"CanConnect\":true}");
        }
        // The prefix is 21 characters long, so the rest of the path is the school:
        // /api/getschedulejson/47 serves data/47/rss.json.
        if (p.startsWith("/api/getschedulejson/")) return serve(p.substring(21), "rss");
        Map<String, Object> u = null;
        String auth = x.getRequestHeaders().getFirst("Authorization");
        // A missing header matches no user. If two users share a token, the last one wins.
        for (Map<String, Object> c : users()) if (("Bearer " + token(c)).equals(auth)) u = c;
        // A string here names a field of the matching user's entry, which is sent back as JSON;
        // features is a fixed map.
        Object body = p.equals("/sso/api/barcode.php") || p.equals("/api/ids") ? "IDs" : p.equals("/api/appbarcodeids") ? "AppBarcodeIDs"
                : p.equals("/api/version") ? "Version" : p.equals("/api/features") ? Map.of("IsBarcodeFeatureEnabled", true) : null;
        // Unknown paths get a 404 before the token is checked, so they never answer 401.
        if (body == null) return new Object[]{404, TEXT, "Not found: " + p};
        if (u == null) return new Object[]{401, TEXT, "Unauthorized: unknown or missing bearer token."};
        return ok(json(body instanceof String ? u.get(body) : body));
    }

    private Object[] serve(String school, String file) throws IOException {
        // Both names must match NAME and be non-null; a bad name and an absent file alike give a
        // 404.
        Path f = school == null || file == null || !NAME.matcher(school).matches() || !NAME.matcher(file).matches() ? null : data.resolve(school).resolve(file + ".json");
        if (f == null || !Files.isRegularFile(f)) return new Object[]{404, TEXT, "No data " + file + " for school " + school + "."};
        Matcher m = DAY.matcher(Files.readString(f));
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        return ok(m.appendTail(b).toString());
    }

    private static Object[] ok(String json) {
        return new Object[]{200, JSON, json};
    }

    private static Object[] missing(Map<String, String> q, String... names) {
        // An empty value counts as missing. Fields are checked in the order given, and null means
        // all are present.
        for (String n : names) if (q.getOrDefault(n, "").isEmpty()) return new Object[]{400, TEXT, "Missing field: " + n};
        return null;
    }

    private boolean record(String kind, Map<String, String> q, String... names) {
        if (missing(q, names) != null) return false;
        add(kind, q);
        return true;
    }

    private void add(String kind, Map<String, String> m) {
        records.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(Collections.unmodifiableMap(m));
    }

    /**
     * Fields from the URL query and the form-encoded body are merged. The body is added second, so
     * "?a=1" with body "a=2" gives a=2. A piece without '=' gets an empty value, and empty pieces
     * are skipped.
     */
    private static Map<String, String> query(HttpExchange x) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String form = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : ((x.getRequestURI().getRawQuery() == null ? "" : x.getRequestURI().getRawQuery()) + "&" + form).split("&")) {
            int i = s.indexOf('=');
            if (!s.isEmpty()) q.put(dec(i < 0 ? s : s.substring(0, i)), i < 0 ? "" : dec(s.substring(i + 1)));
        }
        return q;
    }

    private static String dec(String s) {
        // Form decoding also turns '+' into a space.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> users() throws IOException {
        // The one-element array is the shared cursor that parse advances.
        return (List<Map<String, Object>>) parse(Files.readString(data.resolve("fusion-users.json")), new int[]{0});
    }

    /** A fixed 322-character token per user: "FG" + five SHA-256 hex digests of user and password. */
    private static String token(Map<String, Object> u) {
        try {
            StringBuilder b = new StringBuilder("FG");
            // Adding k to the hashed text makes the five 64-hex-character digests differ. The same
            // user and password always give the same token, even across restarts.
            for (int k = 0; k < 5; k++)
                for (byte c : MessageDigest.getInstance("SHA-256").digest((u.get("UserName") + "|" + u.get("Password") + "|" + k).getBytes(StandardCharsets.UTF_8)))
                    b.append(String.format("%02x", c));
            return b.toString();
        } catch (Exception e) {
            // Every Java platform must supply SHA-256, so this wraps a checked exception that
            // should not occur.
            throw new IllegalStateException(e);
        }
    }

    /**
     * This is a small recursive JSON reader. The cursor in i[0] moves past each value it reads,
     * and a malformed input ends in an exception that handle turns into a 500.
     */
    private static Object parse(String s, int[] i) {
        while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            i[0]++;
            while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
            // In ASCII the closing bracket is the opener plus 2 ('{' 123 to '}' 125, '[' 91 to ']'
            // 93), so this spots an empty object or array.
            if (s.charAt(i[0]) == c + 2) i[0]++;
            else do {
                if (c == '[') l.add(parse(s, i));
                else {
                    String k = (String) parse(s, i);
                    while (s.charAt(i[0]++) != ':') ;
                    m.put(k, parse(s, i));
                }
                while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
            } while (s.charAt(i[0]++) == ',');
            return c == '[' ? l : m;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i[0]++; (c = s.charAt(i[0]++)) != '"'; b.append(c))
                if (c == '\\') {
                    c = s.charAt(i[0]++);
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    if (c == 'u') c = (char) Integer.parseInt(s.substring(i[0], i[0] += 4), 16);
                }
            return b.toString();
        }
        int st = i[0];
        while (i[0] < s.length() && ",]} \t\r\n".indexOf(s.charAt(i[0])) < 0) i[0]++;
        String t = s.substring(st, i[0]);
        // A bare word ends at a comma, bracket or whitespace. Numbers become BigDecimal, so a
        // value such as 3600 is written back in the same form.
        return t.equals("null") ? null : t.equals("true") || t.equals("false") ? (Object) Boolean.valueOf(t) : new BigDecimal(t);
    }

    private static String json(Object o) {
        StringJoiner j;
        if (o instanceof Map) {
            j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue()));
        } else if (o instanceof List) {
            j = new StringJoiner(",", "[", "]");
            for (Object e : (List<?>) o) j.add(json(e));
        } else if (o instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
            return b.append('"').toString();
        } else return String.valueOf(o);
        return j.toString();
    }
}
