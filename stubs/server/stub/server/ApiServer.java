// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * HTTP server speaking the app's protocol: POST /methodName with a JSON object, answered with
 * HTTP 200 and {"code", "message", "data"}. Data is kept in memory in named tables, loaded from the
 * top-level arrays of the seed file. Endpoints are added with {@link #add}.
 */
public class ApiServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** Methods that may be called without a logged-in user's token. */
    static final Set<String> PUBLIC_METHODS = new HashSet<>(Arrays.asList(
            "appLogin", "getSmsCode", "forgetPassword", "loginFrom3rdParty", "regAndLogin",
            "register", "listCountry", "activityLog"));

    final ObjectMapper json = new ObjectMapper();
    private final Map<String, List<ObjectNode>> tables = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, String> successMessages = new HashMap<>();
    private final List<String> served = new ArrayList<>();
    private final Accounts accounts;
    private final Settings settings;
    private HttpServer http;

    public ApiServer(String seedPath) {
        loadSeed(seedPath);
        accounts = new Accounts(this);
        new Expenses(this);
        new TripsAndMessages(this);
        settings = new Settings(this);
        new Customers(this);
        new ApprovalsAndReports(this);
        new DriversAndVehicles(this, accounts);
        new Violations(this);
        new BroadcastSms(this);
        new OilCardsAndReminders(this);
        new Fences(this);
        new Cargo(this, new Scheduling(this));
        new Home(this, accounts);
        new MeAndReferral(this);
        new MapVehicles(this);
    }

    public ApiServer() {
        this(DEFAULT_SEED);
    }

    public static ApiServer start(int port) {
        return start(port, DEFAULT_SEED);
    }

    public static ApiServer start(int port, String seedPath) {
        ApiServer server = new ApiServer(seedPath);
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.createContext("/", server::serve);
        server.http.createContext("/files/", server.settings::serveFile);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued for the phone, or null. */
    public synchronized String smsCode(String phone) {
        return accounts.smsCode(phone);
    }

    /** The stored user record with that phone, or null. */
    public synchronized ObjectNode user(String phone) {
        return find("users", "phone", phone);
    }

    /** The entries recorded by activityLog. */
    public synchronized List<ObjectNode> activityLog() {
        return new ArrayList<>(table("activityLog"));
    }

    /** The methods called, in the order they were served. */
    public synchronized List<String> calls() {
        return new ArrayList<>(served);
    }

    /** The vehicle locations shared by getShareToken. */
    public synchronized List<ObjectNode> shareTokens() {
        return new ArrayList<>(table("shareTokens"));
    }

    /** The feedback recorded by addFeedback. */
    public synchronized List<ObjectNode> feedback() {
        return new ArrayList<>(table("feedback"));
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ApiServer server = start(port);
        System.out.println("API stand-in serving at " + server.url());
        Thread.currentThread().join();
    }

    // ---- for the endpoint modules ----

    /** Adds an API method; a success answers with the message "success". */
    void add(String method, Endpoint endpoint) {
        add(method, "success", endpoint);
    }

    void add(String method, String successMessage, Endpoint endpoint) {
        endpoints.put(method, endpoint);
        successMessages.put(method, successMessage);
    }

    /** The named table (created empty when missing). */
    List<ObjectNode> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record of the table whose field equals the value as text, or null. */
    ObjectNode find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (ObjectNode row : table(table)) {
            JsonNode v = row.get(field);
            if (v != null && !v.isNull() && v.asText().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest numeric value of the field in the table, as text. */
    String nextId(String table, String field) {
        long max = 0;
        for (ObjectNode row : table(table)) {
            max = Math.max(max, row.path(field).asLong(0));
        }
        return String.valueOf(max + 1);
    }

    /** The body's field as trimmed text, "" when absent or null. */
    static String text(ObjectNode body, String field) {
        JsonNode v = body.get(field);
        return v == null || v.isNull() ? "" : v.asText().trim();
    }

    /** The id of the user's company. */
    static String companyId(ObjectNode user) {
        return user.path("companyId").asText();
    }

    /** A new row of the table for the user's company: the next id and the company's id. */
    ObjectNode newRow(String table, ObjectNode user) {
        return json.createObjectNode()
                .put("id", nextId(table, "id"))
                .put("companyId", companyId(user));
    }

    /** The company's rows of the table. */
    List<ObjectNode> rows(String table, ObjectNode user) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode row : table(table)) {
            if (companyId(user).equals(row.path("companyId").asText())) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The company's row of the table with the id, or null. */
    ObjectNode row(String table, String id, ObjectNode user) {
        ObjectNode row = find(table, "id", id);
        return row != null && companyId(user).equals(row.path("companyId").asText()) ? row : null;
    }

    /** The company's row of the table with the id; fails with the message when there is none. */
    ObjectNode own(String table, String id, ObjectNode user, String missing) throws ApiError {
        ObjectNode row = row(table, id, user);
        if (row == null) {
            throw new ApiError(missing);
        }
        return row;
    }

    /** Deletes the company's rows of the body's comma-separated ids; fails with the message when none is there. */
    JsonNode remove(String table, ObjectNode body, ObjectNode user, String missing) throws ApiError {
        int removed = 0;
        for (String id : text(body, "ids").split(",")) {
            ObjectNode row = row(table, id.trim(), user);
            if (row != null) {
                table(table).remove(row);
                removed++;
            }
        }
        if (removed == 0) {
            throw new ApiError(missing);
        }
        return null;
    }

    /** The rows from the body's offset, at most length of them (all when length is not positive). */
    ArrayNode page(List<ObjectNode> rows, ObjectNode body, int length) {
        return page(rows, body, length, row -> row);
    }

    /** The same page, each row as the view shows it. */
    ArrayNode page(List<ObjectNode> rows, ObjectNode body, int length, UnaryOperator<ObjectNode> view) {
        int offset = Math.min(Math.max(0, body.path("offset").asInt(0)), rows.size());
        int end = length > 0 && length < rows.size() - offset ? offset + length : rows.size();
        ArrayNode out = json.createArrayNode();
        for (ObjectNode row : rows.subList(offset, end)) {
            out.add(view.apply(row));
        }
        return out;
    }

    // ---- HTTP ----

    private void loadSeed(String seedPath) {
        JsonNode seed;
        try {
            seed = json.readTree(new File(seedPath));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seedPath, e);
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = seed.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getValue().isArray()) {
                List<ObjectNode> rows = table(e.getKey());
                for (JsonNode row : e.getValue()) {
                    rows.add((ObjectNode) row);
                }
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] request;
        try (InputStream in = exchange.getRequestBody()) {
            request = in.readAllBytes();
        }
        ObjectNode reply;
        synchronized (this) {
            served.add(method);
            reply = call(method, request);
        }
        byte[] out = json.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private ObjectNode call(String method, byte[] request) {
        ObjectNode reply = json.createObjectNode();
        try {
            Endpoint endpoint = endpoints.get(method);
            if (endpoint == null) {
                throw new ApiError(404, "unknown method");
            }
            ObjectNode body = parseBody(request);
            ObjectNode user = find("users", "token", text(body, "token").isEmpty() ? null : text(body, "token"));
            if (user == null && !PUBLIC_METHODS.contains(method)) {
                throw new ApiError(101, "please log in again");
            }
            JsonNode data = endpoint.handle(body, user);
            reply.put("code", 0).put("message", successMessages.get(method));
            if (data != null) {
                reply.set("data", data);
            }
        } catch (ApiError e) {
            reply.put("code", e.code).put("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("code", 500).put("message", "server error: " + e);
        }
        return reply;
    }

    private ObjectNode parseBody(byte[] request) throws ApiError {
        if (request.length == 0) {
            return json.createObjectNode();
        }
        try {
            JsonNode body = json.readTree(request);
            if (body == null || body.isMissingNode()) {
                return json.createObjectNode();
            }
            if (!body.isObject()) {
                throw new ApiError("the request body must be a JSON object");
            }
            return (ObjectNode) body;
        } catch (IOException e) {
            throw new ApiError("the request body is not valid JSON");
        }
    }
}
