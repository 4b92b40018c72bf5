// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Accounts: SMS codes, login (SMS code, password, WeChat), password reset, registration, the
 * country list and the activity log. Tables used: users, companies, countries, activityLog.
 */
class Accounts {
    static final int SMS_REGISTER = 1;
    static final int SMS_LOGIN = 2;
    static final int SMS_RESET_PASSWORD = 9;

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    /** The last SMS code issued for each phone. */
    private final Map<String, String> smsCodes = new HashMap<>();

    Accounts(ApiServer server) {
        this.server = server;
        server.add("getSmsCode", "sent", this::getSmsCode);
        server.add("appLogin", this::appLogin);
        server.add("forgetPassword", "password reset", this::forgetPassword);
        server.add("loginFrom3rdParty", this::loginFrom3rdParty);
        server.add("register", "registered", this::register);
        server.add("regAndLogin", (body, user) -> {
            throw new ApiError("one-click login is not available");
        });
        server.add("listCountry", (body, user) -> server.json.valueToTree(server.table("countries")));
        server.add("activityLog", this::activityLog);
    }

    String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private JsonNode getSmsCode(ObjectNode body, ObjectNode user) throws ApiError {
        String phone = requirePhone(body);
        boolean registered = server.find("users", "phone", phone) != null;
        int type = body.path("smsType").asInt(0);
        if (type == SMS_LOGIN && !registered) {
            throw new ApiError(106, "this phone is not registered");
        }
        if (type == SMS_RESET_PASSWORD && !registered) {
            throw new ApiError("this phone is not registered");
        }
        if (type == SMS_REGISTER && registered) {
            throw new ApiError("already registered");
        }
        issueSmsCode(phone);
        return null;
    }

    /** Makes a new SMS code for the phone and keeps it as the phone's last one. */
    void issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code); // no real SMS: read it here
    }

    private JsonNode appLogin(ObjectNode body, ObjectNode user) throws ApiError {
        String phone = requirePhone(body);
        ObjectNode found = server.find("users", "phone", phone);
        if (found == null) {
            throw new ApiError("this phone is not registered");
        }
        String code = ApiServer.text(body, "code");
        String password = ApiServer.text(body, "password");
        if (!code.isEmpty()) {
            useSmsCode(phone, code);
        } else if (!password.isEmpty()) {
            if (!password.equals(found.path("password").asText())) {
                throw new ApiError("wrong phone or password");
            }
        } else {
            throw new ApiError("enter an SMS code or a password");
        }
        return logIn(found);
    }

    private JsonNode forgetPassword(ObjectNode body, ObjectNode user) throws ApiError {
        String phone = requirePhone(body);
        ObjectNode found = server.find("users", "phone", phone);
        if (found == null) {
            throw new ApiError("this phone is not registered");
        }
        String password = requirePassword(body);
        useSmsCode(phone, ApiServer.text(body, "code"));
        found.put("password", password);
        return null;
    }

    private JsonNode loginFrom3rdParty(ObjectNode body, ObjectNode user) throws ApiError {
        String wxCode = ApiServer.text(body, "wxCode");
        ObjectNode found = wxCode.isEmpty() ? null : server.find("users", "wxCode", wxCode);
        if (found == null) {
            throw new ApiError(106, "not bound, please register");
        }
        return logIn(found);
    }

    private JsonNode register(ObjectNode body, ObjectNode user) throws ApiError {
        String phone = requirePhone(body);
        if (server.find("users", "phone", phone) != null) {
            throw new ApiError("already registered");
        }
        String password = requirePassword(body);
        String wxCode = ApiServer.text(body, "wxCode");
        if (!wxCode.isEmpty() && server.find("users", "wxCode", wxCode) != null) {
            throw new ApiError("this WeChat account is already bound to another user");
        }
        useSmsCode(phone, ApiServer.text(body, "code"));

        ObjectNode company = server.json.createObjectNode()
                .put("id", server.nextId("companies", "id"))
                .put("name", phone)
                .put("companyType", 0)
                .put("smsBalance", "0")
                .put("wzBalance", "0");
        server.table("companies").add(company);
        ObjectNode created = server.json.createObjectNode()
                .put("userId", server.nextId("users", "userId"))
                .put("phone", phone)
                .put("countryCode", ApiServer.text(body, "countryCode"))
                .put("password", password)
                .put("nickname", phone)
                .put("companyId", company.get("id").asText())
                .put("isBullet", false);
        if (!wxCode.isEmpty()) {
            created.put("wxCode", wxCode);
        }
        server.table("users").add(created);
        return null;
    }

    private JsonNode activityLog(ObjectNode body, ObjectNode user) {
        ObjectNode entry = server.json.createObjectNode()
                .put("activityName", ApiServer.text(body, "activityName"))
                .put("button", ApiServer.text(body, "button"))
                .put("phone", user == null ? null : user.path("phone").asText())
                .put("time", Instant.now().toString());
        server.table("activityLog").add(entry);
        return null;
    }

    // ---- helpers ----

    private String requirePhone(ObjectNode body) throws ApiError {
        String phone = ApiServer.text(body, "phone");
        if (phone.isEmpty()) {
            throw new ApiError("enter a phone number");
        }
        return phone;
    }

    private String requirePassword(ObjectNode body) throws ApiError {
        String password = ApiServer.text(body, "password");
        if (password.isEmpty()) {
            throw new ApiError("enter a password");
        }
        return password;
    }

    /** Checks the SMS code kept for the phone and uses it up. */
    void useSmsCode(String phone, String code) throws ApiError {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new ApiError("wrong SMS code");
        }
        smsCodes.remove(phone);
    }

    /** Gives the user a fresh token and answers the user as the app models it. */
    private JsonNode logIn(ObjectNode user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        user.put("token", token.toString());
        return appUser(user);
    }

    /** The user as the app's User model has it, company fields taken from the user's company. */
    ObjectNode appUser(ObjectNode user) {
        ObjectNode company = server.find("companies", "id", user.path("companyId").asText(null));
        ObjectNode out = server.json.createObjectNode();
        for (String f : new String[] {"userId", "phone", "nickname", "isBullet", "moduleRead", "token", "useGrab",
            "useCarHailing"}) {
            if (user.hasNonNull(f)) {
                out.set(f, user.get(f));
            }
        }
        if (company != null) {
            out.set("company", company.get("name"));
            for (String f : new String[] {"companyType", "validity", "smsBalance", "wzBalance"}) {
                if (company.hasNonNull(f)) {
                    out.set(f, company.get(f));
                }
            }
        }
        return out;
    }
}
