// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Oil cards with their refuel (type 1) and recharge (type 2) records, and reminders with their
 * types. A card's current balance is its opening balance plus its recharges less its refuels; a
 * refuel above the balance is refused. Marking a date reminder done moves its next date on by its
 * period in days, a mileage reminder's due mileage on by its interval. Tables used: oilCards,
 * oilCardRecords, remindTypes, reminds (and drivers, vehicles for a card's binding). Each user sees
 * their company's rows only.
 */
class OilCardsAndReminders {
    private static final String[] CARD_FIELDS = {"cardType", "cardNumber", "cardMoney", "cardholder", "carderPhone",
        "bindingType", "bindingId", "remark"};
    private static final String[] REMIND_FIELDS = {"type", "content", "needSms", "obj", "plateNo", "vehicleId",
        "driverName", "driverId", "period", "nextDate", "dateConfig", "totalTravel", "mileage", "intervalMileage", "remark"};
    private static final String[] MILEAGE_FIELDS = {"totalTravel", "mileage", "intervalMileage"};

    private final ApiServer server;

    OilCardsAndReminders(ApiServer server) {
        this.server = server;
        server.add("listOilCard", (body, user) -> {
            List<JsonNode> cards = new ArrayList<>();
            for (ObjectNode card : server.rows("oilCards", user)) {
                ObjectNode view = cardView(card);
                if (holds(view, ApiServer.text(body, "keyword"), "cardNumber", "cardholder", "bindingObject")) {
                    cards.add(view);
                }
            }
            return server.json.valueToTree(cards);
        });
        server.add("getOilCardFromId", (body, user) -> cardView(own("oilCards", ApiServer.text(body, "id"), user)));
        server.add("addOilCard", "added", (body, user) -> {
            ObjectNode card = server.newRow("oilCards", user);
            setCard(card, body, user);
            server.table("oilCards").add(card);
            return null;
        });
        server.add("updateOilCard", "saved", (body, user) -> {
            setCard(own("oilCards", ApiServer.text(body, "id"), user), body, user);
            return null;
        });
        server.add("removeOilCard", "deleted", (body, user) -> {
            for (ObjectNode card : own("oilCards", body, user)) {
                server.table("oilCards").remove(card);
                server.table("oilCardRecords").removeIf(r -> r.path("oilCardId").equals(card.get("id")));
            }
            return null;
        });
        server.add("addDetailOilCard", "saved", this::addRecord);
        server.add("listOilCardDetail", (body, user) -> {
            JsonNode id = own("oilCards", ApiServer.text(body, "id"), user).get("id");
            List<ObjectNode> records = new ArrayList<>();
            for (ObjectNode record : server.rows("oilCardRecords", user)) {
                if (record.path("oilCardId").equals(id)) {
                    records.add(record);
                }
            }
            // newest deal first, then the later entry
            records.sort(Comparator.comparing((ObjectNode r) -> r.path("dealDate").asText())
                    .thenComparingLong(r -> r.path("id").asLong()).reversed());
            return server.json.valueToTree(records);
        });
        server.add("removeDetailOilCard", "deleted", (body, user) -> {
            server.table("oilCardRecords").removeAll(own("oilCardRecords", body, user));
            return null;
        });
        server.add("listRemindType", (body, user) -> server.json.valueToTree(server.rows("remindTypes", user)));
        server.add("listRemind", (body, user) -> {
            List<ObjectNode> reminds = new ArrayList<>();
            for (ObjectNode remind : server.rows("reminds", user)) {
                if (holds(remind, ApiServer.text(body, "keyword"), "content", "plateNo", "driverName")) {
                    reminds.add(remind);
                }
            }
            return server.json.valueToTree(reminds);
        });
        server.add("getRemindFromId", (body, user) -> own("reminds", ApiServer.text(body, "id"), user));
        server.add("addRemind", "added", (body, user) -> {
            ObjectNode remind = server.newRow("reminds", user);
            setRemind(remind, body);
            server.table("reminds").add(remind);
            return null;
        });
        server.add("updateRemind", "saved", (body, user) -> {
            setRemind(own("reminds", ApiServer.text(body, "id"), user), body);
            return null;
        });
        server.add("remindDone", "done", (body, user) -> {
            for (ObjectNode remind : own("reminds", body, user)) {
                if (remind.path("type").asInt() == 1) {
                    remind.put("nextDate", LocalDate.parse(remind.path("nextDate").asText())
                            .plusDays(remind.path("period").asLong()).toString());
                } else {
                    remind.put("mileage", remind.path("mileage").asInt() + remind.path("intervalMileage").asInt());
                }
            }
            return null;
        });
        server.add("removeRemind", "deleted", (body, user) -> {
            server.table("reminds").removeAll(own("reminds", body, user));
            return null;
        });
    }

    private void setCard(ObjectNode card, ObjectNode body, ObjectNode user) throws ApiError {
        String cardNumber = ApiServer.text(body, "cardNumber");
        if (cardNumber.isEmpty()) {
            throw new ApiError("enter the card number");
        }
        for (ObjectNode other : server.rows("oilCards", user)) {
            if (other != card && cardNumber.equals(other.path("cardNumber").asText())) {
                throw new ApiError("this card number is already one of your cards");
            }
        }
        BigDecimal money = money(ApiServer.text(body, "cardMoney"), "enter the balance as a number");
        if (money.signum() < 0) {
            throw new ApiError("enter the balance as a number");
        }
        String bound = body.path("bindingType").asInt() == 1 ? "drivers" : "vehicles";
        server.own(bound, ApiServer.text(body, "bindingId"), user, "choose the driver or vehicle the card is bound to");
        setFields(card, body, CARD_FIELDS);
        card.put("cardMoney", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** A card as the app reads it: also the name or plate it is bound to and its current balance. */
    private ObjectNode cardView(ObjectNode card) {
        ObjectNode view = card.deepCopy();
        boolean driver = card.path("bindingType").asInt() == 1;
        ObjectNode bound = server.find(driver ? "drivers" : "vehicles", "id", card.path("bindingId").asText(null));
        view.put("bindingObject", bound == null ? "" : bound.path(driver ? "userName" : "plateNo").asText());
        view.put("curMoney", balance(card).toPlainString());
        return view;
    }

    private BigDecimal balance(ObjectNode card) {
        BigDecimal balance = new BigDecimal(card.path("cardMoney").asText("0"));
        for (ObjectNode record : server.table("oilCardRecords")) {
            if (record.path("oilCardId").equals(card.get("id"))) {
                BigDecimal amount = new BigDecimal(record.path("amount").asText());
                balance = record.path("type").asInt() == 2 ? balance.add(amount) : balance.subtract(amount);
            }
        }
        return balance.setScale(2, RoundingMode.HALF_UP);
    }

    private JsonNode addRecord(ObjectNode body, ObjectNode user) throws ApiError {
        ObjectNode card = own("oilCards", ApiServer.text(body, "oilCardId"), user);
        int type = body.path("type").asInt();
        if (type != 1 && type != 2) {
            throw new ApiError("choose refuel or recharge");
        }
        BigDecimal amount = money(ApiServer.text(body, "amount"), "enter the amount");
        if (amount.signum() <= 0) {
            throw new ApiError("enter the amount");
        }
        if (type == 1 && amount.compareTo(balance(card)) > 0) {
            throw new ApiError("the card's balance is too low");
        }
        String dealDate = ApiServer.text(body, "dealDate");
        ObjectNode record = server.newRow("oilCardRecords", user)
                .put("oilCardId", card.path("id").asText())
                .put("type", type)
                .put("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString())
                .put("dealDate", dealDate.isEmpty() ? LocalDate.now().toString() : dealDate)
                .put("remark", ApiServer.text(body, "remark"))
                .put("gmtModified", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("updateName", user.path("nickname").asText());
        if (!ApiServer.text(body, "volume").isEmpty()) {
            record.put("volume", money(ApiServer.text(body, "volume"), "enter the volume as a number")
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        server.table("oilCardRecords").add(record);
        return null;
    }

    private static void setRemind(ObjectNode remind, ObjectNode body) throws ApiError {
        if (ApiServer.text(body, "content").isEmpty()) {
            throw new ApiError("enter what to be reminded of");
        }
        if (ApiServer.text(body, body.path("obj").asInt() == 2 ? "driverName" : "plateNo").isEmpty()) {
            throw new ApiError("choose a vehicle or a driver");
        }
        if (body.path("type").asInt() == 1) {
            try {
                LocalDate.parse(ApiServer.text(body, "nextDate"));
                if (Integer.parseInt(ApiServer.text(body, "period")) <= 0) {
                    throw new NumberFormatException();
                }
            } catch (DateTimeParseException | NumberFormatException e) {
                throw new ApiError("enter the next date and the period in days");
            }
        }
        for (String field : MILEAGE_FIELDS) {
            String value = ApiServer.text(body, field);
            if (!value.isEmpty() && !value.matches("\\d+")) {
                throw new ApiError("enter the mileage in whole km");
            }
        }
        setFields(remind, body, REMIND_FIELDS);
        for (String field : MILEAGE_FIELDS) {
            if (remind.has(field)) {
                remind.put(field, remind.path(field).asInt());
            }
        }
    }

    /** Sets the fields from the body; those it lacks are removed. */
    private static void setFields(ObjectNode row, ObjectNode body, String[] fields) {
        for (String field : fields) {
            JsonNode value = body.get(field);
            if (value != null && !value.isNull() && !value.asText().isEmpty()) {
                row.set(field, value);
            } else {
                row.remove(field);
            }
        }
    }

    private static BigDecimal money(String text, String message) throws ApiError {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new ApiError(message);
        }
    }

    /** Whether one of the fields holds the keyword (an empty keyword matches all). */
    private static boolean holds(ObjectNode row, String keyword, String... fields) {
        for (String field : fields) {
            if (row.path(field).asText().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** The company's row of the table with this id. */
    private ObjectNode own(String table, String id, ObjectNode user) throws ApiError {
        return server.own(table, id, user, table.equals("reminds") ? "no such reminder" : table.equals("oilCards")
                ? "no such oil card" : "no such record");
    }

    /** The company's rows of the body's comma-separated ids; fails when one of them is not there. */
    private List<ObjectNode> own(String table, ObjectNode body, ObjectNode user) throws ApiError {
        List<ObjectNode> rows = new ArrayList<>();
        for (String id : ApiServer.text(body, "ids").split(",")) {
            rows.add(own(table, id.trim(), user));
        }
        return rows;
    }
}
