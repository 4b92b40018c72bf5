// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings: password change, feedback (type 3 cancels the user's account), the latest app version
 * and the file storage the app uploads photos to (PUT /files/name stores the bytes and answers the
 * URL; GET serves them). Tables used: users, feedback, apps.
 */
class Settings {
    static final int FEEDBACK_CANCEL_ACCOUNT = 3;

    private final ApiServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Settings(ApiServer server) {
        this.server = server;
        server.add("changePassword", "password changed", this::changePassword);
        server.add("addFeedback", this::addFeedback);
        server.add("getLatestApp", this::getLatestApp);
    }

    private JsonNode changePassword(ObjectNode body, ObjectNode user) throws ApiError {
        if (!ApiServer.text(body, "password").equals(user.path("password").asText())) {
            throw new ApiError("the old password is wrong");
        }
        String newPassword = ApiServer.text(body, "newPassword");
        if (newPassword.isEmpty()) {
            throw new ApiError("enter a new password");
        }
        user.put("password", newPassword);
        return null;
    }

    private JsonNode addFeedback(ObjectNode body, ObjectNode user) throws ApiError {
        String content = ApiServer.text(body, "content");
        if (content.isEmpty()) {
            throw new ApiError("enter your feedback");
        }
        ObjectNode entry = server.json.createObjectNode()
                .put("id", server.nextId("feedback", "id"))
                .put("userId", user.path("userId").asText())
                .put("companyId", user.path("companyId").asText())
                .put("content", content)
                .put("type", body.path("type").asInt(0))
                .put("time", Instant.now().toString());
        for (String pic : new String[] {"pic1", "pic2", "pic3"}) {
            entry.put(pic, ApiServer.text(body, pic));
        }
        server.table("feedback").add(entry);
        if (entry.get("type").asInt() == FEEDBACK_CANCEL_ACCOUNT) {
            server.table("users").remove(user);
        }
        return null;
    }

    /** The published app with the highest version code. */
    private JsonNode getLatestApp(ObjectNode body, ObjectNode user) throws ApiError {
        ObjectNode latest = null;
        for (ObjectNode app : server.table("apps")) {
            if (latest == null || app.path("code").asInt() > latest.path("code").asInt()) {
                latest = app;
            }
        }
        if (latest == null) {
            throw new ApiError("no app has been published");
        }
        return latest;
    }

    void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] out;
        int status = 200;
        if ("PUT".equals(exchange.getRequestMethod()) && !name.isEmpty() && !name.contains("/")) {
            try (InputStream in = exchange.getRequestBody()) {
                files.put(name, in.readAllBytes());
            }
            out = (server.url() + "/files/" + name).getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(name)) {
            out = files.get(name);
        } else {
            status = 404;
            out = "no such file".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
