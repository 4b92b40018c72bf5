// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The Home tab: broadcasts (kind "text", "banner" or "deal", each running from startDate to
 * endDate), the menu (sections with their entries, each naming an activity class or a web page),
 * the user as stored now, and the vehicle types (carType, a bit mask) a new company chooses.
 * Tables used: broadcasts, menus, users, companies.
 */
class Home {
    private final ApiServer server;
    private final Accounts accounts;

    Home(ApiServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
        server.add("listBroadcast", (body, user) -> running("text", ApiServer.text(body, "toDate")));
        server.add("listBannerBroadCast", (body, user) -> running("banner", ApiServer.text(body, "toDate")));
        server.add("listDealBroadCast", this::deals);
        server.add("listUserMenu", (body, user) -> server.json.valueToTree(server.table("menus")));
        server.add("updateToken", (body, user) -> accounts.appUser(user).put("isBullet", company(user).path("carType").asInt() == 0));
        server.add("updateCompanyInfoByRegister", this::updateCompany);
    }

    /** The broadcasts of the kind running on the day. */
    private JsonNode running(String kind, String day) {
        ArrayNode out = server.json.createArrayNode();
        for (ObjectNode row : server.table("broadcasts")) {
            if (kind.equals(row.path("kind").asText()) && row.path("startDate").asText().compareTo(day) <= 0
                    && row.path("endDate").asText().compareTo(day) >= 0) {
                out.add(row);
            }
        }
        return out;
    }

    /** The deals shared from startDate to toDate. */
    private JsonNode deals(ObjectNode body, ObjectNode user) {
        String from = ApiServer.text(body, "startDate");
        String to = ApiServer.text(body, "toDate");
        ArrayNode out = server.json.createArrayNode();
        for (ObjectNode row : server.table("broadcasts")) {
            String start = row.path("startDate").asText();
            if ("deal".equals(row.path("kind").asText()) && start.compareTo(from) >= 0 && start.compareTo(to) <= 0) {
                out.add(row);
            }
        }
        return out;
    }

    private JsonNode updateCompany(ObjectNode body, ObjectNode user) throws ApiError {
        int carType = body.path("carType").asInt();
        if (carType <= 0 || carType > 255) {
            throw new ApiError("choose at least one vehicle type");
        }
        ObjectNode company = company(user);
        company.put("carType", carType);
        if (!ApiServer.text(body, "company").isEmpty()) {
            company.put("name", ApiServer.text(body, "company"));
        }
        if (!ApiServer.text(body, "nickName").isEmpty()) {
            user.put("nickname", ApiServer.text(body, "nickName"));
        }
        return accounts.appUser(user);
    }

    private ObjectNode company(ObjectNode user) throws ApiError {
        ObjectNode company = server.find("companies", "id", user.path("companyId").asText(null));
        if (company == null) {
            throw new ApiError("the company was not found");
        }
        return company;
    }
}
