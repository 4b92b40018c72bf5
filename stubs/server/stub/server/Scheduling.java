// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import static stub.server.ApiServer.companyId;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Dispatch tasks of the user's company: adding, editing, giving them drivers and vehicles, status
 * and grab changes, close-out, each logged in the task's history; what they choose from (order
 * types with their prices, cities, assign types, SMS notices, custom fields, stops, the drivers
 * and vehicles free in a time window) and the positions a vehicle sent. Tables used: schedulings
 * (a task as it is stored: the fields the app sends, its drivers and vehicles as comma-separated
 * ids, the route as routeDetail, the custom fields as openExtend, schedulingStatus bits, isGrab,
 * closed), schedulingHistory, orderTypes (startPrice, kmPrice per km, minutePrice per minute),
 * cities, schAssignTypes, notices, customizes, stops, positions (vehicleId, lat, lng, time),
 * drivers, vehicles, countries, and the schedule orders schOrders (orderNo, orderStatus, amount, the
 * task's id in remark).
 */
class Scheduling {
    /** Fields of a task that add and update take as they come. */
    private static final String[] FIELDS = {"customerName", "contactsName", "contactsPhone", "contactsAddress",
        "countryCode", "orderTypeId", "cityId", "schAssignType", "startName", "endName", "startDate", "startTime",
        "endDate", "endTime", "driverMessage", "settlementName", "jobFee", "driverFee", "noticeId", "remark"};
    /** Status bits of a task that is done with: completed and after. */
    private static final int DONE = 0x3c0;
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ROOT);

    private final ApiServer server;

    Scheduling(ApiServer server) {
        this.server = server;
        server.add("listNotice", (body, user) -> list("notices", user));
        server.add("listSchAssignTypes", (body, user) -> list("schAssignTypes", user));
        server.add("listCity", (body, user) -> list("cities", user));
        server.add("listCustomize", (body, user) -> list("customizes", user));
        server.add("listOrderType", (body, user) -> {
            int useType = body.path("useType").asInt(0);
            ArrayNode out = server.json.createArrayNode();
            for (ObjectNode type : server.rows("orderTypes", user)) {
                if (useType == 0 || type.path("useType").asInt() == useType) {
                    out.add(type);
                }
            }
            return out;
        });
        server.add("addScheduling", "saved", this::add);
        server.add("updateScheduling", "saved", this::update);
        server.add("getSchedulingFromId", (body, user) -> view(own(ApiServer.text(body, "id"), user)));
        server.add("computeFee", this::computeFee);
        server.add("setGrabing", "offered to the drivers", (body, user) -> {
            ObjectNode task = own(ApiServer.text(body, "schedulingId"), user);
            if (task.path("isGrab").asInt() != 1) {
                throw new ApiError("this task can't be offered to grab");
            }
            task.put("isGrab", 4);
            log(task, user, "Offered the task to the drivers to grab");
            return null;
        });
        server.add("updateStatus", (body, user) -> {
            int status = body.path("schedulingStatus").asInt();
            for (ObjectNode task : owned(body, user)) {
                task.put("schedulingStatus", status);
                log(task, user, "Set the status to " + statusName(status));
            }
            return null;
        });
        server.add("removeScheduling", "deleted", (body, user) -> {
            for (ObjectNode task : owned(body, user)) {
                server.table("schedulings").remove(task);
                log(task, user, "Deleted the task");
            }
            return null;
        });
        server.add("closeScheduling", "closed out", this::close);
        server.add("getSharePath", (body, user) -> {
            ObjectNode task = own(ApiServer.text(body, "schedulingId"), user);
            if (!task.hasNonNull("shareToken")) {
                task.put("shareToken", UUID.randomUUID().toString().replace("-", ""));
            }
            return server.json.createObjectNode()
                    .put("path", "pages/scheduling/detail?id=" + task.get("id").asText() + "&token=" + task.get("shareToken").asText())
                    .put("title", task.path("customerName").asText() + ": " + task.path("startName").asText()
                            + " - " + task.path("endName").asText())
                    .put("shareToken", task.get("shareToken").asText());
        });
        server.add("listHistory", (body, user) -> {
            ArrayNode out = server.json.createArrayNode();
            for (ObjectNode entry : server.rows("schedulingHistory", user)) {
                if (entry.path("typeId").asText().equals(ApiServer.text(body, "typeId"))) {
                    out.add(entry);
                }
            }
            return out;
        });
        // with a time window the drivers free in it (the picker); with a day range each driver with
        // his tasks by day (the board)
        server.add("listSchedulingByDriver", (body, user) -> body.has("fromTime")
                ? free("drivers", body, user) : board("drivers", body, user));
        server.add("listSchedulingByVehicle", (body, user) -> board("vehicles", body, user));
        server.add("listScheduling", (body, user) ->
                server.page(tasks(body, user), body, body.path("length").asInt(-1), this::view));
        server.add("countScheduling", (body, user) -> {
            ObjectNode day = body.deepCopy().put("fromDate", ApiServer.text(body, "date")).put("toDate", ApiServer.text(body, "date"));
            return server.json.getNodeFactory().numberNode(tasks(day, user).size());
        });
        server.add("getSchedulingReport", this::report);
        server.add("listSchOrder", (body, user) -> {
            List<ObjectNode> orders = server.rows("schOrders", user);
            orders.sort((a, b) -> b.path("gmtCreated").asText().compareTo(a.path("gmtCreated").asText()));
            ArrayNode out = server.json.createArrayNode();
            orders.forEach(out::add);
            return out;
        });
        server.add("listVehicleByScheduling", (body, user) -> free("vehicles", body, user));
        server.add("listStop", (body, user) -> {
            String keyword = ApiServer.text(body, "keyword").toLowerCase(Locale.ROOT);
            ArrayNode out = server.json.createArrayNode();
            for (ObjectNode stop : server.rows("stops", user)) {
                if (stop.path("stopName").asText().toLowerCase(Locale.ROOT).contains(keyword)
                        || stop.path("manufactorName").asText().toLowerCase(Locale.ROOT).contains(keyword)) {
                    out.add(stop);
                }
            }
            return out;
        });
        server.add("addStop", "added", (body, user) -> {
            String name = ApiServer.text(body, "stopName");
            if (name.isEmpty() || ApiServer.text(body, "lat").isEmpty() || ApiServer.text(body, "lng").isEmpty()) {
                throw new ApiError("choose the stop's place");
            }
            for (ObjectNode stop : server.rows("stops", user)) {
                if (name.equals(stop.path("stopName").asText())) {
                    throw new ApiError("this stop is already there");
                }
            }
            server.table("stops").add(server.newRow("stops", user).put("stopName", name)
                    .put("lat", ApiServer.text(body, "lat")).put("lng", ApiServer.text(body, "lng")));
            return null;
        });
        server.add("listRangeLngLat", this::listRangeLngLat);
    }

    private ArrayNode list(String table, ObjectNode user) {
        ArrayNode out = server.json.createArrayNode();
        server.rows(table, user).forEach(out::add);
        return out;
    }

    /** The company's row of the table whose field has the value, or null. */
    private ObjectNode row(String table, String field, String value, ObjectNode user) {
        for (ObjectNode row : server.rows(table, user)) {
            if (row.path(field).asText().equals(value)) {
                return row;
            }
        }
        return null;
    }

    private ObjectNode own(String id, ObjectNode user) throws ApiError {
        return server.own("schedulings", id, user, "no such task");
    }

    /** The company's tasks of the comma-separated ids; fails when none of them is there. */
    private List<ObjectNode> owned(ObjectNode body, ObjectNode user) throws ApiError {
        List<ObjectNode> out = new ArrayList<>();
        for (String id : ApiServer.text(body, "ids").split(",")) {
            ObjectNode task = row("schedulings", "id", id.trim(), user);
            if (task != null) {
                out.add(task);
            }
        }
        if (out.isEmpty()) {
            throw new ApiError("no such task");
        }
        return out;
    }

    private void log(ObjectNode task, ObjectNode user, String content) {
        server.table("schedulingHistory").add(server.json.createObjectNode()
                .put("companyId", companyId(user))
                .put("typeId", task.get("id").asText())
                .put("userName", user.path("nickname").asText())
                .put("content", content)
                .put("gmtCreated", LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
    }

    private static String statusName(int status) {
        switch (status) {
            case 4: return "driver notified";
            case 32: return "customer confirmed";
            case 64: return "completed";
            default: return String.valueOf(status);
        }
    }

    /**
     * A new task, or with needSplit one task for each day of a window of several days. A task with
     * drivers or vehicles waits for its drivers to be notified; one without waits to be given some
     * and may be offered to grab.
     */
    private JsonNode add(ObjectNode body, ObjectNode user) throws ApiError {
        check(body);
        LocalDate first = LocalDate.parse(ApiServer.text(body, "startDate"));
        LocalDate last = body.path("needSplit").asBoolean() ? LocalDate.parse(ApiServer.text(body, "endDate")) : first;
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            ObjectNode task = server.newRow("schedulings", user)
                    .put("orderNumber", "T" + first.toString().replace("-", "") + server.nextId("schedulings", "id"))
                    .put("closed", 0);
            set(task, body, user);
            if (!first.equals(last)) {
                task.put("startDate", day.toString()).put("endDate", day.toString());
            }
            setDrivers(task, body);
            server.table("schedulings").add(task);
            log(task, user, "Created the task");
        }
        return null;
    }

    /** Changes the fields the body has; drivers and vehicles, when given, replace the task's. */
    private JsonNode update(ObjectNode body, ObjectNode user) throws ApiError {
        ObjectNode task = own(ApiServer.text(body, "id"), user);
        if (body.has("startName")) {
            check(body);
            set(task, body, user);
            log(task, user, "Edited the task");
        }
        if (body.has("driverId") || body.has("vehicleId")) {
            setDrivers(task, body);
            if (!body.has("startName")) {
                log(task, user, "Gave the task to " + names(task));
            }
        }
        return null;
    }

    private static void check(ObjectNode body) throws ApiError {
        if (ApiServer.text(body, "contactsName").isEmpty() || ApiServer.text(body, "contactsPhone").isEmpty()) {
            throw new ApiError("enter the contact's name and phone");
        }
        if (ApiServer.text(body, "startName").isEmpty() || ApiServer.text(body, "endName").isEmpty()
                || ApiServer.text(body, "startDate").isEmpty() || ApiServer.text(body, "endDate").isEmpty()) {
            throw new ApiError("enter the stops and the dates");
        }
    }

    /** Takes the body's fields, its route and its custom fields; the contact is matched by phone. */
    private void set(ObjectNode task, ObjectNode body, ObjectNode user) throws ApiError {
        for (String field : FIELDS) {
            if (body.hasNonNull(field)) {
                task.set(field, body.get(field));
            }
        }
        ObjectNode contact = row("contacts", "phone", ApiServer.text(body, "contactsPhone"), user);
        if (contact != null) {
            task.put("contactsId", contact.get("id").asText());
        }
        try {
            if (!ApiServer.text(body, "routeJson").isEmpty()) {
                task.set("routeDetail", route((ObjectNode) server.json.readTree(ApiServer.text(body, "routeJson"))));
            }
            if (!ApiServer.text(body, "extend").isEmpty()) {
                task.set("openExtend", server.json.readTree(ApiServer.text(body, "extend")));
            }
        } catch (IOException | ClassCastException e) {
            throw new ApiError("the route or the custom fields are not valid JSON");
        }
    }

    /** The route as the app reads it back, from the comma-ended lists the app sends. */
    private ObjectNode route(ObjectNode json) {
        ObjectNode route = server.json.createObjectNode();
        route.set("pathPoints", points(json.path("pathLats").asText(), json.path("pathLngs").asText()));
        route.set("waysPoints", points(json.path("waysLats").asText(), json.path("waysLngs").asText()));
        ArrayNode names = route.putArray("waysNames");
        for (String name : json.path("waysNames").asText().split(",")) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        route.put("estMile", json.path("estMile").asDouble());
        route.put("estTime", json.path("estTime").asDouble());
        if (json.hasNonNull("price")) {
            route.put("price", json.get("price").asText());
        }
        return route;
    }

    private ArrayNode points(String lats, String lngs) {
        ArrayNode out = server.json.createArrayNode();
        String[] lat = lats.split(",");
        String[] lng = lngs.split(",");
        for (int i = 0; i < Math.min(lat.length, lng.length); i++) {
            if (!lat[i].isEmpty() && !lng[i].isEmpty()) {
                out.addObject().put("lat", Double.parseDouble(lat[i])).put("lng", Double.parseDouble(lng[i]));
            }
        }
        return out;
    }

    /** Sets the task's drivers and vehicles, and with them what it waits for. */
    private static void setDrivers(ObjectNode task, ObjectNode body) {
        task.put("driverId", ids(ApiServer.text(body, "driverId")));
        task.put("vehicleId", ids(ApiServer.text(body, "vehicleId")));
        boolean given = !task.get("driverId").asText().isEmpty() || !task.get("vehicleId").asText().replace(",", "").isEmpty();
        int status = task.path("schedulingStatus").asInt(0);
        if (given && status <= 1) {
            task.put("schedulingStatus", 2).put("isGrab", 0);
        } else if (!given && status <= 2) {
            task.put("schedulingStatus", 1).put("isGrab", task.path("isGrab").asInt(0) == 4 ? 4 : 1);
        }
    }

    /** The comma-separated ids without the "null" of a row that has none (kept empty, in place). */
    private static String ids(String ids) {
        return ids.replace("null", "");
    }

    private String names(ObjectNode task) {
        List<String> names = new ArrayList<>();
        for (JsonNode son : sons(task)) {
            names.add(son.path("driverName").asText(son.path("plateNo").asText()));
        }
        return String.join(", ", names);
    }

    /** The task's drivers, each with the vehicle at the same place of the vehicle ids. */
    ArrayNode sons(ObjectNode task) {
        String[] drivers = task.path("driverId").asText().split(",", -1);
        String[] vehicles = task.path("vehicleId").asText().split(",", -1);
        ArrayNode sons = server.json.createArrayNode();
        for (int i = 0; i < Math.max(drivers.length, vehicles.length); i++) {
            ObjectNode son = server.json.createObjectNode();
            ObjectNode driver = i < drivers.length ? server.find("drivers", "id", drivers[i]) : null;
            if (driver != null) {
                son.put("driverId", drivers[i]).set("driverName", driver.get("userName"));
                son.set("driverPhone", driver.get("phone"));
            }
            ObjectNode vehicle = i < vehicles.length ? server.find("vehicles", "id", vehicles[i]) : null;
            if (vehicle != null) {
                son.put("vehicleId", vehicles[i]);
                son.set("plateNo", vehicle.get("plateNo"));
                son.set("vehicleName", vehicle.get("vehicleName"));
                son.set("vehicleModel", vehicle.get("vehicleModel"));
            }
            if (son.size() > 0) {
                sons.add(son);
            }
        }
        return sons;
    }

    /** A task as the app reads it: also the names of what its ids point to, and its drivers. */
    private ObjectNode view(ObjectNode task) {
        ObjectNode out = task.deepCopy();
        out.set("startStop", task.get("startName"));
        out.set("endStop", task.get("endName"));
        ObjectNode country = server.find("countries", "code", task.path("countryCode").asText(null));
        if (country != null) {
            out.set("countryName", country.get("name"));
            out.set("countryNumber", country.get("number"));
        }
        ObjectNode city = server.find("cities", "id", task.path("cityId").asText(null));
        if (city != null) {
            out.set("cityName", city.get("cityName"));
        }
        ObjectNode type = server.find("orderTypes", "id", task.path("orderTypeId").asText(null));
        if (type != null) {
            out.set("orderType", type.get("typeName"));
            out.set("driverVehicleType", type.get("driverVehicleType"));
        }
        for (ObjectNode assign : server.table("schAssignTypes")) {
            if (assign.path("companyId").equals(task.path("companyId"))
                    && assign.path("value").asText().equals(task.path("schAssignType").asText())) {
                out.set("schAssignTypeName", assign.get("name"));
            }
        }
        ObjectNode notice = server.find("notices", "id", task.path("noticeId").asText(null));
        if (notice != null) {
            out.set("noticeName", notice.get("noticeName"));
        }
        if (!out.has("openExtend")) {
            out.putObject("openExtend").putArray("customize");
        }
        out.set("sons", sons(task));
        return out;
    }

    /**
     * The fee of the order type for the trip: its start price, its price per km of the mileage and
     * its price per minute of the time window.
     */
    private JsonNode computeFee(ObjectNode body, ObjectNode user) throws ApiError {
        ObjectNode type = row("orderTypes", "id", ApiServer.text(body, "orderTypeId"), user);
        if (type == null) {
            throw new ApiError("no such order type");
        }
        double km;
        long minutes;
        try {
            km = Double.parseDouble(ApiServer.text(body, "mileage"));
            minutes = ChronoUnit.MINUTES.between(time(body, "startDate", "startTime"), time(body, "endDate", "endTime"));
        } catch (RuntimeException e) {
            throw new ApiError("enter the mileage and the times");
        }
        double fee = type.path("startPrice").asDouble() + type.path("kmPrice").asDouble() * km
                + type.path("minutePrice").asDouble() * Math.max(0, minutes);
        return server.json.createObjectNode().put("jobFee", String.format(Locale.ROOT, "%.2f", fee));
    }

    private static LocalDateTime time(ObjectNode body, String date, String time) {
        return LocalDateTime.parse(ApiServer.text(body, date) + " " + ApiServer.text(body, time), MINUTE);
    }

    /** Stores what was actually driven, with the drivers and vehicles, and closes the task. */
    private JsonNode close(ObjectNode body, ObjectNode user) throws ApiError {
        ObjectNode task = own(ApiServer.text(body, "id"), user);
        for (String field : new String[] {"startName", "endName", "minute", "mileage", "jobFee", "driverFee",
            "driverMessage", "remark", "settlementName"}) {
            if (body.hasNonNull(field)) {
                task.set(field, body.get(field));
            }
        }
        task.put("actualStart", ApiServer.text(body, "startDate") + " " + ApiServer.text(body, "startTime"));
        task.put("actualEnd", ApiServer.text(body, "endDate") + " " + ApiServer.text(body, "endTime"));
        try {
            if (!ApiServer.text(body, "extend").isEmpty()) {
                task.set("openExtend", server.json.readTree(ApiServer.text(body, "extend")));
            }
        } catch (IOException e) {
            throw new ApiError("the custom fields are not valid JSON");
        }
        if (body.has("driverId") || body.has("vehicleId")) {
            task.put("driverId", ids(ApiServer.text(body, "driverId")));
            task.put("vehicleId", ids(ApiServer.text(body, "vehicleId")));
        }
        task.put("closed", 1);
        log(task, user, "Closed out the task: " + ApiServer.text(body, "mileage") + " km, "
                + ApiServer.text(body, "minute") + " minutes");
        return null;
    }

    /**
     * The company's drivers (or vehicles) that no task in progress has within the window; each
     * driver with his vehicle (by plate), each vehicle with its driver.
     */
    private JsonNode free(String table, ObjectNode body, ObjectNode user) {
        String from = ApiServer.text(body, "fromDate") + " " + ApiServer.text(body, "fromTime");
        String to = ApiServer.text(body, "toDate") + " " + ApiServer.text(body, "toTime");
        Set<String> busy = new HashSet<>();
        for (ObjectNode task : server.rows("schedulings", user)) {
            String start = task.path("startDate").asText() + " " + task.path("startTime").asText();
            String end = task.path("endDate").asText() + " " + task.path("endTime").asText();
            if ((task.path("schedulingStatus").asInt() & DONE) == 0 && task.path("closed").asInt() == 0
                    && start.compareTo(to) < 0 && end.compareTo(from) > 0) {
                for (String id : task.path(table.equals("drivers") ? "driverId" : "vehicleId").asText().split(",")) {
                    busy.add(id);
                }
            }
        }
        ArrayNode out = server.json.createArrayNode();
        for (ObjectNode row : server.rows(table, user)) {
            if (busy.contains(row.get("id").asText())) {
                continue;
            }
            ObjectNode item = row.deepCopy();
            if (table.equals("drivers")) {
                item.set("driverName", row.get("userName"));
                item.set("driverPhone", row.get("phone"));
                ObjectNode country = server.find("countries", "code", row.path("countryCode").asText(null));
                if (country != null) {
                    item.set("countryNumber", country.get("number"));
                }
                ObjectNode vehicle = row("vehicles", "plateNo", row.path("plateNo").asText("-"), user);
                if (vehicle != null) {
                    item.set("vehicleId", vehicle.get("id"));
                    item.set("vehicleName", vehicle.get("vehicleName"));
                    item.set("vehicleModel", vehicle.get("vehicleModel"));
                }
            } else {
                ObjectNode driver = row("drivers", "plateNo", row.path("plateNo").asText("-"), user);
                if (driver != null) {
                    item.set("driverName", driver.get("userName"));
                    item.set("driverPhone", driver.get("phone"));
                }
            }
            out.add(item);
        }
        return out;
    }

    /**
     * The positions a vehicle sent within the range, oldest first: the vehicle's, or the task's
     * first vehicle's (and without a range the task's window), or a demo vehicle's (mock); without a
     * range a vehicle's track is of the day of its last position.
     */
    private JsonNode listRangeLngLat(ObjectNode body, ObjectNode user) throws ApiError {
        String start = ApiServer.text(body, "startTime");
        String end = ApiServer.text(body, "endTime");
        ObjectNode vehicle;
        ObjectNode task = row("schedulings", "id", ApiServer.text(body, "schedulingId"), user);
        if (task != null) {
            vehicle = row("vehicles", "id", task.path("vehicleId").asText().split(",")[0], user);
            if (start.isEmpty() || end.isEmpty()) {
                start = task.path("startDate").asText() + " " + task.path("startTime").asText();
                end = task.path("endDate").asText() + " " + task.path("endTime").asText();
            }
        } else {
            vehicle = body.path("mock").asBoolean() ? server.find("mockVehicles", "vehicleId", ApiServer.text(body, "vehicleId"))
                    : row("vehicles", "id", ApiServer.text(body, "vehicleId"), user);
            if (vehicle != null && (start.isEmpty() || end.isEmpty())) {
                String day = vehicle.path("time").asText(LocalDate.now().toString()).substring(0, 10);
                start = day + " 00:00";
                end = day + " 23:59";
            }
        }
        if (vehicle == null) {
            throw new ApiError("no vehicle to show");
        }
        ObjectNode out = server.json.createObjectNode()
                .put("plateNo", vehicle.path("plateNo").asText())
                .put("startTime", start)
                .put("endTime", end);
        ArrayNode points = out.putArray("points");
        for (ObjectNode position : server.table("positions")) {
            String time = position.path("time").asText();
            if (position.path("vehicleId").asText().equals(vehicle.path("id").asText(vehicle.path("vehicleId").asText()))
                    && time.compareTo(start) >= 0 && time.substring(0, 16).compareTo(end) <= 0) {
                points.add(position);
            }
        }
        return out;
    }

    /**
     * The company's tasks whose window meets the date range (an empty end is open), with a status
     * bit of the mask (all when none is given) and the keyword in their customer, contact, stops,
     * order number, remark or drivers; by their start.
     */
    private List<ObjectNode> tasks(ObjectNode body, ObjectNode user) {
        String from = ApiServer.text(body, "fromDate");
        String to = ApiServer.text(body, "toDate");
        String mask = ApiServer.text(body, "schedulingStatus");
        String keyword = ApiServer.text(body, "keyword").toLowerCase(Locale.ROOT);
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode task : server.rows("schedulings", user)) {
            if ((!to.isEmpty() && task.path("startDate").asText().compareTo(to) > 0)
                    || (!from.isEmpty() && task.path("endDate").asText().compareTo(from) < 0)
                    || (!mask.isEmpty() && (task.path("schedulingStatus").asInt() & Integer.parseInt(mask)) == 0)) {
                continue;
            }
            String text = String.join(" ", task.path("customerName").asText(), task.path("contactsName").asText(),
                    task.path("contactsPhone").asText(), task.path("startName").asText(), task.path("endName").asText(),
                    task.path("orderNumber").asText(), task.path("remark").asText(), names(task));
            if (text.toLowerCase(Locale.ROOT).contains(keyword)) {
                out.add(task);
            }
        }
        out.sort((a, b) -> (a.path("startDate").asText() + a.path("startTime").asText())
                .compareTo(b.path("startDate").asText() + b.path("startTime").asText()));
        return out;
    }

    /**
     * The board by driver (or by vehicle): each of the company's drivers with his vehicle (each
     * vehicle with its driver) and his tasks of the range by day, then a row without id for the
     * tasks that have none.
     */
    private JsonNode board(String table, ObjectNode body, ObjectNode user) {
        boolean drivers = table.equals("drivers");
        List<ObjectNode> tasks = tasks(body, user);
        ArrayNode out = server.json.createArrayNode();
        for (ObjectNode row : server.rows(table, user)) {
            ObjectNode item = server.json.createObjectNode().put("id", row.get("id").asText());
            ObjectNode driver = drivers ? row : row("drivers", "plateNo", row.path("plateNo").asText("-"), user);
            ObjectNode vehicle = drivers ? row("vehicles", "plateNo", row.path("plateNo").asText("-"), user) : row;
            if (driver != null) {
                item.put("driverId", driver.get("id").asText()).set("driverName", driver.get("userName"));
                item.set("driverPhone", driver.get("phone"));
            }
            if (vehicle != null) {
                item.put("vehicleId", vehicle.get("id").asText()).set("plateNo", vehicle.get("plateNo"));
                item.set("vehicleName", vehicle.get("vehicleName"));
                item.set("vehicleModel", vehicle.get("vehicleModel"));
            }
            out.add(byDay(item, tasks, body, row.get("id").asText(), drivers));
        }
        ObjectNode none = byDay(server.json.createObjectNode().put("id", ""), tasks, body, "", drivers);
        if (none.get("schedulings").size() > 0) {
            out.add(none);
        }
        return out;
    }

    /** Puts under the row the tasks of its driver (vehicle) id, or of none, by each day they cover. */
    private ObjectNode byDay(ObjectNode item, List<ObjectNode> tasks, ObjectNode body, String id, boolean drivers) {
        ObjectNode days = item.putObject("schedulings");
        for (ObjectNode task : tasks) {
            List<String> ids = new ArrayList<>();
            for (String one : task.path(drivers ? "driverId" : "vehicleId").asText().split(",")) {
                if (!one.isEmpty()) {
                    ids.add(one);
                }
            }
            if (id.isEmpty() ? !ids.isEmpty() : !ids.contains(id)) {
                continue;
            }
            LocalDate from = LocalDate.parse(ApiServer.text(body, "fromDate"));
            LocalDate to = LocalDate.parse(ApiServer.text(body, "toDate"));
            for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
                if (task.path("startDate").asText().compareTo(day.toString()) <= 0
                        && task.path("endDate").asText().compareTo(day.toString()) >= 0) {
                    ArrayNode list = days.has(day.toString()) ? (ArrayNode) days.get(day.toString()) : days.putArray(day.toString());
                    list.add(view(task));
                }
            }
        }
        return item;
    }

    /**
     * The report of the tasks in the range: a row for each day (type 1), driver (2 and 5), vehicle
     * (3 and 6) or customer (4) with its tasks, those without driver, not notified, executed
     * (completed or closed out) and not executed, and the totals last.
     */
    private JsonNode report(ObjectNode body, ObjectNode user) {
        String type = ApiServer.text(body, "reportType");
        Map<String, int[]> rows = new LinkedHashMap<>();
        int[] total = new int[4];
        ObjectNode range = body.deepCopy().put("schedulingStatus", "");
        for (ObjectNode task : tasks(range, user)) {
            int status = task.path("schedulingStatus").asInt();
            int[] counts = {1, status == 1 ? 1 : 0, status == 2 ? 1 : 0,
                (status & DONE) != 0 || task.path("closed").asInt() == 1 ? 1 : 0};
            List<String> keys = new ArrayList<>();
            switch (type) {
                case "1":
                    keys.add(task.path("startDate").asText());
                    break;
                case "4":
                    keys.add(task.path("customerName").asText("-"));
                    break;
                default:
                    boolean drivers = type.equals("2") || type.equals("5");
                    for (JsonNode son : sons(task)) {
                        String key = son.path(drivers ? "driverName" : "plateNo").asText();
                        if (!key.isEmpty() && !keys.contains(key)) {
                            keys.add(key);
                        }
                    }
                    if (keys.isEmpty()) {
                        keys.add("-");
                    }
            }
            for (String key : keys) {
                int[] row = rows.computeIfAbsent(key, k -> new int[4]);
                for (int i = 0; i < 4; i++) {
                    row[i] += counts[i];
                }
            }
            for (int i = 0; i < 4; i++) {
                total[i] += counts[i];
            }
        }
        ArrayNode out = server.json.createArrayNode();
        rows.forEach((name, row) -> out.add(reportRow(name, row)));
        out.add(reportRow(null, total));
        return out;
    }

    private ObjectNode reportRow(String name, int[] counts) {
        ObjectNode row = server.json.createObjectNode();
        if (name != null) {
            row.put("name", name);
        }
        return row.put("total", String.valueOf(counts[0])).put("noDriver", String.valueOf(counts[1]))
                .put("noNotice", String.valueOf(counts[2])).put("executed", String.valueOf(counts[3]))
                .put("unExecuted", String.valueOf(counts[0] - counts[3]));
    }
}
