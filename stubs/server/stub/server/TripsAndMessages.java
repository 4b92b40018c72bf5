// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * OBD trip reports and the message inbox of the user's company. Tables used: obdTrips (one OBD
 * trip of a vehicle: imei, plateNo, driverName, startTime, endTime, mileage in km, travelTime in
 * seconds, totalTravelOilCost in litres and the trip's metrics) and messages (type code, title,
 * content, hasRead 1 unread / 2 read, gmtCreated).
 */
class TripsAndMessages {
    static final int PAGE = 20;
    /** The trip fields a report row lists; the rest comes with getOBDDetail. */
    private static final String[] TRIP_ROW = {"imei", "plateNo", "driverName", "startTime", "endTime", "mileage", "travelTime"};

    private final ApiServer server;

    TripsAndMessages(ApiServer server) {
        this.server = server;
        server.add("getObdTravelReport", this::getObdTravelReport);
        server.add("getOBDDetail", this::getObdDetail);
        server.add("listMessage", this::listMessage);
        server.add("readMessages", this::readMessages);
        server.add("getMessageFromId", this::getMessageFromId);
    }

    /**
     * The company's trips that started within the range, summed per date, driver or vehicle
     * (report type 1, 2 or 3), in the order of the names; then a row of the totals.
     */
    private JsonNode getObdTravelReport(ObjectNode body, ObjectNode user) throws ApiError {
        String from = ApiServer.text(body, "fromDate");
        String to = ApiServer.text(body, "toDate");
        if (from.isEmpty() || to.isEmpty()) {
            throw new ApiError("choose a date range");
        }
        String key;
        switch (ApiServer.text(body, "reportType")) {
            case "1": key = null; break;
            case "2": key = "driverName"; break;
            case "3": key = "plateNo"; break;
            default: throw new ApiError("unknown report type");
        }
        Map<String, List<ObjectNode>> groups = new TreeMap<>();
        List<ObjectNode> all = new ArrayList<>();
        for (ObjectNode trip : server.rows("obdTrips", user)) {
            String day = trip.path("startTime").asText().substring(0, 10);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                groups.computeIfAbsent(key == null ? day : trip.path(key).asText(), k -> new ArrayList<>()).add(trip);
                all.add(trip);
            }
        }
        ArrayNode rows = server.json.createArrayNode();
        for (Map.Entry<String, List<ObjectNode>> group : groups.entrySet()) {
            ObjectNode row = sum(group.getValue()).put("name", group.getKey());
            ArrayNode trips = row.putArray("detailList");
            for (ObjectNode trip : group.getValue()) {
                ObjectNode item = trips.addObject();
                for (String f : TRIP_ROW) {
                    item.set(f, trip.get(f));
                }
            }
            rows.add(row);
        }
        rows.add(sum(all));
        return rows;
    }

    /** Mileage, travel time and fuel of the trips added up, and the fuel per 100 km. */
    private ObjectNode sum(List<ObjectNode> trips) {
        double mileage = 0;
        double oil = 0;
        long seconds = 0;
        for (ObjectNode trip : trips) {
            mileage += trip.path("mileage").asDouble();
            oil += trip.path("totalTravelOilCost").asDouble();
            seconds += trip.path("travelTime").asLong();
        }
        return server.json.createObjectNode()
                .put("mileage", Math.round(mileage * 100) / 100.0)
                .put("travelTime", seconds)
                .put("totTravelOilCost", String.format(Locale.ROOT, "%.2f", oil))
                .put("avgTravelOilCost", String.format(Locale.ROOT, "%.2f", mileage > 0 ? oil * 100 / mileage : 0));
    }

    /** All the metrics of the company's trip of that device that ended at that time. */
    private JsonNode getObdDetail(ObjectNode body, ObjectNode user) throws ApiError {
        String imei = ApiServer.text(body, "imei");
        String time = ApiServer.text(body, "time");
        for (ObjectNode trip : server.rows("obdTrips", user)) {
            if (trip.path("imei").asText().equals(imei) && trip.path("endTime").asText().equals(time)) {
                return trip.deepCopy().without("companyId");
            }
        }
        throw new ApiError("trip not found");
    }

    /**
     * A page of the company's messages, newest first: hasRead 1 or 2 keeps the unread or the read
     * ones (else all), type keeps the listed type codes ("0" or none: all), keyword keeps those
     * whose title or content contain it.
     */
    private JsonNode listMessage(ObjectNode body, ObjectNode user) {
        int hasRead = body.path("hasRead").asInt(3);
        String type = ApiServer.text(body, "type");
        Set<String> types = type.isEmpty() || type.equals("0") ? null : new HashSet<>(Arrays.asList(type.split("\\s*,\\s*")));
        String keyword = ApiServer.text(body, "keyword").toLowerCase(Locale.ROOT);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode message : server.rows("messages", user)) {
            if ((hasRead == 1 || hasRead == 2) && message.path("hasRead").asInt() != hasRead) {
                continue;
            }
            if (types != null && !types.contains(message.path("type").asText())) {
                continue;
            }
            String text = (message.path("title").asText() + "\n" + message.path("content").asText()).toLowerCase(Locale.ROOT);
            if (text.contains(keyword)) {
                found.add(message);
            }
        }
        found.sort(Comparator.comparing((ObjectNode m) -> m.path("gmtCreated").asText()).reversed());
        return server.page(found, body, PAGE);
    }

    /** Marks the company's messages of the comma-joined ids read. */
    private JsonNode readMessages(ObjectNode body, ObjectNode user) throws ApiError {
        int marked = 0;
        for (String id : ApiServer.text(body, "ids").split("\\s*,\\s*")) {
            ObjectNode message = server.row("messages", id, user);
            if (message != null) {
                message.put("hasRead", 2);
                marked++;
            }
        }
        if (marked == 0) {
            throw new ApiError("message not found");
        }
        return null;
    }

    private JsonNode getMessageFromId(ObjectNode body, ObjectNode user) throws ApiError {
        return server.own("messages", ApiServer.text(body, "id"), user, "message not found");
    }
}
