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
        server.add("listExpenseType", (body, user) -> server.json.valueToTree(server.rows("expenseTypes", user)));
        server.add("addExpenseType", "added", this::addExpenseType);
        server.add("getExpenseTypeFromId", (body, user) ->
                server.own("expenseTypes", ApiServer.text(body, "id"), user, "this expense type does not exist"));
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
        ObjectNode type = server.newRow("expenseTypes", user)
                .put("typeName", typeName)
                .put("inOut", inOut)
                .put("remark", ApiServer.text(body, "remark"));
        server.table("expenseTypes").add(type);
        return null;
    }

    private JsonNode removeExpenseTypes(ObjectNode body, ObjectNode user) throws ApiError {
        List<ObjectNode> removed = new ArrayList<>();
        for (String id : ApiServer.text(body, "ids").split(",")) {
            removed.add(server.own("expenseTypes", id.trim(), user, "this expense type does not exist"));
        }
        server.table("expenseTypes").removeAll(removed);
        return null;
    }

    /** The company's expenses, newest first. */
    private JsonNode listExpense(ObjectNode body, ObjectNode user) {
        List<ObjectNode> expenses = server.rows("expenses", user);
        expenses.sort(Comparator.comparing((ObjectNode e) -> e.path("date").asText()).reversed());
        return server.json.valueToTree(expenses);
    }
}
