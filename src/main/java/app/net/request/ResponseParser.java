package app.net.request;

import org.json.JSONObject;

/**
 * Reads the status of a SignedRequest reply: {"status": {"code": "0", "message": "..."}, ...}.
 * A reply that is not such JSON gives a status with a null code and message.
 */
public class ResponseParser {

    public static class Status {
        public String code;
        public String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Status status = new Status();

    public ResponseParser(String json) {
        try {
            JSONObject s = new JSONObject(json).optJSONObject("status");
            if (s != null) {
                status.code = s.optString("code", null);
                status.message = s.optString("message", null);
            }
        } catch (Exception e) {
        }
    }

    public Status getStatus() {
        return status;
    }
}
