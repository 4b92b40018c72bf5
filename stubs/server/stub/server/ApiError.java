// Stand-in for the app's API server (the real one is not in this repository).
package stub.server;

/** A failed call: becomes the reply {"code": code, "message": message}. */
public class ApiError extends Exception {
    private static final long serialVersionUID = 1L;
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** A plain failure (code 1). */
    public ApiError(String message) {
        this(1, message);
    }
}
