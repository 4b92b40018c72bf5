// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Traffic violations, as the traffic authority records them by plate: when (date), where (area),
 * what (act), the points (fen) and the fine (money), handled "1" or not "2". Tables used:
 * violations, vehicles. A query needs the plate's VIN and engine number; the report counts the
 * violations of the company's vehicles in a date range.
 */
class Violations {
    private final ApiServer server;

    Violations(ApiServer server) {
        this.server = server;
        server.add("queryByVehicleId", (body, user) -> {
            ObjectNode vehicle = server.own("vehicles", ApiServer.text(body, "vehicleId"), user, "no such vehicle");
            return query(vehicle.path("plateNo").asText(), vehicle.path("vin").asText(),
                    vehicle.path("engineNo").asText(), user);
        });
        server.add("queryByPlateNo", (body, user) -> query(ApiServer.text(body, "plateNo"),
                ApiServer.text(body, "vin"), ApiServer.text(body, "engineNo"), user));
        server.add("groupByVehicle", this::groupByVehicle);
        server.add("listViolation", (body, user) -> server.json.valueToTree(
                inRange(server.own("vehicles", ApiServer.text(body, "vehicleId"), user, "no such vehicle"), body, user)));
    }

    /** The plate's violations, newest first. */
    private JsonNode query(String plateNo, String vin, String engineNo, ObjectNode user) throws ApiError {
        if (plateNo.isEmpty()) {
            throw new ApiError("enter the plate number");
        }
        if (vin.isEmpty() || engineNo.isEmpty()) {
            throw new ApiError("the violations of a plate are queried with its VIN and engine number");
        }
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode row : server.table("violations")) {
            if (own(row, user) && row.path("plateNo").asText().equalsIgnoreCase(plateNo)) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparing((ObjectNode r) -> r.path("date").asText()).reversed());
        return server.json.valueToTree(found);
    }

    /**
     * For each vehicle with violations in the range: their count, points, fines, handled and not;
     * then a last row of the totals.
     */
    private JsonNode groupByVehicle(ObjectNode body, ObjectNode user) throws ApiError {
        ArrayNode out = server.json.createArrayNode();
        List<ObjectNode> all = new ArrayList<>();
        for (ObjectNode vehicle : server.table("vehicles")) {
            List<ObjectNode> found = own(vehicle, user) ? inRange(vehicle, body, user) : List.of();
            if (!found.isEmpty()) {
                out.add(count(found).put("vehicleId", vehicle.path("id").asText()).put("plateNo", vehicle.path("plateNo").asText()));
                all.addAll(found);
            }
        }
        return out.add(count(all));
    }

    private ObjectNode count(List<ObjectNode> violations) {
        int fen = 0;
        int handled = 0;
        BigDecimal money = BigDecimal.ZERO;
        for (ObjectNode violation : violations) {
            fen += violation.path("fen").asInt();
            money = money.add(new BigDecimal(violation.path("money").asText("0")));
            handled += "1".equals(violation.path("handled").asText()) ? 1 : 0;
        }
        return server.json.createObjectNode().put("total", String.valueOf(violations.size()))
                .put("sumFen", fen).put("sumMoney", money.toPlainString())
                .put("handled", handled).put("notHandled", violations.size() - handled);
    }

    /** The vehicle's violations on the days of the body's range, handled as asked ("3" both), oldest first. */
    private List<ObjectNode> inRange(ObjectNode vehicle, ObjectNode body, ObjectNode user) throws ApiError {
        String from = ApiServer.text(body, "fromDate");
        String to = ApiServer.text(body, "toDate");
        if (from.isEmpty() || to.isEmpty()) {
            throw new ApiError("choose a date range");
        }
        String handled = ApiServer.text(body, "handled");
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode row : server.table("violations")) {
            String day = row.path("date").asText().substring(0, 10);
            if (own(row, user) && row.path("plateNo").asText().equalsIgnoreCase(vehicle.path("plateNo").asText())
                    && day.compareTo(from) >= 0 && day.compareTo(to) <= 0
                    && (handled.equals("3") || handled.equals(row.path("handled").asText()))) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparing((ObjectNode r) -> r.path("date").asText()));
        return found;
    }

    private static boolean own(ObjectNode row, ObjectNode user) {
        return row.path("companyId").asText().equals(user.path("companyId").asText());
    }
}
