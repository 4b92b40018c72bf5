// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cargo dispatch of the user's company. Tables used: goodsTasks (taskType 1: a customer's order
 * with its contact and day; taskType 2: a cargo task giving goods to drivers and vehicles in a time
 * window, with its taskStatus 1 not notified, 2 notified, 4 under way, 8 completed) and goods (a
 * record of an order, contactsTaskId, and of the cargo task it was given to, goodsTaskId; its
 * goodsStatus 1 waiting for a driver, 2 given, 4 driver notified, 16 picked up, 64 completed).
 */
class Cargo {
    /** Rows of a page of the cargo lists. */
    private static final int PAGE = 40;
    /** Fields of a goods record that the goods form changes. */
    private static final String[] FIELDS = {"goodsName", "goodsCode", "quantity", "spec", "weight", "price",
        "startName", "endName", "orderTypeId", "jobFee", "driverFee", "remark"};

    private final ApiServer server;
    private final Scheduling scheduling;

    Cargo(ApiServer server, Scheduling scheduling) {
        this.server = server;
        this.scheduling = scheduling;
        server.add("listGoodsTask", this::listTasks);
        server.add("listGoods", this::listGoods);
        server.add("getGoodsTaskFromId", (body, user) -> {
            ObjectNode task = own("goodsTasks", ApiServer.text(body, "id"), user);
            ObjectNode out = taskView(task);
            ArrayNode goods = out.putArray("goods");
            for (ObjectNode one : goodsOf(task)) {
                goods.add(goodsView(one, user));
            }
            return out;
        });
        server.add("addGoodsTask", "saved", (body, user) -> {
            ObjectNode task = server.newRow("goodsTasks", user)
                    .put("taskType", body.path("taskType").asInt());
            task.put("taskNumber", (task.get("taskType").asInt() == 1 ? "O" : "C")
                    + ApiServer.text(body, "date").replace("-", "") + task.get("id").asText());
            save(task, body, user);
            server.table("goodsTasks").add(task);
            return null;
        });
        server.add("updateGoodsTask", "saved", (body, user) -> {
            save(own("goodsTasks", ApiServer.text(body, "id"), user), body, user);
            return null;
        });
        server.add("updateTaskStatus", (body, user) -> {
            int status = body.path("taskStatus").asInt();
            List<ObjectNode> tasks = new ArrayList<>();
            for (String id : ApiServer.text(body, "ids").split(",")) {
                ObjectNode task = server.row("goodsTasks", id.trim(), user);
                if (task != null && task.path("taskType").asInt() == 2) {
                    tasks.add(task);
                }
            }
            if (tasks.isEmpty()) {
                throw new ApiError("no such cargo task");
            }
            for (ObjectNode task : tasks) {
                task.put("taskStatus", status);
                for (ObjectNode goods : goodsOf(task)) {
                    goods.put("goodsStatus", goodsStatus(status));
                }
            }
            return null;
        });
        server.add("getGoodsFromId", (body, user) -> goodsView(own("goods", ApiServer.text(body, "id"), user), user));
        server.add("updateGoods", "saved", (body, user) -> {
            ObjectNode goods = own("goods", ApiServer.text(body, "id"), user);
            check(body);
            for (String field : FIELDS) {
                if (body.hasNonNull(field)) {
                    goods.set(field, body.get(field));
                }
            }
            if (!ApiServer.text(body, "extend").isEmpty()) {
                try {
                    goods.set("openExtend", server.json.readTree(ApiServer.text(body, "extend")));
                } catch (IOException e) {
                    throw new ApiError("the custom fields are not valid JSON");
                }
            }
            return null;
        });
        server.add("removeGoods", "deleted", (body, user) -> server.remove("goods", body, user, "no such goods"));
        server.add("spliceGoods", "split", this::splice);
    }

    private ObjectNode own(String table, String id, ObjectNode user) throws ApiError {
        return server.own(table, id, user, table.equals("goods") ? "no such goods" : "no such cargo task");
    }

