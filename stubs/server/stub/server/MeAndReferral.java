// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The Me tab: the user's referral code and the people the user referred, newest first. Tables used: users, companies, referrals.
 */
class MeAndReferral {
    private final ApiServer server;

    MeAndReferral(ApiServer server) {
        this.server = server;
        server.add("getReferral", this::getReferral);
        server.add("listReferral", this::listReferral);
    }

    private JsonNode getReferral(ObjectNode body, ObjectNode user) throws ApiError {
        String code = ApiServer.text(user, "referralCode");
        if (code.isEmpty()) {
            throw new ApiError("you have no referral code");
        }
        return server.json.getNodeFactory().textNode(code);
    }

    private JsonNode listReferral(ObjectNode body, ObjectNode user) {
        String userId = user.path("userId").asText();
        List<ObjectNode> mine = server.table("referrals").stream()
                .filter(r -> userId.equals(r.path("referrerId").asText()))
                .sorted(Comparator.comparing((ObjectNode r) -> r.path("gmtCreated").asText()).reversed())
                .collect(Collectors.toList());
        ArrayNode out = server.json.createArrayNode();
        for (ObjectNode r : mine) {
            ObjectNode row = r.deepCopy();
            row.remove("referrerId");
            out.add(row);
        }
        return out;
    }
}
