/* Stand-in for the Kingdee platform class kd.bos.exception.BosErrorCode: the error codes this library raises. Not shipped with this library. */
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode unsupportedConfigType = new ErrorCode("bos.unsupportedConfigType", "unsupported config type: %s");
    public static final ErrorCode rabbitmqException = new ErrorCode("bos.rabbitmqException", "message queue error: %s");
    public static final ErrorCode sQL = new ErrorCode("bos.sql", "SQL error: %s");
    public static final ErrorCode findPropertyFailed = new ErrorCode("bos.findPropertyFailed", "find property failed: %s");
}
