// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import static stub.server.ApiServer.companyId;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Broadcast SMS: templates (the system's, isDefaultTemp 1, and each company's own; checkStatus 1
 * under review, 2 approved, 0 rejected) and the tasks sent from them, which cost the company's
 * smsBalance. A message of at most 70 characters is one SMS, a longer one one SMS per 67.
 * Tables used: smsTemplates, smsTasks, companies.
 */
class BroadcastSms {
    private static final int PAGE = 40;
    private static final Pattern FIELD = Pattern.compile("\\$\\{([^}]+)}");

    private final ApiServer server;

    BroadcastSms(ApiServer server) {
        this.server = server;
        server.add("listTemplate", (body, user) -> {
            boolean system = body.path("isDefaultTemp").asInt(0) == 1;
            List<ObjectNode> rows = new ArrayList<>();
            for (ObjectNode row : server.table("smsTemplates")) {
                if (system ? row.path("isDefaultTemp").asInt() == 1 : own(row, user)) {
                    rows.add(templateView(row));
                }
            }
            return server.page(rows, body, PAGE);
        });
        server.add("addTemplate", "submitted for review", (body, user) -> {
            if (ApiServer.text(body, "name").isEmpty() || ApiServer.text(body, "content").isEmpty()) {
                throw new ApiError("enter the template's name and text");
            }
            server.table("smsTemplates").add(server.newRow("smsTemplates", user)
                    .put("isDefaultTemp", 0)
                    .put("name", ApiServer.text(body, "name"))
                    .put("content", ApiServer.text(body, "content"))
                    .put("checkStatus", 1));
            return null;
        });
        server.add("removeTemplate", "deleted", (body, user) -> server.remove("smsTemplates", body, user, "no such template"));
        server.add("countSms", (body, user) ->
                server.json.getNodeFactory().numberNode(smsCount(message(approved(body, user), body))));
        server.add("listTask", (body, user) -> {
            String keyword = ApiServer.text(body, "keyword").toLowerCase(Locale.ROOT);
            List<ObjectNode> rows = new ArrayList<>();
            for (ObjectNode row : server.table("smsTasks")) {
                if (own(row, user) && (row.path("name").asText() + "\n" + row.path("content").asText())
                        .toLowerCase(Locale.ROOT).contains(keyword)) {
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing((ObjectNode t) -> t.path("gmtCreated").asText())
                    .thenComparing(t -> t.path("id").asLong()).reversed());
            return server.page(rows, body, PAGE);
        });
        server.add("addTask", (body, user) -> {
            if (ApiServer.text(body, "name").isEmpty()) {
                throw new ApiError("enter the task name");
            }
            ObjectNode template = approved(body, user);
            String content = message(template, body);
            List<String> phones = new ArrayList<>();
            for (String phone : ApiServer.text(body, "phones").split(";")) {
                if (!phone.trim().isEmpty()) {
                    phones.add(phone.trim());
                }
            }
            if (phones.isEmpty()) {
                throw new ApiError("choose at least one recipient");
            }
            int cost = smsCount(content) * phones.size();
            ObjectNode company = server.find("companies", "id", companyId(user));
            int balance = company.path("smsBalance").asInt(0);
            if (cost > balance) {
                throw new ApiError("not enough SMS left: this broadcast takes " + cost + ", the balance is " + balance);
            }
            company.put("smsBalance", String.valueOf(balance - cost));
            server.table("smsTasks").add(server.newRow("smsTasks", user)
                    .put("name", ApiServer.text(body, "name"))
                    .put("templateId", template.path("id").asText())
                    .put("templateName", template.path("name").asText())
                    .put("content", content)
                    .put("phones", String.join(";", phones))
                    .put("receiverCount", phones.size())
                    .put("smsCount", cost)
                    .put("gmtCreated", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
            return null;
        });
    }

    private static boolean own(ObjectNode row, ObjectNode user) {
        return companyId(user).equals(row.path("companyId").asText());
    }

    /** A template as the app reads it: also the names of its placeholders, in order, once each. */
    private ObjectNode templateView(ObjectNode row) {
        ObjectNode out = row.deepCopy();
        ArrayNode fields = out.putArray("fields");
        Matcher m = FIELD.matcher(row.path("content").asText());
        List<String> seen = new ArrayList<>();
        while (m.find()) {
            if (!seen.contains(m.group(1))) {
                seen.add(m.group(1));
                fields.add(m.group(1));
            }
        }
        return out;
    }

    /** The body's template, when the user may use it: the system's or the company's, approved. */
    private ObjectNode approved(ObjectNode body, ObjectNode user) throws ApiError {
        ObjectNode row = server.find("smsTemplates", "id", ApiServer.text(body, "templateId"));
        if (row == null || !own(row, user) && row.path("isDefaultTemp").asInt() != 1) {
            throw new ApiError("no such template");
        }
        if (row.path("checkStatus").asInt() != 2) {
            throw new ApiError("the template is not approved");
        }
        return row;
    }

    /** The template's text with the placeholders that have a value (the body's params) filled in. */
    private String message(ObjectNode template, ObjectNode body) throws ApiError {
        JsonNode params;
        try {
            String text = ApiServer.text(body, "params");
            params = text.isEmpty() ? server.json.createObjectNode() : server.json.readTree(text);
        } catch (IOException e) {
            throw new ApiError("the parameters are not valid JSON");
        }
        Matcher m = FIELD.matcher(template.path("content").asText());
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String value = params.path(m.group(1)).asText("");
            m.appendReplacement(out, Matcher.quoteReplacement(value.isEmpty() ? m.group() : value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** SMS one message takes: one up to 70 characters, else one per 67. */
    static int smsCount(String message) {
        int length = message.codePointCount(0, message.length());
        return length <= 70 ? 1 : (length + 66) / 67;
    }
}
