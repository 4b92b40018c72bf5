// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import static stub.server.ApiServer.companyId;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The map: the company's vehicles that have a GPS device (an imei), at their latest position, in
 * the map's vehicle groups (a vehicle's mapGroupId; a group's parentId, "" at the top), each with
 * its driver (by plate), today's distance (from the day's positions) and the task it is on; demo
 * vehicles for a company without devices (a moving one's positions kept, as a device's are);
 * shared locations, the fuel relay and live sessions of a device. Tables used: vehicles, mapGroups,
 * drivers, schedulings, positions, companies, mockVehicles, shareTokens.
 */
class MapVehicles {
    /** A company without GPS devices. */
    static final int NO_GPS = 104;
    /** Task status bits: waiting for the driver (not notified, notified, accepted), under way. */
    private static final int WAITING = 2 | 4 | 8;
    private static final int UNDER_WAY = 16 | 32;
    /** Seconds between two positions of a demo vehicle, as the map polls. */
    private static final int STEP_SECONDS = 5;
    private static final double METERS_PER_DEGREE = 111320;
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    private final ApiServer server;
    /** When the demo vehicles took their states: the stand-in's start. */
    private final String started = LocalDateTime.now().format(SECOND);

    MapVehicles(ApiServer server) {
        this.server = server;
        server.add("getAllLngLatsGroup", this::groups);
        server.add("getMockAllLngLatsGroup", (body, user) -> {
            ArrayNode lngLats = server.json.createArrayNode();
            for (ObjectNode demo : server.table("mockVehicles")) {
                ObjectNode vehicle = demo.deepCopy().put("time", started).put("statusTime", started);
                if (vehicle.path("gpsStatus").asInt() == 2) {
                    double meters = vehicle.path("speed").asDouble() / 3.6 * STEP_SECONDS * body.path("step").asInt();
                    double heading = Math.toRadians(vehicle.path("direction").asDouble());
                    double lat = vehicle.path("lat").asDouble();
                    vehicle.put("lat", lat + meters * Math.cos(heading) / METERS_PER_DEGREE);
                    vehicle.put("lng", vehicle.path("lng").asDouble()
                            + meters * Math.sin(heading) / (METERS_PER_DEGREE * Math.cos(Math.toRadians(lat))));
                    vehicle.put("time", LocalDateTime.now().format(SECOND));
                    server.table("positions").add(vehicle.deepCopy().retain("vehicleId", "lat", "lng", "time"));
                }
                if (ofStatus(vehicle, body)) {
                    lngLats.add(vehicle);
                }
            }
            ObjectNode out = server.json.createObjectNode();
            out.set("lngLats", lngLats);
            return out;
        });
        server.add("vehicleGroupAdd", "added", (body, user) -> {
            String name = ApiServer.text(body, "name");
            String parentId = ApiServer.text(body, "parentId");
            if (name.isEmpty()) {
                throw new ApiError("enter the group name");
            }
            if (!parentId.isEmpty()) {
                server.own("mapGroups", parentId, user, "no such group");
            }
            server.table("mapGroups").add(server.newRow("mapGroups", user)
                    .put("name", name)
                    .put("parentId", parentId));
            return null;
        });
        server.add("vehicleGroupUpdate", "saved", (body, user) -> {
            ObjectNode group = server.own("mapGroups", ApiServer.text(body, "id"), user, "no such group");
            if (!body.hasNonNull("name") && !body.hasNonNull("vehicleIds")) {
                throw new ApiError("nothing to change");
            }
            if (body.hasNonNull("name")) {
                if (ApiServer.text(body, "name").isEmpty()) {
                    throw new ApiError("enter the group name");
                }
                group.put("name", ApiServer.text(body, "name"));
            }
            if (body.hasNonNull("vehicleIds")) {
                bind(group.get("id").asText(), ApiServer.text(body, "vehicleIds"), user);
            }
            return null;
        });
        server.add("vehicleGroupRemove", "deleted", (body, user) -> {
            Set<String> removed = new HashSet<>();
            for (String id : ApiServer.text(body, "ids").split(",")) {
                ObjectNode group = server.find("mapGroups", "id", id.trim());
                if (group != null && companyId(user).equals(group.path("companyId").asText())) {
                    removeTree(group, removed);
                }
            }
            if (removed.isEmpty()) {
                throw new ApiError("no such group");
            }
            for (ObjectNode vehicle : devices(user)) {
                if (removed.contains(vehicle.path("mapGroupId").asText())) {
                    vehicle.remove("mapGroupId");
                }
            }
            return null;
        });
        server.add("getShareToken", (body, user) -> {
            ObjectNode vehicle = vehicle("id", ApiServer.text(body, "vehicleId"), user);
            LocalDateTime end;
            try {
                end = LocalDateTime.parse(ApiServer.text(body, "endTime"), SECOND);
            } catch (DateTimeParseException e) {
                throw new ApiError("the end time is written yyyy-MM-dd HH:mm:ss");
            }
            if (!end.isAfter(LocalDateTime.now())) {
                throw new ApiError("the end time has passed");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            server.table("shareTokens").add(server.json.createObjectNode().put("token", token)
                    .put("vehicleId", vehicle.get("id").asText()).put("companyId", companyId(user))
                    .put("endTime", end.format(SECOND)));
            return server.json.createObjectNode().put("path", "pages/maps/range").put("shareToken", token)
                    .put("title", vehicle.path("plateNo").asText());
        });
        server.add("setOilStatus", "sent", (body, user) -> {
            ObjectNode vehicle = vehicle("id", ApiServer.text(body, "vehicleId"), user);
            int status = body.path("status").asInt();
            int now = vehicle.path("oilStatus").asInt();
            if (now != 1 && now != 2) {
                throw new ApiError("this vehicle's device has no fuel relay");
            }
            if (status != 1 && status != 2) {
                throw new ApiError("the fuel is restored (1) or cut (2)");
            }
            if (status == now) {
                throw new ApiError(status == 1 ? "the fuel is on already" : "the fuel is cut already");
            }
            vehicle.put("oilStatus", status);
            return null;
        });
        server.add("playAudio", (body, user) -> {
            String imei = ApiServer.text(body, "imei");
            ObjectNode vehicle = vehicle("imei", imei, user);
            if ((vehicle.path("imeiDeviceType").asInt() & 2) == 0) {
                throw new ApiError("this vehicle's device has no video or sound");
            }
            String live = "rtmp://127.0.0.1/live/" + imei;
            return server.json.createObjectNode().put("audio", live + "-talk").put("video", live);
        });
    }

    private static boolean ofStatus(ObjectNode vehicle, ObjectNode body) {
        String status = ApiServer.text(body, "status");
        return status.isEmpty() || status.equals(vehicle.path("gpsStatus").asText());
    }

    /** The company's vehicles with a GPS device. */
    private List<ObjectNode> devices(ObjectNode user) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode vehicle : server.rows("vehicles", user)) {
            if (!vehicle.path("imei").asText().isEmpty()) {
                out.add(vehicle);
            }
        }
        return out;
    }

    private ObjectNode vehicle(String field, String value, ObjectNode user) throws ApiError {
        for (ObjectNode vehicle : devices(user)) {
            if (vehicle.path(field).asText().equals(value)) {
                return vehicle;
            }
        }
        throw new ApiError("no such vehicle with a GPS device");
    }

    private void removeTree(ObjectNode group, Set<String> removed) {
        removed.add(group.get("id").asText());
        server.table("mapGroups").remove(group);
        for (ObjectNode child : new ArrayList<>(server.table("mapGroups"))) {
            if (child.path("parentId").asText().equals(group.get("id").asText())) {
                removeTree(child, removed);
            }
        }
    }

    /** The group holds the listed vehicles, and no others. */
    private void bind(String groupId, String vehicleIds, ObjectNode user) throws ApiError {
        Set<String> ids = new HashSet<>();
        for (String id : vehicleIds.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(vehicle("id", id.trim(), user).get("id").asText());
            }
        }
        for (ObjectNode vehicle : devices(user)) {
            if (ids.contains(vehicle.get("id").asText())) {
                vehicle.put("mapGroupId", groupId);
            } else if (groupId.equals(vehicle.path("mapGroupId").asText())) {
                vehicle.remove("mapGroupId");
            }
        }
    }

    /**
     * One top group, the company, holding the groups without a parent and the vehicles without a
     * group, the vehicles of the status only ("" all).
     */
    private JsonNode groups(ObjectNode body, ObjectNode user) throws ApiError {
        List<ObjectNode> devices = devices(user);
        if (devices.isEmpty()) {
            throw new ApiError(NO_GPS, "your company has no GPS devices yet");
        }
        List<ObjectNode> vehicles = new ArrayList<>();
        for (ObjectNode vehicle : devices) {
            if (ofStatus(vehicle, body)) {
                vehicles.add(vehicle);
            }
        }
        ObjectNode company = server.find("companies", "id", companyId(user));
        ObjectNode root = server.json.createObjectNode().put("id", "0")
                .put("name", company == null ? "" : company.path("name").asText());
        fill(root, "", vehicles, user);
        return server.json.createArrayNode().add(root);
    }

    private void fill(ObjectNode node, String groupId, List<ObjectNode> vehicles, ObjectNode user) {
        Set<String> groups = new HashSet<>();
        ArrayNode children = node.putArray("children");
        for (ObjectNode group : server.table("mapGroups")) {
            if (companyId(user).equals(group.path("companyId").asText())) {
                groups.add(group.get("id").asText());
                if (group.path("parentId").asText().equals(groupId)) {
                    ObjectNode child = children.addObject().put("id", group.get("id").asText())
                            .put("name", group.path("name").asText());
                    fill(child, group.get("id").asText(), vehicles, user);
                }
            }
        }
        ArrayNode lngLat = node.putArray("lngLat");
        for (ObjectNode vehicle : vehicles) {
            String in = vehicle.path("mapGroupId").asText();
            if (in.equals(groupId) || groupId.isEmpty() && !groups.contains(in)) {
                lngLat.add(view(vehicle, user));
            }
        }
    }

    /** A vehicle on the map: the vehicle's fields, its driver, today's distance and its task. */
    private ObjectNode view(ObjectNode row, ObjectNode user) {
        ObjectNode out = row.deepCopy();
        out.remove(Arrays.asList("id", "companyId", "mapGroupId"));
        out.put("vehicleId", row.get("id").asText());
        out.put("vehicleIcon", row.path("vehicleIcon").asText("1"));
        out.put("statusTime", row.path("statusTime").asText(row.path("time").asText()));
        out.put("driverName", "").put("driverPhone", "");
        for (ObjectNode driver : server.table("drivers")) {
            if (companyId(user).equals(driver.path("companyId").asText())
                    && driver.path("plateNo").asText().equalsIgnoreCase(row.path("plateNo").asText())) {
                out.put("driverId", driver.get("id").asText()).put("driverName", driver.path("userName").asText())
                        .put("driverPhone", driver.path("phone").asText());
            }
        }
        out.put("todayMiles", Math.round(todayMeters(row)));
        for (ObjectNode task : server.table("schedulings")) {
            int status = task.path("schedulingStatus").asInt();
            if (companyId(user).equals(task.path("companyId").asText()) && task.path("closed").asInt() == 0
                    && Arrays.asList(task.path("vehicleId").asText().split(",")).contains(row.get("id").asText())
                    && (status & (WAITING | UNDER_WAY)) != 0 && out.path("isDoing").asInt() == 0) {
                out.put("isDoing", (status & UNDER_WAY) != 0 ? 1 : 0).put("schedulingId", task.get("id").asText())
                        .put("schContent", task.path("startName").asText() + " - " + task.path("endName").asText());
            }
        }
        return out;
    }

    /** Metres between the positions the vehicle sent on the day of its latest one. */
    private double todayMeters(ObjectNode vehicle) {
        String day = vehicle.path("time").asText();
        if (day.length() < 10) {
            return 0;
        }
        double meters = 0;
        JsonNode last = null;
        for (ObjectNode position : server.table("positions")) {
            if (position.path("vehicleId").asText().equals(vehicle.get("id").asText())
                    && position.path("time").asText().startsWith(day.substring(0, 10))) {
                if (last != null) {
                    double lat = Math.toRadians((last.path("lat").asDouble() + position.path("lat").asDouble()) / 2);
                    double dLat = position.path("lat").asDouble() - last.path("lat").asDouble();
                    double dLng = (position.path("lng").asDouble() - last.path("lng").asDouble()) * Math.cos(lat);
                    meters += Math.hypot(dLat, dLng) * METERS_PER_DEGREE;
                }
                last = position;
            }
        }
        return meters;
    }
}
