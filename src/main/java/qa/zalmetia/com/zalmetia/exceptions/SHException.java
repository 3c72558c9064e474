package qa.zalmetia.com.zalmetia.exceptions;

/**
 * A server response that could not be parsed, with its cause and an error code (217 invalid JSON
 * syntax, 218 invalid server response).
 */
public class SHException extends Exception {
    private final int code;

    public SHException(String message, Exception cause, int code) {
        super(message, cause);
        this.code = code;
    }
}