    /** The goods of an order, or of a cargo task. */
    private List<ObjectNode> goodsOf(ObjectNode task) {
        String field = task.path("taskType").asInt() == 1 ? "contactsTaskId" : "goodsTaskId";
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode goods : server.table("goods")) {
            if (goods.path(field).asText().equals(task.get("id").asText())) {
                out.add(goods);
            }
        }
        return out;
    }

    /** The status of the goods of a cargo task of the status. */
    private static int goodsStatus(int taskStatus) {
        return taskStatus == 2 ? 4 : taskStatus == 4 ? 16 : taskStatus == 8 ? 64 : 2;
    }

    /** A goods record must have its name, a whole quantity of at least one, its spec and stops. */
    private static void check(JsonNode goods) throws ApiError {
        if (goods.path("goodsName").asText().trim().isEmpty() || !goods.path("quantity").asText().trim().matches("[1-9][0-9]*")
                || goods.path("spec").asText().trim().isEmpty() || goods.path("startName").asText().trim().isEmpty()
                || goods.path("endName").asText().trim().isEmpty()) {
            throw new ApiError("enter the goods name, a whole quantity, the spec and both stops");
        }
    }

    /**
     * Takes an order's contact, day and new goods; or a cargo task's window, drivers and vehicles,
     * notice and goods: goods it no longer has wait for a driver again, and the goods it takes must
     * be waiting.
     */
    private void save(ObjectNode task, ObjectNode body, ObjectNode user) throws ApiError {
        if (task.path("taskType").asInt() == 1) {
            if (ApiServer.text(body, "contactsName").isEmpty() || ApiServer.text(body, "contactsPhone").isEmpty()) {
                throw new ApiError("enter the contact's name and phone");
            }
            if (goodsOf(task).isEmpty() && body.path("goods").size() == 0) {
                throw new ApiError("add the order's goods");
            }
            for (JsonNode goods : body.path("goods")) {
                check(goods);
            }
            for (String field : new String[] {"customerName", "contactsName", "contactsPhone", "remark"}) {
                task.put(field, ApiServer.text(body, field));
            }
            task.put("startDate", ApiServer.text(body, "date")).put("endDate", ApiServer.text(body, "date"));
            for (JsonNode goods : body.path("goods")) {
                ObjectNode record = server.json.createObjectNode()
                        .put("id", server.nextId("goods", "id"))
                        .put("companyId", task.get("companyId").asText())
                        .put("contactsTaskId", task.get("id").asText())
                        .put("goodsStatus", 1);
                for (String field : FIELDS) {
                    record.put(field, goods.path(field).asText().trim());
                }
                ArrayNode customize = record.putObject("openExtend").putArray("customize");
                for (ObjectNode field : server.table("customizes")) {
                    if (field.path("companyId").equals(task.get("companyId"))) {
                        customize.add(field.deepCopy());
                    }
                }
                server.table("goods").add(record);
            }
            return;
        }
        if (ApiServer.text(body, "driverId").isEmpty() && ApiServer.text(body, "vehicleId").replace("null", "").replace(",", "").isEmpty()) {
            throw new ApiError("add a driver or vehicle");
        }
        List<ObjectNode> had = goodsOf(task);
        List<ObjectNode> goods = new ArrayList<>();
        for (String id : ApiServer.text(body, "goodsId").split(",")) {
            ObjectNode one = server.row("goods", id.trim(), user);
            if (one == null) {
                throw new ApiError("no such goods");
            }
            if (!had.contains(one) && one.path("goodsStatus").asInt() != 1) {
                throw new ApiError(one.path("goodsName").asText() + " is already given to a driver");
            }
            goods.add(one);
        }
        for (ObjectNode one : had) {
            if (!goods.contains(one)) {
                one.remove("goodsTaskId");
                one.put("goodsStatus", 1);
            }
        }
        int status = task.path("taskStatus").asInt(1);
        for (ObjectNode one : goods) {
            one.put("goodsTaskId", task.get("id").asText());
            one.put("goodsStatus", goodsStatus(status));
        }
        for (String field : new String[] {"startDate", "startTime", "endDate", "endTime", "noticeId", "remark"}) {
            task.put(field, ApiServer.text(body, field));
        }
        task.put("driverId", ApiServer.text(body, "driverId").replace("null", ""));
        task.put("vehicleId", ApiServer.text(body, "vehicleId").replace("null", ""));
        task.put("taskStatus", status);
    }

    /**
     * An order's status comes from its goods: 8 when all are completed, 4 when some are picked up,
     * 2 when none waits for a driver, else 1; a cargo task's is its own.
     */
    private int status(ObjectNode task) {
        if (task.path("taskType").asInt() == 2) {
            return task.path("taskStatus").asInt();
        }
        List<ObjectNode> goods = goodsOf(task);
        boolean done = !goods.isEmpty();
        boolean picked = false;
        boolean waiting = false;
        for (ObjectNode one : goods) {
            int status = one.path("goodsStatus").asInt();
            done &= status == 64;
            picked |= status >= 16;
            waiting |= status == 1;
        }
        return done ? 8 : picked ? 4 : waiting ? 1 : 2;
    }

    /** A task as the lists show it: its status, its picked-up and other goods, its drivers. */
    private ObjectNode taskView(ObjectNode task) {
        ObjectNode out = task.deepCopy();
        int picked = 0;
        List<ObjectNode> goods = goodsOf(task);
        for (ObjectNode one : goods) {
            if (one.path("goodsStatus").asInt() >= 16) {
                picked++;
            }
        }
        int status = status(task);
        out.put("taskStatus", status).put("pickedCount", picked).put("notPickedCount", goods.size() - picked);
        ArrayNode sons = scheduling.sons(task);
        for (JsonNode son : sons) {
            ((ObjectNode) son).put("taskStatus", status);
        }
        return out.set("sons", sons);
    }

    /** A goods record with its order's customer, contact and day, its order type and its drivers. */
    private ObjectNode goodsView(ObjectNode goods, ObjectNode user) {
        ObjectNode out = goods.deepCopy();
        ObjectNode order = server.row("goodsTasks", goods.path("contactsTaskId").asText(), user);
        if (order != null) {
            for (String field : new String[] {"customerName", "contactsName", "contactsPhone"}) {
                out.set(field, order.get(field));
            }
            out.set("date", order.get("startDate"));
        }
        ObjectNode type = server.find("orderTypes", "id", goods.path("orderTypeId").asText(null));
        if (type != null) {
            out.set("orderType", type.get("typeName"));
        }
        ObjectNode task = server.row("goodsTasks", goods.path("goodsTaskId").asText(), user);
        if (task != null) {
            List<String> names = new ArrayList<>();
            for (JsonNode son : scheduling.sons(task)) {
                names.add(son.path("driverName").asText(son.path("plateNo").asText()));
            }
            out.put("driverName", String.join(", ", names));
        }
        if (!out.has("openExtend")) {
            out.putObject("openExtend").putArray("customize");
        }
        return out;
    }

    /** Whether the row's day (or window) meets the body's date range. */
    private static boolean inRange(ObjectNode row, ObjectNode body) {
        return row.path("startDate").asText().compareTo(ApiServer.text(body, "toDate")) <= 0
                && row.path("endDate").asText().compareTo(ApiServer.text(body, "fromDate")) >= 0;
    }

    private static boolean has(String keyword, String... texts) {
        return String.join(" ", texts).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** Orders (taskType 1) or cargo tasks (2) of the range with a status bit of taskStatus and the keyword. */
    private JsonNode listTasks(ObjectNode body, ObjectNode user) {
        int mask = body.path("taskStatus").asInt(15);
        String keyword = ApiServer.text(body, "keyword");
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode task : server.table("goodsTasks")) {
            if (task.path("companyId").asText().equals(user.path("companyId").asText())
                    && task.path("taskType").asInt() == body.path("taskType").asInt() && inRange(task, body)) {
                ObjectNode view = taskView(task);
                List<String> texts = new ArrayList<>();
                for (String field : new String[] {"taskNumber", "customerName", "contactsName", "contactsPhone", "remark"}) {
                    texts.add(task.path(field).asText());
                }
                for (JsonNode son : view.get("sons")) {
                    texts.add(son.path("driverName").asText() + " " + son.path("plateNo").asText());
                }
                if ((view.get("taskStatus").asInt() & mask) != 0 && has(keyword, texts.toArray(new String[0]))) {
                    rows.add(view);
                }
            }
        }
        return server.page(rows, body, PAGE);
    }

    /** Goods of the orders of the range with a status bit of goodsStatus and the keyword. */
    private JsonNode listGoods(ObjectNode body, ObjectNode user) {
        int mask = body.path("goodsStatus").asInt(127);
        String keyword = ApiServer.text(body, "keyword");
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode goods : server.table("goods")) {
            ObjectNode order = server.row("goodsTasks", goods.path("contactsTaskId").asText(), user);
            if (order != null && inRange(order, body) && (goods.path("goodsStatus").asInt() & mask) != 0
                    && has(keyword, goods.path("goodsName").asText(), goods.path("goodsCode").asText(),
                    order.path("customerName").asText(), order.path("contactsName").asText())) {
                rows.add(goodsView(goods, user));
            }
        }
        return server.page(rows, body, PAGE);
    }

    /**
     * Splits a goods record into the parts of the index (whole quantities adding up to its own):
     * the record keeps the first, a copy takes each other, and the weight is shared in proportion.
     */
    private JsonNode splice(ObjectNode body, ObjectNode user) throws ApiError {
        ObjectNode goods = own("goods", ApiServer.text(body, "id"), user);
        String[] index = ApiServer.text(body, "index").split(",");
        int quantity = goods.path("quantity").asInt();
        int[] parts = new int[index.length];
        int sum = 0;
        for (int i = 0; i < index.length; i++) {
            if (!index[i].trim().matches("[1-9][0-9]*")) {
                throw new ApiError("each part needs a whole quantity");
            }
            parts[i] = Integer.parseInt(index[i].trim());
            sum += parts[i];
        }
        if (parts.length < 2 || sum != quantity) {
            throw new ApiError("the parts must add up to the quantity " + quantity);
        }
        String weight = goods.path("weight").asText();
        for (int i = 0; i < parts.length; i++) {
            ObjectNode part = i == 0 ? goods : goods.deepCopy().put("id", server.nextId("goods", "id"));
            part.put("quantity", String.valueOf(parts[i]));
            if (weight.matches("[0-9]+(\\.[0-9]+)?")) {
                part.put("weight", String.format(Locale.ROOT, "%.2f", Double.parseDouble(weight) * parts[i] / quantity));
            }
            if (i > 0) {
                server.table("goods").add(part);
            }
        }
        return null;
    }
}
