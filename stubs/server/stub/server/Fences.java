// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import static stub.server.ApiServer.companyId;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.Locale;

/**
 * The company's circular geofences and the vehicles bound to them (a fence's vehicleIds). A bound
 * vehicle's status is worked out from its last position: "1" within the radius, "2" outside,
 * "0" when it has sent none. Both maps take the same coordinates here, so a fence reads alike for
 * either. Tables used: fences, vehicles, groups.
 */
class Fences {
    private static final String[] TIMES = {"enterBeginTime", "enterEndTime", "outBeginTime", "outEndTime"};
    /** The earth's mean radius in metres. */
    private static final double EARTH_RADIUS = 6371000;

    private final ApiServer server;

    Fences(ApiServer server) {
        this.server = server;
        server.add("listFence", (body, user) -> {
            ArrayNode out = server.json.createArrayNode();
            for (ObjectNode fence : server.rows("fences", user)) {
                out.add(view(fence));
            }
            return out;
        });
        server.add("getFenceFromId", (body, user) -> view(own(ApiServer.text(body, "id"), user)));
        server.add("addFence", "added", (body, user) -> {
            ObjectNode fence = server.newRow("fences", user);
            fence.putArray("vehicleIds");
            setFence(fence, body, user);
            server.table("fences").add(fence);
            return null;
        });
        server.add("updateFence", "saved", (body, user) -> {
            setFence(own(ApiServer.text(body, "id"), user), body, user);
            return null;
        });
        server.add("removeFence", "deleted", (body, user) -> server.remove("fences", body, user, "no such geofence"));
        server.add("listFenceVehicle", (body, user) -> {
            ObjectNode fence = own(ApiServer.text(body, "fenceId"), user);
            ArrayNode out = server.json.createArrayNode();
            for (JsonNode id : fence.path("vehicleIds")) {
                ObjectNode vehicle = server.find("vehicles", "id", id.asText());
                if (vehicle != null) {
                    out.add(vehicle.deepCopy().put("status", status(fence, vehicle)));
                }
            }
            return out;
        });
        server.add("listVehicleInFence", (body, user) -> {
            ObjectNode fence = own(ApiServer.text(body, "fenceId"), user);
            ArrayNode out = server.json.createArrayNode();
            for (ObjectNode vehicle : server.rows("vehicles", user)) {
                ObjectNode row = vehicle.deepCopy();
                if (bound(fence, vehicle.path("id").asText())) {
                    row.put("status", status(fence, vehicle));
                }
                out.add(row);
            }
            return out;
        });
        server.add("updateVehicles", "saved", (body, user) -> {
            ObjectNode fence = own(ApiServer.text(body, "fenceId"), user);
            ArrayNode ids = server.json.createArrayNode();
            for (String id : ApiServer.text(body, "ids").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                server.own("vehicles", id.trim(), user, "no such vehicle");
                ids.add(id.trim());
            }
            if (ids.isEmpty()) {
                throw new ApiError("choose at least one vehicle");
            }
            fence.set("vehicleIds", ids);
            return null;
        });
    }

    private ObjectNode own(String id, ObjectNode user) throws ApiError {
        return server.own("fences", id, user, "no such geofence");
    }

    /**
     * Takes the fence's fields from the body: a name, a centre, a radius of whole metres, an alarm
     * of 1 (entering), 2 (leaving) or 3 (both), all four alarm times (HH:mm) or none for all day,
     * and a group of the company (the fence keeps its group when none is given).
     */
    private void setFence(ObjectNode fence, ObjectNode body, ObjectNode user) throws ApiError {
        String name = ApiServer.text(body, "fenceName");
        if (name.isEmpty()) {
            throw new ApiError("enter the geofence name");
        }
        double lat = body.path("lat").asDouble(Double.NaN);
        double lng = body.path("lng").asDouble(Double.NaN);
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
            throw new ApiError("place the geofence on the map");
        }
        int radius;
        try {
            radius = Integer.parseInt(ApiServer.text(body, "radius"));
        } catch (NumberFormatException e) {
            radius = 0;
        }
        if (radius <= 0) {
            throw new ApiError("the radius must be a whole number of metres above 0");
        }
        int alarm = body.path("alarm").asInt(0);
        if (alarm < 1 || alarm > 3) {
            throw new ApiError("choose entering, leaving or both");
        }
        int times = 0;
        for (String field : TIMES) {
            String time = ApiServer.text(body, field);
            if (!time.isEmpty() && !time.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
                throw new ApiError("alarm times are written HH:mm");
            }
            times += time.isEmpty() ? 0 : 1;
        }
        if (times != 0 && times != TIMES.length) {
            throw new ApiError("give all four alarm times, or none for all day");
        }
        JsonNode groupCode = body.get("groupCode");
        if (groupCode != null && !groupCode.isNull() && group(companyId(user), groupCode.asLong()) == null) {
            throw new ApiError("no such group");
        }
        fence.put("fenceName", name).put("lat", lat).put("lng", lng).put("radius", radius).put("alarm", alarm);
        for (String field : TIMES) {
            if (times == 0) {
                fence.remove(field);
            } else {
                fence.put(field, ApiServer.text(body, field));
            }
        }
        if (groupCode != null && !groupCode.isNull()) {
            fence.put("groupCode", groupCode.asLong());
        }
    }

    private ObjectNode group(String companyId, long code) {
        for (ObjectNode group : server.table("groups")) {
            if (companyId.equals(group.path("companyId").asText()) && group.path("code").asLong() == code) {
                return group;
            }
        }
        return null;
    }

    /** A fence as the app reads it: with its group's name, its place and its vehicles' count. */
    private ObjectNode view(ObjectNode fence) {
        ObjectNode out = fence.deepCopy();
        out.remove("vehicleIds");
        out.put("count", fence.path("vehicleIds").size());
        out.put("address", String.format(Locale.ROOT, "%.5f, %.5f", fence.path("lat").asDouble(), fence.path("lng").asDouble()));
        ObjectNode group = fence.has("groupCode") ? group(fence.path("companyId").asText(), fence.path("groupCode").asLong()) : null;
        if (group != null) {
            out.set("groupName", group.get("groupName"));
        }
        return out;
    }

    private static boolean bound(ObjectNode fence, String vehicleId) {
        for (JsonNode id : fence.path("vehicleIds")) {
            if (id.asText().equals(vehicleId)) {
                return true;
            }
        }
        return false;
    }

    /** "1" when the vehicle's last position lies within the fence, "2" outside it, "0" with none. */
    private static String status(ObjectNode fence, ObjectNode vehicle) {
        if (!vehicle.has("lat") || !vehicle.has("lng")) {
            return "0";
        }
        double lat1 = Math.toRadians(fence.path("lat").asDouble());
        double lat2 = Math.toRadians(vehicle.path("lat").asDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(vehicle.path("lng").asDouble() - fence.path("lng").asDouble());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double meters = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
        return meters <= fence.path("radius").asDouble() ? "1" : "2";
    }
}
