// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * One API method. {@code body} is the posted JSON object, {@code user} the user its token belongs
 * to (null when there is none). Returns the reply's {@code data} (null for none); a failure throws
 * {@link ApiError}.
 */
@FunctionalInterface
public interface Endpoint {
    JsonNode handle(ObjectNode body, ObjectNode user) throws ApiError;
}
