// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Expense types (income 4, expense 8) and expenses, each kept for its company. Tables used:
 * expenseTypes, expenses.
 */
class Expenses {
    private final ApiServer server;

    Expenses(ApiServer server) {
        this.server = server;
        server.add("listExpenseType", (body, user) -> server.json.valueToTree(ofCompany("expenseTypes", user)));
        server.add("addExpenseType", "added", this::addExpenseType);
        server.add("getExpenseTypeFromId", (body, user) -> type(ApiServer.text(body, "id"), user));
        server.add("removeExpenseTypes", "deleted", this::removeExpenseTypes);
        server.add("listExpense", this::listExpense);
    }

    private JsonNode addExpenseType(ObjectNode body, ObjectNode user) throws ApiError {
        String typeName = ApiServer.text(body, "typeName");
        if (typeName.isEmpty()) {
            throw new ApiError("enter the expense type name");
        }
        int inOut = body.path("inOut").asInt();
        if (inOut != 4 && inOut != 8) {
            throw new ApiError("choose income or expense");
        }
        ObjectNode type = server.json.createObjectNode()
                .put("id", server.nextId("expenseTypes", "id"))
                .put("companyId", user.path("companyId").asText())
                .put("typeName", typeName)
                .put("inOut", inOut)
                .put("remark", ApiServer.text(body, "remark"));
        server.table("expenseTypes").add(type);
        return null;
    }

    private JsonNode removeExpenseTypes(ObjectNode body, ObjectNode user) throws ApiError {
        List<ObjectNode> removed = new ArrayList<>();
        for (String id : ApiServer.text(body, "ids").split(",")) {
            removed.add(type(id.trim(), user));
        }
        server.table("expenseTypes").removeAll(removed);
        return null;
    }

    /** The company's expenses, newest first. */
    private JsonNode listExpense(ObjectNode body, ObjectNode user) {
        List<ObjectNode> expenses = ofCompany("expenses", user);
        expenses.sort(Comparator.comparing((ObjectNode e) -> e.path("date").asText()).reversed());
        return server.json.valueToTree(expenses);
    }

    /** The user's company's expense type with this id; a missing one fails. */
    private ObjectNode type(String id, ObjectNode user) throws ApiError {
        for (ObjectNode type : ofCompany("expenseTypes", user)) {
            if (type.path("id").asText().equals(id)) {
                return type;
            }
        }
        throw new ApiError("this expense type does not exist");
    }

    private List<ObjectNode> ofCompany(String table, ObjectNode user) {
        String companyId = user.path("companyId").asText();
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode row : server.table(table)) {
            if (row.path("companyId").asText().equals(companyId)) {
                rows.add(row);
            }
        }
        return rows;
    }
}
