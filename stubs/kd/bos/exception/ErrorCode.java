/* Stand-in for the Kingdee platform class kd.bos.exception.ErrorCode: a code and its message format. Not shipped with this library. */
package kd.bos.exception;

public class ErrorCode {
    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
