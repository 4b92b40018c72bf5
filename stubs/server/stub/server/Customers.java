// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import static stub.server.ApiServer.companyId;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Customers, their contacts and the company's groups (a group's code is one bit of a mask).
 * Tables used: customers, contacts, groups, countries. Each user sees their company's rows only.
 */
class Customers {
    /** Fields the add and update calls take; an update replaces them all but phone, country and parent. */
    private static final String[] CONTACT_FIELDS = {"userName", "phone", "countryCode", "shortNumber", "address",
        "isRegular", "isBooking", "canApprove", "customerName", "customerAddress", "invoice", "remark", "groupCode"};
    private static final String[] CUSTOMER_FIELDS = {"customerName", "invoice", "address", "remark", "groupCode", "parentId"};

    private final ApiServer server;

    Customers(ApiServer server) {
        this.server = server;
        server.add("listContacts", (body, user) ->
                server.page(contacts(body, user), body, body.path("length").asInt(0), this::contactView));
        server.add("countContacts", (body, user) -> server.json.getNodeFactory().numberNode(contacts(body, user).size()));
        server.add("getContactsFromId", (body, user) -> contactView(own("contacts", body, user)));
        server.add("addContacts", "added", (body, user) -> {
            ObjectNode row = server.newRow("contacts", user);
            setContact(row, body, user);
            server.table("contacts").add(row);
            return null;
        });
        server.add("updateContacts", "saved", (body, user) -> {
            setContact(own("contacts", body, user), body, user);
            return null;
        });
        server.add("removeContacts", "deleted", (body, user) -> server.remove("contacts", body, user, "no such contact"));
        server.add("listCustomer", (body, user) ->
                server.page(customers(body, user), body, body.path("length").asInt(0), this::customerView));
        server.add("countCustomer", (body, user) -> server.json.getNodeFactory().numberNode(customers(body, user).size()));
        server.add("getCustomerFromId", (body, user) -> customerView(own("customers", body, user)));
        server.add("addCustomer", "added", (body, user) -> {
            ObjectNode row = server.newRow("customers", user);
            setCustomer(row, body, user);
            server.table("customers").add(row);
            return null;
        });
        server.add("updateCustomer", "saved", (body, user) -> {
            setCustomer(own("customers", body, user), body, user);
            return null;
        });
        server.add("removeCustomer", "deleted", (body, user) -> server.remove("customers", body, user, "no such customer"));
        server.add("listGroup", (body, user) -> {
            ArrayNode groups = server.json.createArrayNode();
            server.rows("groups", user).forEach(groups::add);
            return groups;
        });
    }

    /** The company's contacts of the keyword (name or phone) and of the customer, if given. */
    private List<ObjectNode> contacts(ObjectNode body, ObjectNode user) {
        String keyword = ApiServer.text(body, "keyword").toLowerCase(Locale.ROOT);
        String customerId = ApiServer.text(body, "customerId");
        String customerName = ApiServer.text(body, "customerName");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : server.table("contacts")) {
            if (!companyId(user).equals(row.path("companyId").asText())
                    || !customerId.isEmpty() && !customerId.equals(row.path("customerId").asText())
                    || customerId.isEmpty() && !customerName.isEmpty() && !customerName.equals(row.path("customerName").asText())
                    || !row.path("userName").asText().toLowerCase(Locale.ROOT).contains(keyword)
                    && !row.path("phone").asText().contains(keyword)) {
                continue;
            }
            out.add(row);
        }
        return out;
    }

    /** The company's customers whose name holds the keyword. */
    private List<ObjectNode> customers(ObjectNode body, ObjectNode user) {
        String keyword = ApiServer.text(body, "keyword").toLowerCase(Locale.ROOT);
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : server.table("customers")) {
            if (companyId(user).equals(row.path("companyId").asText())
                    && row.path("customerName").asText().toLowerCase(Locale.ROOT).contains(keyword)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The company's row with the body's id. */
    private ObjectNode own(String table, ObjectNode body, ObjectNode user) throws ApiError {
        return server.own(table, ApiServer.text(body, "id"), user,
                table.equals("contacts") ? "no such contact" : "no such customer");
    }

    private void setContact(ObjectNode row, ObjectNode body, ObjectNode user) throws ApiError {
        if (ApiServer.text(body, "userName").isEmpty() || ApiServer.text(body, "phone").isEmpty() && !row.hasNonNull("phone")) {
            throw new ApiError("enter the contact's name and phone");
        }
        copy(row, body, CONTACT_FIELDS, "phone", "countryCode");
        if (!row.hasNonNull("countryCode")) {
            // a contact of no given country is of the country of the user who adds it
            row.put("countryCode", user.path("countryCode").asText("CN"));
        }
        // The contact belongs to the company's customer of that name, when there is one
        ObjectNode customer = null;
        for (ObjectNode c : customers(server.json.createObjectNode(), user)) {
            if (c.path("customerName").asText().equals(row.path("customerName").asText(null))) {
                customer = c;
            }
        }
        if (customer == null) {
            row.remove("customerId");
        } else {
            row.put("customerId", customer.get("id").asText());
        }
    }

    private void setCustomer(ObjectNode row, ObjectNode body, ObjectNode user) throws ApiError {
        if (ApiServer.text(body, "customerName").isEmpty()) {
            throw new ApiError("enter the customer's name");
        }
        String parentId = ApiServer.text(body, "parentId");
        if (!parentId.isEmpty()) {
            server.own("customers", parentId, user, "no such parent customer");
        }
        copy(row, body, CUSTOMER_FIELDS, "parentId");
    }

    /** Sets the fields from the body; those it lacks are removed, except the kept ones. */
    private static void copy(ObjectNode row, ObjectNode body, String[] fields, String... kept) {
        for (String field : fields) {
            JsonNode value = body.get(field);
            if (value != null && !value.isNull()) {
                row.set(field, value);
            } else if (!List.of(kept).contains(field)) {
                row.remove(field);
            }
        }
    }

    /** A contact as the app reads it: also its name as the lists name it and its dialling number. */
    private ObjectNode contactView(ObjectNode row) {
        ObjectNode out = row.deepCopy();
        out.set("contactsName", row.get("userName"));
        ObjectNode country = server.find("countries", "code", row.path("countryCode").asText(null));
        if (country != null) {
            out.set("countryNumber", country.get("number"));
        }
        return out;
    }

    /** A customer as the app reads it: also its parent's name. */
    private ObjectNode customerView(ObjectNode row) {
        ObjectNode out = row.deepCopy();
        ObjectNode parent = server.find("customers", "id", row.path("parentId").asText(null));
        if (parent != null) {
            out.set("parentName", parent.get("customerName"));
        }
        return out;
    }
}
