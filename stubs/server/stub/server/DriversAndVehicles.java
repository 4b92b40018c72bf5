// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import static stub.server.ApiServer.companyId;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The company's drivers and vehicles. A driver whose phone already has an account is added only
 * with the invite code sent to that phone (code 103 asks for it). Tables used: drivers, vehicles,
 * users, countries. Each user sees their company's rows only.
 */
class DriversAndVehicles {
    /** Fields the add and update calls take; phone and country are set when a driver is added. */
    private static final String[] DRIVER_FIELDS = {"userName", "shortNumber", "userType", "userStatus", "plateNo",
        "idNo", "licenseNo", "dateOfJoin", "emergencyContact", "emergencyPhone", "homeAddress", "remark", "groupCode"};
    private static final String[] VEHICLE_FIELDS = {"plateNo", "vehicleName", "vehicleModel", "vin", "engineNo", "vioType"};

    private final ApiServer server;
    private final Accounts accounts;

    DriversAndVehicles(ApiServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
        server.add("listDriver", (body, user) ->
                server.page(find("drivers", body, user, "userName", "phone", "plateNo"), body, body.path("length").asInt(0),
                        this::driverView));
        server.add("getDriverFromId", (body, user) -> driverView(own("drivers", body, user)));
        server.add("addDriver", "added", this::addDriver);
        server.add("updateDriver", "saved", (body, user) -> {
            setFields(own("drivers", body, user), body, DRIVER_FIELDS);
            return null;
        });
        server.add("removeDriver", "deleted", (body, user) -> server.remove("drivers", body, user, "no such driver"));
        server.add("getCodeForInvite", "sent", (body, user) -> {
            String phone = ApiServer.text(body, "phone");
            if (server.find("users", "phone", phone) == null) {
                throw new ApiError("this phone has no account");
            }
            accounts.issueSmsCode(phone);
            return null;
        });
        server.add("listVehicle", (body, user) ->
                server.page(find("vehicles", body, user, "plateNo", "vehicleName"), body, body.path("length").asInt(0)));
        server.add("getVehicleFromId", (body, user) -> own("vehicles", body, user));
        server.add("addVehicle", "added", (body, user) -> {
            ObjectNode row = server.newRow("vehicles", user);
            setVehicle(row, body, user);
            server.table("vehicles").add(row);
            return null;
        });
        server.add("updateVehicle", "saved", (body, user) -> {
            setVehicle(own("vehicles", body, user), body, user);
            return null;
        });
    }

    private JsonNode addDriver(ObjectNode body, ObjectNode user) throws ApiError {
        String phone = ApiServer.text(body, "phone");
        if (phone.isEmpty()) {
            throw new ApiError("enter the driver's phone");
        }
        for (ObjectNode driver : find("drivers", server.json.createObjectNode(), user)) {
            if (phone.equals(driver.path("phone").asText())) {
                throw new ApiError("this phone is already one of your drivers");
            }
        }
        ObjectNode row = server.newRow("drivers", user).put("phone", phone)
                .put("countryCode", ApiServer.text(body, "countryCode").isEmpty()
                        ? user.path("countryCode").asText("CN") : ApiServer.text(body, "countryCode"));
        setFields(row, body, DRIVER_FIELDS);
        if (server.find("users", "phone", phone) != null) {
            // someone else's account: its owner must agree, by the code sent to his phone
            if (ApiServer.text(body, "code").isEmpty()) {
                throw new ApiError(103, "this phone already has an account: enter the invite code sent to it");
            }
            accounts.useSmsCode(phone, ApiServer.text(body, "code"));
        }
        server.table("drivers").add(row);
        return null;
    }

    private void setVehicle(ObjectNode row, ObjectNode body, ObjectNode user) throws ApiError {
        String plateNo = ApiServer.text(body, "plateNo");
        for (ObjectNode vehicle : find("vehicles", server.json.createObjectNode(), user)) {
            if (vehicle != row && plateNo.equalsIgnoreCase(vehicle.path("plateNo").asText())) {
                throw new ApiError("this plate is already one of your vehicles");
            }
        }
        setFields(row, body, VEHICLE_FIELDS);
    }

    /** Sets the fields from the body (those it lacks are removed); a name or plate is required. */
    private static void setFields(ObjectNode row, ObjectNode body, String[] fields) throws ApiError {
        if (ApiServer.text(body, fields[0]).isEmpty()) {
            throw new ApiError(fields[0].equals("userName") ? "enter the driver's name" : "enter the plate number");
        }
        for (String field : fields) {
            JsonNode value = body.get(field);
            if (value != null && !value.isNull()) {
                row.set(field, value);
            } else {
                row.remove(field);
            }
        }
    }

    /** The company's rows of the table where one of the fields holds the body's keyword. */
    private List<ObjectNode> find(String table, ObjectNode body, ObjectNode user, String... fields) {
        String keyword = ApiServer.text(body, "keyword").toLowerCase(Locale.ROOT);
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : server.table(table)) {
            if (!companyId(user).equals(row.path("companyId").asText())) {
                continue;
            }
            boolean found = keyword.isEmpty();
            for (String field : fields) {
                found |= row.path(field).asText().toLowerCase(Locale.ROOT).contains(keyword);
            }
            if (found) {
                out.add(row);
            }
        }
        return out;
    }

    /** The company's row with the body's id. */
    private ObjectNode own(String table, ObjectNode body, ObjectNode user) throws ApiError {
        return server.own(table, ApiServer.text(body, "id"), user,
                table.equals("drivers") ? "no such driver" : "no such vehicle");
    }

    /** A driver as the app reads it: also his dialling number and the name and model of his vehicle. */
    private ObjectNode driverView(ObjectNode row) {
        ObjectNode out = row.deepCopy();
        ObjectNode country = server.find("countries", "code", row.path("countryCode").asText(null));
        if (country != null) {
            out.set("countryNumber", country.get("number"));
        }
        for (ObjectNode vehicle : server.table("vehicles")) {
            if (vehicle.path("companyId").equals(row.path("companyId"))
                    && vehicle.path("plateNo").asText().equalsIgnoreCase(row.path("plateNo").asText(null))) {
                out.set("vehicleName", vehicle.get("vehicleName"));
                out.set("vehicleModel", vehicle.get("vehicleModel"));
            }
        }
        return out;
    }
}
