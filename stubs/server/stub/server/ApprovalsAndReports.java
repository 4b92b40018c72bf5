// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Approvals of the user's company and the reports on its leaves and expenses. Tables used:
 * approvals (a request of one type: leave, maintenance, cost or vehicle, with its typeId, the
 * applicant, approvalStatus 1 pending / 4 approved / 5 vetoed, a remark, and the fields of its
 * type), expenses and expenseTypes (see Expenses) and messages (for the unread count). A leave is
 * an approved leave request.
 */
class ApprovalsAndReports {
    static final int PENDING = 1;
    static final int APPROVED = 4;
    static final int VETOED = 5;

    private final ApiServer server;

    ApprovalsAndReports(ApiServer server) {
        this.server = server;
        server.add("listApproval", this::listApproval);
        server.add("approvalApprove", "approved", (body, user) -> decide(body, user, APPROVED));
        server.add("approvalVeto", "vetoed", (body, user) -> decide(body, user, VETOED));
        server.add("countForApproval", this::countForApproval);
        server.add("listLeave", this::listLeave);
        server.add("getExpenseReport", this::getExpenseReport);
        server.add("getExpenseSynthesizeReport", this::getExpenseSynthesizeReport);
    }

    /** The requests of the type, pending (approvalStatus 1) or handled (else), newest first. */
    private JsonNode listApproval(ObjectNode body, ObjectNode user) {
        boolean pending = body.path("approvalStatus").asInt() == PENDING;
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode row : server.rows("approvals", user)) {
            if (row.path("type").asText().equals(ApiServer.text(body, "type"))
                    && (row.path("approvalStatus").asInt() == PENDING) == pending) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparing((ObjectNode r) -> r.path("date").asText()).reversed());
        return server.json.valueToTree(found);
    }

    /** Approves or vetoes a pending request; a veto needs a reason. */
    private JsonNode decide(ObjectNode body, ObjectNode user, int status) throws ApiError {
        ObjectNode request = null;
        for (ObjectNode row : server.rows("approvals", user)) {
            if (row.path("type").asText().equals(ApiServer.text(body, "type"))
                    && row.path("typeId").asText().equals(ApiServer.text(body, "typeId"))) {
                request = row;
            }
        }
        if (request == null) {
            throw new ApiError("this request does not exist");
        }
        if (request.path("approvalStatus").asInt() != PENDING) {
            throw new ApiError("this request has already been handled");
        }
        String remark = ApiServer.text(body, "remark");
        if (status == VETOED && remark.isEmpty()) {
            throw new ApiError("enter the reason for the veto");
        }
        request.put("approvalStatus", status).put("remark", remark);
        return null;
    }

    /** Unread messages and the pending requests of each type, under the names Home reads. */
    private JsonNode countForApproval(ObjectNode body, ObjectNode user) {
        int unread = 0;
        for (ObjectNode message : server.rows("messages", user)) {
            if (message.path("hasRead").asInt() == 1) {
                unread++;
            }
        }
        ObjectNode count = server.json.createObjectNode().put("message", unread)
                .put("leave", 0).put("maintenance", 0).put("expense", 0).put("scheduling", 0);
        for (ObjectNode row : server.rows("approvals", user)) {
            if (row.path("approvalStatus").asInt() == PENDING) {
                String name = countName(row.path("type").asText());
                count.put(name, count.path(name).asInt() + 1);
            }
        }
        return count;
    }

    private static String countName(String type) {
        switch (type) {
            case "cost": return "expense";
            case "vehicle": return "scheduling";
            default: return type;
        }
    }

    /**
     * The leaves (approved leave requests) starting within the range: each one (report type "2"),
     * or the days of each person added up, by name (type "1").
     */
    private JsonNode listLeave(ObjectNode body, ObjectNode user) throws ApiError {
        String from = from(body);
        String to = ApiServer.text(body, "toDate");
        String type = ApiServer.text(body, "reportType");
        if (!type.equals("1") && !type.equals("2")) {
            throw new ApiError("unknown report type");
        }
        List<ObjectNode> leaves = new ArrayList<>();
        Map<String, ObjectNode> people = new TreeMap<>();
        for (ObjectNode row : server.rows("approvals", user)) {
            String start = row.path("startDate").asText();
            if (!row.path("type").asText().equals("leave") || row.path("approvalStatus").asInt() != APPROVED
                    || start.compareTo(from) < 0 || start.compareTo(to) > 0) {
                continue;
            }
            leaves.add(server.json.createObjectNode().put("date", row.path("date").asText())
                    .put("userName", row.path("applicantName").asText()).put("leaveTypeName", row.path("typeName").asText())
                    .put("startDate", start).put("endDate", row.path("endDate").asText()).put("days", row.path("days").asText()));
            ObjectNode person = people.computeIfAbsent(row.path("applicantName").asText(), name -> server.json.createObjectNode()
                    .put("name", name).put("phone", row.path("phone").asText()).put("days", "0"));
            person.put("days", new BigDecimal(person.path("days").asText()).add(new BigDecimal(row.path("days").asText())).toPlainString());
        }
        leaves.sort(Comparator.comparing((ObjectNode r) -> r.path("startDate").asText()).reversed());
        return server.json.valueToTree(type.equals("1") ? new ArrayList<>(people.values()) : leaves);
    }

    /**
     * The company's expenses within the range summed per date, driver or plate (report type 1, 2
     * or 3; "(none)" for an expense without one), in the order of the names; then a row of the
     * totals. Income (inOut 4) is receivable, received when settled; an expense is payable, paid
     * when settled; the profit is income less expense.
     */
    private JsonNode getExpenseReport(ObjectNode body, ObjectNode user) throws ApiError {
        String key;
        switch (ApiServer.text(body, "reportType")) {
            case "1": key = "date"; break;
            case "2": key = "driverName"; break;
            case "3": key = "plateNo"; break;
            default: throw new ApiError("unknown report type");
        }
        Map<String, double[]> groups = new TreeMap<>();
        double[] total = new double[4];
        for (ObjectNode expense : expenses(body, user)) {
            String name = expense.path(key).asText();
            double[] sums = groups.computeIfAbsent(name.isEmpty() ? "(none)" : name, k -> new double[4]);
            // receivable, received, payable, paid
            int at = expense.path("inOut").asInt() == 4 ? 0 : 2;
            for (double[] s : new double[][]{sums, total}) {
                s[at] += expense.path("amount").asDouble();
                if (expense.path("isSettled").asInt() == 1) {
                    s[at + 1] += expense.path("amount").asDouble();
                }
            }
        }
        ArrayNode rows = server.json.createArrayNode();
        for (Map.Entry<String, double[]> group : groups.entrySet()) {
            rows.add(reportRow(group.getValue()).put("name", group.getKey()));
        }
        rows.add(reportRow(total));
        return rows;
    }

    private ObjectNode reportRow(double[] s) {
        return server.json.createObjectNode().put("receivable", money(s[0])).put("received", money(s[1]))
                .put("uncollected", money(s[0] - s[1])).put("payable", money(s[2])).put("paid", money(s[3]))
                .put("unpaid", money(s[2] - s[3])).put("profit", money(s[0] - s[2]));
    }

    /**
     * For each plate with expenses within the range: the company's expense type names and the
     * plate's amount of each, then its profit (income less expense) as the last amount.
     */
    private JsonNode getExpenseSynthesizeReport(ObjectNode body, ObjectNode user) throws ApiError {
        List<String> types = new ArrayList<>();
        for (ObjectNode type : server.rows("expenseTypes", user)) {
            types.add(type.path("typeName").asText());
        }
        Map<String, double[]> plates = new TreeMap<>();
        for (ObjectNode expense : expenses(body, user)) {
            String plate = expense.path("plateNo").asText();
            int at = types.indexOf(expense.path("typeName").asText());
            if (plate.isEmpty() || at < 0) {
                continue;
            }
            double[] sums = plates.computeIfAbsent(plate, k -> new double[types.size() + 1]);
            double amount = expense.path("amount").asDouble();
            sums[at] += amount;
            sums[types.size()] += expense.path("inOut").asInt() == 4 ? amount : -amount;
        }
        ArrayNode rows = server.json.createArrayNode();
        for (Map.Entry<String, double[]> plate : plates.entrySet()) {
            ObjectNode row = rows.addObject().put("name", plate.getKey());
            types.forEach(row.putArray("expenseTypes")::add);
            ArrayNode amounts = row.putArray("expenseAmounts");
            for (double amount : plate.getValue()) {
                amounts.add(money(amount));
            }
        }
        return rows;
    }

    /** The company's expenses dated within the body's range. */
    private List<ObjectNode> expenses(ObjectNode body, ObjectNode user) throws ApiError {
        String from = from(body);
        String to = ApiServer.text(body, "toDate");
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode expense : server.rows("expenses", user)) {
            String date = expense.path("date").asText();
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                found.add(expense);
            }
        }
        return found;
    }

    /** The range's first day; both ends are needed. */
    private static String from(ObjectNode body) throws ApiError {
        if (ApiServer.text(body, "fromDate").isEmpty() || ApiServer.text(body, "toDate").isEmpty()) {
            throw new ApiError("choose a date range");
        }
        return ApiServer.text(body, "fromDate");
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
